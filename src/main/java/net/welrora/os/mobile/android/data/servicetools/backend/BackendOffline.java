/*
 * Static entry point to the offline counterparts of the managers reached through Backend. Each
 * accessor forwards to the offline class's getInstance and returns its result unchanged, passing
 * up the same three checked exceptions. The class holds no state of its own, so every instance it
 * hands out is owned by the manager class that created it.
 */
package net.welrora.os.mobile.android.data.servicetools.backend;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.ApplicationsBackendOffline;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.GeneralBackendOffline;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.LibraryBackendOffline;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class BackendOffline {

    public static ApplicationsBackendOffline Applications()
            throws IOException, SQLException, NonInitializedException {
        return ApplicationsBackendOffline.getInstance();
    }

    public static LibraryBackendOffline Library()
            throws IOException, SQLException, NonInitializedException {
        return LibraryBackendOffline.getInstance();
    }

    public static GeneralBackendOffline General()
            throws IOException, SQLException, NonInitializedException {
        return GeneralBackendOffline.getInstance();
    }

}
