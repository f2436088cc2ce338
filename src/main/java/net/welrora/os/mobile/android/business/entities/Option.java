/*
 * Key-value entity with the same shape as Setting, differing only by type.
 */
package net.welrora.os.mobile.android.business.entities;

public class Option extends KeyValueEntityBase {

    public Option() {
        super();
    }

    public Option(String key, String value) {
        super(key, value);
    }
}
