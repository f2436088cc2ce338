/*
 * Brings the app to the LOCKED screen in two ways and checks that the lock still holds 30 frames
 * later. The first way is an initializer whose blacklist names this device; it expects the STOLEN
 * status and no code entry. The second starts the lock service with a due date in the past; it
 * expects a wrong code to be refused, the due date to stay unchanged and the footer's password
 * icon not to respond.
 */
package net.welrora.os.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import device.Device;
import net.welrora.os.mobile.android.business.components.LockingManager;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

/** The locked screen. */
public class LockTest extends ParentTestBase {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void aDeviceOnAnInitializersBlacklistIsLocked() throws Exception {
		File card = temp.newFolder("card");
		FileUtils.copyDirectory(new File(getClass().getResource("/cards/blacklisted").toURI()), card);
		device = Device.start();
		device.insertCard(card);
		assertTrue(device.framesUntil(() -> "INITIALIZATION".equals(device.screenKey())));
		assertTrue(device.tap("INSTALAR CONTENIDO"));
		assertTrue(device.framesUntil(() -> "LOCKED".equals(device.screenKey())));
		// The status is stored as an integer setting, and Integer.valueOf boxes the expected value
		// so both sides are Integers.
		assertEquals(Integer.valueOf(LockingManager.STOLEN), Storage.Settings().getInteger("status"));
		assertNotNull(device.find("equipo_bloqueado_title"));
		assertNull("a stolen device takes no code", device.find("common/ok_button"));
		device.frames(30);
		assertEquals("LOCKED", device.screenKey());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		device = Device.start();
		// The lock service's own decision: the due date is long past.
		Storage.Settings().setString("blocking_duedate", "2000-01-01 00:00:00");
		// The service is built and started directly through Robolectric; startCommand passes flags
		// 0 and start id 1.
		Robolectric.buildService(LockingManager.class).create().startCommand(0, 1);
		assertTrue(device.framesUntil(() -> "LOCKED".equals(device.screenKey())));
		assertTrue(device.tap("common/textfield_background"));
		device.type("0000");
		assertTrue(device.tap("common/ok_button"));
		device.frames(5);
		assertNotNull(device.find("Código incorrecto. \n Lee las instrucciones y vuelve a intentarlo"));
		// A wrong code leaves the due date exactly as it was.
		assertEquals("2000-01-01 00:00:00", Storage.Settings().getString("blocking_duedate"));
		device.frames(30);
		assertEquals("LOCKED", device.screenKey());
		// While locked, the footer's password icon must not take a tap.
		assertFalse(device.tap("footer/options/password_icon"));
	}
}
