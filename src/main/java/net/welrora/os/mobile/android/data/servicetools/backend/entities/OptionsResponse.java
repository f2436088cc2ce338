/*
 * Status response carrying server options as a list of key and value strings.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.util.ArrayList;

public class OptionsResponse extends BaseResponse {

    /**
     * Non-static inner class, so each instance is tied to an enclosing OptionsResponse.
     */
    public class KeyValueItem {

        public String key;
        public String value;

    }

    public ArrayList<KeyValueItem> options;

}
