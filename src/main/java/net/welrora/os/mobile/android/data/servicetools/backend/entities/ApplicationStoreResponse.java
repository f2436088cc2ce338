/*
 * Store listing of applications, holding its typed entries in the applications list.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.util.ArrayList;

public class ApplicationStoreResponse extends ResourceStoreResponse {

    public ArrayList<ApplicationInfoResponse> applications;

}
