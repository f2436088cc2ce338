/*
 * Tracks Wi-Fi connection state in static fields shared by every receiver instance and pushes it
 * to registered listeners. Broadcasts carrying NetworkInfo settle a pending connection attempt
 * once any network connects. Broadcasts without it are checked for supplicant authentication
 * errors, counted per attempt. Every broadcast then recomputes the state from ConnectivityManager
 * and informs listeners. setcurrentSSIDAttempt should be called before a connection starts so
 * failures can be tied to that SSID.
 */
package net.welrora.os.mobile.android.common.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class WifiChangeReceiver extends BroadcastReceiver {
    
    /**
     * Null until updateState or connecting runs, so getState can return null.
     */
    private static ConnectionState currentState;
    /**
     * An empty string means no connection attempt is pending.
     */
    private static String currentSSIDAttempt = "";
    private static int reconnectionAttempt = 0;
    /**
     * Set when the supplicant branch already reported a failed password, so the connect branch
     * clears the flag instead of showing the error again.
     */
    private static boolean authFailedMessageShowed = false;
    
    public static enum ConnectionState {CONNECTED, CONNECTING, DISCONNECTED};
    private static ArrayList<IWifiChangeListener> listeners = new ArrayList<IWifiChangeListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        
        NetworkInfo networking = intent.getParcelableExtra (android.net.ConnectivityManager.EXTRA_NETWORK_INFO);

        if (networking != null){
           
            if (networking.isConnected()) {
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Connected to a network other than the one being tried, compared as exact
                // strings: the attempt counts as failed, and its configuration and saved password
                // are dropped.
                if (!currentSSIDAttempt.isEmpty() && !currentSSIDAttempt.equals(wifiInfo.getSSID())) {
                    if(!authFailedMessageShowed) {
                        ExecutionContext.getMessagesHandler().showErrorMessage("No se pudo conectar a la red.\nIntenta con otra contrase\u00f1a.");
                        Utils.removeWifiConfiguration(currentSSIDAttempt);
                        WifiUtil.removeWifiPass(currentSSIDAttempt);
                    } else {
                        authFailedMessageShowed = false;
                    }
                    
                } 
                // Any completed connection ends the pending attempt and resets the failure count.
                currentSSIDAttempt = "";
                reconnectionAttempt = 0;
            }
            
        } else {
	        //receiver for supplicant state changes
	        String action = intent.getAction();
	        if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)){
	            // The -1 default keeps supplicant changes without an error extra from matching.
	            if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
	                // First authentication error (count 0) shows a toast only; second (count 1)
	                // shows the error and removes the network; later errors only raise the count.
	                if (reconnectionAttempt == 0) {
	                    ExecutionContext.getMessagesHandler().showToast("No se pudo conectar a la red. Intentando reconectar ...");
	                } else if (reconnectionAttempt  == 1) {
	                    ExecutionContext.getMessagesHandler().showErrorMessage("No se pudo conectar a la red.\nIntenta con otra contrase\u00f1a.");
	                    Utils.removeWifiConfiguration(currentSSIDAttempt);
	                    WifiUtil.removeWifiPass(currentSSIDAttempt);
	                    authFailedMessageShowed = true;
	                }
	                reconnectionAttempt++;
	            }
	        }
        }
        updateState(context);
        inform();
    }
    
    /**
     * Overwrites CONNECTING with the measured state and saves the WifiManager configuration on
     * each connected check.
     */
    public static ConnectionState updateState(Context context) {
        if (isConnected(context)) {
            currentState = ConnectionState.CONNECTED;
            
            try {
                WifiUtil.saveConfiguration();
            } catch (NonInitializedException e) {
                e.printStackTrace();
            }
            
        } else {
            currentState = ConnectionState.DISCONNECTED;
        }
        return currentState;
    }
    
    /**
     * Only an active Wi-Fi network counts; any other active network returns false.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo != null
                && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            return netInfo.isConnected();
        }
        
        return false;
    }
    
    public static void connecting() {
        currentState = ConnectionState.CONNECTING;
        inform();
    }

    public static void addChangeListener(IWifiChangeListener listener) {
        listeners.add(listener);
    }
    
    public static ConnectionState getState(){
        return currentState;
    }

    public static void setcurrentSSIDAttempt(String currentSSIDAttempt) {
        // Resetting the count gives each new attempt its own toast-then-error sequence.
        WifiChangeReceiver.reconnectionAttempt = 0;
        WifiChangeReceiver.currentSSIDAttempt = currentSSIDAttempt;
    }
    
    public static void inform() {
        // Null entries are skipped and a throwing listener is ignored so the rest are still
        // notified.
        for (IWifiChangeListener l : listeners) {
            if(l != null) {
                try { l.onWiFiChange(currentState); }
                catch (Exception e) {}
            }
        }
    }
}
