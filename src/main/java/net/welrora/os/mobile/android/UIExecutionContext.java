/*
 * Holds the main Activity in static state after initialize and lets callers fetch it or schedule
 * an app restart through it. getMainActivity throws NonInitializedException until initialize has
 * run.
 */
package net.welrora.os.mobile.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class UIExecutionContext {

	private static boolean _initialized = false;		
	private static Activity _mainActivity = null;
	
	/**
	 * Private constructor, since every member is static.
	 */
	private UIExecutionContext() { }
	
	public static void initialize(Activity mainActivity) {
		_mainActivity = mainActivity;
		_initialized = true;
	}
	
	public static Activity getMainActivity() throws NonInitializedException {
		checkInitialization();
		return _mainActivity;
	}
	
	private static void checkInitialization() throws NonInitializedException {
		if(!_initialized) 
			throw new NonInitializedException("The UIExecutionContext must be initialized before be used.");
	}

	/**
	 * Schedules the main activity's launch intent with AlarmManager 1000 ms ahead, then ends the
	 * process with exit code 2 so the alarm starts it anew. FLAG_CANCEL_CURRENT replaces any
	 * pending intent already registered for the same request.
	 */
	public static void restarApplication() {
		PendingIntent launchIntent = PendingIntent.getActivity(_mainActivity, 0, new Intent(_mainActivity.getIntent()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) _mainActivity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() +1000, launchIntent);
		System.exit(2);
	}
}
