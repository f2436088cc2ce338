/*
 * Builds a fixed 100x100 tab with an icon and a selected icon drawn at the same spot. The selected
 * icon stays hidden until setSelected(true).
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class TabBarButton extends Group {

	private String sectionKey;
	
	private Image selction;

	public TabBarButton(String assetsPrefix, String sectionKey) {
		this.sectionKey = sectionKey;
		
		setSize(100, 100);
		
		Image icon = Assets.getImage(assetsPrefix + "_icon");
		addActor(icon);
		// Centred and raised 10 above centre: a 60-tall icon gets y = (100 - 60) / 2 + 10 = 30.
		icon.setPosition((getWidth() - icon.getWidth()) / 2, ((getHeight() - icon.getHeight()) / 2) + 10);
		
		selction = Assets.getImage(assetsPrefix + "_icon_selected");
		addActor(selction);
		// The icon's size is used here too, so both images share the same origin.
		selction.setPosition((getWidth() - icon.getWidth()) / 2, ((getHeight() - icon.getHeight()) / 2) + 10);
		selction.setVisible(false);
	}

	public void setSelected(boolean value) {
		if (selction != null ) selction.setVisible(value);
	}

	public String getSectionKey() {
		return sectionKey;
	}
	
}
