/*
 * Request whose source is a URL string, which getSource returns as is; width, height and format
 * all come from the caller.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

import android.graphics.Bitmap;

public class ImageResolverUrlRequest extends ImageResolverBaseRequest
{
	public String sourceUrl = null;

	public String getSource()
	{
		return sourceUrl;
	}

	public ImageResolverUrlRequest(){
	}

	public ImageResolverUrlRequest(String sourceUrl, Integer finalWidth, Integer finalHeight,
	                               IImageResolverCallback callback, Bitmap.CompressFormat format)
	{
		super(finalWidth, finalHeight, callback, format);
		this.sourceUrl = sourceUrl;
	}
}
