/*
 * Icon in a grid where apps are switched on or off for the child: each click flips the enabled
 * state of the ParentApplication and swaps the mask to show the new state. The picture comes from
 * the installed package and is placed at (19, 23) in a 170 by 190 tile, with a 128 by 128 image
 * slot. The title is one line of small white text. selectedMask and unselectedMask are loaded once
 * per icon and reused on every toggle.
 */
package net.welrora.os.mobile.android.presentation.components.icons.applications;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.business.components.ParentApplication;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.ui.components.CroppedImage;
import net.welrora.ui.components.KbLabel;

/**
 * Application icon to select which apps are allowed to the child to use
 */
public class SelectionAppIcon extends BaseAppIcon {

    private ParentApplication app;
    /**
     * Field initializers run only after the BaseIcon constructor returns, so both masks exist by
     * the time this class's constructor calls changeMask.
     */
    private Image selectedMask = Assets.getImage("items", "app_admin_mask_available");
    private Image unselectedMask = Assets.getImage("items", "app_admin_mask");


    public SelectionAppIcon(ParentApplication app, ImageResolver imageResolver) {
        super(app.getPackageName(), app.getApplicationName(), imageResolver);
        this.app = app;
        setImageFromPackage(app.getPackageName());

        // The starting mask mirrors the state already stored in app, so an icon built by clone
        // shows the current selection.
        if (app.isEnabled()) {
            changeMask(selectedMask);
        }
        else {
            changeMask(unselectedMask);
        }
    }

    @Override
    protected Actor getMask() {
        return unselectedMask;
    }


    /**
     * The image sits at (19, 23); showGenericCover below uses the same point so that a placeholder
     * lines up with a loaded icon.
     */
    @Override
    protected Actor onSetImage(ImageMetadata icoMetadata) {
        croppedImage = new CroppedImage(icoMetadata);
        croppedImage.setPosition(19, 23);
        return croppedImage;
    }


    @Override
    protected Actor getBackground() {
        return Assets.getImage("items", "app_admin_back");
    }


    @Override
    protected void onClick() {
        // The state is read again after the flip rather than assumed, so the mask follows whatever
        // app reports after enable or disable.
        if (app.isEnabled()) app.disable();
        else app.enable();

        if (app.isEnabled()) {
            changeMask(selectedMask);
        }
        else {
            changeMask(unselectedMask);
        }
    }


    @Override
    public ContentType getType() {
        return null;
    }


    @Override
    public SelectionAppIcon clone() {
        return new SelectionAppIcon(app, getImageResolver());
    }


    @Override
    public SelectionAppIcon getDeletePopupClone() {
        return new SelectionAppIcon(app, getImageResolver()) {
            @Override
            @SuppressWarnings("deprecation")
            protected Label.LabelStyle getTitleStyle() {
                return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1f));
            }
        };
    }


    @Override
    protected Integer getImageWidth() {
        return 128;
    }


    @Override
    protected Integer getImageHeight() {
        return 128;
    }


    @Override
    protected float getIconWidth() {
        return 170f;
    }


    @Override
    protected float getIconHeight() {
        return 190f;
    }


    @Override
    public Vector2 getLoaderPosition() {
        // Unlike the other app icons, the loader sits at the exact centre of the tile.
        return new Vector2(getWidth() / 2, getHeight() / 2);
    }


    protected int getTitleMaxLength() {
        return 30;
    }


    @Override
    protected void onSetTitle(KbLabel title) {
        title.setAlignment(Align.center);
        title.setWrap(true);
        // Wrapping within the tile width keeps long names centred, and getTitleMaxLines limits
        // them to one line.
        title.setWidth(getWidth());
        title.setPosition(-2, 3);
    }


    @Override
    protected Label.LabelStyle getTitleStyle() {
        Label.LabelStyle style = new Label.LabelStyle(Assets.getFont("dosis-regular", 14), Color.WHITE);
        return style;
    }


    @Override
    protected int getTitleMaxLines() {
        return 1;
    }


    @Override
    protected void showGenericCover() {
        Image image = Assets.getImage("items", "generic_application_cover");
        image.setSize(getImageWidth(), getImageHeight());
        image.setPosition(19, 23);
        setImage(image);
    }
}
