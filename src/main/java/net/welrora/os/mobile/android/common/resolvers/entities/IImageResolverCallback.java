/*
 * Three notifications for image work: start without data, end with an ImageMetadata, and abort
 * with an Exception.
 */
package net.welrora.os.mobile.android.common.resolvers.entities;

import net.welrora.os.mobile.android.common.utils.ImageMetadata;

public interface IImageResolverCallback
{
	public void imageResolvedStart();
	public void imageResolvedEnd(ImageMetadata metadata);
	public void imageResolvedAbort(Exception exception);
}
