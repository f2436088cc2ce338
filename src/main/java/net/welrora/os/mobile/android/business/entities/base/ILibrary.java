/*
 * Shared view of a library item, implemented by the installed Library (isStore false) and
 * StoreLibrary (isStore true).
 */
package net.welrora.os.mobile.android.business.entities.base;

public interface ILibrary {
	public LibraryType getType();
	public String getFullType();
	public String getKey();
	public String getUrl();
	public String getExtension();
	public String getTitle();
	public String getCoverUrl();
	public boolean isStore();
}
