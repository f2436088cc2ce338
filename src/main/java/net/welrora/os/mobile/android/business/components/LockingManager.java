/*
 * Runs as a started service that decides whether the device is locked, keeping the result in a
 * static lock code that isLocked and getLockCode read. On each start it uses STOLEN if the stored
 * status says so; otherwise it locks once more than _maxDays have passed since the stored blocking
 * due date, creating a due date _maxDays ahead when none exists. validateCode resets that due date
 * after a correct recovery response. The two update methods look for the device id in a blacklist
 * from the backend or from offline files, setting or clearing STOLEN in both settings and memory.
 */
package net.welrora.os.mobile.android.business.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.security.passwords.ParentPassword;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.data.servicetools.backend.BackendOffline;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.DevicesBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.InvalidHashException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public final class LockingManager extends Service {

	public static int UNLOCKED = 0;
	public static int LOCKED = 1;
	public static int STOLEN = 2;

	/**
	 * Static so the state the service sets is visible without binding; it is UNLOCKED until
	 * onStartCommand or an update changes it.
	 */
	private static int _lockCode = UNLOCKED;
	private static int _maxDays = 30;
	private final Calendar calendar = Calendar.getInstance();

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Any failure, a missing option included, keeps the default of 30 days.
			_maxDays = Storage.Options().getInteger("blocking_duedate_max_days");
		} catch (Exception e) {
			_maxDays = 30;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		try {

			// Any exception in this block is logged and leaves _lockCode as it was.
			int status = Storage.Settings().getInteger("status", UNLOCKED);
			if ( status == STOLEN ) {
				_lockCode = STOLEN;
			} else {
				Date date = Storage.Settings().getDate("blocking_duedate");
				if ( date == null ) {
					date = getDefaultBlockingDuedate();
					Storage.Settings().setDate("blocking_duedate", date);
				}
				_lockCode = resolveLockCode(date);
			}
		} catch (Exception e) {
			Log.warning(e);
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it, so the
		// check reruns only on the next explicit start.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent service) {
		return null;
	}

	/**
	 * Example: with _maxDays 30, a call on day D yields D plus 30 calendar days at the same time
	 * of day.
	 */
	private static Date getDefaultBlockingDuedate() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DATE, _maxDays);
		return cal.getTime();
	}	

	public static boolean isLocked() {
		return _lockCode != UNLOCKED;
	}

	public static int getLockCode() {
		return _lockCode;
	}

	protected static void setLockCode(int code) {
		_lockCode = code;
	}

	public static boolean validateCode(ParentPassword parentPassword, String code) {
		// Lower-cased and trimmed first, so " AB12 " is checked as "ab12".
		code = code.toLowerCase().trim();
		boolean toReturn = parentPassword.validateRecoveryCodeResponse(code);
		if ( toReturn ) {
			try {
				Date date = getDefaultBlockingDuedate();
				Storage.Settings().setDate("blocking_duedate", date);
			} catch (Exception e) {
				Log.warning(e);
			}
		}
		return toReturn;
	}

	/**
	 * Measures from the due date to now, negative while the date is still ahead. With _maxDays 30,
	 * a due date 31 days ago gives LOCKED, 30 days ago stays UNLOCKED.
	 */
	private int resolveLockCode(Date date) {
		int toReturn = UNLOCKED;
		if ( date != null ) {
			long diff = new Date().getTime() - date.getTime();
			// Rounds to whole days: 36 hours past gives 1.5, which rounds to 2.
			long days = Math.round((double) diff / (1000 * 60 * 60 * 24));
			if ( days > _maxDays ) {
				toReturn = LOCKED;
			}
		}
		return toReturn;
	}

	/**
	 * Sends the last stored hash to the backend, stores the returned md5 and a timestamp, then
	 * searches the returned device list for the lower-cased device id without regard to case. A
	 * match marks STOLEN; no match clears only a STOLEN status and leaves any other status alone.
	 */
	public static void updateStatusOnline() throws NonInitializedException, IOException, SQLException, InternetAccessException, InvalidHashException, URISyntaxException, ResourceNotFoundException {
		// get the status
		int status = Storage.Settings().getInteger("status");

		// get the device id
		String id = ExecutionContext.getUdid().toLowerCase();

		String hash = Storage.Settings().getString("devicesblacklist_last_hash_update");
		DevicesBlacklistResponse response = Backend.General().devicesBlacklist(hash);

		//hash
		Storage.Settings().setString("devicesblacklist_last_hash_update", response.md5);				
		Storage.Settings().setString("devicesblacklist_last_update", Storage.Now());

		if ( response.devices != null && response.devices.toLowerCase().contains(id) ) {
			Storage.Settings().setInteger("status", STOLEN);
			setLockCode(STOLEN);
		} else {
			if ( status == STOLEN ) {
				Storage.Settings().setInteger("status", UNLOCKED);
				setLockCode(UNLOCKED);
			}
		}
	}

	/**
	 * Applies the same rules as updateStatusOnline to each offline directory in turn, skipping
	 * directories whose response is null. status is read once before the loop, so the clearing
	 * branch always compares against the value from before any directory was processed.
	 */
	public static void updateStatusOffline() throws NonInitializedException, IOException, SQLException, InternetAccessException, InvalidHashException, URISyntaxException, ResourceNotFoundException {
		// get the status
		int status = Storage.Settings().getInteger("status");

		// get the device id
		String id = ExecutionContext.getUdid().toLowerCase();

		for (File file : ExecutionContext.getOfflineDirs()) {
			DevicesBlacklistResponse response = BackendOffline.General().updateDevicesBlacklist(file);
			if ( response != null ) {
				//hash
				Storage.Settings().setString("devicesblacklist_last_hash_update", response.md5);				
				Storage.Settings().setString("devicesblacklist_last_update", Storage.Now());

				if ( response.devices != null && response.devices.toLowerCase().contains(id) ) {
					Storage.Settings().setInteger("status", STOLEN);
					setLockCode(STOLEN);
				} else {
					if ( status == STOLEN ) {
						Storage.Settings().setInteger("status", UNLOCKED);
						setLockCode(UNLOCKED);
					}
				}
			}
		}
	}

}
