/*
 * Callback that receives the list of access points found by a scan.
 */
package net.welrora.os.mobile.android.common.utils.wifi;

import android.net.wifi.ScanResult;

import java.util.List;

public interface IWifiScanListener {

    public void onWiFiScan(List<ScanResult> results);

}
