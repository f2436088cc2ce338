/*
 * Maps a library item to the icon subclass for its reported type, passing the item and resolver to
 * that icon's constructor. A type with no case here leaves the result null.
 */
package net.welrora.os.mobile.android.presentation.components.icons;

import net.welrora.os.mobile.android.business.entities.base.ILibrary;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.components.icons.library.ActivityIcon;
import net.welrora.os.mobile.android.presentation.components.icons.library.AudioIcon;
import net.welrora.os.mobile.android.presentation.components.icons.library.BaseLibraryIcon;
import net.welrora.os.mobile.android.presentation.components.icons.library.BookIcon;
import net.welrora.os.mobile.android.presentation.components.icons.library.UnknownIcon;
import net.welrora.os.mobile.android.presentation.components.icons.library.VideoIcon;

public class LibraryIconsFactory {

	
	public static BaseLibraryIcon getLibraryIcon(ILibrary item, ImageResolver imageResolver)
	{
		BaseLibraryIcon ret = null;
		// The item's type must not be null, because switching on a null enum throws
		// NullPointerException.
		switch (item.getType())
		{
		case ACTIVITY:
			ret = new ActivityIcon(item, imageResolver);
			break;
		case AUDIO:
			ret = new AudioIcon(item, imageResolver);
			break;
		case BOOK:
			ret = new BookIcon(item, imageResolver);
			break;
		case VIDEO:
			ret = new VideoIcon(item, imageResolver);
			break;
			
		// UNKNOWN gets its own icon, while any enum constant not listed here falls through and
		// returns null.
		case UNKNOWN:
			ret = new UnknownIcon(item, imageResolver);
			break;
		}
		return ret;
	}
}
