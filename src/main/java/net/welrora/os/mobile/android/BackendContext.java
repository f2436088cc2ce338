/*
 * Holds a process-wide backend base URL and device identifier, set through initialize. Both
 * getters throw NonInitializedException until initialize has run, with the message text taken from
 * string resources.
 */
package net.welrora.os.mobile.android;

import com.competir.welrora.learning.R;

import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class BackendContext {

	private BackendContext() {
	}

	private static boolean _initialized = false;
	private static String _baseurl = null;
	private static String _udid = null;

	/**
	 * May be called again, and each call overwrites both values. Null arguments are stored as
	 * given and later returned by the getters without complaint.
	 */
	public static void initialize(String baseurl, String udid) {
		_baseurl = baseurl;
		_udid = udid;
		_initialized = true;
	}

	public static String getBaseUrl() throws NonInitializedException {
		checkInitialization();

		return _baseurl;
	}
	
	public static String getUdid() throws NonInitializedException {
		checkInitialization();

		return _udid;
	}

	
	private static void checkInitialization() throws NonInitializedException
	{
		if (!_initialized)
		{
			throw new NonInitializedException(Resources.getString(R.string.exception_backendcontext_not_initialized));
		}
	}

}
