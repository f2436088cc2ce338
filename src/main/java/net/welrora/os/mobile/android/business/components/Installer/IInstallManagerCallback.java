/*
 * Listener contract for the events InstallBaseRequest fires; each call receives the request,
 * progress comes as a percent of the content length, and the exception given to failure events is
 * null when the failure had none.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;

public interface IInstallManagerCallback {
    void onStart(InstallBaseRequest request);

    void onEnd(InstallBaseRequest request);

    void onCancel(InstallBaseRequest request);

    void onAbort(InstallBaseRequest request, Exception ex);

    void onDownloadStart(InstallBaseRequest request);

    void onDownloadProgress(InstallBaseRequest request, Integer percent);

    void onDownloadSkipped(InstallBaseRequest request);

    void onDownloadFailed(InstallBaseRequest request, Exception ex);

    void onDownloadEnd(InstallBaseRequest request);

    void onInstallStart(InstallBaseRequest request, File downloadFile);

    void onInstallEnd(InstallBaseRequest request, File downloadFile);

    void onInstallPending(InstallBaseRequest request, File downloadFile);

    void onInstallFailed(InstallBaseRequest request, File downloadFile, Exception ex);
}
