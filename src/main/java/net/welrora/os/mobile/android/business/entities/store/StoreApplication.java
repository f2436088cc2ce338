/*
 * A store application exposed through IApplication. Its URL is DownloadUrl, it reports isStore
 * true, and PackageName serves both as its package name and as the safe name required by
 * StoreBase.
 */
package net.welrora.os.mobile.android.business.entities.store;

import net.welrora.os.mobile.android.business.entities.base.IApplication;
import net.welrora.os.mobile.android.business.entities.base.StoreBase;

public class StoreApplication extends StoreBase implements IApplication {
    public String PackageName;
    public String IconUrl;

    /**
     * Store applications default to the apk extension.
     */
    public StoreApplication() {
        Extension = "apk";
    }

    @Override
    public String getTitle() {
        // Underscores become spaces, so Chess_Pro reads Chess Pro.
        return this.Title.replace("_", " ");
    }

    @Override
    public String getIconUrl() {
        return this.IconUrl;
    }

    @Override
    public boolean isStore() {
        return true;
    }

    @Override
    public String getKey() {
        return this.Key;
    }

    @Override
    public String getUrl() {
        return this.DownloadUrl;
    }

    @Override
    public String getExtension() {
        return this.Extension;
    }

    @Override
    public String getPackageName() {
        return this.PackageName;
    }

    @Override
    public String getSafeName() {
        return this.PackageName;
    }

    @Override
    public boolean isFav() {
        return this.fav;
    }
}
