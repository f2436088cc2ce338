/*
 * Public, mutable name and value pair used as one query parameter.
 */
package net.welrora.os.mobile.android.business.entities;

/**
 * A name and value sent as a query parameter of a backend request.
 */
public class KeyValuePair {

    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
