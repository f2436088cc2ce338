/*
 * Static helpers for viewports, screen size, sprite y-flipping, keyboard visibility, Wi-Fi
 * management through WifiManager, time formatting and scan-result security labels. Wi-Fi lookups
 * find saved networks by SSID with quote characters stripped from both sides. connectToWifi adds
 * the configuration, disconnects, then enables and reconnects. On failure it removes the saved
 * configuration and the stored password, and five seconds later it refreshes WifiChangeReceiver's
 * state. isOnline reads the state that WifiChangeReceiver keeps rather than querying the system.
 */
package net.welrora.os.mobile.android.presentation.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.List;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;

public class Utils 
{
	public static String developerPass = "devpass";
	
	public static Viewport getViewport() {

			// ScreenViewport maps one world unit to one screen pixel.
			return new ScreenViewport();

	}

	public static Viewport getViewport(float minWidth, float minHeight) {

		// ExtendViewport keeps at least the given world size and extends one dimension to fill the
		// screen without black bars.
		return new ExtendViewport(minWidth, minHeight);
	}
	
	public static float screenWidth() {
		return Gdx.graphics.getWidth();
	}

	public static float screenHeight() {
		return Gdx.graphics.getHeight();
	}
	
	public static void screenToCartesianPosition(
		Sprite sprite) {
		// Flips a y measured from the top into the bottom-up system. For example, screen height
		// 800, y 100 and height 50 give 650.
		sprite.setPosition(sprite.getX(), screenHeight() - (sprite.getY() + sprite.getHeight()));
	}
	
	public static boolean isKeyboardVisible()
	{
		// Counts only the keyboardHidden value KEYBOARDHIDDEN_NO as visible.
		return getExecutionContext().getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO;
	}

	
	/**
	 * Returns null when the context cannot be obtained. Callers that dereference the result then
	 * throw; the try blocks below catch that and log it.
	 */
	private static Context getExecutionContext()
	{
		try{ 
			return ExecutionContext.getApplicationContext();
		}catch(Exception ex){
			Log.warning(ex);
			return null;
		}
	}

	public static WifiConfiguration getWifiConfiguration(ScanResult sr) 
	{
		if(sr == null)
		{
			return null;
		}
			
		return getWifiConfiguration(sr.SSID);
	}
	
	public static WifiConfiguration getWifiConfiguration(String ssid) 
	{
		if(ssid == null || ssid.isEmpty())
		{
			return null;
		}

		try{
			WifiManager wifiManager = (WifiManager)getExecutionContext().getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> configuratons = wifiManager.getConfiguredNetworks();
			for (WifiConfiguration c : configuratons) 
			{
				// Saved SSIDs are usually wrapped in quotes, so both sides are stripped before
				// comparing, and "\"Home\"" matches Home. The first match is returned.
				if(c.SSID != null && c.SSID.replaceAll("\"", "").equals(ssid.replaceAll("\"", "")))
					return c;
			}
		}catch(Exception ex)
		{
			Log.warning(ex);
		}
		
		return null;
	}

	public static void removeWifiConfiguration(ScanResult sr) 
	{
		removeWifiConfiguration(sr.SSID);
	}
	
	public static void removeWifiConfiguration(String ssid) 
	{
		try{
	        WifiManager wifiManager = (WifiManager)getExecutionContext().getSystemService(Context.WIFI_SERVICE);
	        WifiConfiguration conf = getWifiConfiguration(ssid);
	        if(conf != null)
	        {
		        wifiManager.removeNetwork(conf.networkId);
		        // saveConfiguration persists the removal so it survives a Wi-Fi restart.
		        wifiManager.saveConfiguration();
	        }
		}catch(Exception ex)
		{
			Log.warning(ex);
		}
	}

	public static void connectToWifi(WifiConfiguration conf)
	{
		android.util.Log.d("Error_Test", "connectToWifi(conf)");
	
		// Records the SSID being attempted before anything else, so the receiver can relate later
		// state changes to this attempt.
		WifiChangeReceiver.setcurrentSSIDAttempt(conf.SSID);
			WifiManager wifiManager = (WifiManager)getExecutionContext().getSystemService(Context.WIFI_SERVICE);
		// addNetwork returns the new network id, or -1 when the configuration is rejected, which
		// leads to the else branch.
		int netId = wifiManager.addNetwork(conf);
        wifiManager.saveConfiguration();

		if(netId >= 0)
        {
        	WifiChangeReceiver.connecting();
			// Enabling only happens when disconnect reports success. If it returns false, nothing
			// further is done and no toast is shown.
			if(wifiManager.disconnect())
			{
				boolean successfulConection = wifiManager.enableNetwork(netId, true);
				if(successfulConection)
				{
					wifiManager.reconnect();
					WifiChangeReceiver.connecting();
				}else{
					// Removing the saved configuration and stored password on failure means a
					// retry starts without stale credentials.
					removeWifiConfiguration(conf.SSID);
					WifiUtil.removeWifiPass(conf.SSID);
					ExecutionContext.getMessagesHandler().showToast("No se pudo conectar a la red.");
				}
			}
        }else{
			removeWifiConfiguration(conf.SSID);
			WifiUtil.removeWifiPass(conf.SSID);
			ExecutionContext.getMessagesHandler().showToast("No se pudo conectar a la red. Intenta con otra contraseña.");
        }
		

		// Refresh the connection state once the attempt had time to settle
		Handler h = new Handler();		
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one. The state refresh runs 5000 milliseconds later.
		h.postDelayed(new Runnable() 
		{
			public void run() 
			{
				WifiChangeReceiver.updateState(Utils.getExecutionContext().getApplicationContext());
				WifiChangeReceiver.inform();
		    }
		}, 5000);
	}
	
	public static void connectToWifi(ScanResult sr, String pass)
	{
		android.util.Log.d("Error_Test", "connectToWifi(sr, pass) " + sr.SSID);
		
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = "\"" + sr.SSID + "\"";   // Please note the quotes. String should contain ssid in quotes

		// "WPA" is checked first, so capability strings such as "[WPA2-PSK-CCMP]" are treated as
		// WPA, and only strings without it fall through to WEP.
		if(sr.capabilities.contains("WPA"))//for WPA network
		{
			android.util.Log.d("Error_Test", "WPA");
			conf.preSharedKey = "\"" + pass + "\""; 
		}
		else if (sr.capabilities.contains("WEP"))//for WEP network
		{
			android.util.Log.d("Error_Test", "WEP");
			// The key goes into slot 0 and the transmit index points at that slot, with the WEP40
			// group cipher.
			conf.wepKeys[0] = "\"" + pass + "\""; 
			conf.wepTxKeyIndex = 0;
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		}else{ // OPEN SSID
			android.util.Log.d("Error_Test", "OPEN");
			// An open network needs no key, so key management is set to NONE.
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		
		connectToWifi(conf);
	}
	
	public static void disconnectFromWifi() 
	{
		WifiManager wifiManager = (WifiManager)getExecutionContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.disconnect();
	}

	/**
	 * For example, 194000 ms gives 194 seconds, which is 3 minutes and 14 seconds, formatted as
	 * "03:14". Minutes above 99 print with three or more digits, and values under a second give
	 * "00:00".
	 */
	public static String millisToMMSS(int millis)// "03:14"
	{
		String result = "";
		try{		
			int totalSeconds = millis / 1000;
			int minutes = totalSeconds / 60;
			int seconds = totalSeconds - (minutes * 60);
			
			if(minutes > 9)
				result += minutes + ":";
			else if(minutes > 0)
				result += "0" + minutes + ":";
			else
				result += "00:";

			if(seconds > 9)
				result += seconds;
			else if(seconds > 0)
				result += "0" + seconds;
			else
				result += "00";
		}catch(Exception ex){
			Log.warning(ex);
			result = "";
		}
		return result;
	}

	public static String getScanResultSecurity(ScanResult scanResult) 
	{
		String cap = scanResult.capabilities;
		final String[] securityModes = { "WEP", "PSK", "EAP" };

		// The modes are scanned from last to first: EAP, then PSK, then WEP. A string containing
		// both PSK and EAP therefore reports EAP, and "[WPA2-PSK-CCMP]" reports PSK.
		for (int i = securityModes.length - 1; i >= 0; i--) 
		{
			if (cap.contains(securityModes[i])) 
			{
				return securityModes[i];
			}
		}

		return "OPEN";
	}

	public static boolean isOnline() 
	{
		// Reflects the last state WifiChangeReceiver recorded, which may lag behind the real
		// connection until its next update.
		return WifiChangeReceiver.getState() == WifiChangeReceiver.ConnectionState.CONNECTED;
	}
	
	public static boolean isOffline() 
	{
		return !isOnline();
	}
}
