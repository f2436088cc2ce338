/*
 * Entity pairing the inherited Key with a string Value; Option and Setting extend it without
 * adding members.
 */
package net.welrora.os.mobile.android.business.entities;

import net.welrora.os.mobile.android.business.entities.base.EntityBase;

public class KeyValueEntityBase extends EntityBase {

    public String Value;

    public KeyValueEntityBase() {
        super();
    }

    public KeyValueEntityBase(String key, String value) {
        super();
        this.Key = key;
        this.Value = value;
    }

    @Override
    public String toString() {
        return "Key:  " + this.Key + "  Value: " + this.Value;
    }
}
