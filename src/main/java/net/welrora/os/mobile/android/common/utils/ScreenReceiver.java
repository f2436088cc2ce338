/*
 * When registered for screen broadcasts, it logs each intent's action as an event and does nothing
 * else.
 */
package net.welrora.os.mobile.android.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.welrora.os.mobile.android.common.instrumentation.Log;

/**
 * Registered for screen on and off; records each change in the log.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.event("ScreenReceiver: " + intent.getAction());
	}
}
