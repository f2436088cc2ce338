/*
 * Entity for an application named by package name, which the one-argument constructor also sets as
 * Key, so a lookup by key finds it by package.
 */
package net.welrora.os.mobile.android.business.entities;

import net.welrora.os.mobile.android.business.entities.base.EntityBase;

public class ExcludedApplication extends EntityBase {
    public String PackageName;

    public ExcludedApplication() {
        super();
    }

    public ExcludedApplication(String packageName) {
        super();
        this.PackageName = packageName;
        this.Key = packageName;
    }

    @Override
    public String toString() {
        return "PackageName:  " + this.PackageName + "Key: " + this.Key;
    }
}
