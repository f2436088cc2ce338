/*
 * Pluggable install step: true installed, false failed, null pending.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;

public interface IOnInstall {
    Boolean onInstall(InstallBaseRequest request, File downloadFile);
}
