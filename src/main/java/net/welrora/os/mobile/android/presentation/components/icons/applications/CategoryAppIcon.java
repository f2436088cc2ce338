/*
 * Icon for an application entity whose picture is first requested from its Icon URL as PNG. The
 * installed package's own icon is the second try, and the generic cover is used only after that.
 * The tryingLocalIcon flag carries this fallback from one call of showGenericCover to the next.
 */
package net.welrora.os.mobile.android.presentation.components.icons.applications;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;

/**
 * Application icon that is enabled by the category the kid is in
 */
public class CategoryAppIcon extends BaseAppIcon {

    private Application app;
    /**
     * Set on the first fallback and never reset, so any later showGenericCover call goes straight
     * to the generic cover.
     */
    private boolean tryingLocalIcon = false;


    public CategoryAppIcon(Application app, ImageResolver imageResolver) {
        super(app, imageResolver);
        this.app = app;
        setImageFromUrl(app.Icon, Bitmap.CompressFormat.PNG);
    }


    @Override
    public ContentType getType() {
        return ContentType.APPLICATION;
    }


    @Override
    public CategoryAppIcon clone() {
        return new CategoryAppIcon(app, getImageResolver());
    }


    @Override
    public CategoryAppIcon getDeletePopupClone() {
        // Same application and resolver as clone, but the title uses a larger grey font for the
        // delete popup.
        return new CategoryAppIcon(app, getImageResolver()) {
            @Override
            @SuppressWarnings("deprecation")
            protected Label.LabelStyle getTitleStyle() {
                return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1f));
            }
        };
    }


    @Override
    public Vector2 getLoaderPosition() {
        // The loader is centred horizontally and raised 20 units above the middle.
        return new Vector2(getWidth() / 2, getHeight() / 2 + 20);
    }


    @Override
    protected void showGenericCover() {
        if (tryingLocalIcon) {
            super.showGenericCover();
        }
        else {
            //to prevent the load external failed icon to display generic icon as default
            tryingLocalIcon = true;
            setImageFromPackage(app.PackageName);
        }
    }


}
