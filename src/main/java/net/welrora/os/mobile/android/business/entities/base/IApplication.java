/*
 * Shared view of an application, implemented by the installed Application (isStore false) and
 * StoreApplication (isStore true).
 */
package net.welrora.os.mobile.android.business.entities.base;

public interface IApplication {
	public boolean isStore();
	public String getKey();
	public String getUrl();
	public String getExtension();
	public String getTitle();
	public String getIconUrl();
	public String getPackageName();
	public boolean isFav();
}
