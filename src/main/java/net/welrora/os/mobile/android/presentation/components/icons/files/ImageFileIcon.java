/*
 * Shows an image file as a tile titled with the upper-cased file name (without extension), with
 * the file itself loaded as the picture. The loaded metadata comes back through onSetImage, which
 * wraps it in a centered CroppedImage that getThumbnail exposes. Background, border mask and title
 * bar come from item assets. A static flag flips on each construction and picks the tint used by
 * getMask and getTitle.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import android.graphics.Bitmap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.common.resolvers.entities.IImageResolverCallback;
import net.welrora.os.mobile.android.common.resolvers.entities.ImageResolverFileRequest;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.ui.components.CroppedImage;
import net.welrora.ui.components.KbLabel;

public class ImageFileIcon extends BaseFileIcon {

	/**
	 * Shared by every instance and flipped in each constructor, so clone and getDeletePopupClone
	 * flip it too.
	 */
	private static boolean	odd	= false;
	/**
	 * Null until a createPreview request reaches imageResolvedEnd; start and abort callbacks leave
	 * it as it was.
	 */
	public ImageMetadata	previewMetadata	= null;
	
	public ImageFileIcon(FileHandle file, ImageResolver imageResolver) {
		super(file.nameWithoutExtension().toUpperCase(), file, imageResolver);
		if (file!=null) {
			setImageFromFile(file.file());
		}
		odd = !odd;
	}
	
	@Override
	protected Integer getImageWidth() {
		return 200;
	}

	@Override
	protected Integer getImageHeight() {
		return 152;
	}

	@Override
	protected float getIconWidth() {
		return 210;
	}
	
	@Override
	protected float getIconHeight() {
		return 162;
	}
	
	private void createPreview(FileHandle file) {
		// Asks the resolver for a JPEG rendition of the file; the two null arguments are passed
		// through unchanged.
		getImageResolver().resolveImage(new ImageResolverFileRequest(file.file(), null, null, new IImageResolverCallback() {
			
			@Override
			public void imageResolvedStart() {
			}
			
			@Override
			public void imageResolvedAbort(Exception e) {
			}
			
			@Override
			public void imageResolvedEnd(ImageMetadata info) {
				previewMetadata = info;
			}
		}, Bitmap.CompressFormat.JPEG));
	}
	
	public CroppedImage getThumbnail() {
		return croppedImage;
	}

	@Override
	protected Actor onSetImage(ImageMetadata info) {
		try {
			croppedImage = new CroppedImage(info);
			// Centers the crop in the icon; for example, a 200-wide image in a 210-wide actor sits
			// at x = 5.
			croppedImage.setPosition((getWidth() - croppedImage.getWidth()) / 2.0f,  (getHeight() - croppedImage.getHeight()) / 2.0f);
			return croppedImage;
		} catch (Exception e) {
			// A failure while building the crop is logged and the method falls through to null, so
			// no picture actor is produced.
			Log.error(e);
		}
		
		return null;
	}

	@Override
	public ContentType getType() {
		return ContentType.IMAGE;
	}

	@Override
	public BaseFileIcon clone() {
		// A fresh instance that reloads the picture from the same file instead of copying this
		// icon's state.
		ImageFileIcon cIcon = new ImageFileIcon(getFile(), getImageResolver());
		return cIcon;
	}
	
	@Override
	public BaseFileIcon getDeletePopupClone() {
		// Same icon with a larger, gray title font for the delete popup.
		ImageFileIcon cIcon = new ImageFileIcon(getFile(), getImageResolver()) {
			@Override
			protected Label.LabelStyle getTitleStyle() {
				Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1)); 
				return style;
			}
		};
		return cIcon;
	}

	@Override
	protected Actor getBackground() {
		Image image = Assets.getImage("items","content_back");
		image.setPosition((getWidth() - image.getWidth()) / 2.0f,  (getHeight() - image.getHeight()) / 2.0f);
		
		return image;
	}

	@Override
	protected Actor getMask() {
		Image image = Assets.getImage("items","content_border");
		image.setPosition((getWidth() - image.getWidth()) / 2.0f,  (getHeight() - image.getHeight()) / 2.0f);
		
		image.setColor(odd ? new Color(0x01A0C7FF) : new Color(0x01A0C7FF));
		
		return image;
	}

	@Override
	protected Actor getTitle() {
		if (_titleText == null) {
			return null;
		}
	
		_titleBg = Assets.getImage("items", "content_title");
		// The bar is made one and a half times the asset's height and takes the mask's width only
		// when _mask is already set.
		_titleBg.setHeight(_titleBg.getHeight()*1.5f);
		
		if (_mask!=null) {
			_titleBg.setWidth(_mask.getWidth());
		}
		_titleBg.setPosition((getWidth() - _titleBg.getWidth()) / 2.0f, -7);
		// The bar is added to this group here; the label is returned to the caller instead.
		addActor(_titleBg);
		
		_titleBg.setColor(odd ? new Color(0x01A0C7FF) : new Color(0x01A0C7FF));
        
		// En dashes become hyphens first so both dash kinds split lines: "Cat – Dog" turns into
		// "Cat - Dog" and then "Cat \nDog". The result is written back into _titleText.
		_titleText = _titleText.replace('–', '-');
		_titleText = _titleText.replace("- ","\n");
		
		KbLabel title = new KbLabel(_titleText, getTitleStyle());
		title.setMaxWidth(getWidth()-25, getTitleMaxLines(), "...");
		title.setWidth(getIconWidth() - 5.0f);
		
		title.setWrap(false);
		// left
		title.setAlignment(8);
		title.setPosition(5, -7);
		title.setColor(Color.WHITE);
		return title;
	}
	
	@Override
	protected Label.LabelStyle getTitleStyle() {
		Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 13),  Color.WHITE); 
		return style;
	}
}
