/*
 * Caches the latest Wi-Fi scan results and forwards them to scan listeners. The constructor stores
 * the WifiManager in a static field, so scan and getCurrentWifiInfo need a receiver built first.
 */
package net.welrora.os.mobile.android.common.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WifiScanReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances and replaced by each new constructor call.
     */
    private static WifiManager wifiManager;
    private static ArrayList<IWifiScanListener> listeners = new ArrayList<IWifiScanListener>();
    
    public static List<ScanResult> wifiList = new ArrayList<ScanResult>();
    
    public WifiScanReceiver(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
    
    public void onReceive(Context c, Intent intent) {
        Log.d("Educar wifi", "WifiScanReceiver onReceive");
        wifiList = wifiManager.getScanResults();
        Log.d("Educar wifi", "wifis "+wifiList.size());
        inform(wifiList);
    }
    
    /**
     * Before any receiver exists, returns the cached list (initially empty); afterwards, queries
     * the manager directly instead of the cache.
     */
    public static List<ScanResult> getScanResults() {
        if (wifiManager == null) {
            return wifiList;
        } else {
            return  wifiManager.getScanResults();
        }
    }
    
    public static boolean scan() {
        return wifiManager.startScan();
    }
    
    public static void addScanListener(IWifiScanListener listener) {
        listeners.add(listener);
    }
    
    private static void inform(List<ScanResult> wifiList) {
        for (IWifiScanListener l : listeners) {
            if(l != null) {
                // A throwing listener is ignored so later listeners still receive the results.
                try { 
                    l.onWiFiScan(wifiList);
                }catch (Exception e) {}
            }
        }
    }
    
    public static WifiInfo getCurrentWifiInfo() {
        return wifiManager.getConnectionInfo();
    }
    
}
