/*
 * Static helper that hints the scheduler to let other threads run.
 */
package net.welrora.os.mobile.android.common.utils.async;

public class ThreadUtils {
	public static void yield() { Thread.yield(); }
}
