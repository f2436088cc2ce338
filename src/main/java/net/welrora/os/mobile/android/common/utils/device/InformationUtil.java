package net.welrora.os.mobile.android.common.utils.device;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.entities.DeviceInformation;
import net.welrora.os.mobile.android.common.configuration.Preferences;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

/**
 * This class provide some methods to retrieve some information of the
 * device. It can retrieve the IMEI, the MAC and the serial number
 */
public class InformationUtil {

    /**
     * Retrieves the device information. Each item is get using the
     * correct option for a REAL device or an Android emulator.
     * 
     * @return The device information.
     * @throws NonInitializedException
     */
    public static DeviceInformation getDeviceData() throws NonInitializedException {

        // When the context is null, every field of the returned data keeps its default value.
        Context appContext = ExecutionContext.getApplicationContext();
        DeviceInformation data = new DeviceInformation();

        if (appContext != null) {
            data.UDID = Preferences.getSharedPreference("UDID");
            data.androidID = Settings.Secure.getString(appContext.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            // The UDID is generated once and then persisted, so later calls return the same value
            // even if the Android ID changes.
            if(data.UDID == null) {
                data.UDID = data.androidID;
                // Known invalid or too short IDs are replaced by a random one
                if(data.UDID == null || data.UDID.equals("9774d56d682e549c") ||
                   data.UDID.length() < 15) {
                    // A 64-bit random value printed in hex has at most 16 digits and can be
                    // shorter, because leading zeros are dropped.
                    SecureRandom random = new SecureRandom();
                    data.UDID = new BigInteger(64, random).toString(16);
                }
                // Persisted even when taken straight from the Android ID, so the source is never
                // consulted again.
                Preferences.setSharedPreference("UDID", data.UDID);
            }
            TelephonyManager tMgr = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);

            // Either telephony value may come back null, for example when no SIM is present; later
            // checks allow for a null IMEI.
            data.deviceIMEI = tMgr.getDeviceId();
            data.deviceIMSI = tMgr.getSubscriberId();
            data.flashSerialNumber = getSystemProperties(appContext, "ro.serialno",
                    "Unknown");
            // Any failure while reading the MAC address, including a null manager or connection
            // info, is reported as "N/A".
            try {
                WifiManager manager = (WifiManager) ExecutionContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                data.deviceMAC = info.getMacAddress();
            } catch (Exception e) {
                data.deviceMAC = "N/A";
            }

            // All 0's phone IMEI: this means the API is running inside an
            // emulator

            if (data.deviceIMEI != null
                    && data.deviceIMEI.compareTo("000000000000000") == 0) {
                data.isEmulator = true;
            }

            // Real devices without telephony use the serial number,
            // otherwise the IMEI is used

            if (!data.isEmulator && tMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                // "Unknown" is the default passed to getSystemProperties, so this check detects a
                // failed lookup.
                if (data.flashSerialNumber != null
                        && !data.flashSerialNumber
                                .equals("Unknown"))
                    data.deviceSN = data.flashSerialNumber;
                else
                    data.deviceSN = "000000000000000";
            } else {
                // On the emulator, or when telephony is present, the serial is the IMEI and may be
                // null.
                data.deviceSN = data.deviceIMEI;
            }

            data.product = Build.PRODUCT;
            data.model = getSystemProperties(appContext, "ro.product.model",
                    "unknown");
            data.brand = getSystemProperties(appContext, "ro.product.brand",
                    "unknown");
            data.manufacturer = getSystemProperties(appContext,
                    "ro.product.manufacturer", "unknown");
            // The API level is stored as a string, the raw value of the system property.
            data.apiLvl = getSystemProperties(appContext,
                    "ro.build.version.sdk", "Unknown");


        }

        return data;
    }

    /**
     * This method is for getting the android.os.SystemProperties through
     * Reflection
     * 
     * @param context
     *            The application/activity context
     * @param key
     *            Value to lookup
     * @param def
     *            Default value to be returned
     * @return The value if found, <code>def</code> otherwise.
     */
    private static String getSystemProperties(Context context, String key, String def) {
        // Returns def on any failure: the class is missing, the method is missing, or the invoke
        // fails.
        String ret;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class, String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object[] params = { new String(key), new String(def) };
            // The target is a static method, so the receiver argument passed to invoke is not
            // used.
            ret = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            ret = def;
        } catch (Exception e) {
            ret = def;
        }

        return ret;
    }

    /**
     * If there is a vibrator in the device, it makes works it.
     * 
     * @param activity
     *            - The activity that wants to vibrate the device.
     * @param mstime
     *            - the time to vibrate.
     */
    public static void vibrate(Activity activity, int mstime) {
        // Assumes the activity has a vibrator service; a null service would throw here.
        Vibrator vibrator = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(mstime);
    }

    /**
     * Checks if there is a external memory available and return true if there is.
     *
     * @return TRUE if there is a external memory available
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the percentage of remaining FLASH
     *
     * @return Percentage of the remaining FLASH
     */
    public static float getAvailableFreeSpacePercentage() {
        // All operands are float, so the division does not truncate. For example, 2e9 / 8e9 * 100
        // = 25. A total of zero gives NaN or Infinity.
        return getAvailableInternalMemorySize()/getTotalInternalMemorySize()*100;
    }

    /**
     * Returns the amount of available free space in the FLASH memory
     * 
     * @return FLASH available free space
     */
    public static float getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The multiplication is done in long before widening to float, so large volumes do not
        // overflow int.
        return availableBlocks * blockSize;
    }

    /**
     * Returns the total FLASH size
     * 
     * @return Total FLASH space
     */
    public static float getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }
}
