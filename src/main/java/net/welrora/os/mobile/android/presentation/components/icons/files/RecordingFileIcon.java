/*
 * Shows an audio file as a tile with the microfono_icon asset as background and the file name
 * (without extension) in white on a red title bar. The loader is hidden at construction because no
 * picture is loaded. clone and getDeletePopupClone both build fresh icons from the same file and
 * resolver; the popup copy uses a larger, gray title font.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import android.annotation.SuppressLint;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.ui.components.KbLabel;

@SuppressLint("DefaultLocale")
public class RecordingFileIcon extends BaseFileIcon {

	public RecordingFileIcon(FileHandle fileHandle, ImageResolver imageResolver) {
		super(fileHandle.nameWithoutExtension(), fileHandle, imageResolver);
		hideLoader();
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
	protected Actor getBackground() {
		Image image = Assets.getImage("items","microfono_icon");
		image.setPosition((getWidth() - image.getWidth()) / 2.0f,  (getHeight() - image.getHeight()) / 2.0f);
		
		return image;
	}

	@Override
	public ContentType getType() {
		return ContentType.AUDIO;
	}

	@Override
	public RecordingFileIcon clone() {
		RecordingFileIcon recorder = new RecordingFileIcon(getFile(), getImageResolver());
		// The return type narrows to RecordingFileIcon, so callers get the concrete type without a
		// cast.
		return recorder;
	}

	@Override
	public RecordingFileIcon getDeletePopupClone() {
		// An anonymous subclass that only swaps the title style; file, background and title bar
		// are unchanged.
		RecordingFileIcon videoFile = new RecordingFileIcon(getFile(), getImageResolver()) {
			@Override
			protected Label.LabelStyle getTitleStyle() {
				Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1)); 
				return style;
			}
		};
		return videoFile;
	}

	@Override
	protected Actor getTitle() {
		if (_titleText == null) {
			return null;
		}
			
		_titleBg = Assets.getImage("items", "content_title");
		// The bar is centered horizontally at y = -40 and tinted red here, after it is added to
		// the group.
		_titleBg.setPosition((getWidth() - _titleBg.getWidth()) / 2.0f, -40);
		addActor(_titleBg);
		_titleBg.setColor(Color.RED);
		
		// "Memo - Day 2" becomes "Memo \nDay 2"; the split text replaces _titleText.
		_titleText = _titleText.replace("- ","\n");
		KbLabel title = new KbLabel(_titleText, getTitleStyle());
		// Receives the actor width minus 25, the base class's line limit and an ellipsis marker.
		title.setMaxWidth(getWidth()-25, getTitleMaxLines(), "...");
		title.setWidth(getIconWidth());
		title.setWrap(false);
		// center
		title.setAlignment(1);
		title.setPosition(0, -35);
		return title;
	}
	
	@Override
	protected Label.LabelStyle getTitleStyle() {
		Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 13),  Color.WHITE); 
		return style;
	}
}
