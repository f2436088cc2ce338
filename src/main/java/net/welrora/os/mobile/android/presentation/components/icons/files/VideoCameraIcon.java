/*
 * A fixed tile with no file behind it. It shows the camara_video asset and a constant title in
 * black on a yellow bar, and reports the APPLICATION content type. The loader is hidden at
 * construction, getDeletePopupClone returns null, and getUniqueId returns 1.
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
public class VideoCameraIcon extends BaseIcon {

	public VideoCameraIcon(ImageResolver imageResolver) {
		super("GRABA TUS VIDEOS", imageResolver);
		hideLoader();
	}

	@Override
	protected Actor getBackground() {
		Image image = Assets.getImage("items","camara_video");
		image.setPosition((getWidth() - image.getWidth()) / 2.0f,  (getHeight() - image.getHeight()) / 2.0f);
		
		return image;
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
	public ContentType getType() {
		return ContentType.APPLICATION;
	}

	@Override
	public VideoCameraIcon clone() {
		// Covariant return; the copy gets the same resolver and rebuilds everything else.
		VideoCameraIcon videoCamera = new VideoCameraIcon(getImageResolver());
		return videoCamera;
	}

	@Override
	public BaseIcon getDeletePopupClone() {
		// No delete-popup copy exists for this tile, so callers must handle null.
		return null;
	}

	@Override
	public int getUniqueId() {
		// Constant for every instance of this class.
		return 1;
	}

	@Override
	protected Actor getTitle() {
		if (_titleText == null) {
			return null;
		}
		
		_titleBg = Assets.getImage("items", "content_title");
		// The bar is centered at y = -40 below the icon body; the label set at y = -35 sits over
		// it.
		_titleBg.setPosition((getWidth() - _titleBg.getWidth()) / 2.0f, -40);
		addActor(_titleBg);
		_titleBg.setColor(Color.YELLOW);    
        
		_titleText = _titleText.replace("- ","\n");
		KbLabel title = new KbLabel(_titleText, getTitleStyle());
		// The label gets the actor width minus 25 as its limit, then its own width is set to the
		// icon width (210) so centering spans the tile.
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
		Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("gotham-rounded-book", 13), Color.BLACK); 
		return style;
	}
}
