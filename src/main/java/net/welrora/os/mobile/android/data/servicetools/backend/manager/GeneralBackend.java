/*
 * Wraps calls to the service's endpoints. Each public method builds query parameters, asks the
 * inherited getUrl for the endpoint address, sends one request, and turns the reply into a string,
 * a boolean or a Gson-parsed response object. Every request except sendError goes through a fresh
 * EasyHttpClient whose connection manager is shut down in a finally block, so no client outlives
 * its call. sendError instead opens an HttpURLConnection and PUTs a file. The typed reads run the
 * inherited validateResponse before parsing, and ping and devicesBlacklist also call validate on
 * their parsed result.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.entities.KeyValuePair;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.DevicesBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.EasyHttpResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ExcludedApplicationsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.IValidateHashResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.OptionsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.PingResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.SystemAppsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.data.servicetools.backend.utils.EasyHttpClient;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.InvalidHashException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GeneralBackend extends BaseBackend {

    /**
     * Size in chars of each block that copy moves at a time, 4096.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    private static GeneralBackend _instance = null;

    /**
     * Lazily creates the shared instance on the first call and returns the same one afterwards. If
     * the base constructor throws, the field stays null, so a later call tries again.
     */
    public static GeneralBackend getInstance() throws IOException, NonInitializedException, SQLException {
        if (_instance == null) _instance = new GeneralBackend();

        return _instance;
    }

    /**
     * Public, so callers can also build separate instances beside the shared one; any exception
     * from the base constructor propagates.
     */
    public GeneralBackend() throws NonInitializedException, IOException, SQLException {
        super();
    }

    /**
     * Sends a GET to the ping endpoint and returns the parsed PingResponse, or null when the body
     * is missing or empty.
     */
    public PingResponse ping() throws NonInitializedException, InternetAccessException,
            MalformedURLException, URISyntaxException, ResourceNotFoundException, InvalidHashException {
        PingResponse result = null;
        String url = null;
        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;

        // The device MAC is added as a parameter when it can be read. Any exception while reading
        // it or building that URL falls back to the bare ping URL, so the ping still goes out
        // without it.
        try {
            ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
            String mac = ExecutionContext.getDeviceInformation().deviceMAC;
            list.add(new KeyValuePair("mac", mac));
            url = getUrl("ping", list);
        } catch (Exception e) {
            url = getUrl("ping");
        }

        try {
            httpClient = new EasyHttpClient();
            response = httpClient.get(url);
        } finally {
            // Runs whether or not get threw, releasing the client's connections; the response
            // object is only read after this point.
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        // The inherited check sees the raw response before anything is parsed from it.
        validateResponse(response);

        if (response != null && response.content != null && !response.content.isEmpty())
            result = new Gson().fromJson(response.content, PingResponse.class);

        // validate is called only when the parsed object implements IValidateHashResponse; a null
        // result fails instanceof and is returned as null.
        if (result instanceof IValidateHashResponse) {
            result.validate();
        }

        return result;
    }

    /**
     * Posts the stats string to send-stats and returns the raw response body; unlike the typed
     * reads, it does not run validateResponse.
     */
    public String sendStats(String stats) throws NonInitializedException, InternetAccessException, MalformedURLException,
            URISyntaxException {

        // The empty list only feeds getUrl; the stats go to post through parameters2, so they are
        // never added to the URL.
        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        ArrayList<NameValuePair> parameters2 = new ArrayList<NameValuePair>();
        parameters2.add(new BasicNameValuePair("stats", stats));
        String url = getUrl("send-stats", parameters);

        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;
        try {
            httpClient = new EasyHttpClient();
            response = httpClient.post(url, parameters2);
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return response.content;
    }


    /**
     * Sends name as the alias query parameter to set-kid-info with a GET and returns the raw body
     * without running validateResponse.
     */
    public String setKidInfo(String name) throws NonInitializedException, InternetAccessException, MalformedURLException,
            URISyntaxException {

        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        parameters.add(new KeyValuePair("alias", name));

        String url = getUrl("set-kid-info", parameters);

        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;
        try {
            httpClient = new EasyHttpClient();
            response = httpClient.get(url);
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return response.content;
    }


    /**
     * Sends name and email as query parameters to set-tutor-info with a GET and returns the raw
     * body without running validateResponse.
     */
    public String setTutorInfo(String name, String email) throws NonInitializedException, InternetAccessException,
            MalformedURLException, URISyntaxException {

        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        parameters.add(new KeyValuePair("name", name));
        parameters.add(new KeyValuePair("email", email));


        String url = getUrl("set-tutor-info", parameters);

        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;
        try {
            httpClient = new EasyHttpClient();
            response = httpClient.get(url);
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return response.content;
    }

    /**
     * Fetches options, adding md5 only when it is non-null, then validates the response; returns
     * the parsed OptionsResponse, or null for an empty body.
     */
    public OptionsResponse getOptions(String md5) throws ResourceNotFoundException,
            NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException {
        OptionsResponse result = null;

        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        if (md5 != null) {
            parameters.add(new KeyValuePair("md5", md5));
        }
        String url = getUrl("options", parameters);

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
            result = new Gson().fromJson(response.content, OptionsResponse.class);
        return result;
    }

    /**
     * Same request pattern against excluded-applications: md5 is added only when non-null, and an
     * empty body yields null.
     */
    public ExcludedApplicationsResponse getExcludedApplications(String md5) throws ResourceNotFoundException,
            NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException {
        ExcludedApplicationsResponse result = null;

        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        if (md5 != null) {
            parameters.add(new KeyValuePair("md5", md5));
        }
        String url = getUrl("excluded-applications", parameters);

        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;
        try {
            httpClient = new EasyHttpClient();
            response = httpClient.get(url);
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        validateResponse(response);

        if (response != null && response.content != null && !response.content.isEmpty()) {
            result = new Gson().fromJson(response.content, ExcludedApplicationsResponse.class);
        }
        return result;
    }

    /**
     * Same request pattern against devices-blacklist, plus, as in ping, a validate call on the
     * parsed object when it implements IValidateHashResponse.
     */
    public DevicesBlacklistResponse devicesBlacklist(String md5) throws NonInitializedException,
            InternetAccessException, MalformedURLException, URISyntaxException, ResourceNotFoundException, InvalidHashException {

        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        if (md5 != null) {
            parameters.add(new KeyValuePair("md5", md5));
        }
        String url = getUrl("devices-blacklist", parameters);

        DevicesBlacklistResponse result = null;
        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;
        try {
            httpClient = new EasyHttpClient();
            response = httpClient.get(url);
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        validateResponse(response);

        if (response != null && response.content != null && !response.content.isEmpty()) {
            result = new Gson().fromJson(response.content, DevicesBlacklistResponse.class);
        }

        if (result instanceof IValidateHashResponse) {
            result.validate();
        }

        return result;
    }

    /**
     * Uploads the text of errorLog with an HTTP PUT to the errors endpoint, tagged by reportId,
     * and returns true only for a 200 reply. Any exception inside the try, such as a missing file
     * or a failed connection, is caught and logged, so the method returns false instead of
     * throwing.
     */
    public boolean sendError(String reportId, File errorLog) throws NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException {
        boolean result = false;
        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        parameters.add(new KeyValuePair("reportId", reportId));

        try {
            URL _url = new URL(getUrl("errors", parameters));
            HttpURLConnection urlConnection = (HttpURLConnection) _url.openConnection();
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            OutputStreamWriter osw = new OutputStreamWriter(urlConnection.getOutputStream());

            // Flushing and closing finish the request body before getResponseCode, which is the
            // call that waits for the server's status.
            this.copy(new FileReader(errorLog), osw);
            osw.flush();
            osw.close();
            int rc = urlConnection.getResponseCode();
            // Only exactly 200 counts as success; another 2xx code such as 201 or 204 is logged
            // with its code and yields false.
            if (rc == HttpURLConnection.HTTP_OK) {
                result = true;
            } else {
                Log.error("Was not possible to send crash report " + reportId + " due to an " + String.valueOf(rc) + " error");
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            Log.error("Was not possible to send crash report " + reportId, e);
        }

        return result;
    }


    /**
     * Copies chars from input to output until read returns -1 and returns the total; it closes
     * neither stream. For a 10000-char file whose reads each fill the buffer, it writes 4096, 4096
     * and 1808 chars and returns 10000.
     */
    public int copy(Reader input, Writer output) throws IOException {
        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        int count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    /**
     * Queries system-applications, adding md5 and package each only when non-null, and returns the
     * parsed SystemAppsResponse, or null for an empty body.
     */
    public SystemAppsResponse getSystemApps(String md5, String packageName) throws ResourceNotFoundException, NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException {
        SystemAppsResponse result = null;

        ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        if (md5 != null) {
            parameters.add(new KeyValuePair("md5", md5));
        }
        if (packageName != null) {
            parameters.add(new KeyValuePair("package", packageName));
        }
        String url = getUrl("system-applications", parameters);

        EasyHttpResponse response = null;
        EasyHttpClient httpClient = null;
        try {
            httpClient = new EasyHttpClient();
            response = httpClient.get(url);
        } finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        validateResponse(response);

        if (response != null && response.content != null && !response.content.isEmpty()) {
            result = new Gson().fromJson(response.content, SystemAppsResponse.class);
        }
        return result;
    }

}
