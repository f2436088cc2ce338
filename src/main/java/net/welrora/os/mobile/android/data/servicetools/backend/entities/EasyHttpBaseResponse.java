/*
 * Holds the HTTP status code and message that every EasyHttp response type shares; subclasses add
 * a typed body.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class EasyHttpBaseResponse {

    public int statusCode;
    public String statusMessage;

    public EasyHttpBaseResponse(int status, String message) {
        this.statusCode = status;
        this.statusMessage = message;
    }

}
