/*
 * Generic offline loader for one kind of resource, whose subclasses supply only the type name and
 * the store class. The type name builds the two file names, store.<type>.json and
 * blacklist.<type>.json, inside the directory passed to each call. Both update methods read the
 * whole file, parse it with Gson and return null when the file is absent, empty or fails to read
 * or parse.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import com.google.gson.Gson;

import java.io.File;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceBlacklistResponse;

import org.apache.commons.io.FileUtils;

public abstract class ResourceBackendOffline<C> extends BaseBackendOffline implements IResourceBackendOffline<C> {

    @Override
    public Boolean hasContentOffline(File offlineDir) {
        // The file names are rebuilt on each call. For the type library, this checks
        // store.library.json and blacklist.library.json and returns true if either one exists.
        File storeOfflineFile = new File(offlineDir, "store." + getResourceType() + ".json");
        File blacklistOfflineFile = new File(offlineDir, "blacklist." + getResourceType() + ".json");

        return storeOfflineFile.exists()
                || blacklistOfflineFile.exists();
    }

    @Override
    public C updateStore(File offlineDir) {
        C result = null;
        File offlineFile = new File(offlineDir, "store." + getResourceType() + ".json");
        if (offlineFile.exists()) {
            Log.debug("Updating '" + getResourceType() + "' store offline information.");
            try {
                String content = FileUtils.readFileToString(offlineFile);
                if (content != null && !content.isEmpty()) {
                    // The class token from the subclass decides the target type, for example
                    // ApplicationStoreResponse for the applications resource.
                    result = new Gson().fromJson(content, getResourceInfoCollectionClassType());
                }
            } catch (Exception e) {
                Log.warning(e);
            }
        }
        return result;
    }

    @Override
    public ResourceBlacklistResponse updateBlacklist(File offlineDir) {
        ResourceBlacklistResponse result = null;
        File offlineFile = new File(offlineDir, "blacklist." + getResourceType() + ".json");
        if (offlineFile.exists()) {
            Log.debug("Updating '" + getResourceType() + "' blacklist offline information.");
            try {
                String content = FileUtils.readFileToString(offlineFile);
                if (content != null && !content.isEmpty()) {
                    // The blacklist always parses into ResourceBlacklistResponse, whatever the
                    // resource type.
                    result = new Gson().fromJson(content, ResourceBlacklistResponse.class);
                }
            } catch (Exception e) {
                Log.warning(e);
            }
        }
        return result;
    }

    protected abstract Class<C> getResourceInfoCollectionClassType();

    protected abstract String getResourceType();
}
