/*
 * Derives device-bound strings from the device UDID. getSerialHash uppercases the UDID, hashes it
 * with Crypto and uppercases the hash, and getUnblockCode takes a slice of that hash.
 * AdminPassword builds its fallback password from a different slice of the same hash.
 */
package net.welrora.os.mobile.android.common.security;

import net.welrora.os.mobile.android.common.utils.device.InformationUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class Access
{
    public static String getUnblockCode()throws NonInitializedException {
        String result = getSerialHash().substring(9,4);
        return result;
    }

    public static String getSerialHash()throws NonInitializedException {
        // Uppercasing before hashing gives the same result however the letters of the UDID are
        // cased.
        String serial = InformationUtil.getDeviceData().UDID.toUpperCase();
        String result = Crypto.getHashValue(serial).toUpperCase();
        return result;
    }
}
