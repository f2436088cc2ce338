/*
 * Information dialog: a MessageBase with the warning background, a white size-30 font and the
 * warning OK button images.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class MessageInfo extends MessageBase {
    /**
     * Uses the same background image as the default MessageConfirmation.
     */
    public MessageInfo() {
        super(
                Assets.getImage("common/warning"),
                new Label.LabelStyle(Assets.getFont("dosis-semibold", 30), Color.WHITE),
                new Button(Assets.getSpriteDrawable("common/warning_button_OK"), Assets.getSpriteDrawable("common/warning_button_OK_select"))
        );
    }
}
