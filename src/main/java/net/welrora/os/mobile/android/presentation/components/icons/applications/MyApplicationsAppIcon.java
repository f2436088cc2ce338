/*
 * Icon for an installed package described by ApplicationInfo: the title comes from its name field
 * and the picture from the package itself through setImageFromPackage. Unlike the other app icons
 * it shows no frame, because its background and mask are empty groups, and it reports its content
 * type as MY_APPLICATION.
 */
package net.welrora.os.mobile.android.presentation.components.icons.applications;

import android.content.pm.ApplicationInfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.assets.Assets;

public class MyApplicationsAppIcon extends BaseAppIcon {

    /**
     * Kept so that clone and getDeletePopupClone can rebuild an icon from the same package info.
     */
    private ApplicationInfo app;


    public MyApplicationsAppIcon(ApplicationInfo app, ImageResolver imageResolver) {
        super(app.packageName, app.name, imageResolver);
        this.app = app;
        setImageFromPackage(app.packageName);
    }


    @Override
    public ContentType getType() {
        return ContentType.MY_APPLICATION;
    }


    @Override
    public MyApplicationsAppIcon clone() {
        return new MyApplicationsAppIcon(app, getImageResolver());
    }


    @Override
    public MyApplicationsAppIcon getDeletePopupClone() {
        return new MyApplicationsAppIcon(app, getImageResolver()) {
            @Override
            @SuppressWarnings("deprecation")
            protected Label.LabelStyle getTitleStyle() {
                return new Label.LabelStyle(Assets.getFont("dosis-semibold", 25), new Color(0.5019608f, 0.5019608f, 0.5019608f, 1f));
            }
        };
    }


    @Override
    protected Actor getBackground() {
        // An empty Group takes the place of the frame image, so nothing is drawn behind the
        // picture.
        return new Group();
    }


    @Override
    protected Actor getMask() {
        return new Group();
    }
}
