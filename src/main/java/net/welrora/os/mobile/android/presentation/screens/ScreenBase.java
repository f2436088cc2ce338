/*
 * Base libGDX screen that owns a StageBase built by the subclass's createStage(), clears the GL
 * buffer with clearColor and then acts and draws the stage each frame. show() hands this screen to
 * ExecutionContext as the messages handler, routes input through an InputMultiplexer wrapping the
 * stage and attaches soft-keyboard listeners; hide() detaches them. It also offers on-stage
 * overlays: a small loader, a full-screen loader with optional text, error, info and confirmation
 * dialogs sharing one full-screen touchBlock group, and a toast. Each overlay is built on first
 * use, kept in a field and reused, and the methods that show overlays return early when stage is
 * null.
 */
package net.welrora.os.mobile.android.presentation.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.IMessagesHandler;
import net.welrora.os.mobile.android.UIExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.ISectionsHandler;
import net.welrora.os.mobile.android.presentation.utils.SoftKeyboardStateHelper;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;
import net.welrora.ui.components.Loader;
import net.welrora.ui.components.MessageBase;
import net.welrora.ui.components.MessageConfirmation;
import net.welrora.ui.components.MessageError;
import net.welrora.ui.components.MessageInfo;
import net.welrora.ui.components.Toast;

public abstract class ScreenBase implements Screen, SoftKeyboardStateHelper.SoftKeyboardStateListener, IMessagesHandler {

    /**
     * Read by render() on every frame for glClearColor, so a new value takes effect on the next
     * frame.
     */
    protected Color clearColor = Color.WHITE;
    protected StageBase stage;
    protected ImageResolver imageResolver;
    /**
     * Starts with the stage as its only processor; show() installs it as the Gdx input processor,
     * so subclasses add extra processors through getInputMultiplexer().
     */
    protected InputMultiplexer inputMultiplexer = null;
    /**
     * Null when the main activity was not initialized at construction time; show() and hide()
     * check for that.
     */
    private SoftKeyboardStateHelper keyboardHelper = null;
    private String key = "";

    private MessageError errorMessage;
    private MessageInfo infoMessage;
    private MessageConfirmation confirmationMessage;
    /**
     * One full-screen group shared by the error, info and confirmation dialogs. It is added to the
     * stage before the first dialog, so dialogs draw above it and it takes touches aimed elsewhere
     * on the screen while visible.
     */
    private Group touchBlock;
    private Toast toast;
    /**
     * Built once and re-added on each showLoading(); scene2d's addActor moves an actor that
     * already has a parent to the end of the new parent's children, so it draws on top.
     */
    private Actor loader;

    /**
     * Built on the first showFullScreenLoading() call; later calls only change the label text and
     * visibility.
     */
    private Group fullScreenLoader;
    private KbLabel fullScreenLoaderMessage;

    private ISectionsHandler sectionsHandler = null;

    public ScreenBase() {

        // Runs inside the superclass constructor, before the subclass constructor body and field
        // initializers. An overriding createStage() must not rely on subclass instance fields, and
        // any field it assigns that has an initializer is reset afterwards.
        stage = createStage();

        try {
            // If the main activity is not ready, keyboardHelper stays null. show() and hide() then
            // skip the keyboard listeners.
            keyboardHelper = new SoftKeyboardStateHelper(UIExecutionContext.getMainActivity(), false);
            keyboardHelper.addSoftKeyboardStateListener(stage);
            keyboardHelper.addSoftKeyboardStateListener(this);
        } catch (NonInitializedException e) {
            Log.error("No se pudo iniciar el SoftKeyboardStateHelper");
            Log.warning(e);
        }

        // Wraps the stage, which already exists at this point, so its input handlers receive
        // events as soon as show() installs the multiplexer.
        inputMultiplexer = new InputMultiplexer(stage);
        imageResolver = new ImageResolver();
    }

    public void showStats(){
        stage.showStats();
    }

    protected abstract StageBase createStage();

    public ISectionsHandler getSectionsHandler() {
        return sectionsHandler;
    }

    protected void setSectionsHandler(ISectionsHandler sectionsHandler) {
        this.sectionsHandler = sectionsHandler;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        // Clearing before drawing keeps the previous frame's pixels from showing under transparent
        // parts of the stage.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (stage != null) {
            // act() runs before draw() so actions advanced by this delta appear in the same frame.
            stage.act(delta);
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (stage != null) {
            // World size is set equal to the window size in pixels, so one world unit maps to one
            // pixel.
            stage.getViewport().setWorldWidth(width);
            stage.getViewport().setWorldHeight(height);
        }
    }
    
    @Override
    public void show() {
        // Hands this screen to ExecutionContext as its IMessagesHandler, so loaders and messages
        // requested there appear on this screen.
        ExecutionContext.setMessagesHandler(this);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Keeps the Android back key from closing the activity so the input processors receive it.
        Gdx.input.setCatchBackKey(true);

        if (stage != null) {
            if (keyboardHelper != null) {
                // hide() removes these listeners, so adding them again here restores them when the
                // screen is shown again.
                keyboardHelper.addSoftKeyboardStateListener(stage);
                keyboardHelper.addSoftKeyboardStateListener(this);
            }
            stage.show();
        }
    }

    @Override
    public void hide() {
        if (stage != null) {
            if (keyboardHelper != null) {
                keyboardHelper.removeSoftKeyboardStateListener(stage);
                keyboardHelper.removeSoftKeyboardStateListener(this);
            }
            stage.hide();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    /*
     * MESSAGE HELPER
     */

    protected void onMessageClosed(){
        if(touchBlock != null) {
            touchBlock.setVisible(false);
        }
    }

    public InputMultiplexer getInputMultiplexer() {
        // Rebuilt around the current stage if a subclass cleared the field.
        if(inputMultiplexer == null){
            inputMultiplexer = new InputMultiplexer(stage);
        }
        return inputMultiplexer;
    }

    public ImageResolver getImageResolver(){
        if(imageResolver == null){
            imageResolver = new ImageResolver();
        }
        return imageResolver;
    }

    public StageBase getStage() {
        return stage;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setClearColor(Color clearColor) {
        this.clearColor = clearColor;
    }

    public Color getClearColor(){
        return clearColor;
    }

    public void hideNavigationBar() {
        stage.hideNavigationBar();
    }

    public void showNavigationBar() {
        stage.showNavigationBar();
    }

    public void hideNavigationBarAlpha() {
        stage.hideNavigationBarAlpha();
    }

    public void showNavigationBarAlpha() {
        stage.showNavigationBarAlpha();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
    }

    @Override
    public void onSoftKeyboardClosed() {
    }

    public void releaseResources(){
        stage.releaseResources();
    }


    public float getWidth(){
        return getStage().getWidth();
    }

    public float getHeight(){
        return getStage().getHeight();
    }

    public void showLoading(float x, float y) {
        if (stage == null){
            return;
        }
        if (loader == null) {
            loader = new Loader("loader_c");
        }
        stage.addActor(loader);

        // Casting truncates to whole pixels, for example 540.7 becomes 540.
        loader.setPosition((int) x, (int) y);
        loader.setVisible(true);
    }

    public void showFullScreenLoading(String text) {
        if (stage == null){
            return;
        }
        if (fullScreenLoader == null) {
            fullScreenLoader = new Group();
            // Sized to the screen at first creation; the same size is reused on later calls.
            fullScreenLoader.setSize(Utils.screenWidth(), Utils.screenHeight());
            Image fullScreenLoaderBkg = Assets.getImage("backgrounds/white");
            // 0.9 alpha lets the screen behind show faintly through the white background.
            fullScreenLoaderBkg.getColor().a = 0.9f;
            fullScreenLoader.addActor(fullScreenLoaderBkg);
            Loader loader = new Loader("loader_c");
            // Loader is placed at half the group's width and height, for example (540, 960) on a
            // 1080 by 1920 screen.
            loader.setPosition((int)(fullScreenLoader.getWidth()/2), (int)(fullScreenLoader.getHeight()/2));
            fullScreenLoader.addActor(loader);
            // The label is created with the first text passed in; later texts go through
            // setFullScreenLoadingText().
            fullScreenLoaderMessage = new KbLabel(text, new Label.LabelStyle(Assets.getFont("dosis-regular", 35), new Color(  49 / 255f, 178 / 255f, 57 / 255f, 1f)));
            // Label sits 50 units above the loader's top edge and spans the full width, centred.
            fullScreenLoaderMessage.setY(loader.getY() + loader.getHeight() + 50f);
            fullScreenLoaderMessage.setWidth(Utils.screenWidth());
            fullScreenLoaderMessage.setAlignment(Align.center);
            fullScreenLoader.addActor(fullScreenLoaderMessage);
        }

        // A null or empty text hides the label but leaves its previous text in place.
        if(text == null || text.isEmpty()){
            fullScreenLoaderMessage.setVisible(false);
        }
        else{
            fullScreenLoaderMessage.setVisible(true);
            setFullScreenLoadingText(text);
        }

        stage.addActor(fullScreenLoader);
        fullScreenLoader.setVisible(true);

    }

    /**
     * Only valid after showFullScreenLoading() has built the label; before that the field is null.
     */
    public void setFullScreenLoadingText(String text){
        fullScreenLoaderMessage.setText(text);
    }

    public void hideFullScreenLoading() {
        // Hides the group but leaves it in the stage, so the next show call only makes it visible
        // again.
        if(fullScreenLoader != null)
            fullScreenLoader.setVisible(false);
    }

    /**
     * Hides a visible info dialog, shows touchBlock, then positions and shows the error dialog.
     * With a 1920 high screen the dialog's centre y is 1920*1.5/2 - 15 = 1425 for Align.top,
     * 1920/3 = 640 for Align.bottom and 1920/2 + 75 = 1035 otherwise.
     */
    public void showErrorMessage(String text, int align, final MessageBase.IMessageCallback callback, final boolean locksScreen){
        if (stage == null){
            return;
        }
        if(infoMessage != null && infoMessage.isVisible()) {
            infoMessage.setVisible(false);
        }
        if(touchBlock == null) {
            touchBlock = new Group();
            touchBlock.setBounds(0, 0, Utils.screenWidth(), Utils.screenHeight());
            stage.addActor(touchBlock);
            touchBlock.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (!locksScreen) {
                        if (infoMessage != null && infoMessage.isVisible()) {
                            infoMessage.hide();
                        }
                    }
                }
            });
        }
        touchBlock.setVisible(true);
        // The dark background is only added while touchBlock has no children, so it is added at
        // most once and then stays in touchBlock for later calls.
        if(locksScreen && touchBlock.getChildren().size < 1) {
            Image bg = Assets.getImage("backgrounds/white");
            touchBlock.addActor(bg);
            bg.setBounds(0,0,touchBlock.getWidth(),touchBlock.getHeight());
            // Colour multiplies the white image, giving black at 75 percent opacity.
            bg.setColor(new Color(0,0,0,0.75f));
        }

        if(errorMessage == null) {
            // Anonymous subclass so that closing the dialog also calls onMessageClosed().
            errorMessage = new MessageError(){
                @Override
                protected void onClosed() {
                    super.onClosed();
                    onMessageClosed();
                }
            };
            stage.addActor(errorMessage);
        }
        // Align values are compared with ==, so Align.center or any value other than top or bottom
        // takes the last branch.
        if (align == Align.top) {
            errorMessage.setPosition(Utils.screenWidth()/2f - errorMessage.getWidth()/2f, (Utils.screenHeight() * 1.5f / 2f) - errorMessage.getHeight()/2f -15f);
        } else if(align == Align.bottom) {
            errorMessage.setPosition(Utils.screenWidth()/2f - errorMessage.getWidth()/2f, (Utils.screenHeight() / 3f) - errorMessage.getHeight()/2f);
        }
        else  {
            errorMessage.setPosition(Utils.screenWidth()/2f - errorMessage.getWidth()/2f, (Utils.screenHeight() / 2f) - errorMessage.getHeight()/2f +75f);
        }
        // The callback may be null when called from the two-argument overload.
        errorMessage.showMessage(text, callback);
    }

    public void showErrorMessage(String text, int align){
        showErrorMessage(text, align, null, false);
    }

    /**
     * Mirrors showErrorMessage: a visible error dialog is hidden first, touchBlock is shown, and
     * the same three vertical positions apply.
     */
    public void showInfoMessage(String text, int align, final MessageBase.IMessageCallback callback, final boolean locksScreen){
        if (stage == null){
            return;
        }
        if(errorMessage != null && errorMessage.isVisible()) {
            errorMessage.setVisible(false);
        }
        if(touchBlock == null) {
            touchBlock = new Group();
            touchBlock.setBounds(0, 0, Utils.screenWidth(), Utils.screenHeight());
            stage.addActor(touchBlock);
            touchBlock.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (!locksScreen) {
                        if (infoMessage != null && infoMessage.isVisible()) {
                            infoMessage.hide();
                        }
                    }
                }
            });
        }
        touchBlock.setVisible(true);
        if(locksScreen && touchBlock.getChildren().size < 1) {
            Image bg = Assets.getImage("backgrounds/white");
            touchBlock.addActor(bg);
            bg.setBounds(0,0,touchBlock.getWidth(),touchBlock.getHeight());
            bg.setColor(new Color(0,0,0,0.75f));
        }
        if(infoMessage == null) {
            infoMessage = new MessageInfo(){
                @Override
                protected void onClosed() {
                    super.onClosed();
                    onMessageClosed();
                }
            };
            stage.addActor(infoMessage);
        }
        if (align == Align.top) {
            infoMessage.setPosition(Utils.screenWidth()/2f - infoMessage.getWidth()/2f, (Utils.screenHeight() * 1.5f / 2f) - infoMessage.getHeight()/2f -15f);
        } else if(align == Align.bottom) {
            infoMessage.setPosition(Utils.screenWidth()/2f - infoMessage.getWidth()/2f, (Utils.screenHeight() / 3f) - infoMessage.getHeight()/2f);
        }else  {
            infoMessage.setPosition(Utils.screenWidth()/2f - infoMessage.getWidth()/2f, (Utils.screenHeight() / 2f) - infoMessage.getHeight()/2f +75f);
        }
        infoMessage.showMessage(text, callback);
    }

    public void showInfoMessage(String text, int align){
        showInfoMessage(text, align, null, false);
    }

    /**
	 * Muestra un Loader en el centro de la pantalla
	 */
	@Override
    public void showLoading() {
        // Screen centre, for example (540, 960) on a 1080 by 1920 screen.
        showLoading(Utils.screenWidth() / 2f, Utils.screenHeight() / 2f);
    }
	
	/**
	 * Oculta el indicador de carga que se este mostrando en la pantalla
	 */
	@Override
    public void hideLoading() {
        if (loader != null) {
            loader.setVisible(false);
        }
    }
	
	/**
	 * Muestra un mensaje indicando que se ocurrio un error
	 * @param error Mensaje de error
	 */
	@Override
    public void showErrorMessage(String error) {
		showErrorMessage(error, Align.center);
    }

    /**
	 * Muestra un mensaje informativo
	 * @param info Mensaje informativo
	 */
	@Override
    public void showInfoMessage(String info) {
		showInfoMessage(info, Align.center);
    }
	
	/**
	 * Muestra un mensaje confirmando una accion
	 * @param text Mensaje a confirmar
	 * @param callback Devolucion de llamada cuando es cerrado el mensaje
	 */
	public void showConfirmationMessage(String text, MessageConfirmation.IConfirmationCallback callback, final boolean locksScreen){
        if (stage == null){
            return;
        }
        // A confirmation already on screen is hidden before being shown again with the new text
        // and callback.
        if(confirmationMessage != null && confirmationMessage.isVisible()) {
        	confirmationMessage.setVisible(false);
        }
        if(touchBlock == null) {
            touchBlock = new Group();
            touchBlock.setBounds(0, 0, Utils.screenWidth(), Utils.screenHeight());
            stage.addActor(touchBlock);
            touchBlock.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (!locksScreen) {
                        if (confirmationMessage != null && confirmationMessage.isVisible()) {
                        	confirmationMessage.hide();
                        }
                    }
                }
            });
        }
        touchBlock.setVisible(true);
        if(locksScreen && touchBlock.getChildren().size < 1) {
            Image bg = Assets.getImage("backgrounds/white");
            touchBlock.addActor(bg);
            bg.setBounds(0,0,touchBlock.getWidth(),touchBlock.getHeight());
            bg.setColor(new Color(0,0,0,0.75f));
        }
        if(confirmationMessage == null) {
        	confirmationMessage = new MessageConfirmation(){
                @Override
                protected void onClosed() {
                    super.onClosed();
                    onMessageClosed();
                }
            };
            stage.addActor(confirmationMessage);
        }
        confirmationMessage.setPosition(Utils.screenWidth()/2f - confirmationMessage.getWidth()/2f, (Utils.screenHeight() / 2f) - confirmationMessage.getHeight()/2f +75f);
        confirmationMessage.showMessage(text, callback);
	}
	
	/**
	 * Oculta el mensaje que se este mostrando en pantalla en ese momento
	 */
	@Override
    public void hideMessage() {
		// Each of the three dialog types is checked on its own, so every one that is visible is
		// hidden.
		if(errorMessage != null && errorMessage.isVisible()) {
			errorMessage.hide();
		}
		if(infoMessage != null && infoMessage.isVisible()) {
			infoMessage.hide();
		}
		if(confirmationMessage != null && confirmationMessage.isVisible()) {
			confirmationMessage.hide();
		}
	}

	@Override
	public void showToast(String message) {
        if (stage == null) {
            return;
        }
        // One toast is reused; re-adding it places it on top of the stage's other actors.
        if (toast == null) {
            toast = new Toast();
        }
        stage.addActor(toast);
        // Horizontally centred with its top edge at the top of the stage, for example x = (1080 -
        // 400) / 2 = 340 for a 400 wide toast.
        toast.setPosition((stage.getWidth() - toast.getWidth()) / 2, stage.getHeight() - toast.getHeight());
        toast.show(message);
	}
}
