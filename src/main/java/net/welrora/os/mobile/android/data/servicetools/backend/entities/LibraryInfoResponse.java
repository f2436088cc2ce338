/*
 * Library entry: ResourceInfoResponse fields plus type, subtype and resource file extension.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class LibraryInfoResponse extends ResourceInfoResponse {

    public String type;
    public String subtype;
    public String resource_extension;

}
