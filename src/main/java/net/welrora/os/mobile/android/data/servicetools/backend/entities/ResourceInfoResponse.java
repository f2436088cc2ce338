/*
 * Describes one downloadable resource: key, title, and download and image locations. Sizes and
 * version are kept as strings as received, along with its category names and a favourite flag.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.util.ArrayList;

public class ResourceInfoResponse extends ResourceBaseResponse {

    public String key;
    public String title;
    public String download_url;
    public String resource_name;
    public String resource_size;
    public String image_url;
    public String image_size;
    public String resource_version;
    public ArrayList<String> categories;
    /**
     * Defaults to false when never set.
     */
    public boolean fav;

}
