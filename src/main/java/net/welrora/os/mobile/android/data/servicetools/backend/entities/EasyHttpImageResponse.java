/*
 * HTTP response whose body is a Bitmap, alongside the status code and message from
 * EasyHttpBaseResponse.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import android.graphics.Bitmap;

public class EasyHttpImageResponse extends EasyHttpBaseResponse {

    public Bitmap content;

    public EasyHttpImageResponse(Bitmap content, int status, String message) {
        super(status, message);
        this.content = content;
    }

}
