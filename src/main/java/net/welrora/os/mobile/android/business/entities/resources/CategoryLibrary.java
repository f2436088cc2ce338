/*
 * Link row placing a library resource in a category at a given order.
 */
package net.welrora.os.mobile.android.business.entities.resources;

public class CategoryLibrary {
    public String CategoryKey;
    public String ResourceKey;
    public int Order;
}
