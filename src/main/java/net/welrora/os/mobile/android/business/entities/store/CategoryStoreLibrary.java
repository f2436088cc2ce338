/*
 * Link row placing a store library item in a category at a given order.
 */
package net.welrora.os.mobile.android.business.entities.store;

public class CategoryStoreLibrary {
    public String CategoryKey;
    public String ResourceKey;
    public int Order;
}
