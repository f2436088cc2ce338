/*
 * Application entity with title, cover and package name; toString shows title and key.
 */
package net.welrora.os.mobile.android.business.entities;

import net.welrora.os.mobile.android.business.entities.base.EntityBase;

public class MyApplication extends EntityBase {

    public String Title;
    public String Cover;
    public String PackageName;
    @Override
    public String toString() {
        return "Title:  " + this.Title + "  Key: " + this.Key;
    }

}
