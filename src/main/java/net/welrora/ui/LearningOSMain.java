/*
 * Drives the app through the LibGDX lifecycle. create() sets up assets, navigation and a
 * memory-card callback, then shows the splash screen. render() polls asset loading each frame
 * until it finishes, then calls init() once; init() picks a mode from the initializer files
 * present and registers the matching screens, and render acts on that mode. resume() records which
 * screen to come back to, shows the loading screen and sets resumed, so render runs the
 * loading-and-dispatch block again. Once settled, render switches to and from the LOCKED screen as
 * LockingManager reports.
 */
package net.welrora.ui;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;
import com.competir.welrora.learning.R;

import net.welrora.android.initialization.InitializationListener;
import net.welrora.android.initialization.InitializationManager;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.Resources;
import net.welrora.os.mobile.android.UIExecutionContext;
import net.welrora.os.mobile.android.business.components.DeviceInfoReceiver;
import net.welrora.os.mobile.android.business.components.LockingManager;
import net.welrora.os.mobile.android.business.entities.base.IExecuteCallback;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.monitors.TasksMonitor;
import net.welrora.os.mobile.android.monitors.tasks.UpdateDatabaseTask;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.IPasswordHandler;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.AdminScreen;
import net.welrora.os.mobile.android.presentation.screens.AssetsLoadingScreen;
import net.welrora.os.mobile.android.presentation.screens.DeveloperScreen;
import net.welrora.os.mobile.android.presentation.screens.InitializationScreen;
import net.welrora.os.mobile.android.presentation.screens.KidScreen;
import net.welrora.os.mobile.android.presentation.screens.LockedScreen;
import net.welrora.os.mobile.android.presentation.screens.ParentScreen;
import net.welrora.os.mobile.android.presentation.screens.PasswordScreen;
import net.welrora.os.mobile.android.presentation.screens.SplashScreen;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;

public class LearningOSMain extends WelroRaMain<LearningOSMain>
{
    /**
     * Created in create() and shown first. init() asks it whether developer mode is on, and
     * initialization progress text is written to it.
     */
    private SplashScreen splashScreen;
    /**
     * Set by resume() and cleared by whichever render branch handles the reload. While it is true,
     * render keeps polling Assets.update() instead of checking the lock state.
     */
    private boolean resumed = false;
    private boolean isInitialized = false;
    /**
     * The three mode flags are set at most once, by init(), and never cleared. Every later resume
     * that finishes loading therefore takes the same render branch again.
     */
    private boolean resetMode = false;
    private boolean developerMode = false;
    private boolean initializationMode = false;
    /**
     * Screen key that render navigates to after a resume. resume() fills it with the current key
     * or with KID.
     */
    private String screenToResume = "";
    private IPasswordHandler passwordHandler;
    /**
     * Only created in init()'s full-UI branch. The password handler forwards navigation targets to
     * it.
     */
    private PasswordScreen passwordScreen;

    @Override
    public void create()
    {
        Log.event("LearningOSMain.create()");

        Looper.prepare(); // Run Android's looper on LibGDX thread (required)

        Gdx.graphics.setVSync(true);

        // Initialize assets
        Assets.initialize(Resources.getString(R.string.default_texture_name));

        // Initialize NavigationHandler
        NavigationHandler.init(this, "KID", "CATEGORIES",
                new String[]{
                        "ASSETS_LOADING",
                        "ADMIN",
                        "DEVELOPER",
                        "SPLASH_SCREEN",
                        "INITIALIZATION",
                        "PASSWORD",
                        "PARENT"
                });

        // MemcardEvents callback registration
        DeviceInfoReceiver.initialize(new IExecuteCallback()
        {
            @Override
            public void execute()
            {
                // On a SDCard or USB insertion, if there is not initializer or update offer, goto apps section.
                Log.debug("onMemcardMounted");
                // Timer.post defers the directory checks to a LibGDX timer task instead of running
                // them inside the receiver callback. An initializer on SD or USB wins over pending
                // downloads, and with neither present nothing changes.
                Timer.post(new Timer.Task()
                {
                    @Override
                    public void run()
                    {
                        // if there is one initializer show
                        if (ExecutionContext.getSdDirInitializer().exists() || ExecutionContext.getUsbDirInitializer().exists())
                        {
                            NavigationHandler.gotoScreen("INITIALIZATION");
                            // if there is one offer to update show
                        } else if (ExecutionContext.getUsbDirDownloads().exists() || ExecutionContext.getSdDirDownloads().exists())
                        {
                            NavigationHandler.gotoScreenSection("KID", "DOWNLOADS");
                        }
                    }
                });
            }
        });

        // Create the splash screen and go to it
        splashScreen = new SplashScreen();
        // This is Game.setScreen, which WelroRaMain does not override, so currentScreen (and
        // therefore getScreen()) stays null until the first gotoScreen call.
        setScreen(splashScreen);
    }


    @Override
    public void pause()
    {
        super.pause();
        Log.event("LearningOSMain.pause()");
        android.util.Log.d("LIFECICLE", "GDX Main pause");
    }


    @Override
    public void resume()
    {
        super.resume();

        Log.event("LearningOSMain.resume()");
        android.util.Log.d("LIFECICLE", "GDX Main resume");

        // Before init() has run, render is still in its first loading pass, so there is nothing to
        // restore.
        if (!isInitialized) return;

        // If the loading screen is already showing, the screenToResume chosen earlier is kept.
        if (!NavigationHandler.getCurrentScreenKey().equals("ASSETS_LOADING"))
        {
            // Go back to KidScreen unless the current screen can be resumed
            if (RunningAppMonitor.resumeOnKidScreen
                    || NavigationHandler.getCurrentScreenKey() == null
                    || NavigationHandler.getCurrentScreenKey().isEmpty()
                    || NavigationHandler.getCurrentScreenKey().equals("ADMIN")
                    || NavigationHandler.getCurrentScreenKey().equals("DEVELOPER")
                    || NavigationHandler.getCurrentScreenKey().equals("PASSWORD"))
            {
                // Example: resuming from ADMIN, or with resumeOnKidScreen set, returns to KID;
                // resuming from PARENT returns to PARENT.
                screenToResume = "KID";
            } else
            {
                screenToResume = NavigationHandler.getCurrentScreenKey();
            }
            // Show loading screen
            NavigationHandler.gotoScreen("ASSETS_LOADING");

        }
        // The flag applies to one resume only. Setting resumed makes render reload assets and
        // dispatch again on the next frames.
        RunningAppMonitor.resumeOnKidScreen = false;
        resumed = true;
    }


    @Override
    public void render()
    {
        super.render();

        // Covers the first frames after launch and after each resume: Assets.update() is polled
        // once per frame until it reports everything loaded.
        if (!isInitialized || resumed)
        {
            if (Assets.update())
            {
                Log.debug("assets loaded!");

                // init() returns at once after its first run, so on a resume only the branch below
                // does work.
                this.init();

                // Diverging
                // Offered by the system, offered by user, existence of a reset initializer,
                // and if one of framework's initializer exists.
                if (initializationMode)
                {
                    // initialization
                    InitializationManager initializationManager = new InitializationManager(new InitializationListener()
                    {
                        @Override
                        public void onDone()
                        {
                            // In this mode initialization ends by restarting the application
                            // rather than by showing a screen; only ASSETS_LOADING is registered
                            // here.
                            UIExecutionContext.restarApplication();
                        }

                        @Override
                        public void LogToPanel(String text)
                        {
                            // Progress text from the manager is written onto the splash screen.
                            splashScreen.writeInformation(text);
                        }

                        @Override
                        public void ClearPanel()
                        {
                        }
                    });
                    // Cleared first so that the following frames go to the lock check instead of
                    // starting initialization again.
                    resumed = false;
                    // A missing public directory initializer makes startInitialization fall back to
                    // the card ones and then to the system one, which it keeps and records.
                    initializationManager.startInitialization(ExecutionContext.getPublicDirInitializer(), true);
                } else if (resetMode)
                {
                    resumed = false;
                    // show initialization section settings
                    NavigationHandler.gotoScreen("INITIALIZATION");
                } else if (developerMode)
                {
                    resumed = false;
                    NavigationHandler.gotoScreen("DEVELOPER");
                } else if (isInitialized && resumed)
                {
                    resumed = false;
                    // Navigation is skipped when the target is already showing. An INITIALIZATION
                    // screen opened in the meantime, for example by the memory-card callback, is
                    // left in place.
                    if (!NavigationHandler.getCurrentScreenKey().equals(screenToResume) && !NavigationHandler.getCurrentScreenKey().equals("INITIALIZATION"))
                        NavigationHandler.gotoScreen(screenToResume);
                } else if (isInitialized)
                {
                    // Reached on the first pass in full-UI mode, where init() has already called
                    // gotoLastScreen, so it runs a second time.
                    NavigationHandler.gotoLastScreen();
                }

            }
        } else
        {
            // Once initialized, if the system is locked it goes to the lock screen,
            // then when it is unlocked goes to the default screen (kids' apps by now).
            if (LockingManager.isLocked())
            {
                // Checked every frame, but navigation happens only on a change, so a LOCKED screen
                // that is already showing is not entered again.
                if (!NavigationHandler.getCurrentScreenKey().equals("LOCKED"))
                    NavigationHandler.gotoScreen("LOCKED");
            } else
            {
                // Unlocking always returns to KID, not to the screen shown before locking.
                if (NavigationHandler.getCurrentScreenKey().equals("LOCKED"))
                    NavigationHandler.gotoScreen("KID");
            }
        }
    }

    public void init()
    {
        Log.event("LearningOSMain.init()");

        // This guard makes init() idempotent, since render calls it after every completed load,
        // including each resume.
        if (isInitialized) return;

        // resume() sends every mode to the loading screen.
        addScreen("ASSETS_LOADING", new AssetsLoadingScreen());

        // special check to see if it's the first time that is being executed on the system.
        boolean InitializedFromSystem = true;
        try
        {
            // A missing key reads as false. If reading throws, the value stays true and the
            // system-directory initializer is ignored.
            InitializedFromSystem = ExecutionContext.getSharedPreferences().getBoolean("InitializedFromSystem", false);
        } catch (Exception e)
        {
        }

        // Initialization
        if (ExecutionContext.getSystemDirInitializer() != null && ExecutionContext.getSystemDirInitializer().exists() && !InitializedFromSystem)
        {
            // Checks run in priority order: an unused system initializer, then a public-directory
            // one, then SD or USB ones; only the first match sets a mode.
            initializationMode = true;
        } else if (ExecutionContext.getPublicDirInitializer().exists())
        {
            initializationMode = true;
        } else if (ExecutionContext.getSdDirInitializer().exists() || ExecutionContext.getUsbDirInitializer().exists())
        {
            // Reset mode registers only this screen besides the loading screen, and render opens
            // it.
            addScreen("INITIALIZATION", new InitializationScreen());
            resetMode = true;
        }
        // else initialize de ui
        else
        {
            // Create and add all screens
            if (this.splashScreen.developerModeEnabled())
            {
                // developer screen
                addScreen("DEVELOPER", new DeveloperScreen());
                // Developer mode registers only the developer screen, and render opens it.
                developerMode = true;
            } else
            {
                // In full-UI mode every screen key is registered before navigating, because
                // WelroRaMain.gotoScreen looks keys up in the screen map.
                addScreen("KID", new KidScreen());
                addScreen("PARENT", new ParentScreen());
                addScreen("DEVELOPER", new DeveloperScreen());
                addScreen("INITIALIZATION", new InitializationScreen());
                addScreen("LOCKED", new LockedScreen());
                passwordScreen = new PasswordScreen();
                // Kept in a field so the password handler can forward navigation targets to it.
                addScreen("PASSWORD", passwordScreen);
                addScreen("ADMIN", new AdminScreen());

                // Navigate to the last screen used
                NavigationHandler.gotoLastScreen();

                // Schedule the database update task
                try
                {
                    // A NonInitializedException is only logged, and startup continues without the
                    // scheduled task.
                    TasksMonitor.addTask(UpdateDatabaseTask.class, "updatedatabase", true);
                } catch (NonInitializedException e)
                {
                    Log.debug(e);
                }
            }
        }

        // Set in every branch, even when task scheduling failed, so init() never repeats its
        // checks.
        isInitialized = true;
    }

    @Override
    public IPasswordHandler getPasswordHandler()
    {
        // Created lazily on first request and reused afterwards.
        if (passwordHandler == null)
        {
            passwordHandler = new IPasswordHandler()
            {
                @Override
                public void setNavigationTarget(String screenKey, String sectionKey)
                {
                    // Depends on passwordScreen, which exists only after init() has taken the
                    // full-UI branch.
                    passwordScreen.setNavigationTarget(screenKey, sectionKey);
                }

                @Override
                public String getScreenKey()
                {
                    return "PASSWORD";
                }

                @Override
                public String getSectionKey()
                {
                    return "PASSWORD_INPUT";
                }
            };
        }
        return passwordHandler;
    }
}
