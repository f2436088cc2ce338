/*
 * Wraps WifiManager calls made through the application context and keeps saved Wi-Fi passwords in
 * private SharedPreferences. Passwords live in one string under "passwords" in "wifiPrefs", as
 * entries of Base64 SSID, a comma and Base64 password, joined by "|"; neither separator is in the
 * Base64 alphabet, so splitting is unambiguous. saveWifiPass, removeWifiPass and getWifiPass each
 * reread and parse that string through WifiPass. reconnectFromSavedData joins WifiChangeReceiver
 * state, WifiScanReceiver results and these passwords to reconnect.
 */
package net.welrora.os.mobile.android.common.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.util.Log;

import java.util.List;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.exceptions.NotImplementedException;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class WifiUtil {

    /**
     * Disables the WiFi on the device.
     *
     * @throws NonInitializedException
     */
    public static void disableWifi() throws NonInitializedException {
        // Each method looks up the WifiManager afresh from the application context, so nothing is
        // cached between calls.
        WifiManager wifimanager =
            (WifiManager)ExecutionContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifimanager.setWifiEnabled(false);
    }

    /**
     * Enables the WiFi on the device.
     *
     * @throws NonInitializedException
     */
    public static void enableWifi() throws NonInitializedException {
        WifiManager wifimanager =
            (WifiManager)ExecutionContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifimanager.setWifiEnabled(true);
    }

    /**
     * Saves the WIFI configuration
     *
     * @throws NonInitializedException
    */
    public static void saveConfiguration() throws NonInitializedException {
        WifiManager wifimanager =
            (WifiManager)ExecutionContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Called by WifiChangeReceiver.updateState whenever it finds Wi-Fi connected.
        wifimanager.saveConfiguration();
    }

    /**
     * Checks if the WiFi is enabled on the device.
     *
     * @throws NonInitializedException
     */
    public static boolean isWifiEnabled() throws NonInitializedException {
        WifiManager wifimanager =
            (WifiManager)ExecutionContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifimanager.isWifiEnabled();
    }

    /**
     * Shows a list with the available WiFi networks.
     *
     * @throws NotImplementedException
     * @throws NonInitializedException
     */
    @SuppressWarnings("unused")
    public void listAll() throws NotImplementedException, NonInitializedException {

        WifiManager wifimanager = (WifiManager)ExecutionContext.
            getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The receiver is registered before startScan so results of this scan reach listResults,
        // which does nothing here unless overridden.
        ExecutionContext.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    WifiManager wm = (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
                    listResults(wm.getScanResults());
                }}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        wifimanager.startScan();
    }

    /**
     * Developer must implement this
     *
     * @param result
     */
    public void listResults(List<ScanResult> result) {
    }



    /**
     * Use to check if the device is currently online.
     * @return
     */
    public static boolean isOnline() {
        // Also false while the receiver state is still null, before any update.
        return WifiChangeReceiver.getState() == WifiChangeReceiver.ConnectionState.CONNECTED;
    }


    //////////////////////////////////////
    ///  Saved WiFi passwords        /////
    /////////////////////////////////////

    public static void saveWifiPass(String ssid, String pass) {
        try {
            // Removing first keeps one entry per SSID, so saving again replaces the old password
            // instead of appending a duplicate.
            if (getWifiPass(ssid) != null) {
                removeWifiPass(ssid);
            }

            SharedPreferences prefs = ExecutionContext.getApplicationContext().getSharedPreferences("wifiPrefs", Context.MODE_PRIVATE);
            String data = prefs.getString("passwords", "");
            // The separator goes only between entries, never before the first one.
            if (!data.isEmpty()) {
                data += "|";
            }
            data += new WifiPass(ssid, pass).getParsedData();
            prefs.edit().putString("passwords", data).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeWifiPass(String ssid) {
        try {
            SharedPreferences prefs = ExecutionContext.getApplicationContext().getSharedPreferences("wifiPrefs", Context.MODE_PRIVATE);
            String data = prefs.getString("passwords", "");

            // Rebuilds the string keeping only entries whose SSID differs once double quotes are
            // stripped from both sides; for example removing "\"Home\"" also drops an entry stored
            // as Home.
            if (data != null && !data.isEmpty()) {
                String[] pairs = data.split("\\|");
                data = "";
                for (String pair : pairs) {

                    // An entry without a comma throws here, which skips the rest and leaves stored
                    // data unchanged.
                    WifiPass wifiPass = new WifiPass(pair);
                    if (wifiPass.ssid != null && !wifiPass.ssid.replaceAll("\"","").equals(ssid.replaceAll("\"",""))) {
                        if (!data.isEmpty()) {
                            data += "|";
                        }
                        data += pair;
                    }
                }
                prefs.edit().putString("passwords", data).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getWifiPass(String ssid) {
        try {
            SharedPreferences prefs = ExecutionContext.getApplicationContext().getSharedPreferences("wifiPrefs", Context.MODE_PRIVATE);
            String data = prefs.getString("passwords", "");
            if (data != null && !data.isEmpty()) {
                String[] pairs = data.split("\\|");
                for (String pair : pairs) {
                    WifiPass wifiPass = new WifiPass(pair);
                    // Matches the SSID exactly, without the quote stripping removeWifiPass uses;
                    // an empty stored password counts as absent and the loop keeps looking.
                    if (wifiPass.ssid != null && wifiPass.ssid.equals(ssid)) {
                        if (wifiPass.pass != null && !wifiPass.pass.isEmpty()) {
                            return wifiPass.pass;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no non-empty password was found or reading failed.
        return null;
    }

    public static void reconnectFromSavedData() {
        try {
            Log.d("Error_Test", "reconnectFromSavedData()");
            // Only a DISCONNECTED state triggers it; CONNECTING, CONNECTED or a still-null state
            // do nothing.
            if (WifiChangeReceiver.getState() == WifiChangeReceiver.ConnectionState.DISCONNECTED) {
                Log.d("Error_Test", "WifiChangeReceiver.getState() == WifiChangeReceiver.ConnectionState.DISCONNECTED");
                List<ScanResult> connections = WifiScanReceiver.getScanResults();
                Log.d("Error_Test", "WifiScanReceiver.getScanResults().size() : " + connections.size());
                // The first scan result with a saved password wins; the loop stops after one
                // connect attempt.
                for (ScanResult sr : connections) {
                    String pass = getWifiPass(sr.SSID);
                    if (pass != null) {
                        Log.d("Error_Test", "Saved pass found : " + sr.SSID);
                        Utils.connectToWifi(sr, pass);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Error_Test", "Exception in reconnectFromSavedData()");
            Log.d("Error_Test", e.getMessage());
            net.welrora.os.mobile.android.common.instrumentation.Log.debug("Fail to reconnect using saved data");
            e.printStackTrace();
        }
    }
    /**
     * Plain SSID and password pair, converted to and from one stored entry.
     */
    private static class WifiPass {
        public String ssid;
        public String pass;

        public WifiPass(String ssid, String pass) {
            this.ssid = ssid;
            this.pass = pass;
        }

        public WifiPass(String paired) {
            // The -1 limit keeps a trailing empty field, so an entry whose password encodes to
            // nothing still splits into two parts and yields an empty password.
            String[] split = paired.split(",", -1);
            ssid = new String(Base64.decode(split[0], Base64.DEFAULT));
            pass = new String(Base64.decode(split[1], Base64.DEFAULT));
        }

        public String getParsedData() {
            // getBytes and the String constructor above both use the platform default charset, so
            // encoding and decoding match on one device.
            String encodedSSID = Base64.encodeToString(ssid.getBytes(), Base64.DEFAULT);
            String encodedPass = Base64.encodeToString(pass.getBytes(), Base64.DEFAULT);
            return encodedSSID + "," + encodedPass;
        }
    }
}
