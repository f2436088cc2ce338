/*
 * Builds the fallback library icon, using the UNKNOWN content type, and loads its cover from the
 * entry's URL as JPEG. It keeps the base 200 by 150 image box and the inherited cover handling. It
 * adds only the clones and its own placeholder.
 */
package net.welrora.os.mobile.android.presentation.components.icons.library;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.business.entities.base.ILibrary;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;

public class UnknownIcon extends BaseLibraryIcon {

	public UnknownIcon(ILibrary library, ImageResolver imageResolver) {
		super(library, ContentType.UNKNOWN, imageResolver);
		this.setImageFromUrl(library.getCoverUrl(),Bitmap.CompressFormat.JPEG);
	}

	@SuppressWarnings("unchecked")
	@Override
	public UnknownIcon clone() {
		// A fresh icon from the same entry and resolver, so the cover is requested again.
		return new UnknownIcon(this.getLibrary(), this.getImageResolver());
	}

	@SuppressWarnings("unchecked")
	@Override
	public UnknownIcon getDeletePopupClone() {
		return new UnknownIcon(this.getLibrary(), this.getImageResolver()){
			@Override
			protected Label.LabelStyle getTitleStyle(){
	 			return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f,0.5019608f,0.5019608f,1));
	 		}
		};
	}

	@Override
	protected void showGenericCover() {
		Image actor = Assets.getImage("items", "generic_unknown_cover");
		// The placeholder is not resized; it is placed at a fixed point and shrunk by the same
		// factor on both axes, which changes how it draws but not its reported width or height.
		actor.setPosition(15.327869f,2);
		actor.setScale(0.6967213f,0.6967213f);
    	setImage(actor);
	}
}
