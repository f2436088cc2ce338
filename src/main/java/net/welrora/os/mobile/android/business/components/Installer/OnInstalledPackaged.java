/*
 * Receives the package name and an integer return code after an install or delete completes.
 */
package net.welrora.os.mobile.android.business.components.Installer;

public interface OnInstalledPackaged {
	public void packageInstalled(String packageName, int returnCode);

	public void onPackageDeleted(String packageName, int returnCode);
}
