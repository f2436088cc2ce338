/*
 * Callback told the new Wi-Fi connection state after each change.
 */
package net.welrora.os.mobile.android.common.utils.wifi;

public interface IWifiChangeListener {

    public void onWiFiChange(WifiChangeReceiver.ConnectionState state);

}
