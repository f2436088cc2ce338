/*
 * Static entry point to the online resource managers. Each accessor returns the shared instance
 * from that manager's getInstance, so the first call creates it. Any IOException, SQLException or
 * NonInitializedException raised while creating it reaches the caller, and later calls return the
 * same object.
 */
package net.welrora.os.mobile.android.data.servicetools.backend;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.data.servicetools.backend.manager.ApplicationsBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.GeneralBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.LibraryBackend;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class Backend {

    public static ApplicationsBackend Applications()
            throws IOException, SQLException, NonInitializedException {
        return ApplicationsBackend.getInstance();
    }

    public static LibraryBackend Library()
            throws IOException, SQLException, NonInitializedException {
        return LibraryBackend.getInstance();
    }

    public static GeneralBackend General()
            throws IOException, SQLException, NonInitializedException {
        return GeneralBackend.getInstance();
    }

}
