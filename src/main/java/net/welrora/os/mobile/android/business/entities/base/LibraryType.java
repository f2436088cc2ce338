/*
 * Library item kinds; Library and StoreLibrary pick one from the Type prefix, or UNKNOWN when none
 * matches.
 */
package net.welrora.os.mobile.android.business.entities.base;

public enum LibraryType {
	BOOK, ACTIVITY, AUDIO, VIDEO, UNKNOWN
}
