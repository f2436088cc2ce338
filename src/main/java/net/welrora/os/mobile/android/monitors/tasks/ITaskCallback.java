/*
 * Receives the success or failure notice when a background task finishes.
 */
package net.welrora.os.mobile.android.monitors.tasks;

public interface ITaskCallback {
	public abstract void onExecutionOk();
	public abstract void onExecutionError();
}
