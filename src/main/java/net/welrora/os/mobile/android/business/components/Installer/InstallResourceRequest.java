/*
 * Builds an install request of type RESOURCE from a store library entry, taking its download URL
 * and extension.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;

public class InstallResourceRequest extends InstallBaseRequest {

	private String extension;

	public InstallResourceRequest(StoreLibrary resource) {
		// The identifier joins the safe name and Md5 with "-", so two versions of a resource with
		// different checksums get different identifiers.
		super(resource.getSafeName() + "-" + resource.Md5, InstallType.RESOURCE, resource.DownloadUrl);
		this.extension = resource.getExtension();
	}

	@Override
	public String getExtension() {
		return extension;
	}
}
