/*
 * Binds the generic offline loader to the applications resource: it reads store.applications.json
 * and blacklist.applications.json from the directory passed in and parses the store as
 * ApplicationStoreResponse.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager.offline;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.data.servicetools.backend.entities.ApplicationStoreResponse;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class ApplicationsBackendOffline extends ResourceBackendOffline<ApplicationStoreResponse> {

    private static ApplicationsBackendOffline _instance = null;

    /**
     * Creates the single instance on the first call and returns that same object on later calls.
     */
    public static ApplicationsBackendOffline getInstance() throws IOException,
            NonInitializedException, SQLException {

        if (_instance == null) {
            _instance = new ApplicationsBackendOffline();
        }
        return _instance;
    }

    @Override
    protected String getResourceType() {
        return "applications";
    }

    @Override
    protected Class getResourceInfoCollectionClassType() {
        return ApplicationStoreResponse.class;
    }
}
