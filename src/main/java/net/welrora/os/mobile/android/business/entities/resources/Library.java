/*
 * An installed library item exposed through ILibrary. Its URL is its local Path, and its kind is
 * derived from the Type string.
 */
package net.welrora.os.mobile.android.business.entities.resources;

import net.welrora.os.mobile.android.business.entities.base.ILibrary;
import net.welrora.os.mobile.android.business.entities.base.LibraryType;
import net.welrora.os.mobile.android.business.entities.base.ResourceBase;

public class Library extends ResourceBase implements ILibrary {
	public String Type;
	public String Cover;
	public String Path;

	/**
	 * Cache for getType; once it is set, later changes to Type are not reflected.
	 */
	private LibraryType libraryType = null;

	public String getFullType() {
		return Type;
	}

	public LibraryType getType() {
		if (libraryType == null) {
			// Prefixes are tested in order and are case-sensitive, so video_course gives VIDEO
			// while Video_course gives UNKNOWN.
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
		return false;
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
		return this.Path;
	}

	@Override
	public String getExtension() {
		return this.Extension;
	}

	@Override
	public String getCoverUrl() {
		return this.Cover;
	}
}
