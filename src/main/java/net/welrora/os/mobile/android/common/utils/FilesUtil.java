/*
 * Static file helpers: channel-based copying with a length check, which moveFile builds on;
 * parent-directory creation; recursive deletion; and the size total and flattened listing of a
 * tree. It also offers a name search over a folder tree. The search walks directories recursively,
 * skips any folder whose absolute path equals one in the ignore list, and compares names after
 * trimming, lowercasing and removing diacritical marks. The one-argument searchFiles fixes the
 * root and the ignore list under KidContentHandler's SD path.
 */
package net.welrora.os.mobile.android.common.utils;

import com.badlogic.gdx.files.FileHandle;
import com.competir.welrora.learning.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.Normalizer;
import java.util.ArrayList;

import net.welrora.os.mobile.android.Resources;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;

public class FilesUtil
{
	/**
	 * Returns true only when the bytes transferred into dest equal the length of src. Both
	 * channels are closed in finally, even when the transfer throws.
	 */
	public static Boolean copyFile(File src, File dest) throws IOException {
		if (!dest.exists())
		{
			dest.createNewFile();
		}

		FileChannel source = null;
		FileChannel destination = null;

		try
		{
			source = new FileInputStream(src).getChannel();
			// Opening the output stream truncates an existing dest, so old content beyond the new
			// length does not survive.
			destination = new FileOutputStream(dest).getChannel();
			// This is a single transferFrom call from position 0; a short transfer makes the
			// result false, and nothing retries.
			long copiedBytes = destination.transferFrom(source, 0, source.size());
			return copiedBytes == src.length();
		}
		finally
		{
			if (source != null)
			{
				source.close();
			}
			if (destination != null)
			{
				destination.close();
			}
		}
	}

	public static Boolean moveFile(File src, File dest) throws IOException{
		// The source is deleted only after a verified copy; after a short copy it stays and the
		// result is false. A true result also requires the delete itself to succeed.
		if (copyFile(src,dest))
			return src.delete();
		else
			return false;
	}

	/**
	 * The file must have a parent path. Missing parent directories are created first, and a
	 * failure there or in createNewFile surfaces as an IOException with the same cache-directory
	 * message. createNewFile returning false for an existing file is not treated as an error.
	 */
	public static void createFile(File file)
			throws IOException{
		if (!file.getParentFile().isDirectory())
			if (!file.getParentFile().mkdirs())
				throw new IOException(Resources.getString(R.string.exception_cant_create_cache_dir,file.getParentFile()));
		try {
			file.createNewFile();
		} catch (IOException e){
			throw new IOException(Resources.getString(R.string.exception_cant_create_cache_dir,file.getParentFile()));
		}
	}

	/**
	 * Deletes depth-first, so each directory is empty before its own delete. Failures on children
	 * are ignored, but they leave the parent non-empty, so the returned value, which is only the
	 * result of deleting path itself, becomes false. A plain file is simply deleted.
	 */
	public static boolean deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			// listFiles() is null for plain files and unreadable directories
			if (files != null) {
				for(int i=0; i<files.length; i++) {
					if(files[i].isDirectory()) {
						deleteDirectory(files[i]);
					}
					else {
						files[i].delete();
					}
				}
			}
		}
		return(path.delete());
	}

	/**
	 * Sums file lengths recursively; null or unreadable entries count as 0, and a plain file
	 * returns its own length. For example, a folder holding files of 100 and 250 bytes plus an
	 * empty subfolder gives 350.
	 */
	public static long getDirectorySize(File f){
		long size = 0;
		if (f != null && f.canRead()) {
			if (f.isDirectory()) {
				if (f.listFiles() != null)
					for (File file : f.listFiles()) {
						size += getDirectorySize(file);
					}
			}
			else
			size=f.length();
		}
		return size;
	}

	/**
	 * Returns only the non-directory files of the whole tree, flattened; directories themselves
	 * are never added. A non-directory argument gives an empty list, and d must not be null.
	 */
	public static ArrayList<File> getDirectoryTreeFiles(File d)
	{
		ArrayList<File> result = new ArrayList<File>();
		if (d.isDirectory() && d.listFiles() != null)
			for (File file:d.listFiles())
				if (file.isDirectory())
					result.addAll(getDirectoryTreeFiles(file));
				else
					result.add(file);
		return result;
	}

	public static ArrayList<File> searchFiles(String arg) {
		// Paths are built by string concatenation, so getSdPath must end with a separator for
		// these to name children of it.
		File[] ignoreFolders = {new File(KidContentHandler.getSdPath() + "Educar/Juegos")};
		return searchFiles(arg,
	                        new File(KidContentHandler.getSdPath() + "Educar"),
		                    ignoreFolders);
	}
	
	/**
	 * Returns an empty list when d is not a directory or matches an ignored folder. Ignored
	 * folders are compared by exact absolute path string, and the whole subtree of a match is
	 * skipped.
	 */
	public static ArrayList<File> searchFiles(String arg, File d, File[] ignoreFolders) {
		ArrayList<File> result = new ArrayList<File>();
		if (d.isDirectory()) {
			for (File s:ignoreFolders)
				if (s.getAbsolutePath().equals(d.getAbsolutePath()))
					return result;
			if (d.listFiles() != null)
				for (File f:d.listFiles())
					if (f.isDirectory())
						result.addAll(searchFiles(arg, f,ignoreFolders));
					else {
						if (FilesUtil.fileMatchesSearch(f, arg)) {
							result.add(f);
						}
					}
		}
		return result;
	}

	/**
	 * For example, the file "Canción Uno.mp3" and the search " CANCION" become "cancion uno" and
	 * "cancion", so they match. A null file or a null or empty search gives false, while a search
	 * of only spaces trims to empty and then matches every name.
	 */
	public static boolean fileMatchesSearch(File file, String search){
		if (file != null && search != null && !search.isEmpty()) {
			// nameWithoutExtension drops the extension, so a search never matches on it.
			String cleanName = removeDiacriticalMarks(new FileHandle(file).nameWithoutExtension().trim().toLowerCase());
			String cleanSearch = removeDiacriticalMarks(search.trim().toLowerCase());
			boolean match = cleanName.contains(cleanSearch);
			return match;
		}
		else
			return false;
	}

	public static String removeDiacriticalMarks(String string) {
		// NFD splits accented letters into a base letter plus combining marks, which the regex
		// then strips; for example, "niño" becomes "nino".
		String ret = Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		return ret;
	}
}
