/*
 * Calls the backend ping and stores the duedate from its response under the blocking_duedate
 * setting. The executor's result is true only when both the call and the store complete; any
 * exception is logged as a warning and turns the result false.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Intent;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.PingResponse;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;

/**
 * Tarea a ejecutar periódicamente para telefonear con el motor central y comprobar si los parametros de este han cambiado
 */
public class PingTask extends BaseTask {
	@Override
	protected String getTaskId() {
		return "ping";
	}

	@Override
	protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
		return new TaskExecutor(callback, intent, this.getTaskId()) {
			@Override
			public boolean onExecute(Intent intent) {
				// Starts true; the catches below are the only paths that set it to false.
				boolean result = true;

				try {
					PingResponse pingResult = Backend.General().ping();
					Log.debug("Result: " + pingResult);
					
					// Overwrites any previous value on every successful ping.
					Storage.Settings().setString("blocking_duedate", pingResult.duedate);
				}
				catch(InternetAccessException iae) {
					Log.warning(iae.getMessage());
					result = false;
				}
				catch(Exception e) {
					Log.warning(e);
					result = false;
				}

				return result;
			}
		};
	}
}
