/*
 * Stores and reads single string values in the application's private SharedPreferences file, named
 * by ExecutionContext.getSharedPreferencesKey(). When no application context is available, setting
 * is skipped and getting returns null.
 */
package net.welrora.os.mobile.android.common.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class Preferences {
    public static void setSharedPreference(String prefName, String prefValue) throws NonInitializedException {
        // NonInitializedException is passed on to the caller, not caught.
        Context appContext = ExecutionContext.getApplicationContext();

        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(
                    ExecutionContext.getSharedPreferencesKey(),
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor e = prefs.edit();

            e.putString(prefName, prefValue);
            // commit writes synchronously, and its success result is ignored.
            e.commit();
        }
    }

    public static String getSharedPreference(String prefName) throws NonInitializedException {
        String result = null;

        Context appContext = ExecutionContext.getApplicationContext();

        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(
                    ExecutionContext.getSharedPreferencesKey(),
                    Context.MODE_PRIVATE);

            // A missing key yields null, the same result as when there is no context.
            result = prefs.getString(prefName, null);
        }

        return result;
    }
}
