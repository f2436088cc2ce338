/*
 * Request whose source is a video file; the constructor fixes JPEG as the output format.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

import android.graphics.Bitmap;

import java.io.File;

public class ImageResolverVideoRequest extends ImageResolverBaseRequest
{
	public File sourceFile = null;

	/**
	 * Throws NullPointerException while sourceFile is unset, as it is after the no-arg
	 * constructor.
	 */
	public String getSource()
	{
		return sourceFile.getAbsolutePath();
	}

	public ImageResolverVideoRequest(){
	}

	public ImageResolverVideoRequest(File sourceFile, Integer finalWidth, Integer finalHeight,
	                                 IImageResolverCallback callback)
	{
		super(finalWidth, finalHeight, callback, Bitmap.CompressFormat.JPEG);
		this.sourceFile = sourceFile;
	}
}
