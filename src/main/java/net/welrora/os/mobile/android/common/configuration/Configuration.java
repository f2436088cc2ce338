/*
 * Reads and writes string settings through Storage.Settings(), logging each access and never
 * letting an exception reach the caller.
 */
package net.welrora.os.mobile.android.common.configuration;

import net.welrora.os.mobile.android.common.instrumentation.Log;

public class Configuration
{
	public static void save(String configKey, String value)
	{
		try
		{
			net.welrora.os.mobile.android.data.dataaccess.Storage
					.Settings().setString(configKey, value);
			Log.debug("SET " + configKey + "= " + value);
		}
		catch (Exception e)
		{
			// Failures are only logged, so a caller cannot tell whether the value was stored.
			net.welrora.os.mobile.android.common.instrumentation.Log
					.error(e);
		}
	}

	public static String load(String configKey, String defaultValue)
	{
		String result;
		try
		{
			result = net.welrora.os.mobile.android.data.dataaccess.Storage
					.Settings().getString(configKey, defaultValue);

			Log.debug("GET " + configKey + "= " + result);
		}
		catch (Exception e)
		{
			net.welrora.os.mobile.android.common.instrumentation.Log
					.error(e);
			// Any failure while reading falls back to the given default.
			result = defaultValue;
		}

		return result;
	}
}
