/*
 * Icon for a store listing: its picture is requested from the listing's IconUrl as PNG, and the
 * icon is then marked as a store item with setStore(true). The title and package name come from
 * the StoreApplication through the BaseAppIcon constructor, and the BaseAppIcon frame and generic
 * cover are kept.
 */
package net.welrora.os.mobile.android.presentation.components.icons.applications;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;

public class StoreAppIcon extends BaseAppIcon {

    private StoreApplication app;

    public StoreAppIcon(StoreApplication app, ImageResolver imageResolver) {
        super(app, imageResolver);

        this.app = app;
        setImageFromUrl(app.IconUrl, Bitmap.CompressFormat.PNG);
        setStore(true);

    }


    @Override
    public ContentType getType() {
        return ContentType.APPLICATION;
    }


    @Override
    public StoreAppIcon clone() {
        return new StoreAppIcon(app, getImageResolver());
    }

    @Override
    public StoreAppIcon getDeletePopupClone() {
        // Rebuilt from the same listing, so the copy also requests its icon from the URL; only the
        // title style changes.
        return new StoreAppIcon(app, getImageResolver()) {
            @Override
            @SuppressWarnings("deprecation")
            protected Label.LabelStyle getTitleStyle() {
                return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1f));
            }
        };
    }

    @Override
    public Vector2 getLoaderPosition() {
        // The loader is raised 30 units above the centre.
        return new Vector2(getWidth() / 2, getHeight() / 2 + 30);
    }
}
