/*
 * String keys for the parent area's sections, each value equal to its field name.
 */
package net.welrora.os.mobile.android.presentation.navigation.constants;

public class ParentSections {

    public final static String INFORMATION = "INFORMATION";
    public final static String CHANGE_PASSWORD = "CHANGE_PASSWORD";
    public final static String ADMIN_APPLICATIONS = "ADMIN_APPLICATIONS";
    public final static String SETTINGS = "SETTINGS";

}
