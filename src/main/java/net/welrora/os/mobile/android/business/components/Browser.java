/*
 * Keeps an on/off flag for the browser in the settings store under one key, defaulting to enabled.
 * getStatus reads the flag and, when it is absent, writes the default back so later reads find a
 * stored value; the status checks and the enable and disable calls all go through the same key.
 */
package net.welrora.os.mobile.android.business.components;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class Browser {

	private static Boolean defaultValue = true;
	private static String settingsKey = "browser_enabled";
	
	private static Boolean initialize() throws NonInitializedException, IOException, SQLException {
		Storage.Settings().setBoolean(settingsKey, defaultValue);
		return defaultValue;
	}
	
	public static Status getStatus() throws NonInitializedException, IOException, SQLException {
		Boolean toReturn = Storage.Settings().getBoolean(settingsKey);
		// A null read means the key was never stored; initialize persists true and returns it, so
		// the first call reports Enabled.
		if ( toReturn == null ) {
			toReturn = initialize();
		}
		if (toReturn)
			return Status.Enabled;
		else
			return Status.Disabled;
	}
	
	public static Boolean isDisabled() throws NonInitializedException, IOException, SQLException {
		// Each check makes a fresh settings read, so a change from enable or disable shows up at
		// once.
		return getStatus() == Status.Disabled;
	}
	
	public static Boolean isEnabled() throws NonInitializedException, IOException, SQLException {
		return getStatus() == Status.Enabled;		
	}
	
	public static void enable() throws NonInitializedException, IOException, SQLException {
		Storage.Settings().setBoolean(settingsKey, true);
	}
	
	
	public static void disable() throws NonInitializedException, IOException, SQLException {
		Storage.Settings().setBoolean(settingsKey, false);
	}
	
	public enum Status {
		Enabled,
		Disabled
	}
	
}
