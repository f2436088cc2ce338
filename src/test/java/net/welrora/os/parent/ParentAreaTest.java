package net.welrora.os.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import device.Device;
import net.welrora.os.mobile.android.business.components.Browser;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

/** The kid's apps, Internet settings, the password change, the way out, trash. */
public class ParentAreaTest extends ParentTestBase {

	@Test
	public void theAppsTheParentChoosesAreTheKidsApps() throws Exception {
		device = Device.start();
		device.install("org.example.paint", "Paint");
		device.install("org.example.notes", "Notes");
		assertEquals("PARENT", password("ceibal"));
		assertTrue(device.tap("PAINT"));
		assertTrue(Storage.MyApplications().exists("org.example.paint"));
		assertFalse(Storage.MyApplications().exists("org.example.notes"));

		kidMode();
		assertTrue(device.tap("icon_aplicaciones"));
		assertTrue(device.framesUntil(() -> device.find("PAINT") != null));
		assertEquals("APPS", device.sectionKey());
		assertNull(device.find("NOTES"));
	}

	@Test
	public void internetSettingsSwitchWifiAndTheKidsBrowser() throws Exception {
		device = Device.start();
		assertEquals("PARENT", password("ceibal"));
		assertTrue(device.tap("parental_mode/menu/settings_icon"));
		assertTrue(WifiUtil.isWifiEnabled());
		assertTrue(device.tap("parental_mode/content/settings/wifi_button_off"));
		assertFalse(WifiUtil.isWifiEnabled());
		assertFalse("no browser without Wi-Fi", Browser.isEnabled());
		kidMode();
		assertTrue(device.framesUntil(() -> device.find("footer/options/browser_icon_unavailable") != null));

		assertEquals("PARENT", password("ceibal"));
		assertEquals("SETTINGS", device.sectionKey());
		assertTrue(device.tap("parental_mode/content/settings/wifi_button_off"));
		assertTrue(device.tap("parental_mode/content/settings/browser_button_off"));
		assertTrue(WifiUtil.isWifiEnabled());
		assertTrue(Browser.isEnabled());
		kidMode();
		// Enabled, but there is no network here: the "offline" face, no longer "unavailable".
		assertTrue(device.framesUntil(() -> device.find("footer/options/browser_icon_off") != null));
		assertNull(device.find("footer/options/browser_icon_unavailable"));
	}

	@Test
	public void aChangedPasswordOpensTheParentAreaAndTheOldOneNoLonger() throws Exception {
		device = Device.start();
		assertEquals("PARENT", password("ceibal"));
		assertTrue(device.tap("parental_mode/menu/change_password_icon"));
		assertTrue(device.tap("common/ok_button"));
		error("Ingresa una contraseña");
		newPassword("nueva1", "nueva2");
		error("Las contraseñas no coinciden ");
		assertTrue(device.tap("common/cancel_button"));
		newPassword("nueva1", "nueva1");
		assertNotNull(device.find("Contraseña cambiada con éxito"));

		kidMode();
		assertEquals("PASSWORD", password("ceibal"));
		error("Contraseña incorrecta");
		assertEquals("PARENT", password("nueva1"));
	}

	@Test
	public void theAndroidTabStartsTheDevicesOwnLauncherAndKidModeGoesBack() throws Exception {
		device = Device.start();
		assertEquals("PARENT", password("ceibal"));
		device.newIntents();
		assertTrue(device.tap("parental_mode/menu/android_icon"));
		assertTrue("no other system launcher: nothing starts", device.newIntents().stream().noneMatch(i -> i.hasCategory(Intent.CATEGORY_HOME)));

		device.installHome("com.android.launcher3", "Launcher");
		assertTrue(device.tap("parental_mode/menu/android_icon"));
		Intent home = device.newIntents().stream().filter(i -> i.hasCategory(Intent.CATEGORY_HOME)).findFirst().get();
		assertEquals("com.android.launcher3.MainActivity", home.getComponent().getClassName());
		// The device's launcher is in front; the parent comes back to the parent area.
		device.resume();
		assertTrue(device.framesUntil(() -> "PARENT".equals(device.screenKey())));
		kidMode();
		device.frames(10);
		assertNull("the app is still the default launcher", device.find("common/warning_button_OK"));
	}

	@Test
	public void theTrashButtonStartsTheContentEraser() throws Exception {
		device = Device.start();
		device.install("com.dirmod.eliminar", "Eliminar");
		assertEquals("PARENT", password("ceibal"));
		device.newIntents();
		assertTrue(device.tap("common/delete_btn"));
		assertTrue(device.newIntents().stream().anyMatch(i -> "com.dirmod.eliminar".equals(i.getPackage())));
	}

	private void kidMode() throws Exception {
		assertTrue(device.tap("parental_mode/menu/kid_mode_icon"));
		assertTrue(device.framesUntil(() -> "KID".equals(device.screenKey())));
	}

	private void newPassword(String pass, String again) throws Exception {
		assertTrue(device.tap("INGRESA TU NUEVA CONTRASEÑA"));
		device.type(pass);
		assertTrue(device.tap("REPITE TU NUEVA CONTRASEÑA"));
		device.type(again);
		assertTrue(device.tap("common/ok_button"));
	}
}
