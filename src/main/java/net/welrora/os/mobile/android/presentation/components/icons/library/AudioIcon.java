/*
 * Builds a square-cover library icon for audio entries, typed LIBRARY_AUDIO, and loads its cover
 * as JPEG from the entry's URL during construction. Loaded covers and the fallback placeholder are
 * both centred horizontally at a height of 98 in a 156 by 156 box, layered between the sounds
 * background and mask artwork. The clones rebuild a fresh icon from the same entry and resolver,
 * and the delete-popup variant changes only the title style.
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
public class AudioIcon extends BaseLibraryIcon {
	
	private Image audioIcon = null;
	
	public AudioIcon(ILibrary library, ImageResolver imageResolver) {
		super(library, ContentType.LIBRARY_AUDIO, imageResolver);
		this.setImageFromUrl(library.getCoverUrl(),Bitmap.CompressFormat.JPEG);
	}

	@Override
	protected Integer getImageHeight() {
		return 156;
	}

	@Override
	protected Integer getImageWidth() {
		return 156;
	}

	@Override
	protected Actor onSetImage(ImageMetadata metadata) {
			try{
				croppedImage = new CroppedImage(metadata);
				// Centres on the cropped image's own width, so x depends on the incoming image;
				// for example, an icon 200 wide and an image 156 wide give x = 22.
				croppedImage.setPosition((this.getWidth()-croppedImage.getWidth())/2,98);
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
		Image cover = Assets.getImage("items", "generic_audio_cover");
		cover.setSize(getImageWidth(), getImageHeight());
		// The width is set to 156 before centring, so the same example gives x = 22 here too, and
		// placeholder and cover line up.
		cover.setPosition((this.getWidth()-cover.getWidth())/2,98);
		setImage(cover);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AudioIcon clone() {
		return new AudioIcon(this.getLibrary(), this.getImageResolver());
	}

	@SuppressWarnings("unchecked")
	@Override
	public AudioIcon getDeletePopupClone() {
		return new AudioIcon(this.getLibrary(), this.getImageResolver()){
			@Override
			protected Label.LabelStyle getTitleStyle(){
	 			// This is the only difference from a plain clone: an opaque grey title.
	 			return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f,0.5019608f,0.5019608f,1));
	 		}
		};
	}

	@Override
	protected Actor getBackground() {
		Image actor = Assets.getImage("items", "sounds_back");
    	actor.setPosition((this.getWidth() - actor.getWidth())/2,0);
    	return actor;
	}

	@Override
	protected Actor getMask() {
		Image actor = Assets.getImage("items", "sounds");
    	actor.setPosition((this.getWidth() - actor.getWidth())/2,0);
    	return actor;
	}

	@Override
	public void dispose() {
		// The base dispose runs before the local image reference is cleared.
		super.dispose();
		audioIcon = null;
	}
}
