/*
 * A single no-argument action for code that accepts a callback to run.
 */
package net.welrora.os.mobile.android.business.entities.base;

public interface IExecuteCallback {
	public void execute();
}
