/*
 * Shows a message with OK and cancel buttons, hidden until showMessage is called. Each button runs
 * its matching callback method, if a callback was given, and then hides the dialog. hide runs
 * onClosed only when the dialog was visible. The no-argument constructor uses the warning
 * background, a white size-30 font and the OK and cancel button images.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class MessageConfirmation extends Group {

    protected IConfirmationCallback callback;
    protected Image bg;
    protected KbLabel messageLabel;
    protected Actor okBtn;
    protected Actor cancelBtn;

    public MessageConfirmation() {
        this(Assets.getImage("common/warning"),
                new Label.LabelStyle(Assets.getFont("dosis-semibold", 30), Color.WHITE),
                new Button(Assets.getSpriteDrawable("common/ok_button"), Assets.getSpriteDrawable("common/ok_button_feedback")),
                new Button(Assets.getSpriteDrawable("common/cancel_button"), Assets.getSpriteDrawable("common/cancel_button_feedback"))
        );
    }

    public MessageConfirmation(Image bg, Label.LabelStyle textStyle, Actor okBtn, Actor cancelBtn) {
        this.bg = bg;
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());
        setVisible(false);

        messageLabel = new KbLabel("", textStyle);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWidth(getWidth());
        // The text sits higher than in MessageBase, at 200, above the button row.
        messageLabel.setY(200);
        messageLabel.setWrap(true);
        addActor(messageLabel);

        this.okBtn = okBtn;
        addActor(okBtn);
        // Both buttons sit 30 from the bottom with a 50-pixel gap around the centre; for example,
        // width 600 and a 150-wide OK give OK x = 300 - 150 - 25 = 125 and cancel x = 325.
        okBtn.setPosition(getWidth() / 2f - okBtn.getWidth() - 25, 30);
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null) callback.onAccept();
                hide();
            }
        });

        this.cancelBtn = cancelBtn;
        addActor(cancelBtn);
        cancelBtn.setPosition(getWidth() / 2f + 25, 30);
        cancelBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null) callback.onCancel();
                hide();
            }
        });
    }

    public void showMessage(String message, IConfirmationCallback callback) {
        messageLabel.setText(message);
        setVisible(true);
        // Replaces any earlier callback; null is allowed because both handlers check for it.
        this.callback = callback;
    }

    public void hide() {
        boolean wasVisible = isVisible();
        setVisible(false);
        // onClosed runs once per change from visible to hidden, after the button's callback.
        if (wasVisible) onClosed();
    }

    protected void onClosed() {
    }

    public interface IConfirmationCallback {
        public void onAccept();

        public void onCancel();
    }
}
