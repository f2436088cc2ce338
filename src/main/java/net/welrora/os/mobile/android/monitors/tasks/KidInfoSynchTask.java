package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Intent;

import java.util.Date;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;

/**
 * Tarea a ejecutar periódicamente para sincronizar los datos del nino con el sistema central
 */
public class KidInfoSynchTask extends BaseTask {
	@Override
	protected String getTaskId() {
		return "kidinfoupdate";
	}

	@Override
	protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
		return new TaskExecutor(callback, intent, this.getTaskId()){
			@Override
			public boolean onExecute(Intent intent) {
				boolean result = false;

				try {
					Date child_info_last_synch = Storage.Settings().getDate("child_info_last_synch");
					Date child_info_last_update = Storage.Settings().getDate("child_info_last_update");
					
					Log.debug("SERVICIO KidInfoSynchTask -> child_info_last_update: " + (child_info_last_update==null ? "NULL" : child_info_last_update.toString()));
					Log.debug("SERVICIO KidInfoSynchTask -> child_info_last_synch: " + (child_info_last_synch==null ? "NULL" : child_info_last_synch.toString()));
					
					// Sends only when an update is recorded and no sync has happened yet, or the
					// last sync predates that update. With no update date nothing is sent.
					if ((child_info_last_update!=null) && ((child_info_last_synch==null) || (child_info_last_synch.before(child_info_last_update)))) {
						// Taken before sending, so the stored sync and update dates are the moment
						// the send began.
						String child_info_last_update_datetime = Storage.Now();
						
						//Envio de los datos al motor central
						String alias = Storage.Settings().getString("child_alias");
						// If this throws, neither date below is written, so the next run retries.
						Backend.General().setKidInfo(alias);
						
						//Se actualiza la fecha de sincronizacion en la configuracion
						Storage.Settings().setString("child_info_last_synch", child_info_last_update_datetime);
						//Se actualiza la fecha de ultima modificaion para que no se vuelva a ejecutar
						Storage.Settings().setString("child_info_last_update", child_info_last_update_datetime);
						
						// False is returned both on failure and when nothing needed sending, so
						// the callback cannot tell the two apart.
						result = true;
					}
				}
				catch(InternetAccessException iae) {
					Log.warning(iae.getMessage());
				}
				catch(Exception e) {
					Log.error(e);
				}

				return result;
			}
		};
	}
}
