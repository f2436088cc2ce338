/*
 * Feeds a scan list to the device, joins networks through the footer list, and waits on
 * WifiChangeReceiver's static state to see a connection come up. The tests check the reported SSID
 * and the connected tag, check that a password is stored for an SSID only after it connected, and
 * check that browser intents go out only while online and allowed. join and online are shared, and
 * each test starts its own device.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import device.Device;
import net.welrora.os.AppTest;
import net.welrora.os.mobile.android.business.components.Browser;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver.ConnectionState;
import net.welrora.os.mobile.android.common.utils.wifi.WifiScanReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;

/** The footer's Wi-Fi button and the network list; the browser button. */
public class WifiTest extends AppTest {

	/** Taps the network in the footer's Wi-Fi list, and types its password when one is asked. */
	private void join(String ssid, String password) throws Exception {
		// A fixed point is tapped before the SSID is searched by text; neither this tap nor the
		// tap on the password field is asserted.
		device.tap(1147, 770);
		device.frames(10);
		assertTrue(device.tap(ssid));
		device.frames(10);
		if (password != null) {
			device.tap(581, 295);
			device.type(password);
			// The OK tap is asserted, so a password dialog that never appeared fails the test
			// here.
			assertTrue(device.tap("common/ok_button"));
			device.frames(10);
		}
	}

	private boolean online() throws Exception {
		// Waits frames until the receiver reports CONNECTED; callers assert the result.
		return device.framesUntil(() -> WifiChangeReceiver.getState() == ConnectionState.CONNECTED);
	}

	@Test
	public void joinsAnOpenNetworkAndListsItAsConnected() throws Exception {
		device = Device.start();
		// The protected entry's third field is the password that later connects, while "mala" does
		// not.
		device.wifiScan("Casa:open", "Escuela:wpa:clave123");
		join("Casa", null);
		assertTrue(online());
		// The platform reports the SSID wrapped in double quotes, hence the escaped quotes in the
		// expected value.
		assertEquals("\"Casa\"", WifiScanReceiver.getCurrentWifiInfo().getSSID());

		device.frames(70);
		device.tap(1147, 770);
		device.frames(10);
		assertNotNull(device.find("CONECTADO A: "));
		assertNotNull(device.find("wifi/wifi_tag_connected"));
	}

	@Test
	public void aProtectedNetworkTakesOnlyItsPassword() throws Exception {
		device = Device.start();
		device.wifiScan("Escuela:wpa:clave123", "Casa:open");
		join("Escuela", "mala");
		assertNotNull(device.find("No se pudo conectar a la red.\nIntenta con otra contraseña."));
		// After the wrong password, nothing is stored for the SSID and the state stays
		// DISCONNECTED.
		assertNull(WifiUtil.getWifiPass("Escuela"));
		assertEquals(ConnectionState.DISCONNECTED, WifiChangeReceiver.getState());

		assertTrue(device.tap("common/error_button_OK"));
		device.frames(70);
		join("Escuela", "clave123");
		assertTrue(online());
		assertEquals("clave123", WifiUtil.getWifiPass("Escuela"));

		// An open network chosen next is given no password: the one typed before is not saved for it.
		device.frames(70);
		join("Casa", null);
		assertNull(WifiUtil.getWifiPass("Casa"));
	}

	private List<Intent> browsers() {
		// Keeps only intents aimed at the browser package. Each call takes the queued intents, so
		// every count covers just the step before it.
		return device.newIntents().stream().filter(i -> "com.android.chrome".equals(i.getPackage())).collect(Collectors.toList());
	}

	@Test
	public void theBrowserOpensOnlyWhenAllowedAndOnline() throws Exception {
		device = Device.start();
		device.install("com.android.chrome", "Chrome");
		// Before any network is joined, this tap must send no browser intent.
		device.tap(169, 770);
		assertEquals(0, browsers().size());

		device.wifiScan("Casa:open");
		join("Casa", null);
		assertTrue(online());
		device.frames(70);
		device.tap(169, 770);
		List<Intent> opened = browsers();
		assertEquals(1, opened.size());
		assertEquals("http://www.argentina.gob.ar/educacion", opened.get(0).getDataString());
		assertEquals(Intent.ACTION_VIEW, opened.get(0).getAction());
		// The test resumes the app and waits for the KID screen before the next tap.
		device.resume();
		assertTrue(device.framesUntil(() -> "KID".equals(device.screenKey())));
		device.frames(10);

		// With the browser disabled, the same tap sends nothing even while online, and the footer
		// shows the unavailable icon.
		Browser.disable();
		device.tap(169, 770);
		assertEquals(0, browsers().size());
		assertTrue(device.framesUntil(() -> device.find("footer/options/browser_icon_unavailable") != null));
	}
}
