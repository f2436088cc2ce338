package net.welrora.os.mobile.android.monitors;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.device.InformationUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

/**
 * Clase que permite monitorear el estado del dispositivo.
 *
 */
public class DeviceHealthMonitor extends Service {

	/**
	 * Float con el porcentaje de espacio libre.
	 */
	public static Float freeSpacePercentage = null;
	/**
	 * Entero con el valor de espacio mínimo necesario.
	 */
	private static int lowSpaceWarning = 10;
	
	@Override
	public IBinder onBind (Intent intent){
		return null;
	}
	
	@Override 
	public void onCreate(){
		super.onCreate();
	}	
	
	
	@Override 	
	public int onStartCommand(Intent intent, int flags, int startId){
		super.onStartCommand(intent,flags,startId);
		try{
			// The percentage stays null until the first successful start, and isLowSpace returns
			// false while it is null.
			DeviceHealthMonitor.freeSpacePercentage = InformationUtil.getAvailableFreeSpacePercentage();
			try{
				// If reading the option fails, the previous threshold is kept, which is 10 on the
				// first run.
				lowSpaceWarning = Storage.Options().getInteger("low-space", 10);
			} catch (Exception err){
				err.printStackTrace();
			}
		} catch (Exception err){
			Log.warning(err.getMessage());
		}
		return START_NOT_STICKY;
	}
	
	/**
	 * Permite validar si existe poco espacio disponible.
	 * 
	 * @return Boolean indicando si existe poco espacio disponible.
	 */
	public static boolean isLowSpace(){
		// No measurement yet means no low-space warning.
		if (freeSpacePercentage == null)
			return false;
		// Example: with the threshold at 10, a free space of 9.5 gives true and 10.0 gives false.
		return freeSpacePercentage.floatValue() < lowSpaceWarning;
	}
}
