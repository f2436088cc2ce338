/*
 * A fixed tile not tied to any file. It shows the microfono_grabar asset and a constant title in
 * black on a yellow bar, and reports the AUDIO content type. The constructor hides the loader
 * because no picture is loaded. getDeletePopupClone returns null and getUniqueId returns a
 * constant.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import android.annotation.SuppressLint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.ui.components.KbLabel;

@SuppressLint("DefaultLocale")
public class RecorderIcon extends BaseIcon {

	public RecorderIcon(ImageResolver imageResolver) {
		super("GRABA TUS AUDIOS", imageResolver);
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
		Image image = Assets.getImage("items","microfono_grabar");
		image.setPosition((getWidth() - image.getWidth()) / 2.0f,  (getHeight() - image.getHeight()) / 2.0f);
		
		return image;
	}

	@Override
	public ContentType getType() {
		return ContentType.AUDIO;
	}

	@Override
	public RecorderIcon clone() {
		// Only the resolver is passed to the new instance.
		RecorderIcon recorder = new RecorderIcon(getImageResolver());
		return recorder;
	}

	@Override
	public BaseIcon getDeletePopupClone() {
		// There is no delete-popup copy, so null is returned and callers must check for it.
		return null;
	}

	@Override
	public int getUniqueId() {
		// The same id is returned for every instance of this class.
		return 0;
	}

	@Override
	protected Actor getTitle() {
		if (_titleText == null) {
			return null;
		}
	
		_titleBg = Assets.getImage("items", "content_title");
		// y = -40 places the bar below the icon body, centered horizontally; the label at y = -35
		// overlaps it.
		_titleBg.setPosition((getWidth() - _titleBg.getWidth()) / 2.0f, -40);
		addActor(_titleBg);
		_titleBg.setColor(Color.YELLOW);
        
		// Each hyphen followed by a space becomes a line break, and the result overwrites
		// _titleText.
		_titleText = _titleText.replace("- ","\n");
		KbLabel title = new KbLabel(_titleText, getTitleStyle());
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
		Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 13),  Color.BLACK); 
		return style;
	}
}
