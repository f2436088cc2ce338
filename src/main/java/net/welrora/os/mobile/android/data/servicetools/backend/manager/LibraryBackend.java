/*
 * Binds the generic resource client to the library resource: requests carry type=library, and
 * store replies are parsed into LibraryStoreResponse. All request logic lives in ResourceBackend,
 * and this class only supplies the three type hooks plus a lazily created shared instance.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.data.servicetools.backend.entities.LibraryInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.LibraryStoreResponse;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class LibraryBackend extends ResourceBackend<LibraryInfoResponse, LibraryStoreResponse> {

    private static LibraryBackend _instance = null;

    /**
     * Creates the shared instance on the first call; a failed construction leaves the field null,
     * so the next call tries again.
     */
    public static LibraryBackend getInstance() throws IOException, NonInitializedException, SQLException{
        if(_instance == null ) _instance = new LibraryBackend();

        return _instance;
    }

    public LibraryBackend() throws NonInitializedException, IOException, SQLException {
        super();
    }

    @Override
    protected String getResourceType() {
        // store and getBlacklist send this value as the type query parameter.
        return "library";
    }

    @Override
    protected Class getResourceInfoClassType() {
        return LibraryInfoResponse.class;
    }

    @Override
    protected Class getResourceInfoCollectionClassType() {
        return LibraryStoreResponse.class;
    }
}
