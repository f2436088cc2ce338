/*
 * Contract for per-resource offline loaders: detect files in a directory, then parse its store
 * into C and its blacklist.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import java.io.File;

import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceBlacklistResponse;

public interface IResourceBackendOffline<C> {

    Boolean hasContentOffline(File offlineDir);

    C updateStore(File offlineDir);

    ResourceBlacklistResponse updateBlacklist(File offlineDir);
}
