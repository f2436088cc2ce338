/*
 * Store listing of library entries, kept in the library list.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.util.ArrayList;

public class LibraryStoreResponse extends ResourceStoreResponse {

    public ArrayList<LibraryInfoResponse> library;

}
