/*
 * Icon for a content item with an optional thumbnail file, shown in a fixed 210 by 162 tile with a
 * 200 by 152 image slot. The thumbnail is loaded through setImageFromFile and centred by
 * onSetImage, between a centred background and a white border mask. The title is drawn below the
 * tile on at most two lines in white 18-point text, and it is upper-cased when titleInUppercase is
 * set. The icon reports its type as VIDEO.
 */
package net.welrora.os.mobile.android.presentation.components.icons.files;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.io.File;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.ui.components.CroppedImage;
import net.welrora.ui.components.KbLabel;

public class GenericContentIcon extends BaseIcon {
    public GenericContentIcon(String name, File thumbnail, ImageResolver imageResolver) {
        super(name, imageResolver);
        // With a null thumbnail no image is requested.
        if (thumbnail != null) setImageFromFile(thumbnail);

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
        return 210f;
    }


    @Override
    protected float getIconHeight() {
        return 162f;
    }


    @Override
    protected Actor onSetImage(ImageMetadata icoMetadata) {
        try {
            croppedImage = new CroppedImage(icoMetadata);
            // Centred by subtracting the image size from the icon size and halving each; a failure
            // while building the crop is logged, and null is returned instead of an image.
            croppedImage.setPosition((getWidth() - croppedImage.getWidth()) / 2, (getHeight() - croppedImage.getHeight()) / 2);
            return croppedImage;
        }
        catch (Exception e) {
            Log.error(e);
            return null;
        }

    }


    @Override
    protected Actor getBackground() {
        Image item = Assets.getImage("items", "content_back");
        item.setPosition((getWidth() - item.getWidth()) / 2, (getHeight() - item.getHeight()) / 2);
        return item;
    }


    @Override
    protected Actor getMask() {
        Image item = Assets.getImage("items", "content_border");
        item.setPosition((getWidth() - item.getWidth()) / 2, (getHeight() - item.getHeight()) / 2);
        // Tinted white, so the border keeps the texture's own colours.
        item.setColor(Color.WHITE);
        return item;
    }


    @Override
    public ContentType getType() {
        return ContentType.VIDEO;
    }


    @Override
    public BaseIcon clone() {
        return null;
    }


    @Override
    public BaseIcon getDeletePopupClone() {
        return null;
    }


    @Override
    protected Actor getTitle() {
        if (_titleText == null) return null;

        if (titleInUppercase) {
            _titleText = _titleText.toUpperCase();
        }


        KbLabel title = new KbLabel(_titleText, getTitleStyle());
        title.setAlignment(Align.center);
        title.setWidth(getWidth());
        // The text is cut to the icon width less 20 on two lines with "..."; the width is then set
        // to getIconWidth and the alignment to bottom, and y = -25 places the label below the
        // tile.
        title.setMaxWidth(getWidth() - 20, 2, "...");
        title.setWrap(false);
        title.setWidth(this.getIconWidth());
        title.setAlignment(Align.bottom);
        title.setPosition(0, -25);

        return title;
    }


    @Override
    protected Label.LabelStyle getTitleStyle() {


        Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("dosis-semibold", 18), new Color(1, 1, 1, 1));
        return style;
    }

}
