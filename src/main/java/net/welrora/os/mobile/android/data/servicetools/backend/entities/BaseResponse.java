/*
 * Common status envelope for backend responses, carrying the content md5 and a status text.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class BaseResponse {

    /**
     * The md5 of the current content
     */
    public String md5;

    public String status;

    public BaseResponse() {

    }

    /**
     * Compares exactly and case-sensitively; a null status throws NullPointerException, and any
     * other text makes both this and updated false.
     */
    public Boolean toUpdate() {
        return status.equals("to update");
    }

    public Boolean updated() {
        return status.equals("up to date");
    }

}
