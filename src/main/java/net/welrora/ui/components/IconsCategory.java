/*
 * Builds a group that holds one category image and takes that image's size, falling back to the
 * library image when there is no usable key.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.business.entities.Category;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.presentation.assets.Assets;

/**
 * Representa el icono de una Categoria.
 */
public class IconsCategory extends Group{
	/**
	 * Inicializa el icono de una categoria.
	 * 
	 * @param cateogry La categoria.
	 */
	public IconsCategory(Category cateogry) {
		
		Image icon;
		try {
			// A null category, a null key or the key "ceibal_library" uses "results_library"; any
			// other key K uses "results_" + K.
			if(cateogry == null || cateogry.Key == null || cateogry.Key.equals("ceibal_library"))
				icon = Assets.getImage("items", "results_library");
			else
				icon = Assets.getImage("items", "results_" + cateogry.Key);
			addActor(icon);
			this.setSize(icon.getWidth(), icon.getHeight());
		} catch (Exception e) {
			// On failure the error is only logged at debug level, and the group stays empty with
			// its default size.
			Log.debug(e);
		}
	}
}
