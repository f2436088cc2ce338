/*
 * Attaches a single ClickListener in the constructor and forwards each click on the group to
 * onClick, so subclasses only need to override that empty hook.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Base of the navigation bar buttons: a group whose tap calls onClick().
 */
public class NavigationBarItemBase extends Group {

	public NavigationBarItemBase() {
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClick();
			}
		});
	}

	/**
	 * Called on a tap; the buttons override it with their action.
	 */
	protected void onClick() {
	}
}
