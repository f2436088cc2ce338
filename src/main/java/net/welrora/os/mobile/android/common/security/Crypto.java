/*
 * Returns the MD5 digest of the UTF-8 bytes of a string, as 32 lower-case hex characters.
 */
package net.welrora.os.mobile.android.common.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of the passwords, the image cache file names and the backend signatures: MD5 in
 * lower-case hex.
 */
public class Crypto {

	public static String getHashValue(String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// UTF-8 is fixed, so every device hashes the same text to the same value.
			byte[] hash = digest.digest(value.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Masking makes the byte unsigned, so a byte of -1 becomes "ff" rather than a
				// negative number.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
	}
}
