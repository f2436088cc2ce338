/*
 * Shared base for application icons: it keeps the package name, and the application entity when
 * one is given, and supplies the frame and image placement that the app-icon subclasses start
 * from. The overridden getBackground, getMask, onSetImage and showGenericCover give every subclass
 * a common frame and a fixed 121 by 121 image slot at (51, 121) unless they override them.
 */
package net.welrora.os.mobile.android.presentation.components.icons.applications;

import android.annotation.SuppressLint;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.business.entities.base.IApplication;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;
import net.welrora.ui.components.CroppedImage;

@SuppressLint("DefaultLocale")
public abstract class BaseAppIcon extends BaseIcon {

    private IApplication application;
    private String _packageName;
    protected int titleMaxCharcarters;
    protected Sprite mask = null;


    /**
     * Used when only a package name and a title are known; getApplication then returns null.
     */
    public BaseAppIcon(String packageName, String name, ImageResolver imageResolver) {
        super(name, imageResolver);
        _packageName = packageName;
        application = null;
    }


    /**
     * The title and package name are both read from the application, so app must not be null.
     */
    public BaseAppIcon(IApplication app, ImageResolver imageResolver) {
        super(app.getTitle(), imageResolver);
        _packageName = app.getPackageName();
        application = app;
    }


    public String getPackageName() {
        return _packageName;
    }


    protected Integer getImageWidth() {
        return 121;
    }


    protected Integer getImageHeight() {
        return 121;
    }


    public IApplication getApplication() {
        return application;
    }


    /**
     * Two icons for the same package get the same id, since the id is just the package name's
     * hash.
     */
    public int getUniqueId() {
        return getPackageName().hashCode();
    }


    @Override
    protected Actor getBackground() {
        Image back = Assets.getImage("items", "apps_back");
        // Centred horizontally on the bottom edge: with an icon 200 wide and an image 160 wide, x
        // = (200 - 160) / 2 = 20.
        back.setPosition((getWidth() - back.getWidth()) / 2, 0);
        return back;
    }


    @Override
    protected Actor getMask() {
        Image mask = Assets.getImage("items", "apps");
        mask.setPosition((getWidth() - mask.getWidth()) / 2, 0);
        return mask;
    }


    @Override
    protected Actor onSetImage(ImageMetadata icoMetadata) {
        croppedImage = new CroppedImage(icoMetadata);
        // Placed at (51, 121) inside the frame; showGenericCover uses the same point, so a
        // subclass that moves one must move the other, as SelectionAppIcon does.
        croppedImage.setPosition(51, 121);
        return croppedImage;
    }


    @Override
    protected void showGenericCover() {
        Image image = Assets.getImage("items", "generic_application_cover");
        // Sized to the image slot so the placeholder fills the same area as a loaded icon.
        image.setSize(getImageWidth(), getImageHeight());
        image.setPosition(51, 121);
        setImage(image);
    }


}
