/*
 * Category type entity with a key and title. The key 'system' marks the system type, the same
 * value Category.isSystem compares its type key against.
 */
package net.welrora.os.mobile.android.business.entities;

import net.welrora.os.mobile.android.business.entities.base.EntityBase;

public class CategoryType extends EntityBase {

    public String Title;

    public CategoryType() {
        this(null, null);
    }

    public CategoryType(String key) {
        this(key, null);
    }

    public CategoryType(String key, String title) {
        this.Key = key;
        this.Title = title;
    }

    public boolean isSystem()
    {
        return this.Key.equals("system");
    }

    @Override
    public String toString() {
        return "Title:  " + this.Title + "Key: " + this.Key;
    }
}
