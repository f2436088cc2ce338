/*
 * Holds what every library icon shares: the library entry and its content type, stored at
 * construction and exposed through getters. It feeds the entry's title and store flag to the base
 * icon, supplies a default 200 by 150 image box, and derives the icon id from the entry key.
 */
package net.welrora.os.mobile.android.presentation.components.icons.library;

import android.annotation.SuppressLint;

import net.welrora.os.mobile.android.ContentType;
import net.welrora.os.mobile.android.business.entities.base.ILibrary;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.presentation.components.icons.BaseIcon;

@SuppressLint("DefaultLocale") 
public abstract class BaseLibraryIcon extends BaseIcon {

	
	private ContentType type;
	private ILibrary library;
	
	public BaseLibraryIcon(ILibrary library, ContentType type, ImageResolver imageResolver) {
		// library must be non-null, because its title is read before any field is set.
		super(library.getTitle(), imageResolver);
		this.type = type;
		this.library = library;
		this.setStore(library.isStore());
	}
	@Override
	protected Integer getImageWidth() {
		return 200;
	}

	@Override
	protected Integer getImageHeight() {
		return 150;
	}
	
	@Override
	public ContentType getType() {
		return type;
	}
	
	public ILibrary getLibrary(){
		return this.library;
	}
	
	@Override
	public int getUniqueId() {
		// Icons built from the same key, such as a clone and its source, share this id.
		return this.library.getKey().hashCode();
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
}
