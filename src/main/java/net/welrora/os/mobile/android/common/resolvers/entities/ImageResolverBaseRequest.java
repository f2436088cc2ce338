/*
 * Common shape of an image request: an optional target width and height, an output compression
 * format, and the callback to notify. Subclasses add the source and implement getSource to return
 * it as a string. The no-arg constructors leave every field null.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

import android.graphics.Bitmap;

public abstract class ImageResolverBaseRequest
{
	public Integer finalWidth = null;
	public Integer finalHeight = null;
	public Bitmap.CompressFormat format = null;
	public IImageResolverCallback callback = null;

	public abstract String getSource();

	public ImageResolverBaseRequest(){
	}

	public ImageResolverBaseRequest(Integer finalWidth, Integer finalHeight, IImageResolverCallback callback,
	                                Bitmap.CompressFormat format)
	{
		this.finalWidth = finalWidth;
		this.finalHeight = finalHeight;
		this.format = format;
		this.callback = callback;
	}
}
