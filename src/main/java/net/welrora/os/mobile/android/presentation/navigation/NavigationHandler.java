/*
 * A static facade routes navigation through one NavigationHandlerObject created by init, which
 * must run before any method that delegates to it. Most forward-navigation facade methods first
 * record the screen, section and optional filter in Storage.Settings under three keys, skipping
 * screens listed as hidden from history, and then delegate. gotoLastScreen reads those keys back
 * to restore the previous place, or falls back to the home screen. The inner object drives the
 * IScreensHandler and the current ISectionsHandler, tracks the current keys, and informs
 * registered INavigationListeners after each forward step.
 */
package net.welrora.os.mobile.android.presentation.navigation;

import java.util.ArrayList;
import java.util.Collections;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

/**
 * La clase principal de navegación
 */
public abstract class NavigationHandler {
    private static NavigationHandlerObject _instance;
    private static String _homeScreenKey;
    private static String _homeScreenSectionKey;
    /**
     * Holds screen keys whose visits are never written to Storage; init appends to this list, so
     * repeated init calls accumulate entries.
     */
    private static ArrayList<String> _hideFromHistory;

    static {
        _hideFromHistory = new ArrayList<>();
    }

    public static boolean isInitialized() {
        return _instance != null;
    }

    // Gestión de la carga del estado desde la persistencia

    private static String getLastSectionKey() {
        // Returns the stored section key, or null when none was saved or Storage throws;
        // saveLastScreen stores "" to mean no section.
        try {
            String lastSection = net.welrora.os.mobile.android.data.dataaccess.Storage.Settings().getString("navigation_last_section_key", null);
            Log.debug("getLastSectionKey= " + lastSection);
            return lastSection;
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }

    private static String getLastScreenKey() {
        try {
            String lastScreen = net.welrora.os.mobile.android.data.dataaccess.Storage.Settings().getString("navigation_last_screen_key", null);
            Log.debug("getLastScreenKey= " + lastScreen);
            return lastScreen;
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }

    private static String getLastScreenFilter() {
        try {
            // Defaults to "" when nothing was saved, but returns null if Storage throws;
            // gotoLastScreen treats both as no filter.
            String lastFilter = net.welrora.os.mobile.android.data.dataaccess.Storage.Settings().getString("navigation_last_screen_filter", "");
            Log.debug("getLastScreenFilter = " + lastFilter);
            return lastFilter;
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }

    // Gestión de la persistencia del estado

    private static void saveLastScreen(String screenKey) {
        try {
            // A hidden screen leaves the stored keys as they were, so a restore returns to the
            // last screen that was recorded.
            if (_hideFromHistory.contains(screenKey)) return;
            String lastScreen = getLastScreenKey();
            // The keys change only when the screen differs from the stored one, and the section is
            // then reset to "": stored (home, list) stays put on gotoScreen("home"), but
            // gotoScreen("settings") stores (settings, "").
            if ((lastScreen != null && !lastScreen.equals(screenKey)) || lastScreen == null) {
                net.welrora.os.mobile.android.data.dataaccess.Storage.Settings().setString("navigation_last_screen_key", screenKey);
                net.welrora.os.mobile.android.data.dataaccess.Storage.Settings().setString("navigation_last_section_key", "");
            }
        } catch (Exception e) { Log.error(e); }
    }

    private static void saveLastScreenSection(String screenKey, String sectionKey) {
        try {
            if (_hideFromHistory.contains(screenKey)) return;
            String lastScreen = getLastScreenKey();
            String lastSection = getLastSectionKey();
            // The screen and the section are compared and written independently, so moving to
            // another section of the stored screen rewrites only the section key.
            if ((lastScreen != null && !lastScreen.equals(screenKey)) || lastScreen == null) {
                net.welrora.os.mobile.android.data.dataaccess.Storage.Settings().setString("navigation_last_screen_key", screenKey);
            }
            if ((lastSection != null && !lastSection.equals(sectionKey)) || lastSection == null) {
                net.welrora.os.mobile.android.data.dataaccess.Storage.Settings().setString("navigation_last_section_key", sectionKey);
            }
        } catch (Exception e) { Log.error(e); }
    }

    /**
     * Writes unconditionally and ignores the hidden-history list; gotoSection calls it with "" to
     * clear a filter left by an earlier section.
     */
    public static void saveLastScreenFilter(String filter) {
        try {
            Storage.Settings().setString("navigation_last_screen_filter", filter);
        } catch (Exception e) { Log.error(e); }
    }

    // Inicialización

    public static void init(IScreensHandler screens, final String homeScreenKey, String homeScreenSectionKey, final String[] hideFromHistory) {
        // Replaces any previous instance, dropping its listeners and current keys, while the
        // hidden list is appended to rather than replaced.
        _instance = new NavigationHandlerObject(screens);
        _homeScreenKey = homeScreenKey;
        _homeScreenSectionKey = homeScreenSectionKey;
        Collections.addAll(_hideFromHistory, hideFromHistory);
    }

    // Control de la navegación

    public static void gotoLastScreen() {
        String lastScreenKey = getLastScreenKey();
        String lastSectionKey = getLastSectionKey();
        String lastScreenFilter = getLastScreenFilter();

        try {
            // A screen saved through saveLastScreen has section "" rather than null, so an
            // empty section key is treated as no section.
            if(lastScreenKey != null && lastSectionKey != null && !lastSectionKey.isEmpty()) { // Se ha podido cargar la última página de arranque

                // A saved filter comes back as a one-element params array; this overload does not
                // persist, so the stored keys stay as they are.
                if(lastScreenFilter != null && !lastScreenFilter.isEmpty()) gotoScreenSection(lastScreenKey, lastSectionKey,new String[]{lastScreenFilter});
                else gotoScreenSection(lastScreenKey, lastSectionKey);

            } else { // Se ha cargado la última página principal
                // The fallbacks run in order: the saved screen alone, then the home section if
                // init supplied one, then the bare home screen.
                if(lastScreenKey != null) gotoScreen(lastScreenKey);
                else { // Se lanza la página de inicio del usuario
                    if(_homeScreenSectionKey != null) gotoScreenSection(_homeScreenKey, _homeScreenSectionKey);
                    else gotoScreen(_homeScreenKey);
                }
            }
        } catch (Exception e) {
            // Any exception while restoring sends the user home, using the home section when one
            // was configured.
            Log.error(e);
            Log.debug("Debido al error precedente se redirige a la página principal.");
            if(_homeScreenSectionKey != null) gotoScreenSection(_homeScreenKey, _homeScreenSectionKey);
            else gotoScreen(_homeScreenKey);
        }
    }

    public static void gotoScreen(String screenKey) {
        // The key is saved before delegating, so it is stored even if the screens handler then
        // fails.
        saveLastScreen(screenKey);
        _instance.gotoScreen(screenKey);
    }

    public static void gotoScreenSection(String screenKey, String sectionKey) {
        saveLastScreenSection(screenKey, sectionKey);
        _instance.gotoScreenSection(screenKey, sectionKey);
    }

    public static void gotoScreenSection(String screenKey, String sectionKey, Object[] params) {
        // Navigates without touching the stored keys or the filter.
        _instance.gotoScreenSection(screenKey, sectionKey, params);
    }

    public static void gotoScreenSectionWithPassword(String screenKey, String sectionKey) {
        // Nothing is saved here, and the password screen is opened through the inner object, which
        // also bypasses storage.
        _instance.gotoScreenSectionWithPassword(screenKey, sectionKey);
    }

    public static void gotoSection(String sectionKey) {
        // Saves the section against the current screen and clears the filter, so a later restore
        // does not reapply one from a previous section.
        saveLastScreenSection(getCurrentScreenKey(), sectionKey);
        saveLastScreenFilter("");
        _instance.gotoSection(sectionKey, SectionTransitions.NONE);
    }

    public static void gotoSection(String sectionKey, SectionTransitions transition) {
        saveLastScreenSection(getCurrentScreenKey(), sectionKey);
        saveLastScreenFilter("");
        _instance.gotoSection(sectionKey, transition);
    }

    public static void gotoSection(String sectionKey, Object[] param, SectionTransitions transition) {
        saveLastScreenSection(getCurrentScreenKey(), sectionKey);
        // params must be non-null and non-empty, with a String or null as the first element, which
        // is saved as the filter; any other type fails the cast.
        saveLastScreenFilter((String) param[0]);
        _instance.gotoSection(sectionKey, param, transition);
    }

    public static String getCurrentSectionKey() {
        return _instance.getCurrentSectionKey();
    }

    public static String getCurrentScreenKey() {
        return _instance.getCurrentScreenKey();
    }

    public static void addListener(INavigationListener navigationListener) {
        _instance.addListener(navigationListener);
    }

    public static void removeListener(INavigationListener navigationListener) {
        _instance.removeListener(navigationListener);
    }

    public static void sectionBack() {
        // Only asks the sections handler to go back: the current section key and the stored keys
        // stay unchanged and listeners are not informed.
        _instance.sectionBack(SectionTransitions.NONE);
    }

    public static void sectionBack(SectionTransitions transition) {
        _instance.sectionBack(transition);
    }

    private static class NavigationHandlerObject {
        private IScreensHandler screensHandler;
        private ISectionsHandler sectionsHandler;
        private IPasswordHandler passwordHandler;
        /**
         * These keys start as "" so the getters return an empty key, not null, before the first
         * navigation.
         */
        private String currentScreenKey = "";
        private String currentSectionKey = "";
        private ArrayList<INavigationListener> listeners = new ArrayList<>();

        public NavigationHandlerObject(IScreensHandler screens) {
            this.screensHandler = screens;
            this.sectionsHandler = screens.getCurrentSectionsHandler();
            this.passwordHandler = screens.getPasswordHandler();
        }

        public void gotoScreen(String screenKey) {
            if(screenKey == null) return;

            screensHandler.gotoScreen(screenKey);
            // Each screen may expose its own sections handler, so it is fetched again after
            // switching; if the new one is null, currentSectionKey keeps the previous screen's
            // value.
            sectionsHandler = screensHandler.getCurrentSectionsHandler();

            currentScreenKey = screenKey;
            if(sectionsHandler != null)
                currentSectionKey = sectionsHandler.getCurrentSectionKey();
            inform();
        }

        public void gotoScreenSection(String screenKey, String sectionKey) {
            // Listeners are informed up to three times per call: by gotoScreen, by gotoSection
            // when it navigates, and once more here with the final keys.
            gotoScreen(screenKey);
            gotoSection(sectionKey, SectionTransitions.NONE);
            inform();
        }

        public void gotoScreenSection(String screenKey, String sectionKey, Object[] params) {
            gotoScreen(screenKey);
            gotoSection(sectionKey, params, SectionTransitions.NONE);
            inform(params);
        }

        public void gotoScreenSectionWithPassword(String screenKey, String sectionKey) {
            // Shows the password screen first, and only then passes the requested destination to
            // it through setNavigationTarget.
            gotoScreenSection(passwordHandler.getScreenKey(), passwordHandler.getSectionKey());
            passwordHandler.setNavigationTarget(screenKey, sectionKey);
        }

        public void gotoSection(String sectionKey, SectionTransitions transition) {
            // A null key with a handler present is logged and ignored; with no handler the call is
            // skipped silently.
            if(sectionsHandler != null && sectionKey != null) {
                sectionsHandler.gotoSection(sectionKey, transition);
                currentSectionKey = sectionKey;
                inform();
            } else if(sectionsHandler != null) {
                Log.error("NavigationHandler.gotoSection().sectionsHandler is NULL (" + sectionKey + ")");
            }
        }

        public void gotoSection(String sectionKey, Object[] params, SectionTransitions transition) {
            if(sectionsHandler != null) {
                // Unlike the overload above, this one passes the section key on without checking
                // it for null.
                sectionsHandler.gotoSection(sectionKey, params, transition);
                currentSectionKey = sectionKey;
                inform(params);
            } else {
                Log.error("NavigationHandler.gotoSection().sectionsHandler is NULL (" + sectionKey + ")");
            }
        }

        public String getCurrentScreenKey() {
            return currentScreenKey;
        }

        public String getCurrentSectionKey() {
            return currentSectionKey;
        }

        public void addListener(INavigationListener navigationListener) {
            listeners.add(navigationListener);
        }

        public void removeListener(INavigationListener navigationListener) {
            // Removes only the first matching registration.
            listeners.remove(navigationListener);
        }

        private void inform() {
            inform(null);
        }

        private void inform(Object[] params) {
            // Calls listeners in registration order with the current keys, before the event is
            // logged.
            for(INavigationListener l : listeners) {
                l.onNavigation(currentScreenKey, currentSectionKey);
            }

            if(params == null) Log.event("navigate to: " + currentScreenKey + " > " + currentSectionKey + (params != null ? " (" + params + ")" : ""));
            else {
                String parameters = "";
                // Wraps each non-null parameter in brackets and skips nulls, so {"a", null, 3}
                // becomes [a][3].
                for(Object o: params) { if(o!=null) parameters += "["+o.toString()+"]"; }
                Log.event("navigate to: " + currentScreenKey + " > " + currentSectionKey + " (" + parameters + ")");
            }
        }

        public void sectionBack(SectionTransitions transition) {
            if(sectionsHandler != null) sectionsHandler.sectionBack(transition);
            else Log.error("NavigationHandler.sectionBack().sectionsHandler is NULL");
        }
    }
}
