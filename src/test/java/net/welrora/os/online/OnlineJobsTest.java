/*
 * Starts the app against a local backend process and checks what its online jobs leave behind:
 * rows in storage.db read through rows, values in Storage settings and options, the backend's
 * request log, files the backend received and files the app downloaded. Each test creates its own
 * backend in a temporary folder, and stopBackend ends it after the test, also when the test fails.
 * A task counts as started when device.services() lists its class name, and results are awaited
 * with framesUntil.
 */
package net.welrora.os.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import device.Device;
import net.welrora.os.AppTest;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.datautilities.DatabaseManager;
import net.welrora.os.mobile.android.monitors.tasks.SendStatsTask;
import net.welrora.os.mobile.android.monitors.tasks.UpdateDatabaseTask;
import net.welrora.os.mobile.android.monitors.tasks.UpdateSystemAppsTask;
import net.welrora.os.mobile.android.presentation.components.icons.applications.StoreAppIcon;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;

/** The online jobs against the backend stand-in, started as the app starts them. */
public class OnlineJobsTest extends AppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BackendProcess backend;

	@After
	public void stopBackend() {
		// The no-server test never creates a backend, so the field can be null here.
		if (backend != null) {
			backend.close();
		}
	}

	@Test
	public void databaseUpdateOnANewVersionThenFromTheAlarmTakesOnlyWhatChanged() throws Exception {
		backend = new BackendProcess(tmp.newFolder());
		device = Device.start(null, backend.apiUrl());
		// MainActivity's forced online initialisation: every part lands in storage.db.
		assertTrue(device.framesUntil(() -> setting("excluded_applications_last_hash_update") != null));
		assertEquals(List.of("org.example.numbers|Numeros|org.example.numbers", "org.example.paint|Pintar|org.example.paint",
				"org.example.piano|Piano|org.example.piano"), rows("SELECT key, title, package_name FROM store_applications ORDER BY key"));
		// Icon URLs are stored as absolute URLs built on the server's base url.
		assertEquals(backend.url + "store/icons/paint.png", rows("SELECT icon_url FROM store_applications WHERE key = 'org.example.paint'").get(0));
		assertEquals(List.of("audio-1|audio", "book-1|book-pdf", "video-1|video"), rows("SELECT key, type FROM store_library ORDER BY key"));
		assertEquals(List.of("org.example.blocked.chat", "org.example.blocked.shop"), rows("SELECT key FROM applications_blacklist ORDER BY key"));
		assertEquals(List.of("org.example.hidden"), rows("SELECT key FROM applications_excluded"));
		assertEquals("stand-in backend", Storage.Options().getString("ambiente"));

		// A day later the alarm runs UpdateDatabaseTask; meanwhile only the server's blacklist changed.
		List<String> kept = storeAndExcluded();
		// Each row holds the setting prefix, the text that identifies its request in the log, and
		// the data file; the loop replaces the file name with its current md5. For example, the
		// last row becomes blacklist, blacklist.json? and the hash of blacklist-applications.json.
		String[][] parts = {{"options", "options.json?", "options.json"}, {"store_library", "type=library", "store-library.json"},
				{"store_applications", "type=applications", "store-applications.json"},
				{"excluded_applications", "excluded-applications.json?", "excluded-applications.json"}, {"blacklist", "blacklist.json?", "blacklist-applications.json"}};
		for (String[] part : parts) {
			part[2] = backend.md5(part[2]);
			// An old last-update timestamp for every part makes each part due, so the task
			// requests all five.
			Storage.Settings().setString(part[0] + "_last_update", "2000-01-01 00:00:00");
		}
		// The blacklist changes only after the hashes were taken. Its request therefore carries
		// the old md5 while the server now holds other content.
		Files.writeString(new File(backend.data, "blacklist-applications.json").toPath(), "[\"org.example.blocked.chat\"]");
		// Clearing the log leaves only the task's own requests to match.
		backend.requests.clear();
		assertTrue(device.services().contains(UpdateDatabaseTask.class.getName()));
		assertTrue(device.framesUntil(() -> Storage.Settings().getBoolean("updatedatabase_last_execution_ok", false)));
		for (String[] part : parts) {
			// Every part's request must carry the md5 the app stored, which equals the hash taken
			// before the change.
			assertNotNull(part[1] + " with its md5 in " + backend.requests, backend.request(part[1], "md5=" + part[2]));
		}
		// What was "up to date" stays as it was; the changed blacklist is taken.
		assertEquals(kept, storeAndExcluded());
		assertEquals(List.of("org.example.blocked.chat"), rows("SELECT key FROM applications_blacklist"));
		// The stored hash now follows the new file.
		assertEquals(backend.md5("blacklist-applications.json"), setting("blacklist_last_hash_update"));
	}

	@Test
	public void aPartTheServerDoesNotHaveIsLeftOutAndTheUpdateCountsAsFailed() throws Exception {
		backend = new BackendProcess(tmp.newFolder());
		// With the file gone, the server answers that part with 404.
		assertTrue(new File(backend.data, "excluded-applications.json").delete());
		// This version already started once: no forced initialisation, the alarm's task does it.
		Storage.Options().setString("current_version", ExecutionContext.getVersionName());
		device = Device.start(null, backend.apiUrl());
		assertTrue(device.services().contains(UpdateDatabaseTask.class.getName()));
		// The test waits for the setting to exist rather than for a value, because the expected
		// value is false.
		assertTrue(device.framesUntil(() -> setting("updatedatabase_last_execution_ok") != null));
		assertEquals(false, Storage.Settings().getBoolean("updatedatabase_last_execution_ok"));
		assertTrue(backend.request("excluded-applications.json?").endsWith("-> 404"));
		assertEquals(List.of(), rows("SELECT key FROM applications_excluded"));
		assertNull(setting("excluded_applications_last_hash_update"));
		// The other parts still land: three store applications and two blacklist entries from the
		// sample data.
		assertEquals(3, rows("SELECT key FROM store_applications").size());
		assertEquals(2, rows("SELECT key FROM applications_blacklist").size());
	}

	@Test
	public void developerPanelSendsTheStatistics() throws Exception {
		backend = new BackendProcess(tmp.newFolder());
		device = Device.start(null, backend.apiUrl());
		openDeveloperPanel();
		assertTrue(device.tap("ENVIAR ESTADÍSTICAS"));
		assertTrue(device.services().contains(SendStatsTask.class.getName()));
		// The server writes the posted body under posted in its data folder; the file is read once
		// the panel shows FIN!.
		File posted = new File(backend.data, "posted/send-stats-1.txt");
		assertTrue(device.framesUntil(() -> device.dump().contains("FIN!")));
		String stats = Files.readString(posted.toPath());
		assertTrue(stats, stats.contains("OS_APPLICATIONS=com.competir.welrora.learning|1.0|1"));
		// The device has 16 GB with 8 GB free, which gives 8 / 16 = 50; the trailing newline
		// rejects longer numbers that start with 50.
		assertTrue("16 GB with 8 GB free: " + stats, stats.contains("AVAILABLE_SPACE=50\n"));
		assertTrue(Storage.Settings().getBoolean("sendstats_last_execution_ok", false));
	}

	@Test
	public void developerPanelUpdatesTheOsApplication() throws Exception {
		backend = new BackendProcess(tmp.newFolder());
		device = Device.start(null, backend.apiUrl());
		openDeveloperPanel();
		assertTrue(device.tap("ACTUALIZAR VERSIÓN OS"));
		assertTrue(device.services().contains(UpdateSystemAppsTask.class.getName()));
		// Downloaded into the cache, then handed to the system's PackageInstaller in a session.
		assertTrue(device.framesUntil(() -> !installSessions().isEmpty()));
		assertNotNull(backend.request("system-applications.json?", "package=com.competir.welrora.learning"));
		// The cached APK is named after the package and version 1.1 and must match the server's
		// file byte for byte.
		File apk = new File(Device.application().getExternalCacheDir(), "com.competir.welrora.learning-1.1.apk");
		assertArrayEquals(Files.readAllBytes(new File(backend.data, "files/store/system/com.competir.welrora.learning.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		assertTrue(device.framesUntil(() -> device.dump().contains("La aplicación se instalará en segundo plano")));
	}

	@Test
	public void withoutAServerTheJobsTakeTheirNoInternetPath() throws Exception {
		int port;
		// The port comes from a socket that is closed again, so nothing was listening on it when
		// the app starts.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		device = Device.start(null, "http://127.0.0.1:" + port + "/learning/api/v3/");
		openDeveloperPanel();
		assertTrue(device.tap("ACTUALIZAR VERSIÓN OS"));
		// Its result is not checked; the message shown in the panel is what the test asserts.
		device.services();
		assertTrue(device.framesUntil(() -> device.dump().contains("Se necesita conexión a internet para actualizar el contenido.")));
		// No options hash and no store rows appear, because nothing was fetched.
		assertNull(setting("options_last_hash_update"));
		assertEquals(List.of(), rows("SELECT key FROM store_applications"));
	}

	@Test
	public void aStoreIconArrivesFromItsUrl() throws Exception {
		backend = new BackendProcess(tmp.newFolder());
		device = Device.start(null, backend.apiUrl());
		// The test waits until store applications are stored, so the paint entry exists.
		assertTrue(device.framesUntil(() -> setting("store_applications_last_hash_update") != null));
		StoreApplication paint = Storage.ApplicationsStore().get("org.example.paint");
		// The icon is built and added to the stage on the GL thread, where scene2d actors are
		// handled; the icon is returned to the test thread.
		StoreAppIcon icon = device.onGl(() -> {
			StoreAppIcon made = new StoreAppIcon(paint, ((ScreenBase) device.screen()).getImageResolver());
			device.stage().addActor(made);
			return made;
		});
		// Metadata appears only after the image arrives; the log then shows a 200 for that path,
		// and the cached file is not empty.
		assertTrue(device.framesUntil(() -> icon.getImageMetadata() != null));
		assertNotNull(backend.request("GET /store/icons/paint.png -> 200"));
		assertTrue(icon.getImageMetadata().file.length() > 0);
	}

	private void openDeveloperPanel() throws Exception {
		assertTrue(device.framesUntil(() -> "KID".equals(device.screenKey())));
		assertTrue(device.tap("footer/options/password_icon"));
		// The fixed point tapped before typing is not asserted.
		device.tap(560, 335);
		device.type("devpass");
		assertTrue(device.tap("common/ok_button"));
		assertTrue(device.framesUntil(() -> "DEVELOPER".equals(device.screenKey())));
	}

	private static List<String> storeAndExcluded() throws Exception {
		// SELECT * makes every column count when the two snapshots are compared.
		List<String> rows = rows("SELECT * FROM store_applications ORDER BY key");
		rows.addAll(rows("SELECT * FROM store_library ORDER BY key"));
		rows.addAll(rows("SELECT * FROM applications_excluded"));
		return rows;
	}

	private static List<?> installSessions() {
		return Device.application().getPackageManager().getPackageInstaller().getAllSessions();
	}

	private static String setting(String key) throws Exception {
		// Returns null for an absent key; several tests use that as "not done yet".
		return Storage.Settings().getString(key);
	}

	/** The rows of a query on storage.db, each as its columns joined by "|". */
	private static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		// The database is opened read-only for each query and closed in finally, so no handle
		// stays open. String.join writes a null column as the text null, as in k|null.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseManager.getInstance().getDataBaseFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				List<String> columns = new ArrayList<>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					columns.add(cursor.getString(i));
				}
				rows.add(String.join("|", columns));
			}
		} finally {
			db.close();
		}
		return rows;
	}
}
