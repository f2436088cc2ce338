/*
 * Binds the generic offline loader to the library resource: it reads store.library.json and
 * blacklist.library.json from the given directory and parses the store as LibraryStoreResponse.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.data.servicetools.backend.entities.LibraryStoreResponse;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class LibraryBackendOffline extends ResourceBackendOffline<LibraryStoreResponse> {

    private static LibraryBackendOffline _instance = null;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static LibraryBackendOffline getInstance() throws IOException,
            NonInitializedException, SQLException {

        if (_instance == null) {
            _instance = new LibraryBackendOffline();
        }
        return _instance;
    }

    @Override
    protected String getResourceType() {
        return "library";
    }

    @Override
    protected Class getResourceInfoCollectionClassType() {
        return LibraryStoreResponse.class;
    }
}
