/*
 * Install request for a store application: the id joins package name and MD5 with a dash, so a
 * cached file is reused only for the same build, files are saved as .apk and the StoreApplication
 * is kept as the tag.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import net.welrora.os.mobile.android.business.entities.store.StoreApplication;

public class InstallApplicationRequest
        extends InstallBaseRequest {
    //region ATRIBUTOS
    private String packageName;
    //endregion

    //region CONSTRUCTOR
    public InstallApplicationRequest(StoreApplication app) {
        super(
                app.PackageName + "-" + app.Md5,
                InstallType.APPLICATION,
                app.DownloadUrl);
        this.packageName = app.PackageName;
        this.setTag(app);
    }
    //endregion

    //region BASE-IMPL
    @Override
    public String getExtension() {
        return "apk";
    }
    //endregion

    //region PUBLIC METHODS
    public String getPackageName() {
        return this.packageName;
    }
    //endregion
}
