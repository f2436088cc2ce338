/*
 * String keys for the top-level screens, each value equal to its field name.
 */
package net.welrora.os.mobile.android.presentation.navigation.constants;

public class Screens {

    public final static String SPLASH_SCREEN = "SPLASH_SCREEN";
    public final static String ASSETS_LOADING = "ASSETS_LOADING";
    public final static String LOCKED = "LOCKED";
    public final static String INITIALIZATION = "INITIALIZATION";
    public final static String PASSWORD = "PASSWORD";
    public final static String PARENT = "PARENT";
    public final static String ADMIN = "ADMIN";
    public final static String KID = "KID";
    /**
     * Has the same value as KidSections.DOWNLOADS, so the two keys are equal as strings.
     */
    public final static String DOWNLOADS = "DOWNLOADS";
    public final static String DEVELOPER = "DEVELOPER";

}
