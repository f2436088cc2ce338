/*
 * Builds a landscape library icon for video entries, typed LIBRARY_VIDEO, and loads its cover from
 * the entry's URL as JPEG. Loaded covers and the placeholder are both centred horizontally at a
 * height of 124 in a 146 by 110 box. They sit between the kid video background and mask artwork.
 */
package net.welrora.os.mobile.android.presentation.components.icons.library;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Color;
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

@SuppressLint("DefaultLocale")
public class VideoIcon extends BaseLibraryIcon {
	
	public VideoIcon(ILibrary video, ImageResolver imageResolver) {
		super(video, ContentType.LIBRARY_VIDEO, imageResolver);
		this.setImageFromUrl(video.getCoverUrl(),Bitmap.CompressFormat.JPEG);
	}

	@Override
	protected Integer getImageHeight() {
		return 110;
	}

	@Override
	protected Integer getImageWidth() {
		return 146;
	}

	@Override
	protected Actor onSetImage(ImageMetadata metadata) {
		try{
			croppedImage = new CroppedImage(metadata);
			// Centred on the cropped image's width; for example, an icon 200 wide and an image 146
			// wide give x = 27.
			croppedImage.setPosition((this.getWidth() - croppedImage.getWidth())/2,124);
			return croppedImage;
		}
		catch(Exception ex){
			Log.error(ex);
			// The error is logged and null is returned in place of an actor.
			return null;
		}
	}

	@Override
	protected void showGenericCover() {
		Image cover = Assets.getImage("items", "generic_video_cover");
		// Sizing before centring gives the placeholder the same x as a loaded cover 146 wide.
		cover.setSize(getImageWidth(), getImageHeight());
		cover.setPosition((this.getWidth()-cover.getWidth())/2,124);
		setImage(cover);
	}

	@SuppressWarnings("unchecked")
	@Override
	public VideoIcon clone() {
		// A fresh icon from the same entry and resolver, so it requests the cover again rather
		// than sharing this icon's image.
		return new VideoIcon(this.getLibrary(), this.getImageResolver());
	}

	@SuppressWarnings("unchecked")
	@Override
	public VideoIcon getDeletePopupClone() {
		// The same as clone, but with an opaque grey title style for the delete popup.
		return new VideoIcon(this.getLibrary(), this.getImageResolver()){
			@Override
			protected Label.LabelStyle getTitleStyle(){
	 			return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f,0.5019608f,0.5019608f,1));
	 		}
		};
	}

	@Override
	protected Actor getBackground() {
		Image actor = Assets.getImage("items", "kid_video_back");
    	// Centred horizontally and pinned to the bottom edge, like the mask below, so the two
    	// layers line up.
    	actor.setPosition((this.getWidth() - actor.getWidth())/2,0);
    	return actor;
	}

	@Override
	protected Actor getMask() {
		Image actor = Assets.getImage("items", "kid_video");
    	actor.setPosition((this.getWidth() - actor.getWidth())/2,0);
    	return actor;
	}
}
