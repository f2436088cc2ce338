/*
 * Filters a folder listing, leaving out entries whose names start with a dot and files of length
 * zero; directories are kept whatever their length.
 */
package net.welrora.android.camera;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;

/**
 * Helpers for the folders the kid's captures and contents are listed from.
 */
public class Utils {

	/**
	 * Leaves out of a folder listing the hidden entries (names starting with a dot) and the empty
	 * files a capture or copy that never got its data leaves behind.
	 */
	public static ArrayList<FileHandle> cleanContent(ArrayList<FileHandle> files) {
		ArrayList<FileHandle> cleaned = new ArrayList<FileHandle>();
		for (FileHandle file : files) {
			if (file.name().startsWith(".")) {
				continue;
			}
			// The length check applies only to files, so an empty folder still appears.
			if (!file.isDirectory() && file.length() == 0) {
				continue;
			}
			cleaned.add(file);
		}
		return cleaned;
	}
}
