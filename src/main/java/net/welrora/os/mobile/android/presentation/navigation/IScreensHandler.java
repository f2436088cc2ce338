/*
 * Switches whole screens and exposes the current screen's sections handler and the password screen
 * handler.
 */
package net.welrora.os.mobile.android.presentation.navigation;

public interface IScreensHandler {
    void gotoScreen(String screenKey);
    
    ISectionsHandler getCurrentSectionsHandler();

    IPasswordHandler getPasswordHandler();
}
