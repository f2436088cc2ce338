/*
 * Declares the read operations for one kind of resource: fetching its store listing, either whole
 * or with an md5 parameter, and fetching its blacklist. C is the type the store listing is
 * returned as, while the blacklist always comes back as ResourceBlacklistResponse.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.manager;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public interface IResourceBackend<E, C> {
    public C store() throws ResourceNotFoundException, NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException;

    /**
     * In ResourceBackend, a null md5 leaves the md5 parameter out of the request.
     */
    public C store(String md5) throws ResourceNotFoundException, NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException;

    public ResourceBlacklistResponse getBlacklist(String md5) throws ResourceNotFoundException, NonInitializedException, InternetAccessException, MalformedURLException, URISyntaxException;
}
