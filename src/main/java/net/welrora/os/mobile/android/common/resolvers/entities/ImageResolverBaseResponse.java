/*
 * Base for responses; it holds only the callback that the response belongs to.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

public class ImageResolverBaseResponse
{
	public IImageResolverCallback callback = null;

	public ImageResolverBaseResponse(IImageResolverCallback callback)
	{
		this.callback = callback;
	}
}
