/*
 * An installed application exposed through IApplication; it has no download URL and always reports
 * that it is not from the store.
 */
package net.welrora.os.mobile.android.business.entities.resources;

import net.welrora.os.mobile.android.business.entities.base.IApplication;
import net.welrora.os.mobile.android.business.entities.base.ResourceBase;

public class Application extends ResourceBase implements IApplication {
	public String Icon;
	public String PackageName;

	/**
	 * Installed applications default to the apk extension.
	 */
	public Application() {
		this.Extension = "apk";
	}

	@Override
	public String getTitle() {
		// Underscores become spaces for display, so My_Game becomes My Game.
		return Title.replace("_", " ");
	}

	@Override
	public String getIconUrl() {
		return Icon;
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
	public String getUrl() {
		return null;
	}

	@Override
	public String getExtension() {
		return this.Extension;
	}

	@Override
	public String getPackageName() {
		return PackageName;
	}
	
	@Override
	public boolean isFav() {
		return this.fav;
	}
}
