/*
 * Base AsyncTask for the periodic tasks. doInBackground names the worker thread after the task id,
 * hands the stored intent to the subclass's onExecute, and reports through the optional callback:
 * onExecutionOk for true, and onExecutionError for false or for an exception, which is also
 * logged.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import net.welrora.os.mobile.android.common.instrumentation.Log;

public abstract class TaskExecutor extends AsyncTask<Void, String, Void> {
	private final Intent intent;
	private final ITaskCallback callback;
	private String id = "N/A";

	public TaskExecutor(ITaskCallback callback, Intent intent, String id) {
		super();
		this.callback = callback;
		this.intent = intent;
		this.id = id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.currentThread().setName("Service - " + this.id);
			if (this.onExecute(this.intent)) {
				if (this.callback != null)
					this.callback.onExecutionOk();
			} else {
				if (this.callback != null)
					this.callback.onExecutionError();
			}
		}
		catch(Exception e) {
			Log.error("No se ha podido ejecutar una tarea de actualización.", e);

			if (this.callback != null)
				this.callback.onExecutionError();
		}

		return null;
	}

	/**
	 * Runs on the background thread; return true for success.
	 */
	public abstract boolean onExecute(Intent intent);
}
