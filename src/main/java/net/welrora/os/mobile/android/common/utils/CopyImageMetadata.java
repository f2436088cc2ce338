/*
 * Groups the metadata of one image at three stages (source, resized and target) with the file the
 * target was written to. The one-argument constructor sets only the file and leaves all three
 * metadata fields null to be filled later.
 */
package net.welrora.os.mobile.android.common.utils;

import java.io.File;

public class CopyImageMetadata
{
	public ImageMetadata sourceMetadata = null;
	public ImageMetadata resizedMetadata = null;
	public ImageMetadata targetMetadata = null;
	public File targetFile = null;

	public CopyImageMetadata(File targetFile)
	{
		this.targetFile = targetFile;
	}

	public CopyImageMetadata(ImageMetadata sourceMetadata, ImageMetadata resizedMetadata, ImageMetadata targetMetadata,
	                         File targetFile)
	{
		this.sourceMetadata = sourceMetadata;
		this.resizedMetadata = resizedMetadata;
		this.targetMetadata = targetMetadata;
		this.targetFile = targetFile;
	}
}
