package net.welrora.os.mobile.android.presentation.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.ui.components.KbLabel;

/**
 * The popup shown to ensure user action on the deletion of an icon delete
 * option.
 */
public abstract class DeleteConfirmationPopup extends Group {

    // Cancel or confirm button.
    private Button btnConfirm, btnCacel;
    // Images to use as background of the popup. One covers the whole screen to generates the alpha effect and
    // the other is shown in the center with the content of the popup.
    private Image backAlpha, backPopup;
    // Popup title.
    private KbLabel popupTitle;
    // Copy of the icon to delete.
    private BaseIcon popupIcon;
    // Original copy of the icon to delete.
    private BaseIcon listIcon;


    /**
     * The popup starts hidden and blocks input to actors below it while visible, until show() is
     * called.
     */
    public DeleteConfirmationPopup(float x, float y, float w, float h) {
        setPosition(x, y);
        setSize(w, h);

        // Alpha background.
        backAlpha = Assets.getImage("backgrounds/white");
        addActor(backAlpha);
        backAlpha.setSize(getWidth(), getHeight());
        backAlpha.setColor(1, 1, 1, .9f);
        // Alpha background listeners.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        // Center content  background.
        backPopup = new Image(new NinePatch(Assets.getTextureRegion("common/bkgrd_delete"), 30,30,30,30));
        addActor(backPopup);
        backPopup.setPosition((getWidth() - backPopup.getWidth()) / 2, (getHeight() - backPopup.getHeight()) / 2);

        // Confirm button.
        btnConfirm = new Button(
                Assets.getSpriteDrawable("common/delete_button_OK"),
                Assets.getSpriteDrawable("common/delete_button_OK_select")
        );
        addActor(btnConfirm);
        // Cancel button.
        btnCacel = new Button(
                Assets.getSpriteDrawable("common/delete_button_CANCEL"),
                Assets.getSpriteDrawable("common/delete_button_CANCEL_select")
        );
        addActor(btnCacel);

        // Button positions
        float btnDist = (backPopup.getWidth() - btnConfirm.getWidth() - btnCacel.getWidth()) / 3;
        btnCacel.setPosition(backPopup.getX() + btnDist, backPopup.getY() + btnDist);
        btnConfirm.setPosition(btnCacel.getX() + btnCacel.getWidth() + btnDist, btnCacel.getY());

        // Listeners.
        btnConfirm.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                DeleteConfirmationPopup.this.confirm();
            }
        });
        btnCacel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                DeleteConfirmationPopup.this.cancel();
            }
        });

        // Popup title
        popupTitle = new KbLabel("¿DESEAS ELIMINAR EL ARCHIVO?", new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.WHITE));
        addActor(popupTitle);
        // The title sits 15 units above the top of the buttons and is centred on the popup
        // background.
        popupTitle.setPosition(backPopup.getX() + (backPopup.getWidth() - popupTitle.getPrefWidth()) / 2, btnConfirm.getY() + btnConfirm.getHeight() + 15);

        setVisible(false);
    }



    /**
     * Swaps in a new title label and widens the background to the text plus 20 units each side,
     * re-centred on screen. The given style is not used; the font and colour are fixed. The old
     * label is only hidden, not removed.
     */
    public void setTitleStyle(Label.LabelStyle style){
        String message = "¿DESEAS ELIMINAR EL ARCHIVO?";

        // Replace the title label, keeping the current text if there is one.
        if( popupTitle != null && popupTitle.getText() != null && !popupTitle.getText().toString().isEmpty() ) {
            message = popupTitle.getText().toString();
            popupTitle.setVisible(false);
        }

        popupTitle = new KbLabel(message, new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), Color.WHITE));
        addActor(popupTitle);
        popupTitle.setPosition(backPopup.getX() + (backPopup.getWidth() - popupTitle.getPrefWidth()) / 2, btnConfirm.getY() + btnConfirm.getHeight() + 15);
        popupTitle.setAlignment(Align.center, Align.center);
        float newWidth = popupTitle.getPrefWidth()+40f;
        backPopup.setWidth(newWidth);
        backPopup.setX((getWidth()-newWidth)/2f);
    }

    public KbLabel getTitleLable()
    {
        return popupTitle;
    }

    /**
     * Replaces only the text; the label's position and the background width are not recomputed.
     */
    public void setTilte(String process)
    {
        popupTitle.setText(process);
    }
    // Deletion confirmed handler.
    private void confirm() {
        // Hides before calling the subclass so a handler that shows the popup again is not undone.
        hide();
        OnConfirm(listIcon);
    }

    // Delection cancelled handler.
    private void cancel() {
        hide();
        OnCancel(listIcon);
    }

    /**
     * Shows a clone of the icon inside the popup while keeping the original to pass to the
     * handlers. Any earlier clone is removed first so clones do not pile up across calls.
     */
    public void show(BaseIcon icon) {
        listIcon = icon;

        if (popupIcon != null) {
            popupIcon.remove();
        }
        popupIcon = icon.getDeletePopupClone();
        // Added after the background actor so the clone is drawn over the background.
        addActorAfter(backPopup, popupIcon);
        // The clone is centred horizontally and placed 75 units above the background's bottom
        // edge.
        popupIcon.setPosition(backPopup.getX() + (backPopup.getWidth() - popupIcon.getWidth()) / 2, backPopup.getY() + 75);
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    protected abstract void OnCancel(BaseIcon icon);

    protected abstract void OnConfirm(BaseIcon icon);
}
