/*
 * Reacts to broadcasts by checking the external storage state: a mounted card, read-write or
 * read-only, runs the callback registered through initialize, and an unmounted or removed card is
 * only logged. Any other storage state does nothing.
 */
package net.welrora.os.mobile.android.business.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.os.mobile.android.business.entities.base.IExecuteCallback;
import net.welrora.os.mobile.android.common.instrumentation.Log;

public class DeviceInfoReceiver extends BroadcastReceiver {

	/**
	 * Public flag shared across the app; this class neither reads nor sets it.
	 */
	public static AtomicBoolean executing = new AtomicBoolean(false);
	private static IExecuteCallback executeCallback = null;
	
	/**
	 * The callback lives in a static field, so a later call replaces it for every receiver
	 * instance.
	 */
	public static void initialize(IExecuteCallback callback) {
		executeCallback = callback;
	}

	/**
	 * The intent's action is ignored and the current storage state is read instead, so every
	 * broadcast this receiver gets triggers the check.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// When Event is published, onReceive method is called		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || 
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) 
			onMemcardMounted();
		else if(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED) || 
				Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))
			onMemorycardUnMounted();		
	}


	protected void onMemorycardUnMounted() {
		Log.debug("onMemorycardUnMounted");
	}


	protected void onMemcardMounted() {
		Log.debug("onMemcardMounted");
		// Copied to a local so a concurrent initialize between the test and the call cannot leave
		// execute running on null.
		IExecuteCallback temp = executeCallback;
		if ( temp != null)
			temp.execute();
	}

}
