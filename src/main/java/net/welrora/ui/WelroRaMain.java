package net.welrora.ui;

import com.badlogic.gdx.Game;

import java.util.HashMap;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.KeyboardUtil;
import net.welrora.os.mobile.android.presentation.navigation.IScreensHandler;
import net.welrora.os.mobile.android.presentation.navigation.ISectionsHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

/**
 * Covenience class to manage screens and other aspects of a LibGGDX app
 *
 */
public abstract class WelroRaMain<T> extends Game implements IScreensHandler
{
    protected static String TAG = "WelroRaOS";

    public boolean reloadAppsOnResume = false;

    protected ScreenBase currentScreen = null;
    protected HashMap<String, ScreenBase> screens = new HashMap<>();
    /**
     * Holds the most recently constructed instance; each new construction replaces it, and it
     * stays null until one exists.
     */
    private static WelroRaMain instance;

    public static WelroRaMain getInstance()
    {
        return instance;
    }

    public WelroRaMain()
    {
        instance = this;
    }

    /**
     * An optional logical name is assigned to every screen. this allows
     * referencing to a screen i.e. from another screen without the need of
     * specific class dependences
     */
    protected void addScreen(String id, ScreenBase screen)
    {
        // A duplicate id is logged and ignored, so the first screen registered under an id keeps
        // it and the new screen gets no key.
        if (screens.containsKey(id))
        {
            Log.error("Screen id '" + id + "' in use");
            return;
        }

        screen.setKey(id);
        screens.put(id, screen);
    }

    @Override
    public ScreenBase getScreen()
    {
        return currentScreen;
    }

    @Override
    public ISectionsHandler getCurrentSectionsHandler()
    {
        if (getScreen() == null) return null;

        return getScreen().getSectionsHandler();
    }

    @Override
    public void gotoScreen(String screenKey)
    {
        // An unknown key is only logged; navigation still proceeds, so currentScreen becomes null
        // and a null screen is passed to Game.setScreen.
        if (!screens.containsKey(screenKey))
        {
            Log.error("Screen id '" + screenKey + "' not found");
        }

        // The soft keyboard is hidden before every screen switch so it does not stay up over the
        // new screen.
        KeyboardUtil.setKeyboardVisible(false);
        this.currentScreen = screens.get(screenKey);
        super.setScreen(currentScreen);
    }


    public void onGoToAndroid()
    {
        // Every registered screen releases its resources; the flag below makes the next resume
        // request a reload of installed applications.
        releaseResources();

        // as soon as it goes back a reload of installed applications should be requested
        reloadAppsOnResume = true;
    }

    public void releaseResources()
    {
        for (ScreenBase screen : screens.values())
            screen.releaseResources();
    }

    @Override
    public abstract void create();

}
