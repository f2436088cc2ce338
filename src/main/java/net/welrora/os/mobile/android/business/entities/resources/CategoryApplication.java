/*
 * Link row placing an application resource in a category at a given order.
 */
package net.welrora.os.mobile.android.business.entities.resources;

public class CategoryApplication {
    public String CategoryKey;
    public String ResourceKey;
    public int Order;
}
