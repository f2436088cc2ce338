package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The device's Wi-Fi radio and the access points in range. A scan is reported when the device is
 * told what it found (Device.wifiScan); joining a network succeeds when the key the app gives
 * matches the network's password (none for an open one), else authentication fails on the first
 * try and on the OS's retry.
 */
@Implements(WifiManager.class)
public class ShadowWifi extends ShadowWifiManager {

	private final Map<String, String> passwords = new HashMap<>();

	/** Networks as "SSID:open" or "SSID:wpa[:PASSWORD]"; the scan ends and the app is told. */
	public void scanFinds(String... networks) {
		List<ScanResult> results = new ArrayList<>();
		passwords.clear();
		for (String network : networks) {
			String[] parts = network.split(":", 3);
			ScanResult result = new ScanResult();
			result.SSID = parts[0];
			result.BSSID = String.format("02:00:00:00:00:%02x", results.size());
			result.capabilities = "wpa".equals(parts[1]) ? "[WPA2-PSK-CCMP][ESS]" : "[ESS]";
			result.level = -50;
			results.add(result);
			passwords.put(parts[0], "wpa".equals(parts[1]) ? (parts.length > 2 ? parts[2] : null) : "");
		}
		setScanResults(results);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/** Scans end when the device is told what they found (scanFinds), not at once. */
	@Implementation
	@Override
	protected boolean startScan() {
		// Unlike Android's WifiManager, nothing asks a radio to scan, and true comes back at once.
		return true;
	}

	/** Leaving the current network before joining another is allowed, as for apps of targetSdk 23. */
	@Implementation
	protected boolean disconnect() {
		// Nothing is left: the connection info and the active network stay as they were, unlike
		// Android, which drops the current network.
		return true;
	}

	/** The network enabled last is being joined already (enableNetwork): nothing more to do. */
	@Implementation
	@Override
	protected boolean reconnect() {
		// Unlike Android, nothing reconnects here, and true always comes back.
		return true;
	}

	@Implementation
	@Override
	protected boolean enableNetwork(int netId, boolean attemptConnect) {
		super.enableNetwork(netId, attemptConnect);
		WifiConfiguration config = getWifiConfiguration(netId);
		if (attemptConnect && config != null) {
			new Handler(Looper.getMainLooper()).post(() -> join(netId, config));
		}
		return true;
	}

	private void join(int netId, WifiConfiguration config) {
		Context app = RuntimeEnvironment.getApplication();
		String ssid = config.SSID.replace("\"", "");
		String key = config.preSharedKey != null ? config.preSharedKey : config.wepKeys[0] != null ? config.wepKeys[0] : "";
		String password = passwords.get(ssid);
		if (password != null && password.equals(key.replace("\"", ""))) {
			setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).setNetworkId(netId).build());
			NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, online));
		} else {
			for (int i = 0; i < 2; i++) {
				app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
						.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
			}
		}
	}
}
