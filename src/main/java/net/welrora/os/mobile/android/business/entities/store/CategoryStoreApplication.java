/*
 * Link row placing a store application in a category at a given order.
 */
package net.welrora.os.mobile.android.business.entities.store;

public class CategoryStoreApplication {
    public String CategoryKey;
    public String ResourceKey;
    public int Order;
}
