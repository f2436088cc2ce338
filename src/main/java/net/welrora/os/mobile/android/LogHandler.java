/*
 * Receives progress text and exceptions from the environment setup routines.
 */
package net.welrora.os.mobile.android;

public interface LogHandler {
	void LogText(String text);
	void LogError(Exception exception);
}
