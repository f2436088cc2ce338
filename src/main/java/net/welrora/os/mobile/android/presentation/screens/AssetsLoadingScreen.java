/*
 * Shows a splash background and a centered logo while Assets loads. The logo fades in with the
 * load progress, and a thin progress bar runs along the bottom edge. Its textures come from their
 * own atlas, read directly from internal files rather than through Assets.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.utils.Utils;

/**
 * Esta pantalla se usa al iniciar la aplicación para mostrar un logo mientras se cargan los textures.
 * 
 * 
 */
public class AssetsLoadingScreen extends ScreenBase {
	
	private Image loaderImage;

	private ShapeRenderer shapeRenderer = new ShapeRenderer();

	public AssetsLoadingScreen() {
		super();
	}

	@Override
	public void show() {
		super.show();
		// Each showing starts with the logo fully transparent, and render raises its alpha from
		// there.
		loaderImage.setColor(1, 1, 1, 0f);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// Alpha is the progress plus 0.1, so the logo is faint at progress 0, and at progress 0.5
		// its alpha is 0.6.
		loaderImage.setColor(1, 1, 1, Assets.getProgress()+0.1f);
		
		// Barra de progreso de carga en el borde inferior
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(new Color(0.4f, 0.6901961f, 0.73333335f, 1));
		// Bar width scales with progress: on a screen 1000 wide at progress 0.25 it is 250 wide
		// and 2 high. It is drawn after super.render, so it sits over the stage.
		shapeRenderer.rect(0, 0, Utils.screenWidth()*Assets.getProgress(), 2);
		shapeRenderer.end();
	}

	@Override
	protected StageBase createStage() {
		clearColor = new Color(0.7921569f, 0.9411765f, 0.7411765f, 1);

		StageBase stage = new StageBase(Utils.getViewport());
		setSectionsHandler(stage);
		
		// Preloaded textures
		TextureAtlas ta = new TextureAtlas(Gdx.files.internal("textures/splash.txt"));
		
		Image bg = new Image(new SpriteDrawable(ta.createSprite("es/bkgd")));
		stage.addActor(bg);
		bg.setSize(Utils.screenWidth(),Utils.screenHeight());
		
		loaderImage = new Image(new SpriteDrawable(ta.createSprite("es/start/logo_client_start")));
		stage.addActor(loaderImage);
		// Centers the logo using its own width and height from the sprite.
		loaderImage.setPosition((Utils.screenWidth() - loaderImage.getWidth()) / 2, (Utils.screenHeight() - loaderImage.getHeight()) / 2);
        loaderImage.setColor(1, 1, 1, 0);


		return stage;
	}

}
