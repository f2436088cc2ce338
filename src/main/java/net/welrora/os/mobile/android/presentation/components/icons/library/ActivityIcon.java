/*
 * Builds a library icon for activity entries, typed LIBRARY_ACTIVITY, and requests its cover from
 * the entry's URL as JPEG during construction. A loaded cover is wrapped in a cropped image at a
 * fixed offset. The fallback stretches a bundled placeholder to the same 151 by 114 box at that
 * offset, so either one fills the same slot between the background and mask artwork. The
 * delete-popup clone differs from a plain clone only in its title style.
 */
package net.welrora.os.mobile.android.presentation.components.icons.library;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.business.entities.base.ILibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.ui.components.CroppedImage;

public class ActivityIcon extends BaseLibraryIcon {
	
	public ActivityIcon(ILibrary activity, ImageResolver imageResolver) {
		super(activity, ContentType.LIBRARY_ACTIVITY, imageResolver);
		// The cover is requested only after super has stored the type and library.
		this.setImageFromUrl(activity.getCoverUrl(),Bitmap.CompressFormat.JPEG);
	}

	@Override
	protected Integer getImageHeight() {
		return 114;
	}

	@Override
	protected Integer getImageWidth() {
		return 151;
	}

	@Override
	protected Actor onSetImage(ImageMetadata metadata) {
		try{
			croppedImage = new CroppedImage(metadata);
			// This is a fixed offset rather than a centred one, and showGenericCover repeats it so
			// a placeholder lands in the same place.
			croppedImage.setPosition(38,118);
			return croppedImage;
		}
		catch(Exception ex){
			Log.error(ex);
			// On any failure the error is logged and null is returned instead of an actor.
			return null;
		}
	}

	@Override
	protected void showGenericCover() {
		Image cover = Assets.getImage("items", "generic_activity_cover");
		cover.setSize(getImageWidth(), getImageHeight());
		cover.setPosition(38,118);
		setImage(cover);
	}

	@Override
	protected Actor getBackground() {
		Image actor = Assets.getImage("items", "activity_back");
    	// Centres the artwork horizontally on the icon and pins it to the bottom edge; for
    	// example, an icon 200 wide with art 180 wide gives x = 10.
    	actor.setPosition((this.getWidth() - actor.getWidth())/2,0);
    	return actor;
	}

	@Override
	protected Actor getMask() {
		Image actor = Assets.getImage("items", "activity");
    	actor.setPosition((this.getWidth() - actor.getWidth())/2,0);
    	return actor;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ActivityIcon clone() {
		// A fresh icon from the same entry and resolver, so its constructor requests the cover
		// again.
		return new ActivityIcon(this.getLibrary(), this.getImageResolver());
	}

	@SuppressWarnings("unchecked")
	@Override
	public ActivityIcon getDeletePopupClone() {
		return new ActivityIcon(this.getLibrary(), this.getImageResolver()){
			@Override
			protected Label.LabelStyle getTitleStyle(){
	 			return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f,0.5019608f,0.5019608f,1));
	 		}
		};
	}
	
	@Override
	public Vector2 getLoaderPosition() {
		// Horizontally centred and 20 above the vertical middle; for example, a height of 200
		// gives y = 120.
		return new Vector2(this.getWidth()/2,this.getHeight()/2+20);
	}
}
