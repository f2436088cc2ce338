/*
 * Builds an install request of type APPLICATION for an APK, identified by package name and
 * version.
 */
package net.welrora.os.mobile.android.business.components.Installer;

public class InstallSystemApplicationRequest extends InstallBaseRequest {

	private String packageName;

	public InstallSystemApplicationRequest(String packageName, String packageVersion, String downloadUrl) {
		// For example, the package "a.b" at version "2" gets the identifier "a.b-2". The tag is
		// set to the bare package name.
		super(packageName + "-" + packageVersion, InstallType.APPLICATION, downloadUrl);
		this.packageName = packageName;
		this.setTag(packageName);
	}

	@Override
	public String getExtension() {
		// Application requests always report the "apk" extension, whatever the download URL ends
		// with.
		return "apk";
	}

	public String getPackageName() {
		return this.packageName;
	}
}
