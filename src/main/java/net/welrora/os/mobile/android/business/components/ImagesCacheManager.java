/*
 * Caches images on external storage in an images_cache directory, naming each file by a hash of
 * the source path and requested size plus an extension from its compress format, with an optional
 * ".metadata" sidecar next to it. Callers derive a key with getUniqueKey, test it with isInCache,
 * then create, read or remove the file by key and format; setMetadata and getMetadata manage the
 * sidecar. A JPEG lookup that finds only a PNG converts it and moves its sidecar, so the entry is
 * served in the requested format.
 */
package net.welrora.os.mobile.android.business.components;

import android.graphics.Bitmap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.security.Crypto;
import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.common.utils.ImagesUtil;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

import org.apache.commons.io.FileUtils;

public class ImagesCacheManager {

	private static String cacheDir = null;

	static {
		// Runs once when the class loads, so the application context must be initialized before
		// first use; otherwise the exception is logged and cacheDir stays null.
		if ( cacheDir == null ) {
			try {
				File toCreate = new File(ExecutionContext.getApplicationContext().getExternalFilesDir(null), "/images_cache/");
				toCreate.mkdirs();
				// The trailing slash lets resolveFilePath append the file name directly.
				cacheDir = toCreate.getAbsolutePath() + "/";
			} catch (NonInitializedException e) {
				Log.warning(e);
			}
		}
	}

	private static String getCacheDir() {
		return cacheDir;
	}

	private static String resolveFilePath(String uniqueKey, Bitmap.CompressFormat imageType) {
		return getCacheDir() + uniqueKey + "." + getExtension(imageType);
	}

	/**
	 * Only JPEG and PNG get their own extension; any other format, such as WEBP, maps to
	 * "unknown".
	 */
	private static String getExtension(Bitmap.CompressFormat imageType) {
		String extension = "unknown";
		if ( imageType == Bitmap.CompressFormat.JPEG ) extension = "jpg";
		else if ( imageType == Bitmap.CompressFormat.PNG ) extension = "png";
		return extension;
	}

	private static String resolveMetadataFilePath(String uniqueKey, Bitmap.CompressFormat imageType) throws IOException {
		return ImagesCacheManager.resolveFilePath(uniqueKey, imageType) + ".metadata";
	}

	public static String getUniqueKey(String absoluteFilePath, Integer width, Integer height) {
		// Missing sizes become "*", so the hashed text looks like "/sdcard/a.png-100x*"; the same
		// path at different sizes gives separate entries.
		return Crypto.getHashValue(absoluteFilePath + "-" + (width == null ? "*" : width.toString()) + "x" + (height == null ? "*" : height.toString())); 
	}

	public static String getUniqueKey(File fileKey, Integer width, Integer height) {
		return getUniqueKey(fileKey.getAbsolutePath(), width, height);
	}

	public static File getFile(String uniqueKey, Bitmap.CompressFormat format) {
		return new File(ImagesCacheManager.resolveFilePath(uniqueKey, format));
	}

	public static File createFile(String uniqueKey, Bitmap.CompressFormat format) throws IOException {
		File toReturn = new File(ImagesCacheManager.resolveFilePath(uniqueKey, format));		
		FilesUtil.createFile(toReturn);
		return toReturn;
	}

	/**
	 * True at once if the file exists in the requested format. For JPEG only, a PNG under the same
	 * key is converted and the result is the new JPEG's existence; exceptions during conversion
	 * are logged and give false.
	 */
	public static Boolean isInCache(String uniqueKey, Bitmap.CompressFormat format) {
		File file = ImagesCacheManager.getFile(uniqueKey, format);
		
		if (file.exists()) 
			return true;
		
		try {
			if ( format == Bitmap.CompressFormat.JPEG ) {
				file = ImagesCacheManager.getFile(uniqueKey, Bitmap.CompressFormat.PNG);
				if (file.exists() && transformFromPNGtoJPEG(file)) {
					return ImagesCacheManager.getFile(uniqueKey, Bitmap.CompressFormat.JPEG).exists();
				}
			}
		} catch(Exception ex) {
			Log.error(ex);
		}
		
		return false;
	}

	public static String getCacheFile(String uniqueKey, Bitmap.CompressFormat format) {
		return ImagesCacheManager.resolveFilePath(uniqueKey, format);
	}

	/**
	 * Deletes the image and then its sidecar, each only if present.
	 */
	public static void removeFile(File currentCacheFile) {
		if ( currentCacheFile.exists() ) {
			currentCacheFile.delete();
		}
		currentCacheFile = new File(currentCacheFile.getAbsoluteFile() + ".metadata");
		if ( currentCacheFile.exists() )
			currentCacheFile.delete();
	}

	public static void removeFile(String uniqueKey, Bitmap.CompressFormat format) {
		File currentCacheFile = ImagesCacheManager.getFile(uniqueKey, format);
		removeFile(currentCacheFile);
	}

	public static void clearCache() {
		File directory = new File(getCacheDir());
		FilesUtil.deleteDirectory(directory);
	}


	/**
	 * A successful conversion also needs a PNG sidecar: it is renamed over any JPEG sidecar and
	 * the PNG path inside it is rewritten to the JPEG path. Without a PNG sidecar, or if rewriting
	 * fails, the method returns false even though the JPEG was written.
	 */
	private static boolean transformFromPNGtoJPEG(File file) {
		File jpg = ImagesUtil.changeFormat(file, Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG, true);
		if ( jpg != null ) {
			File pngMetadata = new File(file.getAbsolutePath() + ".metadata");
			File jpgMetadata = new File(jpg.getAbsolutePath() + ".metadata");
			if ( pngMetadata.exists() ) {
				jpgMetadata.delete();
				pngMetadata.renameTo(jpgMetadata);
				try {
					String metadata = FileUtils.readFileToString(jpgMetadata);
					metadata = metadata.replace(file.getAbsolutePath(), jpg.getAbsolutePath());
					FileUtils.write(jpgMetadata, metadata);
					return true;
				} catch (IOException e) {
					Log.error(e);
				}
			}
		}
		return false;
	}
	
	/**
	 * Replaces any existing sidecar with metadata.serialize(), written by FileWriter in the
	 * platform default charset.
	 */
	public static void setMetadata(String uniqueKey, ImageMetadata metadata, Bitmap.CompressFormat format) throws IOException {
		File metadataFile = new File(ImagesCacheManager.resolveMetadataFilePath(uniqueKey, format));
		if ( metadataFile.exists() )
			metadataFile.delete();
		
		String value = metadata.serialize();
		BufferedWriter output = new BufferedWriter(new FileWriter(metadataFile));
		output.write(value);
		output.close();
	}

	/**
	 * Returns null when no sidecar exists. If reading or deserializing fails, the error is logged
	 * and both image and sidecar are deleted, and null is returned.
	 */
	public static ImageMetadata getMetadata(String uniqueKey, Bitmap.CompressFormat format) throws IOException {
		File metadataFile = new File(ImagesCacheManager.resolveMetadataFilePath(uniqueKey, format));
		ImageMetadata toReturn = null;

		if ( metadataFile.exists() ) {
			try {
				String content = FileUtils.readFileToString(metadataFile);
				toReturn = ImageMetadata.deserialize(content);
			}
			catch(Exception ex) {
				Log.error("Error leyendo la metadata de " + metadataFile.getAbsolutePath(), ex);
				File imageFile = new File(ImagesCacheManager.resolveFilePath(uniqueKey, format));
				try{
					ImagesCacheManager.removeFile(imageFile);
				}
				catch(Exception cex) {
					Log.error("Error eliminando archivo en cache" + imageFile.getAbsolutePath(), ex);
				}
			}
		}

		return toReturn;
	}
}
