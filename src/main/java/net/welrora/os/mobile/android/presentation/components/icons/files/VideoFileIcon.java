/*
 * Shows a video file as a tile. Its picture is a stored PNG thumbnail when one exists; otherwise
 * it comes from the video file through setImageFromVideo. Either way, the resolved metadata
 * returns through onSetImage and is wrapped in a centered CroppedImage. The background and a white
 * border mask come from item assets. The title is the file name, upper-cased when titleInUppercase
 * is set and limited to two lines.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;
import net.welrora.ui.components.CroppedImage;
import net.welrora.ui.components.KbLabel;

public class VideoFileIcon extends BaseFileIcon {

	public VideoFileIcon(FileHandle fileHandle, ImageResolver imageResolver) {
		super(fileHandle.nameWithoutExtension(), fileHandle, imageResolver);
		
		// prefer a stored thumbnail, otherwise extract a frame from the video
		File thumbnail = new File(KidContentHandler.getSdPath() + "Educar/Thumbnails/Videos/" + fileHandle.nameWithoutExtension() + ".png");
		// For movie.mp4 the check looks for movie.png in the thumbnail folder under the SD path.
		// This check and the load run again on every construction, clones included.
		if (thumbnail.exists()) {
			setImageFromFile(thumbnail);
		} else {
			setImageFromVideo(fileHandle.file());
		}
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

	@Override
	protected Actor onSetImage(ImageMetadata info) {
		try {
			croppedImage = new CroppedImage(info);
			// Centers the crop; a 200-wide picture in a 210-wide actor lands at x = 5.
			croppedImage.setPosition((getWidth() - croppedImage.getWidth()) / 2.0f,  (getHeight() - croppedImage.getHeight()) / 2.0f);
			return croppedImage;
		} catch (Exception e) {
			// A failure while building the crop is logged and null is returned, so the tile shows
			// no picture.
			Log.error(e);
		}
		
		return null;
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
		
		// Unlike the image tile, the border here is always tinted white.
		image.setColor(Color.WHITE);
		
		return image;
	}
	
	@Override
	public ContentType getType() {
		return ContentType.VIDEO;
	}

	@Override
	public BaseFileIcon clone() {
		VideoFileIcon videoFile = new VideoFileIcon(getFile(), getImageResolver());
		return videoFile;
	}
	
	@Override
	public BaseFileIcon getDeletePopupClone() {
		// A popup copy that reloads the thumbnail or video and uses a larger, gray title font.
		VideoFileIcon cIcon = new VideoFileIcon(getFile(), getImageResolver()) {
			@Override
			protected Label.LabelStyle getTitleStyle() {
				Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1)); 
				return style;
			}
		};
		return cIcon;
	}

	@Override
	protected Actor getTitle() {
		if (_titleText == null) {
			return null;
		}
		
		// The upper-cased text is written back to _titleText, so later calls see it already
		// converted.
		if (titleInUppercase) {
			_titleText = _titleText.toUpperCase();
		}
		 
		KbLabel title = new KbLabel(_titleText, getTitleStyle());
		// center
		title.setAlignment(1);
		title.setWidth(getWidth());
		// Runs while the width is still getWidth(); the line limit is a fixed 2 rather than
		// getTitleMaxLines().
		title.setMaxWidth(getWidth()-20, 2, "...");
		title.setWrap(false);
		// The width is then reset to the icon width (210) before the label is placed at x = 0, y =
		// -25.
		title.setWidth(getIconWidth());
		// bottom
		title.setAlignment(4);
		title.setPosition(0, -25);
		
		return title;
	}
	
	@Override
	protected Label.LabelStyle getTitleStyle() {
		// A larger font than the other tiles' default titles; the color is given as a packed int.
		Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("dosis-semibold", 18), new Color(0xffffffff));
		
		return style;
	}
}
