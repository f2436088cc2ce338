/*
 * String keys for the sections of the kid area; each value equals its field name, so keys can be
 * compared as plain strings.
 */
package net.welrora.os.mobile.android.presentation.navigation.constants;

public class KidSections {

    // Sections
    public final static String CATEGORIES = "CATEGORIES";
    public final static String KID_CONTENT = "KID_CONTENT";
    public final static String APPS = "APPS";
    public final static String MUSEO = "MUSEO";
    public final static String DIGIAVENTURAS = "DIGIAVENTURAS";
    public final static String CAMARA = "CAMARA";
    public final static String DISENAR = "DISENAR";
    public final static String GRABACIONES = "GRABACIONES";
    public final static String GRAFICOS = "GRAFICOS";
    public final static String CATEGORY_CONTENT = "CATEGORY_CONTENT";
    public final static String AUDIOS = "AUDIOS";
    public final static String CUENTOS = "CUENTOS";
    /**
     * SearchPopup compares this key with the current section to avoid reopening, and navigates to
     * it with the query and file list.
     */
    public final static String SEARCH = "SEARCH";
    public final static String DOWNLOADS = "DOWNLOADS";

}
