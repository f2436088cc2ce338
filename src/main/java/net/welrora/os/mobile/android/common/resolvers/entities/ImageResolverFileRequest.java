/*
 * Request for an image read from a local file. The caller chooses the output format, whereas the
 * PDF, video and package requests fix it.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

import android.graphics.Bitmap;

import java.io.File;

public class ImageResolverFileRequest extends ImageResolverBaseRequest
{
	public File sourceFile = null;

	/**
	 * Requires sourceFile to be set; after the no-arg constructor it is null, and this call then
	 * throws NullPointerException.
	 */
	public String getSource()
	{
		return this.sourceFile.getAbsolutePath();
	}

	public ImageResolverFileRequest(){
	}

	public ImageResolverFileRequest(File sourceFile, Integer finalWidth, Integer finalHeight, IImageResolverCallback callback,
	                                Bitmap.CompressFormat format)
	{
		super(finalWidth, finalHeight, callback, format);
		this.sourceFile = sourceFile;
	}
}
