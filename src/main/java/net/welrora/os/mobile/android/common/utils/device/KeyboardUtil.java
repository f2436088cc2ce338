/*
 * Shows or hides the on-screen keyboard through the libGDX input module.
 */
package net.welrora.os.mobile.android.common.utils.device;

import com.badlogic.gdx.Gdx;

public class KeyboardUtil {

    public static void setKeyboardVisible(boolean b) {
        Gdx.input.setOnscreenKeyboardVisible(b);
    }

}
