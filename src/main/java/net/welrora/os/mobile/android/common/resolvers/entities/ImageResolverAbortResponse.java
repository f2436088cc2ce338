/*
 * A response that pairs a callback with an Exception, the same payload type that
 * imageResolvedAbort accepts.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

public class ImageResolverAbortResponse extends ImageResolverBaseResponse
{
	public Exception exception = null;

	public ImageResolverAbortResponse(IImageResolverCallback callback, Exception exception)
	{
		super(callback);
		this.exception = exception;
	}
}
