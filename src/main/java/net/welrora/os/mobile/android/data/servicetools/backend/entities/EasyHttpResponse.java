/*
 * HTTP response carrying its body as a String, plus the shared status code and message.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class EasyHttpResponse extends EasyHttpBaseResponse {

    public String content;

    public EasyHttpResponse(String content, int status, String message) {
        super(status, message);
        this.content = content;
    }

}
