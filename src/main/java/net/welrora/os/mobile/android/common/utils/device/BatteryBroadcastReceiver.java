/*
 * The constructor records itself as the shared instance and reads the sticky battery broadcast at
 * once, so the level is known right away. Later broadcasts, when the receiver is registered for
 * them, update the charging flag and the level. Listeners are told only when a battery-changed
 * broadcast carries a valid level.
 */
package net.welrora.os.mobile.android.common.utils.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the battery level (0-100) and charging state from the battery broadcasts, and tells the
 * listeners when the level changes. The last one created is the one getInstance() returns.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {

	public interface IBatteryLevelListener {
		void updateBatteryLevel(int level);
	}

	/**
	 * Replaced by each new receiver; null until one is created.
	 */
	private static BatteryBroadcastReceiver instance;

	private CopyOnWriteArrayList<IBatteryLevelListener> listeners = new CopyOnWriteArrayList<IBatteryLevelListener>();
	/**
	 * Stays at 100 until a broadcast with a valid level arrives.
	 */
	private int batteryLevel = 100;
	private boolean charging = false;

	public BatteryBroadcastReceiver(Context context) {
		instance = this;
		// The last battery broadcast is sticky, so the state is known before the next one.
		Intent current = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (current != null) {
			onReceive(context, current);
		}
	}

	public static BatteryBroadcastReceiver getInstance() {
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Plugging and unplugging change only the charging flag; no listener is called.
		if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
			charging = true;
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			charging = false;
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// Counts as charging when the status is charging or full, or when any power source is
			// plugged in.
			charging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL
					|| intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
			if (level >= 0 && scale > 0) {
				// For example, level 45 on a scale of 50 gives 90. A missing level or a scale of
				// zero or less leaves the old value.
				batteryLevel = level * 100 / scale;
				// The copy-on-write list lets listeners be added while this loop runs.
				for (IBatteryLevelListener listener : listeners) {
					listener.updateBatteryLevel(batteryLevel);
				}
			}
		}
	}

	public void addBatteryLevelListener(IBatteryLevelListener listener) {
		listeners.add(listener);
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public boolean isCharging() {
		return charging;
	}
}
