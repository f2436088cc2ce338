/*
 * Response entity that carries a list of system app entries.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.util.ArrayList;

public class SystemAppsResponse extends BaseResponse {

    /**
     * Never initialized here, so it stays null until assigned.
     */
    public ArrayList<SystemAppInfoResponse> applications;

}
