/*
 * Key-value entity identical in shape to Option, separate only by type.
 */
package net.welrora.os.mobile.android.business.entities;

public class Setting extends KeyValueEntityBase {

    public Setting() {
        super();
    }

    public Setting(String key, String value) {
        super(key, value);
    }
}
