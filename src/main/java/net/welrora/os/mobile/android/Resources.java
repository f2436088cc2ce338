/*
 * Fetches strings by resource id from the application context, falling back to a fixed text with a
 * warning log when the context has not been initialized.
 */
package net.welrora.os.mobile.android;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class Resources {
	
	public static String getString(int resourceId) {
		String toReturn = "";
		try {
			toReturn = ExecutionContext.getApplicationContext().getString(resourceId);			
		} catch (NonInitializedException e) {
			Log.warning(e);
			toReturn = "Resource not found.";
		}
		return toReturn;
	}
	
	public static String getString(int resourceId, Object... args) {
		String toReturn = "";
		try {
			// The arguments fill the resource's format placeholders, as with String.format.
			toReturn = ExecutionContext.getApplicationContext().getString(resourceId, args);			
		} catch (NonInitializedException e) {
			Log.warning(e);
			toReturn = "Resource not found.";
		}
		return toReturn;
	}
	
	public static Integer getInteger(int resourceId) {
		String toParse = "";
		try {
			toParse = ExecutionContext.getApplicationContext().getString(resourceId);			
		} catch (NonInitializedException e) {
			Log.warning(e);
			toParse = "Resource not found.";
		}
		// The text must be a decimal integer, such as "42" giving 42; any other text makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(toParse);
	}

}
