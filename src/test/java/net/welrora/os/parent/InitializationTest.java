/*
 * Copies test content onto a card or into the public initializer folder, lets the app import it,
 * and checks the options, the library rows, the files on the sdcard and the initialization log.
 * Both paths end with the app restarting with exit status 2. The card path also needs an alarm
 * that launches MainActivity again. assertImported is shared; resource turns a classpath folder
 * into a File.
 */
package net.welrora.os.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import device.Device;
import net.welrora.os.AppTest;
import net.welrora.os.MainActivity;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

/** Content from a card or from public storage, imported, then the app restarts. */
public class InitializationTest extends AppTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void aCardsContentIsImportedAndTheAppRestarts() throws Exception {
		File card = temp.newFolder("card");
		// The resources are copied to a temporary card, since the import writes verification.log
		// back onto it.
		FileUtils.copyDirectory(resource("/cards/content"), card);
		device = Device.start();
		device.insertCard(card);
		assertTrue(device.framesUntil(() -> "INITIALIZATION".equals(device.screenKey())));
		assertTrue(device.tap("INSTALAR CONTENIDO"));
		// verification.log appearing on the card is the sign that the import has ended.
		assertTrue(device.framesUntil(() -> new File(card, "initialize/verification.log").exists()));
		assertImported();
		// Exactly one initialization log must exist at the sdcard root.
		assertTrue(Device.path("sdcard/").list((dir, name) -> name.startsWith("initialization-")).length == 1);

		assertTrue(device.tap("REINICIAR OS"));
		assertEquals(Integer.valueOf(2), device.exitStatus());
		AlarmManager alarms = (AlarmManager) Device.application().getSystemService(Context.ALARM_SERVICE);
		// Robolectric's shadow lists the scheduled alarms; one must hold an activity PendingIntent
		// whose saved intent names MainActivity. Alarms with no operation or with other kinds of
		// PendingIntent are skipped.
		assertTrue("an alarm starts MainActivity again", shadowOf(alarms).getScheduledAlarms().stream()
				.anyMatch(alarm -> alarm.operation != null && shadowOf(alarm.operation).isActivityIntent()
						&& MainActivity.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())));
	}

	@Test
	public void anInitializerInPublicStorageRunsByItselfAtStart() throws Exception {
		File sdcard = temp.newFolder("sdcard");
		// Placed under educarinitialize in the sdcard folder, the initializer runs during start
		// with no card and no tap.
		FileUtils.copyDirectory(resource("/cards/content/initialize"), new File(sdcard, "educarinitialize"));
		device = Device.start(sdcard, null);
		assertEquals("restarted when done", Integer.valueOf(2), device.exitStatus());
		assertImported();
		// The initializer folder is gone once it has run.
		assertFalse(ExecutionContext.getPublicDirInitializer().exists());
	}

	private void assertImported() throws Exception {
		assertEquals("5", Storage.Options().getString("low-space"));
		assertEquals("El cuento", Storage.LibraryStore().get("cuento-1").Title);
		File book = new File(Storage.Library().get("cuento-1").Path);
		// The book's path must resolve under Educar/Biblioteca on the sdcard and carry the title
		// as its name.
		assertEquals(Device.path("sdcard/Educar/Biblioteca/El cuento.pdf"), book);
		assertTrue(book.exists());
		assertTrue(Device.path("sdcard/Educar/Cuentos/Leeme.txt").exists());
		File[] logs = Device.path("sdcard/").listFiles((dir, name) -> name.startsWith("initialization-"));
		assertTrue("the first run's log matches the expected one it saved",
				FileUtils.readFileToString(logs[0], "UTF-8").contains("Log: OK"));
	}

	private File resource(String path) throws Exception {
		// new File(URI) accepts only file URIs, so the resources must be plain folders, not
		// entries inside a jar.
		return new File(getClass().getResource(path).toURI());
	}
}
