/*
 * Slider page: onShow runs when it becomes current, and onHide runs when it waits as the next
 * page.
 */
package net.welrora.os.mobile.android.presentation.components.lists;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class SliderItem extends Group {


    public abstract void onHide();

    public abstract void onShow();
}
