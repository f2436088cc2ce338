/*
 * Applications manager: binds ResourceBackend to the application response types and the
 * "applications" resource type, and is shared as a lazily created single instance. All request
 * behaviour comes from ResourceBackend and BaseBackend.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.data.servicetools.backend.entities.ApplicationInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ApplicationStoreResponse;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class ApplicationsBackend
        extends ResourceBackend<ApplicationInfoResponse, ApplicationStoreResponse> {

    //region < Singleton >

    private static ApplicationsBackend _instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards. Construction
     * runs the BaseBackend constructor, which reads the udid once, so a later udid change is not
     * seen by this instance. A failed construction leaves _instance null, so the next call tries
     * again.
     */
    public static ApplicationsBackend getInstance()
            throws IOException, NonInitializedException, SQLException {
        if (_instance == null) {
            _instance = new ApplicationsBackend();
        }
        return _instance;
    }

    /**
     * Constructor
     *
     * @throws net.welrora.os.mobile.android.exceptions.NonInitializedException
     * @throws java.io.IOException
     */
    public ApplicationsBackend()
            throws NonInitializedException, IOException, SQLException {

    }

    //endregion

    protected String getResourceType() {
        // Resource type name this manager reports to ResourceBackend.
        return "applications";
    }

    /**
     * Class objects matching the generic parameters: one for the single entry, the other for the
     * store listing.
     */
    protected Class getResourceInfoClassType() {
        return ApplicationInfoResponse.class;
    }

    protected Class getResourceInfoCollectionClassType() {
        return ApplicationStoreResponse.class;
    }

}
