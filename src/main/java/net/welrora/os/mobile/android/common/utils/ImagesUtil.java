/*
 * Writes bitmaps to files. copyImage scales a bitmap to a requested width or height while keeping
 * its aspect ratio, compresses it as JPEG or PNG into the target file, and returns ImageMetadata
 * for the written image. changeFormat converts a file between JPEG and PNG through the private
 * decode-and-recompress helpers. It derives the target name from the source path and can delete
 * the source after a successful conversion.
 */
package net.welrora.os.mobile.android.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.welrora.os.mobile.android.common.instrumentation.Log;

public class ImagesUtil
{
	/**
	 * Both sizes are passed as null, so the image is written at its original size.
	 */
	public static ImageMetadata copyImage(Bitmap sourceImage, File targetFile, Bitmap.CompressFormat format)
			throws FileNotFoundException, IOException
	{
		return copyImage(sourceImage, targetFile, null, null, format);
	}

	public static ImageMetadata copyImage(Bitmap sourceImage, File targetFile, Integer finalWidth, Integer finalHeight,
	                                      Bitmap.CompressFormat format) throws FileNotFoundException, IOException
	{
		ImageMetadata targetMetadata = null;
		Bitmap targetImage = null;

		// Aspect is height over width; for example, a source 800 wide and 600 high gives 0.75.
		Float aspect = Float.valueOf(sourceImage.getHeight()) / Float.valueOf(sourceImage.getWidth());

		if ((finalWidth == null) && (finalHeight == null)) // copy 1 a 1
		{
			finalWidth = sourceImage.getWidth();
			finalHeight = sourceImage.getHeight();
		}
		else if (finalWidth == null)
		{
			// Only the height was given, so width = round(height / aspect); for example, height
			// 150 with aspect 0.75 gives 200.
			finalWidth = Math.round(((finalHeight) / (aspect)));
		}
		else
		{
			// This branch runs whenever a width is given, so any supplied height is ignored and
			// recomputed; for example, width 400 with aspect 0.75 gives height 300.
			finalHeight = Math.round(((finalWidth) * (aspect)));
		}

		targetImage = Bitmap.createScaledBitmap(sourceImage, finalWidth, finalHeight, true);

		// Only JPEG is written as JPEG, at quality 80; every other format, null included, is
		// written as PNG at quality 100.
		if (format == Bitmap.CompressFormat.JPEG)
		{
			FileOutputStream fos = new FileOutputStream(targetFile);
			targetImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		}
		else
		{
			FileOutputStream fos = new FileOutputStream(targetFile);
			targetImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		}

		// Metadata is taken from the scaled bitmap before it is recycled.
		targetMetadata = new ImageMetadata(targetFile, targetImage);
		// createScaledBitmap can return the source bitmap itself when the size is unchanged.
		// Recycling only a distinct copy keeps the caller's bitmap usable.
		if (targetImage != sourceImage)
		{
			targetImage.recycle();
		}

		return targetMetadata;
	}

	private static boolean fromJPGtoPNG(final File sourcePhoto, final File targetPhoto)
	{
		// Any old target is removed first, so a stale file from an earlier run cannot pass for
		// this conversion's output.
		targetPhoto.delete();

		try
		{
			Bitmap image = BitmapFactory.decodeFile(sourcePhoto.getAbsolutePath());
			// decodeFile returns null for input it cannot decode, and that is reported as false.
			if (image != null)
			{
				FileOutputStream fos = new FileOutputStream(targetPhoto);
				boolean ok = image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				image.recycle();

				return ok;
			}
			else
			{
				return false;
			}
		}
		catch (Exception ex)
		{
			// Errors are logged and reported as false, never thrown.
			Log.error(ex);
		}
		return false;
	}

	/**
	 * Mirrors fromJPGtoPNG, except that the JPEG quality comes from the caller.
	 */
	private static boolean fromPNGtoJPG(final File sourcePhoto, final File targetPhoto, int jpegQuality)
	{
		targetPhoto.delete();

		try
		{
			Bitmap image = BitmapFactory.decodeFile(sourcePhoto.getAbsolutePath());
			if (image != null)
			{
				FileOutputStream fos = new FileOutputStream(targetPhoto);
				boolean ok = image.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos);
				fos.flush();
				fos.close();
				image.recycle();

				return ok;
			}
			else
			{
				return false;
			}
		}
		catch (Exception ex)
		{
			Log.error(ex);
		}
		return false;
	}

	/**
	 * Returns the target file, or null when fromFormat is neither JPEG nor PNG. A non-null result
	 * does not prove the conversion worked, since failures are only logged.
	 */
	public static File changeFormat(File sourcePhoto, Bitmap.CompressFormat fromFormat, Bitmap.CompressFormat toFormat, boolean removeSourceFile)
	{
		File targetPhoto = null;

		try
		{
			// JPG -> PNG
			if (fromFormat == Bitmap.CompressFormat.JPEG)
			{
				// replace swaps every ".jpg" in the whole path, directories included. When there
				// is none, as with ".jpeg" or ".JPG", the name stays the same and ".png" is
				// appended instead; for example, "a.JPG" becomes "a.JPG.png".
				targetPhoto = new File(sourcePhoto.getAbsolutePath().replace(".jpg", ".png"));
				if (targetPhoto.equals(sourcePhoto))
				{
					targetPhoto = new File(sourcePhoto.getAbsolutePath() + ".png");
				}
				// The source is deleted only when the conversion succeeded and the caller asked
				// for removal.
				if (fromJPGtoPNG(sourcePhoto, targetPhoto) && removeSourceFile)
				{
					sourcePhoto.delete();
				}
			}
			// PNG -> JPG
			else if (fromFormat == Bitmap.CompressFormat.PNG)
			{
				targetPhoto = new File(sourcePhoto.getAbsolutePath().replace(".png", ".jpg"));
				if (targetPhoto.equals(sourcePhoto))
				{
					targetPhoto = new File(sourcePhoto.getAbsolutePath() + ".jpg");
				}
				// PNG to JPEG uses quality 80, the same as copyImage.
				if (fromPNGtoJPG(sourcePhoto, targetPhoto, 80) && removeSourceFile)
				{
					sourcePhoto.delete();
				}
			}
		}
		catch (Exception ex)
		{
			Log.error(ex);
		}

		return targetPhoto;
	}
}
