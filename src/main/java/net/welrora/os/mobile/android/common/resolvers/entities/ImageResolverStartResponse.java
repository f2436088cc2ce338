/*
 * Response with no payload beyond the callback, matching the argument-free imageResolvedStart.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

public class ImageResolverStartResponse extends ImageResolverBaseResponse
{
	public ImageResolverStartResponse(IImageResolverCallback callback)
	{
		super(callback);
	}
}
