package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;

/**
 * Implements every IInstallManagerCallback method with an empty body, so a subclass overrides only
 * the events it needs and can be added with InstallManager.addListener.
 */
public class InstallManagerCallback implements IInstallManagerCallback {

	/**
	 * None of this class's methods set or read this field.
	 */
	protected InstallBaseRequest task;

	@Override
	public void onStart(InstallBaseRequest task) {
	}

	@Override
	public void onCancel(InstallBaseRequest task) {
	}

	@Override
	public void onAbort(InstallBaseRequest task, Exception e) {
	}

	@Override
	public void onEnd(InstallBaseRequest task) {
	}

	@Override
	public void onDownloadSkipped(InstallBaseRequest task) {
	}

	@Override
	public void onDownloadStart(InstallBaseRequest task) {
	}

	@Override
	public void onDownloadProgress(InstallBaseRequest task, Integer percentage) {
	}

	@Override
	public void onDownloadFailed(InstallBaseRequest task, Exception e) {
	}

	@Override
	public void onDownloadEnd(InstallBaseRequest task) {
	}

	/**
	 * The install-stage events also carry the downloaded output file, while the earlier events
	 * carry only the request.
	 */
	@Override
	public void onInstallStart(InstallBaseRequest task, File outputFile) {
	}

	@Override
	public void onInstallFailed(InstallBaseRequest task, File outputFile, Exception e) {
	}

	@Override
	public void onInstallPending(InstallBaseRequest task, File outputFile) {
	}

	@Override
	public void onInstallEnd(InstallBaseRequest task, File outputFile) {
	}
}
