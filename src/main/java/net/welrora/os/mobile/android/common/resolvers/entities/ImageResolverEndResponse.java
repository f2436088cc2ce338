/*
 * A response that pairs a callback with the ImageMetadata that imageResolvedEnd accepts; metadata
 * stays null unless it is given.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

import net.welrora.os.mobile.android.common.utils.ImageMetadata;

public class ImageResolverEndResponse extends ImageResolverBaseResponse
{
	public ImageMetadata metadata = null;

	public ImageResolverEndResponse(IImageResolverCallback callback, ImageMetadata metadata)
	{
		super(callback);
		this.metadata = metadata;
	}
}
