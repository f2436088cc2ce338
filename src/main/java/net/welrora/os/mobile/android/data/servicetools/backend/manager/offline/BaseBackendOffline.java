/*
 * Base for offline loaders that report whether a directory holds their files.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import java.io.File;

public abstract class BaseBackendOffline {

    public abstract Boolean hasContentOffline(File offlineDir);
}
