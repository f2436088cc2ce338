/*
 * Chooses the icon subclass for a local file from the file type that KidContentHandler reports,
 * passing the file and resolver to that icon's constructor. The result is null when no type is
 * found or the type has no matching case.
 */
package net.welrora.os.mobile.android.presentation.components.icons;

import com.badlogic.gdx.files.FileHandle;

import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.components.icons.files.BaseFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.BookFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.ImageFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.MusicFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.RecordingFileIcon;
import net.welrora.os.mobile.android.presentation.components.icons.files.VideoFileIcon;
import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;

public class FileIconFactory {

	
	public static BaseFileIcon createFileIcon(FileHandle file, ImageResolver imageResolver) 
	{
		KidContentHandler.FileType fileType = KidContentHandler.getFileType(file);
		// An unrecognised file gives a null type and returns null before the switch is reached.
		if(fileType == null)
			return  null;
		BaseFileIcon ret = null;
		switch(fileType)
		{
			case MUSIC:
				ret = new MusicFileIcon(file, imageResolver);
				break;
			case VIDEO:
				ret = new VideoFileIcon(file, imageResolver);
				break;
			case PHOTO:
				ret = new ImageFileIcon(file, imageResolver);
				break;
			case BOOK:
				ret = new BookFileIcon(file, imageResolver);
				break;
			case RECORDING:
				ret = new RecordingFileIcon(file, imageResolver);
				break;
			// Any other file type also yields null, so callers must handle a missing icon.
			default:
				ret = null;
				break;
		}
		return ret;
	}
}
