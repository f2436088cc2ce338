/*
 * Keeps the device on this app while secure mode is on, relaunching it whenever it loses focus to
 * a foreground process that is not on an approved list. Once the service gets a start command, a
 * Handler loop calls update every secureModeTimeMillis. Each update passes an "isRunning" flag in
 * the secureModePrefs preferences, a skip counter and a tryLock guard. It then asks hasToComeToTop
 * whether neither of the app's own activities has focus and no approved process is in the
 * foreground, and if so brings the current or main activity, or the home launcher, to the front.
 * Static fields hold the activities, system services and package lists shared by the service loop,
 * the default-launcher Timer thread and UI callers. Approved apps are persisted as a comma-joined
 * string and reloaded on each start command.
 */
package net.welrora.os.mobile.android.securemode;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.welrora.os.MainActivity;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.StreamGobbler;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;

public class RunningAppMonitor extends Service {

	/**
	 * Activity given to startSecureMode; while null, update and onStartCommand start the app
	 * through runLauncher instead of moving an activity forward.
	 */
	private static Activity MAIN = null;
	/**
	 * Preferred target of moveToTop, used ahead of MAIN when set.
	 */
	private static Activity CURRENT_ACTIVITY = null;
	private static Context myContext;
	private static PowerManager powerManager = null;
	private static Handler handler;
	public static boolean writeLogCat = false;
	/**
	 * Polling period of the handler loop in milliseconds, so 1000 gives one update per second.
	 */
	private static long secureModeTimeMillis = 1000;
	public static boolean manageNavBarVisibility = true;
	private static ActivityManager activityManager = null;
	/**
	 * Packages allowed in the foreground without the app reclaiming the screen; matched exactly
	 * against trimmed process names.
	 */
	private static ArrayList<String> approvedApps = new ArrayList<String>();
	/**
	 * Approving any one of these packages approves all of them, through addAppToApproved.
	 */
	public static ArrayList<String> systemApps = new ArrayList<String>();
	/**
	 * Approved packages for which hasToComeToTop does not call showNavigationBar; created with
	 * defaults in startSecureMode, which addAppToNavigationBarExceptions expects to have run.
	 */
	private static ArrayList<String> navigationBarExeptions = null;
	public static boolean resumeOnKidScreen = false;
	/**
	 * Last approved foreground process handled, so the navigation bar is dealt with once per
	 * change of app rather than on every tick.
	 */
	private static String lastProcessName = "";
	public static boolean secureModeUsesLauncher = true;
	/**
	 * tryLock in update skips a tick instead of waiting, so overlapping calls cannot both
	 * relaunch.
	 */
	private static Lock lock = new ReentrantLock();
	/**
	 * Cached isDefaultLauncher result, refreshed each second by defaultLauncherTimer so update
	 * does not query the package manager itself.
	 */
	private static boolean _isDefaultLauncher = false;
	private static Timer defaultLauncherTimer;
	/**
	 * Ticks left to ignore after a relaunch; 10 at 1000 ms per tick gives about ten seconds for
	 * the launched activity to gain focus, and -1 means none pending.
	 */
	private static int skipUpdates = -1;
	/**
	 * Persisted; the handler loop and the launch in onStartCommand do nothing until it is true.
	 */
	private static boolean secureModeInitialized = false;

	/**
	 * Records the main activity, marks secure mode initialized and running, restarts the
	 * one-second default-launcher poll, and fills the system-service fields if onStartCommand has
	 * not.
	 */
	public static void startSecureMode(final Activity activity) {
		MAIN = activity;
		SharedPreferences prefs = activity
				.getSharedPreferences("secureModePrefs",
						Context.MODE_PRIVATE);
		if(secureModeInitialized == false){
			Log.debug("Secure mode initialized for first time!");
		}
		secureModeInitialized = true;
		// Persisted so a later onStartCommand can reload it into the static field.
		prefs.edit().putBoolean("secureModeInitialized", secureModeInitialized).commit();
		// Writes nothing until onStartCommand has set myContext.
		setIsRunning(true);
		_isDefaultLauncher = isDefaultLauncher(MAIN.getApplicationContext());
		// Each new activity starts the polling again, so the last one's timer is cancelled first.
		if (defaultLauncherTimer != null)
			defaultLauncherTimer.cancel();
		defaultLauncherTimer = new Timer();
		defaultLauncherTimer.schedule(new TimerTask() {
			public void run() {
				_isDefaultLauncher = isDefaultLauncher(MAIN.getApplicationContext());
			}
		}, 1000, 1000);
		if (powerManager == null) {
			powerManager = (PowerManager) activity
					.getSystemService(Context.POWER_SERVICE);
		}
		if (activityManager == null) {
			activityManager = (ActivityManager) activity
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
		}
		if (navigationBarExeptions == null) {
			navigationBarExeptions = new ArrayList<String>();
			navigationBarExeptions.add("com.android.packageinstaller");
			navigationBarExeptions.add("net.welrora.camera");
			navigationBarExeptions.add("uy.org.ceibal.camera");
		}
	}

	public static void setCurrentActivity(Activity activity) {
		CURRENT_ACTIVITY = activity;
		// Approvals are dropped on every activity change, so apps approved on the previous screen
		// must be approved again.
		clearApprovedApps();
	}

	public static Activity getCurrentActivity() {
		return CURRENT_ACTIVITY;
	}

	public static void pauseSecureMode() {
		// Only clears the persisted flag; the handler loop keeps ticking and update returns early.
		setIsRunning(false);
	}

	public static void resumeSecureMode() {
		setIsRunning(true);
	}

	public static void stopSecureMode() {
		setIsRunning(false);
	}

	/**
	 * While paused, a screen turned off switches secure mode back on, so locking the device ends a
	 * pause and sets resumeOnKidScreen.
	 */
	public static void update(Context context) {
		if (!isRunning()) {
			if (!isScreenOn()) {
				setIsRunning(true);
				resumeOnKidScreen = true;
			}
			return;
		}
		// For example, after moveToTop sets 10, the next ten ticks return here before any check.
		if (skipUpdates > 0) {
			skipUpdates--;
			return;
		}

		if (lock.tryLock()) {
			try {
				// With no main activity there is nothing to bring forward, so the app or home
				// screen is started when a reclaim is due.
				if (MAIN == null) {
					if (hasToComeToTop()) {
						runLauncher(context);
						return;
					}
				}
				if (isScreenOn()) {
					// When secureModeUsesLauncher is true, reclaiming happens only while this app
					// is the default home app.
					if ((!secureModeUsesLauncher || _isDefaultLauncher)
							&& hasToComeToTop()) {
						clearApprovedApps();
						moveToTop();
					}
				} else {
					setIsRunning(true);
					if(NavigationHandler.getCurrentScreenKey() != "INITIALIZATION" ){
						resumeOnKidScreen = true;
					}else{
						resumeOnKidScreen = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}
		} else {
			Log.debug("RunningAppMonitor - update skipped");
		}
	}

	/**
	 * Resets the list to the single system documents UI package rather than to empty.
	 */
	public static void clearApprovedApps() {
		approvedApps.clear();
		approvedApps.add("com.android.documentsui");
		if (writeLogCat) {
			Log.debug("clearApprovedApps()");
		}
	}

	public static void addSystemApps(String store) {
		if (systemApps == null) {
			systemApps = new ArrayList<String>();
		}
		if (!systemApps.contains(store)) {
			systemApps.add(store);
		}
		if (writeLogCat) {
			Log.debug(store + " added to system apps");
		}
	}
	
	public static void refreshSystemApps(){
		if (writeLogCat) {
			Log.debug("refreshSystemApps");
		}
		try {
			// If the lookup throws, the packages added before the failure stay in systemApps.
			for (String pkg : ApplicationsManager.getOSEssentialPackages()) {
				addSystemApps(pkg);
			} 
		} catch (Exception e) {
			Log.error("No ha sido posible inicializar alguno de los servicios.", e);
		}
	}

	/**
	 * Trims the name, adds it once, approves every system app if it is one, then persists the
	 * whole list when myContext is set, e.g. ["com.android.documentsui", "a.b"] is stored as
	 * "com.android.documentsui,a.b,".
	 */
	public static void addAppToApproved(String componentName) {

		if (writeLogCat) {
			Log.debug("addAppToApproved " + componentName);
		}
		if (approvedApps == null) {
			approvedApps = new ArrayList<String>();
		}
		componentName = componentName.trim();
		if (!approvedApps.contains(componentName)) {
			approvedApps.add(componentName);
		}
		if (isSystemApp(componentName)) {
			addSystemAppsToApproved();
		}
		if (myContext != null) {
			SharedPreferences prefs = myContext.getSharedPreferences(
					"secureModePrefs", Context.MODE_PRIVATE);
			prefs.edit()
					.putString("approvedApps", serializeArray(approvedApps))
					.commit();
		}
	}

	public static void moveToTop() {
		// Set before starting the activity so the next ten ticks cannot relaunch again before it
		// gains focus.
		skipUpdates = 10;
		if (CURRENT_ACTIVITY != null) {
			Intent intent = new Intent(CURRENT_ACTIVITY.getApplicationContext(),
					CURRENT_ACTIVITY.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CURRENT_ACTIVITY.getApplication().startActivity(intent);
			// Zero animations make the return to the front appear immediate.
			CURRENT_ACTIVITY.overridePendingTransition(0, 0);
		} else {
			Intent intent = new Intent(MAIN.getApplicationContext(), MAIN.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MAIN.getApplication().startActivity(intent);
			MAIN.overridePendingTransition(0, 0);
		}
	}

	public static boolean isSystemApp(String pkgName) {
		return systemApps != null && systemApps.contains(pkgName);
	}

	public static void addSystemAppsToApproved() {
		if (writeLogCat) {
			Log.debug("addSystemAppsToApproved");
		}
		if (approvedApps == null) {
			approvedApps = new ArrayList<String>();
		}
		if (systemApps != null) {
			for (String app : systemApps) {
				// Names are trimmed and lowercased, and the app's own package (from MAIN or
				// CURRENT_ACTIVITY) is left out.
				app = app.trim().toLowerCase();
				if (!approvedApps.contains(app)) {
					if (MAIN == null
							|| !app.equalsIgnoreCase(MAIN.getPackageName())) {
						if (CURRENT_ACTIVITY == null
								|| !app.equalsIgnoreCase(CURRENT_ACTIVITY
										.getPackageName())) {
							approvedApps.add(app);
						}
					}
				}
			}
		}
	}

	public static void addAppToNavigationBarExceptions(String packageName) {
		if (writeLogCat) {
			Log.debug("addAppToNavigationBarExceptions" + packageName);
		}
		if (!navigationBarExeptions.contains(packageName)) {
			navigationBarExeptions.add(packageName);
		}
	}

	/**
	 * Reports true when no PowerManager has been obtained yet, so update stays off its screen-off
	 * branch before setup.
	 */
	public static boolean isScreenOn() {
		boolean shouldPause = true;
		if (powerManager != null) {
			shouldPause = powerManager.isScreenOn();
		}
		return shouldPause;
	}

	public static void onGotoParentMode() {
		RunningAppMonitor.pauseSecureMode();
		RunningAppMonitor.showNavigationBar();
	}

	public static void exitParentMode() {
			// Only brings the activity back; the running flag is restored later by
			// resumeSecureMode or the screen-off path in update.
			RunningAppMonitor.moveToTop();
	}

	/**
	 * Returns false when either own activity has window focus or a foreground-importance process
	 * is approved, otherwise true; an exception leaves the default true, so a failed query leads
	 * to reclaiming the screen.
	 */
	private static boolean hasToComeToTop() {
		boolean ret = true;
		try {
			if (writeLogCat) {
				Log.debug("hasToComeToTop...");
			}
			if (MAIN != null && MAIN.hasWindowFocus()) {
				if (writeLogCat) {
					Log.debug("MAIN has Window Focus.");
					Log.debug("hasToComeToTop FALSE");
				}
				return false;
			}
			if (CURRENT_ACTIVITY != null && CURRENT_ACTIVITY.hasWindowFocus()) {
				if (writeLogCat) {
					Log.debug("CURRENT_ACTIVITY has Window Focus.");
					Log.debug("hasToComeToTop FALSE");
				}
				return false;
			}
			List<ActivityManager.RunningAppProcessInfo> foregroundAps = activityManager
					.getRunningAppProcesses();

			if (writeLogCat) {
				Log.debug("<< RUNNING APPS IMPORTANCE_FOREGROUND >>");
				for (ActivityManager.RunningAppProcessInfo fgApp : foregroundAps) {
					if (fgApp.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						Log.debug("processName: " + fgApp.processName
								+ " importanceReasonCode: "
								+ importanceReasonString(fgApp.importanceReasonCode));
					}
				}
				Log.debug("<< /RUNNING APPS >>");
			}

			for (ActivityManager.RunningAppProcessInfo fgApp : foregroundAps) {
				boolean isTopMost = false;
				// The process name serves as the package name, so a process such as "a.b:remote"
				// does not match an approval of "a.b".
				String packageName = fgApp.processName.trim();
				if (fgApp.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isTopMost = true;
				}
				// Si es una app aprobada y esta en primer plano, no se autoinicia el launcher
				if (isTopMost && approvedApps != null
						&& approvedApps.contains(packageName)) {
					ret = false;
					// Shows the navigation bar only when the approved foreground app has changed
					// and is not an exception.
					if ((manageNavBarVisibility)
							&& !lastProcessName.equals(packageName)) {
						if (navigationBarExeptions != null
								&& !navigationBarExeptions
										.contains(packageName)) {
							RunningAppMonitor.showNavigationBar();
						}
						lastProcessName = packageName;
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.error(e);
		}
		if (writeLogCat) {
			Log.debug("hasToComeToTop " + (ret ? "TRUE" : "FALSE"));
		}
		return ret;
	}

	/**
	 * Maps reason codes 0 to 2 to names for the debug log; any other code comes back as its
	 * decimal text, e.g. 5 gives "5".
	 */
	public static String importanceReasonString(int importanceReasonCode) {

		switch (importanceReasonCode) {
		case 0:
			return "REASON_UNKNOWN";
		case 1:
			return "REASON_PROVIDER_IN_USE";
		case 2:
			return "REASON_SERVICE_IN_USE";
		default:
			return importanceReasonCode + "";
		}
	}

	/**
	 * Resolves the HOME intent with no flags and returns true only when the resolved activity
	 * belongs to this app's package.
	 */
	public static boolean isDefaultLauncher(Context mContext) {
		Intent myIntent = new Intent(Intent.ACTION_MAIN);
		myIntent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = mContext.getPackageManager().resolveActivity(
				myIntent, 0);
		String homepackage = null;
		// Si se encuentra un launcher por default y el el launcher por defecto es el mismo paquete que el de SM => TRUE
		if (res != null && res.activityInfo != null) {
			homepackage = res.activityInfo.packageName;
			if (homepackage.equals(mContext.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Acts only on API levels up to KitKat; runs the shell command, drains both of its streams on
	 * gobbler threads, waits for exit and logs the outcome by exit value.
	 */
	public static void hideNavigationBar() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			Process proc = null;
			try {

				String command = "service call activity 42 s16 com.android.systemui";
				proc = Runtime.getRuntime().exec(command);
				// any error message?
				StreamGobbler errorGobbler = new StreamGobbler(
						proc.getErrorStream(),
						StreamGobbler.StreamGobblerType.ERROR);

				// any output?
				StreamGobbler outputGobbler = new StreamGobbler(
						proc.getInputStream(),
						StreamGobbler.StreamGobblerType.OUTPUT);

				// start gobblers
				errorGobbler.start();
				outputGobbler.start();

				// Waiting here before the finally block's destroy lets the command finish.
				int exitVal = proc.waitFor();
				if (exitVal == 0) {
					Log.debug("hideNavigationBar: Todo OK :)");
				} else {
					Log.warning("hideNavigationBar: Algo anduvo mal :(");
				}
			} catch (Exception ex) {
				Log.warning(ex);
			} finally {
				if (proc != null) {
					proc.destroy();
				}
			}
		}
	}

	/**
	 * Same version gate; reads the error stream to its end, echoing each line, before waiting, so
	 * the call blocks until the command is done.
	 */
	public static void showNavigationBar() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			try {
				String command = "am startservice --user 0 -n com.android.systemui/.SystemUIService";
				Process proc = Runtime.getRuntime().exec(command);
				BufferedReader r = new BufferedReader(new InputStreamReader(
						proc.getErrorStream()));
				String line;

				while ((line = r.readLine()) != null) {
					System.out.println(line);
				}

				proc.waitFor();
			} catch (Exception ex) {
				Log.warning(ex);
			}
		}
	}

	public static void disableLockscreen() throws NonInitializedException {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Set first because the preference-backed methods such as isRunning and setIsRunning do
		// nothing without it.
		myContext = this.getApplicationContext();
		if (powerManager == null) {
			powerManager = (PowerManager) myContext
					.getSystemService(Context.POWER_SERVICE);
		}
		if (activityManager == null) {
			activityManager = (ActivityManager) myContext
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
		}
		SharedPreferences prefs = myContext.getSharedPreferences(
				"secureModePrefs", Context.MODE_PRIVATE);
		writeLogCat = prefs.getBoolean("isDebug", false);
		secureModeInitialized = prefs.getBoolean("secureModeInitialized", false);
		if (writeLogCat) {
			Log.debug("RunningAppMonitor - onStartCommand");
		}
		String approvedAppsString = prefs.getString("approvedApps", "");
		// Replaces the in-memory list with the persisted one, so approvals made but not persisted
		// are lost here.
		approvedApps = deserializeArray(approvedAppsString);
		if (writeLogCat) {
			Log.debug("RunningAppMonitor - approvedApps: "
					+ approvedAppsString);
		}
		
		// Created once so repeated start commands do not stack extra polling loops.
		if (handler == null) {
			handler = new Handler();

			Runnable r = new Runnable() {
				public void run() {
					try {
						if(secureModeInitialized){
							RunningAppMonitor.update(RunningAppMonitor.this);
						}
					} catch (Exception e) {
						Log.warning(e.getMessage());
						e.printStackTrace();
					}
					// Reposted even after an exception, which keeps the loop alive.
					handler.postDelayed(this, secureModeTimeMillis);
				}
			};

			handler.postDelayed(r, secureModeTimeMillis);
		}
		// skipUpdates <= 0 avoids a second launch right after a recent one.
		if(MAIN == null && skipUpdates <= 0 && secureModeInitialized){
			runLauncher(myContext);
			Log.debug("RunningAppMonitor - runLauncher executed ");
		}
		// The system does not recreate the service on its own after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * True only on KitKat or earlier or when ExecutionContext.suAllowed() is true, and only once
	 * myContext is set; otherwise false, which sends update down its paused branch.
	 */
	public static boolean isRunning() {
		boolean ret = false;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
				|| ExecutionContext.suAllowed()) {
			if (myContext != null) {
				SharedPreferences prefs = myContext.getSharedPreferences(
						"secureModePrefs", Context.MODE_PRIVATE);
				return prefs.getBoolean("isRunning", false);
			}
		}
		return ret;
	}

	public static void setIsRunning(boolean isRunning) {
		if (myContext != null) {
			SharedPreferences prefs = myContext.getSharedPreferences(
					"secureModePrefs", Context.MODE_PRIVATE);
			prefs.edit().putBoolean("isRunning", isRunning).commit();
		}
	}

	public static void setDebug(boolean debug) {
		// Persisted so the next onStartCommand restores it.
		writeLogCat = debug;
		if (myContext != null) {
			SharedPreferences prefs = myContext.getSharedPreferences(
					"secureModePrefs", Context.MODE_PRIVATE);
			prefs.edit().putBoolean("isDebug", debug).commit();
		}
	}

	public static boolean isDebug() {
		return writeLogCat;
	}

	// *************************************************************************************Serialization
	// de array of Strings
	private static String serializeArray(ArrayList<String> array) {
		// Every element is followed by a comma, e.g. ["a","b"] gives "a,b,"; an element containing
		// a comma comes back as two.
		String ret = "";
		if (array != null) {
			for (String string : array) {
				ret += string + ",";
			}
		}
		return ret;
	}

	/**
	 * Empty pieces are dropped, so "a,b," gives ["a","b"], and null or "" gives an empty list.
	 */
	private static ArrayList<String> deserializeArray(String array) {
		ArrayList<String> ret = new ArrayList<String>();
		if (array != null && !array.isEmpty()) {
			String[] split = array.split(",");
			for (String string : split) {
				if (!string.isEmpty()) {
					ret.add(string);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Starts the home intent when secure mode uses the launcher and this app is the default home,
	 * otherwise MainActivity directly without animation; both paths set skipUpdates to 10.
	 */
	private static void runLauncher(Context context){
		if(secureModeUsesLauncher && isDefaultLauncher(context)){
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			Log.debug("Secure Mode: Launching Home intent");
			skipUpdates = 10;
		}else{
			Intent i = new Intent(context, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(i);
			skipUpdates = 10;
			Log.debug("Secure Mode: Launching MainActivity");
		}
	}
}
