/*
 * Entity naming an application by package name; the one-argument constructor also uses the package
 * name as Key.
 */
package net.welrora.os.mobile.android.business.entities;

import net.welrora.os.mobile.android.business.entities.base.EntityBase;

public class BlackListApplication  extends EntityBase {
    public String PackageName;

    public BlackListApplication() {
        super();
    }

    public BlackListApplication(String packageName) {
        super();
        this.PackageName = packageName;
        this.Key = packageName;
    }
}
