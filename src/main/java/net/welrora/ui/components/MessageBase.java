/*
 * Base dialog with a background, centred wrapping text and one OK button, hidden until showMessage
 * is called. Pressing OK runs the optional callback and then hides the dialog, and subclasses
 * react to closing through onClosed.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public abstract class MessageBase extends Group {

    protected IMessageCallback callback;
    protected Image bg;
    protected KbLabel messageLabel;
    protected Actor okBtn;

    public MessageBase(Image bg, Label.LabelStyle textStyle, Actor okBtn) {
        this.bg = bg;
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());
        setVisible(false);

        messageLabel = new KbLabel("", textStyle);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWidth(getWidth());
        messageLabel.setY(165);
        messageLabel.setWrap(true);
        addActor(messageLabel);

        this.okBtn = okBtn;
        addActor(okBtn);
        // The OK button is centred horizontally, 40 pixels from the bottom.
        okBtn.setPosition(getWidth() / 2f - okBtn.getWidth() / 2f, 40);
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The callback runs before hide, so onClosed comes after it.
                if (callback != null) callback.onCallback();
                hide();
            }
        });
    }

    public void showMessage(String message) {
        messageLabel.setText(message);
        setVisible(true);
        // Cleared so a callback from an earlier message never fires for this one; the two-argument
        // form sets the new callback after this.
        callback = null;
    }

    public void showMessage(String message, IMessageCallback callback) {
        showMessage(message);
        this.callback = callback;
    }

    public void hide() {
        boolean wasVisible = isVisible();
        // onClosed runs only when a visible dialog is hidden, so repeated hide calls run it once.
        setVisible(false);
        if (wasVisible) onClosed();
    }

    protected void onClosed() {
    }

    public interface IMessageCallback {
        public void onCallback();
    }
}
