/*
 * Base for backend managers. It captures the device udid at construction and builds request URLs
 * from the base URL in BackendContext, adding the udid, app version and device summary as query
 * parameters. validateResponse turns a null or 404 HTTP response into ResourceNotFoundException.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.BackendContext;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.entities.KeyValuePair;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpBaseResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class BaseBackend {

    protected String udid;

    public BaseBackend()
            throws NonInitializedException, IOException, SQLException {
        // Read once here; getUrl reuses this stored value on every call.
        this.udid = BackendContext.getUdid();
    }

    protected String getUrl(String method) throws NonInitializedException {
        return getUrl(method, null);
    }

    protected String getUrl(String method, ArrayList<KeyValuePair> data)
            throws NonInitializedException {
        Uri.Builder uri;
        // The base URL is looked up on every call, unlike the udid.
        uri = Uri.parse(BackendContext.getBaseUrl()).buildUpon();
        // For method "ping" the URL becomes the base plus a "ping.json" path segment, then udid,
        // version-code, version-name and device in that order.
        uri.appendPath(method + ".json");
        uri.appendQueryParameter("udid", this.udid);
        uri.appendQueryParameter("version-code", ExecutionContext.getVersionCode());
        uri.appendQueryParameter("version-name", ExecutionContext.getVersionName());
        // Base64.DEFAULT wraps long output and ends with a newline; the builder percent-encodes
        // those characters along with the rest.
        uri.appendQueryParameter("device", Base64.encodeToString(ExecutionContext.getDeviceSummary().getBytes(), Base64.DEFAULT));
        // Extra pairs follow the fixed ones in list order; a repeated key such as udid adds a
        // second parameter rather than replacing the first.
        if (data != null) {
            for (KeyValuePair d : data) {
                uri.appendQueryParameter(d.key, d.value);
            }
        }

        return uri.build().toString();
    }

    protected void validateResponse(EasyHttpBaseResponse httpResponse) throws ResourceNotFoundException {
        if(httpResponse==null){
            throw new ResourceNotFoundException("the response is null");
        }
        // Only null and 404 are rejected; other codes, such as 500, return without an exception.
        if (httpResponse.statusCode == 404) {
            throw new ResourceNotFoundException(httpResponse.statusMessage);
        }
    }

}
