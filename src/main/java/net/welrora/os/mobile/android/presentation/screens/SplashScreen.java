/*
 * Startup screen that creates its own AssetManager inside createStage() and queues the splash
 * texture atlas. Each render() draws the stage through ScreenBase, then update() draws an
 * indeterminate progress bar with a ShapeRenderer, counts frames during which the volume keys are
 * held, and advances the asset manager. When the atlas has loaded, two images from it are placed
 * once on the stage. update() reports completion from Assets.getProgress(), and
 * developerModeEnabled() reads the two key counters.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class SplashScreen extends ScreenBase {

    /**
     * Assigned in createStage() during the superclass constructor; with no initializer on this
     * field, that value survives.
     */
    private AssetManager assetManager;

    private float progress = 0;
    private Label label = null;

    /**
     * Grows by delta/2 and wraps past 1, so one sweep of the bar lasts about two seconds.
     */
    private float infiniteLoaderProgress = 0;

    private ShapeRenderer shapeRenderer;

    /**
     * Count frames with the key held, not separate presses.
     */
    private int volumeUp = 0;
    private int volumeDown = 0;

    /**
     * Ensures the splash images are added to the stage only once.
     */
    private boolean initialized = false;

    public SplashScreen() {
        shapeRenderer = new ShapeRenderer();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        update(delta);
    }

    public void writeInformation(String text) {
        if (label != null) {
            label.setText(text);
        }
    }

    public boolean update(float delta) {

        progress = Assets.getProgress();

        // Drawn after super.render() has drawn the stage, so the bar appears above it.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(new Color(379963647));
        // Grey track from x = width/4, width/2 wide, 5 high at y = 5.
        shapeRenderer.rect(Utils.screenWidth()/4f,5,Utils.screenWidth()/2f,5);

        infiniteLoaderProgress += delta/2;
        if(infiniteLoaderProgress > 1)
        {
            infiniteLoaderProgress = 0;
        }
        // With t = progress*1.5 on width 1080: progress 0.2 gives t 0.3, start 0 and percent 0.6,
        // so a 162 wide bar at x 270; progress 0.9 gives t 1.35, start 0.85 and percent 0.3, so x
        // 729 and width 81.
        float startX = (infiniteLoaderProgress*1.5f) < 0.5f ? 0 : (infiniteLoaderProgress*1.5f)-0.5f;

        float percent = (infiniteLoaderProgress*1.5f) < 0.5f ? (infiniteLoaderProgress*1.5f)*2 : 1;
        percent = (infiniteLoaderProgress*1.5f) > 1 ? 1 - ((infiniteLoaderProgress*1.5f)-1) * 2 : percent;

        shapeRenderer.setColor(new Color(293046527));
        shapeRenderer.rect(Utils.screenWidth()/4f+Utils.screenWidth()*startX/2f,5,Utils.screenWidth()/4f*percent,5);
        shapeRenderer.end();

        if(Gdx.input.isKeyPressed(Keys.VOLUME_UP)){
            volumeUp ++;
        }

        if(Gdx.input.isKeyPressed(Keys.VOLUME_DOWN)){
            volumeDown ++;
        }

        boolean complete = true;

        // update() loads queued assets a step at a time and returns true once the queue is
        // finished.
        if(assetManager.update()){

            if(!initialized){

                initialized = true;
                TextureAtlas atlas = assetManager.get("textures/splash.txt", TextureAtlas.class);

                Image splash = new Image(new SpriteDrawable(atlas.createSprite("es/start/logo_start")));
                stage.addActor(splash);
                splash.setPosition((getWidth()-splash.getWidth())/2f, (getHeight()-splash.getHeight())/2f);

                Image logo = new Image(new SpriteDrawable(atlas.createSprite("es/start/logo_client_start")));
                stage.addActor(logo);
                logo.setPosition(getWidth() - logo.getWidth() - 30, 30);

            }
        }

        // Completion follows the shared Assets progress, not this screen's own asset manager.
        if(progress != 1){
            complete = false;
        }

        return complete;
    }

    @Override
    protected StageBase createStage() {
        clearColor = Color.WHITE;
        StageBase stage = new StageBase(Utils.getViewport());
        setSectionsHandler(stage);

        assetManager = new AssetManager();
        // Managed textures are reloaded through this manager if the GL context is lost.
        Texture.setAssetManager(assetManager);
        assetManager.load("textures/splash.txt", TextureAtlas.class);

        return stage;
    }

    public boolean developerModeEnabled(){
        // True only after each volume key has been held for at least three frames.
        return volumeDown > 2 && volumeUp > 2;
    }
}
