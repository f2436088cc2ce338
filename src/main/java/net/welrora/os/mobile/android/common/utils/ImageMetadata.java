/*
 * Records an image's size, the size of the canvas it sits on and its top-left offset inside that
 * canvas, together with the file it belongs to. All constructors funnel into initialize. The
 * Bitmap constructors read width and height from the bitmaps, and the single-bitmap one makes the
 * canvas equal to the image at offset 0,0. Instances round-trip to JSON through Gson with
 * serialize and deserialize.
 */
package net.welrora.os.mobile.android.common.utils;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.io.File;

public class ImageMetadata
{
	public File file = null;
	public int imageWidth;
	public int imageHeight;
	public int canvasWidth;
	public int canvasHeight;
	public int imageX;
	public int imageY;

	public ImageMetadata(File file, Bitmap image)
	{
		initialize(file, image.getWidth(), image.getHeight(), image.getWidth(), image.getHeight(), 0, 0);
	}

	public ImageMetadata(File file, Bitmap image, int canvasWidth, int canvasHeight, int imageX, int imageY)
	{
		initialize(file, image.getWidth(), image.getHeight(), canvasWidth, canvasHeight, imageX, imageY);
	}

	public ImageMetadata(File file, int width, int height, int canvasWidth, int canvasHeight, int imageX, int imageY)
	{
		initialize(file, width, height, canvasWidth, canvasHeight, imageX, imageY);
	}

	public ImageMetadata(File file, Bitmap image, Bitmap canvasImage, int imageX, int imageY)
	{
		initialize(file, image.getWidth(), image.getHeight(), canvasImage.getWidth(), canvasImage.getHeight(), imageX,
				imageY);
	}

	private void initialize(File file, int width, int height, int canvasWidth, int canvasHeight, int imageX, int imageY)
	{
		this.file = file;
		this.imageWidth = width;
		this.imageHeight = height;
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		this.imageX = imageX;
		this.imageY = imageY;
	}

	/**
	 * Returns height over width as a float; for example, an image 600 high and 800 wide gives
	 * 0.75. A zero width yields Infinity, or NaN when the height is also zero, rather than an
	 * exception.
	 */
	public float getImageRelation()
	{
		return new Float(this.imageHeight) / new Float(this.imageWidth);
	}

	public static ImageMetadata deserialize(String serializedData)
	{
		ImageMetadata result = new Gson().fromJson(serializedData, ImageMetadata.class);
		return result;
	}

	public String serialize()
	{
		return new Gson().toJson(this);
	}
}
