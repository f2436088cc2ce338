/*
 * Error dialog: a MessageBase with the error background, a white size-30 font and the error OK
 * button images.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class MessageError extends MessageBase {
    /**
     * The second drawable is the pressed look of the OK button.
     */
    public MessageError() {
        super(
                Assets.getImage("common/error"),
                new Label.LabelStyle(Assets.getFont("dosis-semibold", 30), Color.WHITE),
                new Button(Assets.getSpriteDrawable("common/error_button_OK"), Assets.getSpriteDrawable("common/error_button_OK_select"))
        );
    }
}
