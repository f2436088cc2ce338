/*
 * Callback that receives the screen and section keys after a navigation step.
 */
package net.welrora.os.mobile.android.presentation.navigation;

public interface INavigationListener {
    void onNavigation(final String screenKey, final String sectionKey);
}
