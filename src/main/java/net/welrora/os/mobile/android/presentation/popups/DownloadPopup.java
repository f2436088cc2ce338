package net.welrora.os.mobile.android.presentation.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.os.mobile.android.presentation.utils.Utils;
import net.welrora.ui.components.KbLabel;

/**
 * The generic popup shown during the download and install process of an icon.
 */
public class DownloadPopup extends Group {

    // The content shown over the popup while downloading.
    private Actor contentImage = null;
    // The downloading progress bar elements.
    private Group progressGroup;
    private Actor loaderBack;
    private Actor loaderProgress;
    private Actor loaderFrame;
    private Actor loaderIcon;
    private Actor loaderClose;
    // The actual progress of the progress bar.
    private float downloadProgress = 0;
    // Label's elements.
    private KbLabel statusLabel;
    private KbLabel errorLabel;
    // Download task that handle the progress.
    private InstallBaseRequest downloadTask = null;
    // Variables to handle error
    private boolean onError = false;

    /**
     * Covers the whole screen and starts hidden; start() makes it visible.
     */
    public DownloadPopup() {
        setVisible(false);
        setSize(Utils.screenWidth(), Utils.screenHeight());

        //popup background
        Image bg = Assets.getImage("backgrounds/white");
        addActor(bg);
        bg.setBounds(0, 0, getWidth(), getHeight());
        bg.setColor(1, 1, 1, 0.9f);
        // Tapping anywhere on the backdrop closes the popup and cancels any running download, like
        // the close button.
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
                onClose();
            }
        });


        progressGroup = new Group();
        addActor(progressGroup);

        //progress loader bg
        loaderBack = Assets.getImage("download/download_progressbar_bkgd_color");
        progressGroup.addActor(loaderBack);

        //progress loader
        loaderProgress = Assets.getImage("download/download_progressbar_advance");
        progressGroup.addActor(loaderProgress);
        // Offset inside the frame image so the bar fills the frame's inner area; errorLabel copies
        // these bounds.
        loaderProgress.setPosition(38, 7);
        loaderProgress.setColor(new Color(33f / 255f, 157f / 255f, 134f / 255f, 1f));

        //progress loader frame
        loaderFrame = Assets.getImage("download/download_progressbar");
        progressGroup.addActor(loaderFrame);

        //loader icon
        loaderIcon = Assets.getImage("download/download_icon_step_one");
        progressGroup.addActor(loaderIcon);
        loaderIcon.setPosition(-40, -20);

        //status label
        statusLabel = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-regular", 25), new Color(138f / 255f, 94f / 255f, 0, 1)));
        progressGroup.addActor(statusLabel);
        statusLabel.setVisible(false);

        //close button
        loaderClose = Assets.getImage("download/download_close");
        addActor(loaderClose);
        // Placed here only until start() moves it to the content's top-right corner.
        loaderClose.setPosition(loaderFrame.getWidth() - loaderClose.getWidth(), loaderFrame.getHeight() - 3);
        loaderClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
                onClose();
            }
        });

        //error label
        errorLabel = new KbLabel("ERROR", new Label.LabelStyle(Assets.getFont("dosis-regular", 14), Color.WHITE));
        errorLabel.setBounds(loaderProgress.getX(), loaderProgress.getY(), loaderProgress.getWidth(), loaderProgress.getHeight());
        progressGroup.addActor(errorLabel);
        errorLabel.setAlignment(Align.center);
        errorLabel.setVisible(false);
    }

    /**
     * Resets progress, status and error state from any previous run before placing new content.
     * contentInstance and clickedIcon must not be null.
     */
    public void start(BaseIcon clickedIcon, Actor contentInstance, float deltaScrollY) {
        downloadProgress = 0f;
        setStatus("");
        setVisible(true);
        onError = false;
        onShow();

        loaderProgress.setColor(new Color(33f / 255f, 157f / 255f, 134f / 255f, 1f));
        errorLabel.setVisible(false);

        if (contentImage != null) {
            contentImage.remove();
        }
        // Content is placed at the clicked icon's stage position; the popup fills the screen from
        // the origin, so stage and local coordinates match.
        contentInstance.setPosition(clickedIcon.localToStageCoordinates(new Vector2()).x, clickedIcon.localToStageCoordinates(new Vector2()).y);
        addActor(contentInstance);
        contentImage = contentInstance;

        // Adding again moves the group to the top of the draw order, above the newly added
        // content; the same is done for the close button.
        addActor(progressGroup);
        progressGroup.setPosition(contentImage.getX(), contentImage.getY());
        // If the content received is an icon, adapt the position of the progress bar to the location of the store
        // background image.
        if (contentInstance instanceof BaseIcon){
            // Offsets 35 and 20 place the bar over the icon's store image.
            progressGroup.setPosition(contentInstance.getX() + ((BaseIcon) contentInstance).getStoreIconPosition().x  + 35, contentInstance.getY() + ((BaseIcon) contentInstance).getStoreIconPosition().y  + 20);
            // Icon act method needs to be called to update the store image state to an hidden state.
            ((BaseIcon) contentInstance).act(0);
            ((BaseIcon) contentInstance).hideStoreImage();
        }
        addActor(loaderClose);

        loaderClose.setPosition(contentImage.getX() + contentImage.getWidth() - loaderClose.getWidth() - 10, contentImage.getY() + contentImage.getHeight() - loaderClose.getHeight() - 10);

        // Shift the content, progress bar and close button by the grid scroll offset so they sit over the clicked icon.
        contentInstance.addAction(Actions.moveBy(0, deltaScrollY, 0f));
        progressGroup.addAction(Actions.moveBy(0, deltaScrollY, 0f));
        loaderClose.addAction(Actions.moveBy(0, deltaScrollY, 0f));
    }

    /**
     * Restores the icon's store image before removing it so the icon does not stay with its store
     * image hidden.
     */
    public void hide() {
        setVisible(false);
        // In case that the content is an icon, then its image on store state needs to be back.
        if (contentImage instanceof BaseIcon) {
            ((BaseIcon) contentImage).showStoreImage();
        }
        onHide();
        if (contentImage != null) {
            contentImage.remove();
            contentImage = null;
        }
    }

    /**
     * Scale is derived from the popup's own size: a 400-wide target on an 800-wide popup gives
     * scale 0.5.
     */
    private void moveTo(Rectangle pos, float time) {
        addAction(Actions.moveTo(pos.x, pos.y, time));
        addAction(Actions.scaleTo(pos.width / getWidth(), pos.height / getHeight(), time));
    }

    private void alphaTo(float a, float time) {
        addAction(Actions.color(new Color(1, 1, 1, a), time));
    }

    protected void onShow() {

    }

    protected void onHide() {

    }

    /**
     * Closing cancels the download only if a task was set with setDownloadTask.
     */
    protected void onClose() {
        if (downloadTask != null) {
            InstallManager.cancel(downloadTask);
        }
    }

    /**
     * Updates the progress bar according to progress.
     * @param progress The actual progress as float.
     */
    public void setDownloadProgress(float progress) {
        // Used directly as the bar's X scale, so 0 is empty and 1 is full; values are not clamped.
        downloadProgress = progress;
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    /**
     * Fills the bar and turns it red; act stops applying progress until start() clears the error.
     */
    public void showError() {
        loaderProgress.setScaleX(1f);
        loaderProgress.setColor(Color.RED);
        errorLabel.setVisible(true);
        onError = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // While hidden the bar is not updated.
        if (!isVisible()){
            return;
        }

        if (!onError) {
            loaderProgress.setScaleX(downloadProgress);
        }
    }

    public void setDownloadTask(InstallBaseRequest downloadTask) {
        this.downloadTask = downloadTask;
    }
}
