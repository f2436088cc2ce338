/*
 * Shows an audio file as a tile titled with its file name (without extension) in its original
 * case. The loader is hidden at construction because no picture is loaded. The kid_sounds_tracks
 * asset is the background, and the title label is wrapped in a TextBorder that is added to the
 * group.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.general.TextBorder;
import net.welrora.ui.components.KbLabel;

public class MusicFileIcon extends BaseFileIcon {

	public MusicFileIcon(FileHandle fileHandle, ImageResolver imageResolver) {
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
		Image image = Assets.getImage("items","kid_sounds_tracks");
		// The +10 moves the artwork up, since scene2d's y axis points up.
		image.setPosition((getWidth() - image.getWidth()) / 2.0f,  (getHeight() - image.getHeight()) / 2.0f + 10.0f);
		
		return image;
	}

	@Override
	public ContentType getType() {
		return ContentType.AUDIO;
	}

	@Override
	public BaseFileIcon clone() {
		MusicFileIcon musicFile = new MusicFileIcon(getFile(), getImageResolver());
		return musicFile;
	}
	
	@Override
	public BaseFileIcon getDeletePopupClone() {
		// Delete-popup variant: a fresh icon for the same file with a larger, gray title font.
		MusicFileIcon musicFile = new MusicFileIcon(getFile(), getImageResolver()) {
			@Override
			protected Label.LabelStyle getTitleStyle() {
				Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1)); 
				return style;
			}
		};
		return musicFile;
	}

	@Override
	protected Actor getTitle() {
		if (_titleText == null) {
			return null;
		} 
		
		// "Rock - Live" becomes "Rock \nLive"; the line-split text replaces _titleText.
		_titleText = _titleText.replace("- ","\n");

		KbLabel title = new KbLabel(_titleText, getTitleStyle());
		// The width limit and x = 30 leave 30 units on each side: 30 + (width - 60) + 30 equals
		// the actor width.
		title.setMaxWidth(getWidth()-60, getTitleMaxLines(), "...");
		
		title.setWrap(false);
		// center
		title.setAlignment(1);
		title.setPosition(30, -15);
		
		TextBorder textBorder = new TextBorder(title);
		
		// The border wrapper is added to this group, while the caller receives only the bare
		// label.
		addActor(textBorder);
		
		return title;
	}
	
	@Override
	protected Label.LabelStyle getTitleStyle() {
		Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 13),  Color.WHITE); 
		return style;
	}
}
