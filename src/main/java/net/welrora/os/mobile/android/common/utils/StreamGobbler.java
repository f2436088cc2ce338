/*
 * Reads a stream line by line on its own thread until it ends, logging each line with its type as
 * a prefix.
 */
package net.welrora.os.mobile.android.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.welrora.os.mobile.android.common.instrumentation.Log;

/**
 * Drains a process stream on its own thread, logging each line, so the process never blocks on a
 * full pipe.
 */
public class StreamGobbler extends Thread {

	/**
	 * Printed before each line, as in "ERROR> ".
	 */
	public enum StreamGobblerType {
		ERROR, OUTPUT
	}

	private InputStream stream;
	private StreamGobblerType type;

	public StreamGobbler(InputStream stream, StreamGobblerType type) {
		this.stream = stream;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			// readLine returns null when the process closes the stream, and the thread then ends.
			while ((line = reader.readLine()) != null) {
				Log.debug(type + "> " + line);
			}
		} catch (IOException e) {
			// A read error is logged as a warning and ends the thread.
			Log.warning(e);
		}
	}
}
