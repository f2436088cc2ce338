/*
 * Tracks one package installation at a time in static state and reports its outcome to a
 * registered callback. A caller registers the callback, store item and package name, which also
 * starts a ten-second timer. Whichever comes first, an explicit success or failure notice or the
 * timer firing, reports the outcome: the success notice and the timer ask the PackageManager
 * whether the package is now installed and call onInstallOK or onInstallError, while a failure
 * notice calls onInstallError directly. Each path then clears all state and cancels the timer, so
 * later calls find no callback and report nothing.
 */
package net.welrora.os.mobile.android;

import android.content.pm.PackageManager;

import java.util.Timer;
import java.util.TimerTask;

import net.welrora.os.mobile.android.business.entities.base.StoreBase;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class PackageInstallerContext {

	private static String _packageName = null;
	private static StoreBase _storeItem = null;
	private static IPackageInstallerCallback _callback = null;
	private static Timer currentInstallCheck = new Timer();
	
	public interface IPackageInstallerCallback {
		void onInstallError(StoreBase storeItem);
		void onInstallOK(StoreBase storeItem);
	}
	
	/**
	 * Records the package name but drops any callback, so a later success notice or timer check
	 * reports nothing for this install.
	 */
	public static void setCurrentPackageInstallInfo(String packageName) {
		_packageName = packageName;
		_callback = null;
	}
	
	public static void setCurrentPackageInstallCallback(IPackageInstallerCallback callback, StoreBase storeItem, String packageName) {
		_callback = callback;
		_storeItem = storeItem;
		_packageName = packageName;
		
		// A cancelled Timer cannot be reused, so the previous one is cancelled and replaced; this
		// also drops a pending check left from an earlier install.
		currentInstallCheck.cancel();
		currentInstallCheck = new Timer("PackageInstallerContext - Check install in progress");		
		// The check runs once, 10000 ms later, on the timer's own thread; a
		// NonInitializedException from the application context lookup is logged there.
		currentInstallCheck.schedule(new TimerTask() {
			public void run() {
				try {
					PackageInstallerContext.checkCurrentInstallation();
				} catch (NonInitializedException e) {
					Log.error(e);
				}
			};
		}, 10000);
	}
	
	/**
	 * The outcome still comes from whether the package is installed, so a missing package yields
	 * onInstallError even on this path.
	 */
	public static void currentInstallationSucceeded() throws NonInitializedException {
		String currentPackage = _packageName;
		if ( currentPackage != null && _callback != null) {
			if (existsPackage(currentPackage)) {
				_callback.onInstallOK(_storeItem);
			}
			else {
				_callback.onInstallError(_storeItem);
			}
		}
		
		_packageName = null;
		_callback = null;
		_storeItem = null;
		currentInstallCheck.cancel();
	}
	
	public static void currentInstallationFailed() {
		// The callback is copied to a local so the call uses the same reference that passed the
		// null test.
		IPackageInstallerCallback callback = _callback;
		if ( callback != null )
			callback.onInstallError(_storeItem);
		
		_packageName = null;
		_callback = null;
		_storeItem = null;
		currentInstallCheck.cancel();
	}
	
	public static void checkCurrentInstallation() throws NonInitializedException {
		String currentPackage = _packageName;
		if ( currentPackage != null && _callback != null) {
			if (existsPackage(currentPackage)) {
				_callback.onInstallOK(_storeItem);
			}
			else {
				_callback.onInstallError(_storeItem);
			}
		}
		
		_packageName = null;
		_callback = null;
		_storeItem = null;
		currentInstallCheck.cancel();
	}
	
	/**
	 * Installed means getPackageInfo finds the name; NameNotFoundException becomes false, while a
	 * missing application context propagates as NonInitializedException.
	 */
	private static boolean existsPackage(String packageName) throws NonInitializedException {
		PackageManager pm = ExecutionContext.getApplicationContext().getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		}
		catch(PackageManager.NameNotFoundException nex) {
			return false;
		}
	}

}
