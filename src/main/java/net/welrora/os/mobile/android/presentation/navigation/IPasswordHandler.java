package net.welrora.os.mobile.android.presentation.navigation;

/*
* Indica al NavigationHandler dónde está la pantalla de password y recibe
* el destino de navegación solicitado cuando se navega a través de ella.
* */

public interface IPasswordHandler {
    /**
     * Screen and section where the password screen is shown.
     */
    String getScreenKey();

    String getSectionKey();

    /**
     * Called after navigating to the password screen, with the destination that was asked for.
     */
    void setNavigationTarget(String screenKey, String sectionKey);
}
