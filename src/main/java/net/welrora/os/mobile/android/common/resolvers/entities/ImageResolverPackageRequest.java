/*
 * Request identified by a package name rather than a file. getSource returns that name unchanged,
 * and the constructor fixes PNG as the format.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

import android.graphics.Bitmap;

public class ImageResolverPackageRequest extends ImageResolverBaseRequest
{
	public String packageName = null;

	public String getSource()
	{
		return packageName;
	}

	public ImageResolverPackageRequest(){
	}

	public ImageResolverPackageRequest(String packageName, Integer finalWidth, Integer finalHeight,
	                                   IImageResolverCallback callback)
	{
		super(finalWidth, finalHeight, callback, Bitmap.CompressFormat.PNG);
		this.packageName = packageName;
	}
}
