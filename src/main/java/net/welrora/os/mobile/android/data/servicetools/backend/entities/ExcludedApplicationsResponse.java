/*
 * Status response listing excluded applications as package name strings in packages.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.util.ArrayList;

public class ExcludedApplicationsResponse extends BaseResponse {

    public ArrayList<String> packages;

    public ExcludedApplicationsResponse() {

    }

}
