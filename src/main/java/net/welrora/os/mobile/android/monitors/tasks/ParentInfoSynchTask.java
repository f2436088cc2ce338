package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Intent;

import java.util.Date;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;

/**
 * Tarea a ejecutar periódicamente para sincronizar los datos del padre con el sistema central
 */
public class ParentInfoSynchTask extends BaseTask {
	@Override
	protected String getTaskId() {
		return "parentinfoupdate";
	}

	@Override
	protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
		return new TaskExecutor(callback, intent, this.getTaskId()){
			@Override
			public boolean onExecute(Intent intent) {
				boolean result = false;

				try {
					Date parent_info_last_synch = Storage.Settings().getDate("parent_info_last_synch");
					Date parent_info_last_update = Storage.Settings().getDate("parent_info_last_update");
					
					Log.debug("SERVICIO ParentInfoSynchTask => parent_info_last_update: " + (parent_info_last_update==null ? "NULL" : parent_info_last_update.toString()));
					Log.debug("SERVICIO ParentInfoSynchTask => parent_info_last_synch: " + (parent_info_last_synch==null ? "NULL" : parent_info_last_synch.toString()));
					
					// Same rule as the kid task: send only when an update exists and is newer than
					// the last sync, or there has been no sync.
					if ((parent_info_last_update!=null) && ((parent_info_last_synch==null) || (parent_info_last_synch.before(parent_info_last_update)))) {
						String parent_info_last_update_datetime = Storage.Now();
						//Envio de los datos al motor central
						String name = Storage.Settings().getString("parent_name");
						String email = Storage.Settings().getString("parent_email");
						// If this throws, both dates are left unchanged and the next run retries
						// the send.
						Backend.General().setTutorInfo(name, email);
						//Se actualiza la fecha de sincronizacion en la configuracion
						Storage.Settings().setString("parent_info_last_synch", parent_info_last_update_datetime);
						//Se actualiza la fecha de ultima modificaion para que no se vuelva a ejecutar
						Storage.Settings().setString("parent_info_last_update", parent_info_last_update_datetime);

						// False covers both "nothing to send" and a failed send.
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
