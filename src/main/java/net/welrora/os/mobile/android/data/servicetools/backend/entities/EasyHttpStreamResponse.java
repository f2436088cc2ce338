/*
 * HTTP response exposing its body as an InputStream, plus the shared status code and message; the
 * constructor only stores the stream.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.io.InputStream;

public class EasyHttpStreamResponse extends EasyHttpBaseResponse {

    public InputStream content;

    public EasyHttpStreamResponse(InputStream content, int status, String message) {
        super(status, message);
        this.content = content;
    }

}
