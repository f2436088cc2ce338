/*
 * Runs the backend server in its own JVM with a copy of the sample data folder, which the tests
 * can edit. The constructor blocks until the server's first output line gives its base URL. A
 * daemon thread then appends every later line to requests. request polls that list, md5 hashes a
 * data file as it is on disk now, and close ends the process.
 */
package net.welrora.os.online;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The backend stand-in (stubs/backend/Backend.java) as README starts it, on a free port of this
 * machine, serving a copy of its sample data folder; what it logs (one line per request) is kept.
 */
final class BackendProcess implements AutoCloseable {

	/**
	 * The copy the server serves; writing a file here changes what later requests get.
	 */
	final File data;
	final String url;
	/**
	 * Synchronized because the reader thread adds lines while tests read; iterating still needs
	 * the list's lock, as request takes it.
	 */
	final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Process process;

	BackendProcess(File folder) throws IOException {
		data = folder;
		FileUtils.copyDirectory(new File("stubs/backend/data"), data);
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/backend/Backend.java", "0", data.getPath())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String first = out.readLine();
		// If the output ends (null) or starts with anything else, construction fails and shows
		// that line.
		if (first == null || !first.startsWith("listening ")) {
			throw new IllegalStateException("the backend stand-in did not start: " + first);
		}
		// Everything after the prefix becomes url; apiUrl and the icon paths append to it
		// directly, so it is expected to end with a slash.
		url = first.substring("listening ".length());
		Thread log = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null; ) {
					requests.add(line);
				}
			} catch (IOException e) {
				// the process ended
			}
		});
		// A daemon thread cannot keep the test JVM alive, and its loop ends when the stream closes
		// at process exit.
		log.setDaemon(true);
		log.start();
	}

	/** The option api_url that points the app at this server. */
	String apiUrl() {
		return url + "learning/api/v3/";
	}

	/** The md5 the server gives a data file now. */
	String md5(String name) throws Exception {
		// Lowercase hex of the MD5 of the file's current bytes.
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(data, name).toPath())));
	}

	/**
	 * The logged request that has all these parts (e.g. "store.json?" and "type=library"), waited
	 * for up to two seconds, or null.
	 */
	String request(String... parts) throws InterruptedException {
		// Twenty rounds of 100 ms is about two seconds; with no parts, the first logged line
		// matches.
		for (int wait = 0; wait < 20; wait++) {
			synchronized (requests) {
				for (String line : requests) {
					if (List.of(parts).stream().allMatch(line::contains)) {
						return line;
					}
				}
			}
			// The sleep is outside the lock, so the reader thread can add lines meanwhile.
			Thread.sleep(100);
		}
		return null;
	}

	@Override
	public void close() {
		process.destroy();
	}
}
