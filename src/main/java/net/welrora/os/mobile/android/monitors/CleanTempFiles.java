package net.welrora.os.mobile.android.monitors;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;

public class CleanTempFiles extends Service {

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
		// Deletes files older than ten minutes: 1000*60*10 = 600000 ms.
		runCleanup(1000*60*10);
		// Not sticky, so the system does not restart the service after killing it; each run
		// depends on an explicit start.
		return START_NOT_STICKY;
	}

	/**
	 * Permite limpiar todos los archivos del directorio de archivos externo de la aplicación.
	 * 
	 * @param maxFileAge Int con la edad en milisegundos de los archivos en que se van a borrar.
	 */
	public static void runCleanup(long maxFileAge){
		runCleanup(maxFileAge,null);
	}
	
	/**
	 * Permite limpiar todos los archivos del directorio de archivos externo de la aplicacion que cuyo nombre empieza con una cadena determinada.
	 * 
	 * @param maxFileAge Int con la edad en milisegundos de los archivos en que se van a borrar.
	 * @param matchName String con la cadena con la que debe empezar el nombre del archivo para ser considerado.
	 */
	public static void runCleanup(long maxFileAge, String matchName){
		try{
			long current = System.currentTimeMillis();
			File externalDir = ExecutionContext.getApplicationContext().getExternalFilesDir(null);
			// listFiles returns null if the directory is unreadable; the resulting exception is
			// logged by the outer catch.
			File[] files = externalDir.listFiles();
			for (File file : files){
				if (!file.isDirectory()){
					// A null matchName matches every file.
					if (matchName == null || file.getName().startsWith(matchName)){
						// Example: with maxFileAge 600000, a file modified 11 minutes ago is
						// deleted and one modified 9 minutes ago is kept.
						if (file.lastModified() + maxFileAge < current){
							// The avatar file is always kept, whatever its age.
							if (!file.getName().equals("kid_avatar.png")){
								try{
									// The delete result is ignored, and errors are swallowed so
									// that one file cannot stop the cleanup loop.
									file.delete();
								} catch (Exception err){}
							}
						}
					}
				}
			}
		} catch (Exception err){
			Log.warning(err);
		}
	}
}
