/*
 * Implements store and blacklist fetching once for every resource kind, leaving subclasses to
 * supply the resource type string and the classes Gson should parse into. Both requests add the
 * type parameter first and md5 only when it is non-null, send a GET through a short-lived
 * EasyHttpClient, run the inherited validateResponse, and then parse a non-empty body.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.KeyValuePair;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.data.servicetools.backend.utils.EasyHttpClient;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public abstract class ResourceBackend<E, C> extends BaseBackend implements IResourceBackend<E, C> {

    public ResourceBackend() throws IOException, SQLException, NonInitializedException {
        super();
    }

    @Override
    public C store() throws ResourceNotFoundException, NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException {
        // The no-argument form is store(null), so the URL then carries only the type parameter.
        return store(null);
    }

    @Override
    public C store(String md5) throws ResourceNotFoundException, NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException {
        C result = null;

        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        // For LibraryBackend this yields type=library, followed by md5 when one is given.
        parameters.add(new KeyValuePair("type", getResourceType()));
        if (md5 != null) {
            parameters.add(new KeyValuePair("md5", md5));
        }
        String url = getUrl("store", parameters);

        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;
        try {
            httpClient = new EasyHttpClient();
            response = httpClient.get(url);
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        validateResponse(response);

        if (response != null && response.content != null && !response.content.isEmpty())
            result = new Gson().fromJson(response.content, getResourceInfoCollectionClassType());

        return result;
    }

    @Override
    public ResourceBlacklistResponse getBlacklist(String md5) throws ResourceNotFoundException,
            NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException {
        ResourceBlacklistResponse result = null;

        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        parameters.add(new KeyValuePair("type", getResourceType()));
        if (md5 != null) {
            parameters.add(new KeyValuePair("md5", md5));
        }
        String url = getUrl("blacklist", parameters);

        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;
        try {
            httpClient = new EasyHttpClient();
            response = httpClient.get(url);
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        validateResponse(response);

        if (response != null && response.content != null && !response.content.isEmpty())
            result = new Gson().fromJson(response.content, ResourceBlacklistResponse.class);

        return result;
    }

    protected abstract String getResourceType();

    /**
     * Subclasses return the class for a single resource item, such as LibraryInfoResponse for
     * libraries.
     */
    protected abstract Class<E> getResourceInfoClassType();

    protected abstract Class<C> getResourceInfoCollectionClassType();
}
