/*
 * Base for store listings; each subclass adds its own typed entry list.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class ResourceStoreResponse extends ResourceBaseResponse {
    

}
