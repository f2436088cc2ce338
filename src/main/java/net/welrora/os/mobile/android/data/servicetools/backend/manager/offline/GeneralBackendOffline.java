/*
 * Loads three fixed backend documents from JSON files in a directory given by the caller: excluded
 * applications, options and the devices blacklist. Each update method builds the file path, reads
 * the whole file as text and parses it with Gson into its response type. The methods keep no state
 * between calls, so they can be called in any order. hasContentOffline tells callers whether at
 * least one of the three files is present.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.DevicesBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ExcludedApplicationsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.OptionsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.InvalidHashException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

import org.apache.commons.io.FileUtils;

public class GeneralBackendOffline extends BaseBackendOffline {

    private static GeneralBackendOffline _instance = null;

    /**
     * Creates the single instance on the first call, and later calls return the same object.
     */
    public static GeneralBackendOffline getInstance() throws IOException,
            NonInitializedException, SQLException {

        if (_instance == null) {
            _instance = new GeneralBackendOffline();
        }
        return _instance;
    }

    @Override
    public Boolean hasContentOffline(File offlineDir) {
        File excludedApplicationsOfflineFile = new File(offlineDir, "excluded.applications.json");
        File optionsOfflineFile = new File(offlineDir, "options.json");
        File blacklistDevicesOfflineFile = new File(offlineDir, "blacklist.devices.json");

        // This is true as soon as any one of the three files exists, so a true result does not
        // mean every update method will return data.
        return excludedApplicationsOfflineFile.exists()
                || optionsOfflineFile.exists()
                || blacklistDevicesOfflineFile.exists();
    }

    /**
     * Returns null when the file is missing, empty, unreadable or not parseable. Read and parse
     * errors are logged as warnings rather than thrown, so callers must handle a null result.
     */
    public ExcludedApplicationsResponse updateExcludedApplications(File offlineDir) {
        File offlineFile = new File(offlineDir, "excluded.applications.json");
        if (offlineFile.exists()) {
            ExcludedApplicationsResponse result = null;
            try {
                Log.debug("Updating 'excluded applications' offline information.");
                String content = FileUtils.readFileToString(offlineFile);
                // An empty file counts as no data and is never handed to Gson.
                if (content != null && !content.isEmpty()) {
                    result = new Gson().fromJson(content, ExcludedApplicationsResponse.class);
                }
            } catch (Exception e) {
                Log.warning(e);
            }
            return result;
        }
        return null;
    }

    /**
     * Follows the same steps as updateExcludedApplications, applied to options.json and parsed
     * into OptionsResponse, and returns null on missing, empty or failing input.
     */
    public OptionsResponse updateOptions(File offlineDir) {
        File offlineFile = new File(offlineDir, "options.json");
        if (offlineFile.exists()) {
            OptionsResponse result = null;
            try {
                Log.debug("Updating 'options' offline information.");
                String content = FileUtils.readFileToString(offlineFile);
                if (content != null && !content.isEmpty()) {
                    result = new Gson().fromJson(content, OptionsResponse.class);
                }
            } catch (Exception e) {
                Log.warning(e);
            }
            return result;
        }
        return null;
    }

    /**
     * Uses the same pattern for blacklist.devices.json. Any exception from reading or parsing is
     * caught and logged, so a failure comes back as null.
     */
    public DevicesBlacklistResponse updateDevicesBlacklist(File offlineDir) throws NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException, ResourceNotFoundException, InvalidHashException {
        File offlineFile = new File(offlineDir, "blacklist.devices.json");
        if (offlineFile.exists()) {
            DevicesBlacklistResponse result = null;
            try {
                Log.debug("Updating 'devices blacklist' offline information.");
                String content = FileUtils.readFileToString(offlineFile);
                if (content != null && !content.isEmpty()) {
                    result = new Gson().fromJson(content, DevicesBlacklistResponse.class);
                }
            } catch (Exception e) {
                Log.warning(e);
            }
            return result;
        }
        return null;
    }
}
