/*
 * Launches other activities for the app through the shared ExecutionContext application context:
 * installed packages by name, the camera, a browser, an image viewer and the device's system home
 * screen. Package launches go through RunningAppMonitor. The monitor is told of each approved
 * package and whether the navigation bar shows, and a failed launch updates it before the
 * exception is rethrown. checkIfIsSystemApp is the fallback when a package cannot be started:
 * listed system packages get an update request or a toast, and other packages raise
 * ActivityNotFoundException.
 */
package net.welrora.os.mobile.android.presentation.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.competir.welrora.learning.R;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import net.welrora.android.camera.ProfileCameraActivity;
import net.welrora.android.imageviewer.ImageViewerActivity;
import net.welrora.os.MainActivity;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.monitors.tasks.UpdateSystemAppsTask;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;
import net.welrora.ui.WelroRaMain;

public class ExternalAppsHandler{
	/**
	 * Delegates with the entity's package name and takes the default navigation bar path.
	 */
	public static void runApp(Application app) throws ActivityNotFoundException, NonInitializedException, IOException, SQLException{
		ExternalAppsHandler.runAppByPackageName(app.PackageName);
	}
	
	public static void runAppByPackageName(final String packageName) throws ActivityNotFoundException, NonInitializedException{
		ExternalAppsHandler.runAppByPackageName(packageName, true);
	}
	
	/**
	 * Marks the package approved in RunningAppMonitor before asking the package manager for its
	 * launch intent. A package with no launcher entry yields a null intent, which becomes
	 * ActivityNotFoundException. With the flag set, a successful start calls showNavigationBar and
	 * a failed start calls hideNavigationBar before rethrowing. With the flag clear, the package
	 * is added to the navigation bar exceptions instead. ActivityNotFoundException is logged and
	 * rethrown, while any other exception is only logged.
	 */
	public static void runAppByPackageName(final String packageName, boolean shouldHideNavigationBar) throws ActivityNotFoundException, NonInitializedException{
		try{
			RunningAppMonitor.addAppToApproved(packageName);
			
			Intent intent = ExecutionContext.getPackageManager().getLaunchIntentForPackage(packageName);
			
			if (intent == null)
				throw new ActivityNotFoundException();
			
			try{
				ExecutionContext.getApplicationContext().startActivity(intent);
				if (shouldHideNavigationBar)
					RunningAppMonitor.showNavigationBar();
				else
					RunningAppMonitor.addAppToNavigationBarExceptions(packageName);
			}catch(ActivityNotFoundException ex){

				if (shouldHideNavigationBar)
					RunningAppMonitor.hideNavigationBar();
				
				throw(ex);
			}
		}
		catch (ActivityNotFoundException e) {
			Log.error("No se ha podido ejecutar el package: " + packageName,e);
			throw e;
		}
		catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Only the settings folder is handed to the main activity's camera.
	 */
	public static void runCamera(String settingsFolder, String actividadFolder) throws ActivityNotFoundException{
		MainActivity.getInstance().runPhotoCamera(settingsFolder);
	}
	
	public static void runProfilePictureCamera()
	{
		try {
			Intent newIntent = new Intent(ExecutionContext.getApplicationContext(), ProfileCameraActivity.class);
			// Starting from the application context rather than an activity requires
			// FLAG_ACTIVITY_NEW_TASK, or the platform refuses the launch.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ExecutionContext.getApplicationContext().startActivity(newIntent);
		
		} catch (NonInitializedException e) {
			Log.error(e);
		}
	}

	public static void runBrowser(String link) throws ActivityNotFoundException {
		try {
			// Takes one fixed browser package's launch intent and retargets it to view the link.
			// If that package is absent, the resulting exception is caught and only its stack
			// trace is printed.
			Intent intent = ExecutionContext.getPackageManager().getLaunchIntentForPackage("com.android.chrome");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			ExecutionContext.getApplicationContext().startActivity(intent);
        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void runImageViewer(String folderPath, String images, int index) throws ActivityNotFoundException {
		try {
			// Set before the viewer starts, ahead of the pause that launching it causes in the
			// current activity.
			AudioHandler.keepPlayingOnNextOnPause();
			
			// A null image list becomes an empty string, so the extra is always a String.
			if(images == null)
				images = "";
			
			Intent newIntent = new Intent(ExecutionContext.getApplicationContext(), ImageViewerActivity.class);
			newIntent.putExtra("folderPath", folderPath);
			newIntent.putExtra("images", images);
			newIntent.putExtra("index", index);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ExecutionContext.getApplicationContext().startActivity(newIntent);
			// Uses the same animation resource for both the enter and exit transition of the main
			// activity.
			MainActivity.getInstance().overridePendingTransition(R.anim.test, R.anim.test);
		
		} catch (NonInitializedException e) {
			Log.error(e);
		}
	}
	
	
	/**
	 * Walks the activities that answer the HOME intent, skips this app's own package and launches
	 * the first one whose application carries FLAG_SYSTEM. If none qualifies, nothing is started.
	 * A package whose info cannot be read is printed and skipped.
	 */
	public static void runAndroidLauncher() throws NonInitializedException{
		// Buscamos el Home launcher
		Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null); 
		intentToResolve.addCategory(Intent.CATEGORY_HOME); 
		List<ResolveInfo> appList = ExecutionContext.getPackageManager().queryIntentActivities(intentToResolve, 0);  
		final int length = appList.size();
		ResolveInfo temp;
		for (int i = 0; i < length; i++) {
			temp = appList.get(i);
			if (!temp.activityInfo.packageName.equals(ExecutionContext.getApplicationContext().getPackageName())) {
				try {
					// Aseguramos de que la app sea de sistema
					ApplicationInfo ai = ExecutionContext.getPackageManager().getApplicationInfo(temp.activityInfo.packageName,0);
					if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {

						// Both mode-change hooks run before the launch, so the monitor and UI
						// switch state before the other home screen appears.
						RunningAppMonitor.onGotoParentMode();
						
						WelroRaMain.getInstance().onGoToAndroid(); 

						// Creamos el Intent para enviar al Home Launcher.
						Intent intent = new Intent(intentToResolve);
						// Names the matched activity explicitly, so the system resolves this one
						// component instead of offering a choice among home apps.
						intent.setClassName(temp.activityInfo.applicationInfo.packageName, temp.activityInfo.name);
						intent.setAction(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_HOME);
						
						ExecutionContext.getApplicationContext().startActivity(intent);
						
						// Stops after the first qualifying launcher.
						break;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only packages in RunningAppMonitor.systemApps are handled; any other package throws
	 * ActivityNotFoundException at once. A listed package that cannot be found counts as enabled
	 * and goes on to an update request. A false result from updatePackage also throws, and a
	 * disabled package only shows a toast naming it.
	 */
	public static void checkIfIsSystemApp(final String packageName)
			throws NonInitializedException {
		if (RunningAppMonitor.systemApps.contains(packageName)){
			boolean appStatus = true;
		try {
			ApplicationInfo ai = ExecutionContext.getPackageManager()
					.getApplicationInfo(packageName, 0);
			appStatus = ai.enabled;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (appStatus) {
			if (!UpdateSystemAppsTask.updatePackage(
					ExecutionContext.getApplicationContext(), packageName)) {
				throw new ActivityNotFoundException();
			}
			ExecutionContext
					.showToast("Descargando aplicaciones de sistema.");
		} else
			ExecutionContext
					.showToast("La aplicacion de sistema se encuentra deshabilitada ("
							+ packageName + ")");
		}else{		
			throw new ActivityNotFoundException();
		}
	}
}
