/*
 * A store library item exposed through ILibrary. Its URL is DownloadUrl, its cover is CoverUrl,
 * and its Key doubles as the safe name required by StoreBase.
 */
package net.welrora.os.mobile.android.business.entities.store;

import net.welrora.os.mobile.android.business.entities.base.ILibrary;
import net.welrora.os.mobile.android.business.entities.base.LibraryType;
import net.welrora.os.mobile.android.business.entities.base.StoreBase;

public class StoreLibrary extends StoreBase implements ILibrary {
	public String Type;
	public String CoverUrl;

	/**
	 * Cache for getType, filled on the first call; later changes to Type are not picked up.
	 */
	private LibraryType libraryType = null;

	public String getFullType() {
		return Type;
	}

	public LibraryType getType() {
		if (libraryType == null) {
			// Case-sensitive prefix match in the order activity, audio, book, video; audio_story
			// maps to AUDIO and anything unmatched maps to UNKNOWN.
			if (Type.startsWith("activity"))
				libraryType = LibraryType.ACTIVITY;
			else if (Type.startsWith("audio"))
				libraryType = LibraryType.AUDIO;
			else if (Type.startsWith("book"))
				libraryType = LibraryType.BOOK;
			else if (Type.startsWith("video"))
				libraryType = LibraryType.VIDEO;
			else
				libraryType = LibraryType.UNKNOWN;
		}
		return libraryType;
	}

	@Override
	public boolean isStore() {
		return true;
	}

	@Override
	public String getKey() {
		return this.Key;
	}

	@Override
	public String getTitle() {
		// Underscores are shown as spaces.
		return this.Title.replace("_", " ");
	}

	@Override
	public String getUrl() {
		return this.DownloadUrl;
	}

	@Override
	public String getExtension() {
		return this.Extension;
	}

	@Override
	public String getCoverUrl() {
		return this.CoverUrl;
	}

	@Override
	public String getSafeName() {
		return Key;
	}

}
