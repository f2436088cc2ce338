/*
 * Wraps a scene2d Button built from up and down drawables as a navigation bar item sized to the
 * button.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class NavigationBarButton extends NavigationBarItemBase {

	private Button button;
	

	
	public NavigationBarButton(Drawable up, Drawable down) {
		button = new Button(up, down);
		addActor(button);
		setSize(button.getWidth(), button.getHeight());
		
		
		
		
	}
	
}
