/*
 * Status response listing blacklisted resources as strings in resources.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.util.ArrayList;

public class ResourceBlacklistResponse extends ResourceBaseResponse {

    public ArrayList<String> resources;

    public ResourceBlacklistResponse() {

    }

}
