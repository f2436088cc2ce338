/*
 * Builds a portrait library icon for book entries, typed LIBRARY_BOOK, and loads its cover from
 * the entry's URL as JPEG. A loaded cover is composed into a group with a shadow strip beneath it
 * and an effect overlay on top, centred at a height of 69. Without a cover, a placeholder is
 * centred at the bottom instead. The icon also moves the new-item marker and the category icons to
 * book-specific points.
 */
package net.welrora.os.mobile.android.presentation.components.icons.library;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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
public class BookIcon extends BaseLibraryIcon {
	public BookIcon(ILibrary library, ImageResolver imageResolver) {
		super(library, ContentType.LIBRARY_BOOK, imageResolver);
		this.setImageFromUrl(library.getCoverUrl(),Bitmap.CompressFormat.JPEG);
	}

	@Override
	protected Integer getImageWidth() {
		return 140;
	}

	@Override
	protected Integer getImageHeight() {
		return 194;
	}

	@SuppressWarnings("unchecked")
	@Override
	public BookIcon clone() {
		return new BookIcon(this.getLibrary(), this.getImageResolver());
	}

	@SuppressWarnings("unchecked")
	@Override
	public BookIcon getDeletePopupClone() {
		return new BookIcon(this.getLibrary(), this.getImageResolver()){
			@Override
			protected Label.LabelStyle getTitleStyle(){
	 			return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f,0.5019608f,0.5019608f,1));
	 		}
		};
	}

	@Override
	protected Actor onSetImage(ImageMetadata metadata) {
		try{
		croppedImage = new CroppedImage(metadata);
		
		 // now we add the image and its overlays to a group
		Group finalImage = new Group();
		// The group takes the image's metadata size, and this is set before positioning so the
		// centring below uses the real width; for example, an icon 200 wide and an image 140 wide
		// give x = 30.
		finalImage.setSize(metadata.imageWidth,metadata.imageHeight);
		finalImage.addActor(croppedImage);
		finalImage.setPosition((this.getWidth()-finalImage.getWidth())/2,69);
		
		//merge the shadow actor
		Image shadow = Assets.getImage("items", "book_shadow");
		finalImage.addActor(shadow);
		// Puts the shadow just under the cover with one unit of overlap; for example, a shadow 20
		// high sits at y = -19.
		shadow.setPosition(0,-shadow.getHeight()+1);
		// Stretched to the group width so it spans the whole cover.
		shadow.setWidth(finalImage.getWidth());
		
		//merge the fx actor
		Image fx = Assets.getImage("items", "book_fx");
		// Added last so it draws above both the cover and the shadow; only its height is
		// stretched, and its width stays that of the asset.
		finalImage.addActor(fx);
		fx.setHeight(finalImage.getHeight());
		return finalImage;
		}
		catch(Exception ex){
			Log.error(ex);
			// On any failure, including a missing asset, the error is logged and null is returned
			// instead of the group.
			return null;
		}
	}


	@Override
	public Vector2 getNewIconPosition(){
		return new Vector2(32, 241);
	}

	@Override
	protected void showGenericCover() {
		Image image = Assets.getImage("items", "content_placeholder");
		// Unlike the other icons, the placeholder is not resized to the image box; it is only
		// centred and set on the bottom edge.
		image.setPosition((this.getWidth()-image.getWidth())/2,(0));
		setImage(image);
	}

	@Override
	protected Vector2 getCateogryIconsPosition() {
		return new Vector2(160,210);
	}
}
