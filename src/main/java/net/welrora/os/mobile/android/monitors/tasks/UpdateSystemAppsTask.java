/*
 * Builds a background task that asks the backend for the list of system applications, decides
 * which are missing or out of date on the device, and queues a background install for each.
 * updatePackage starts the task as a service with extras for a forced run, limited to one package
 * name and with user feedback on. Inside the executor, informToUser turns progress messages into
 * toasts only when feedback was requested. Each queued request carries its SystemAppInfoResponse
 * as tag so the listener callbacks can name the package. A Settings flag per package and version,
 * set once a download ends, stops a missing package from being fetched again unless forceUpdate is
 * set.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.Installer.IOnInstall;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.business.components.Installer.InstallManagerCallback;
import net.welrora.os.mobile.android.business.components.Installer.InstallSystemApplicationRequest;
import net.welrora.os.mobile.android.business.components.Installer.PackageInstallerManager;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.SystemAppInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.SystemAppsResponse;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;

public class UpdateSystemAppsTask extends BaseTask {
    /**
     * Fuerza la actualización de la lista de aplicaciones de sistema desde el backend para un paquete en particular
     */
    public static boolean updatePackage(Context context, String packageName) {
        try {
            Intent intent = new Intent(context, UpdateSystemAppsTask.class);
            intent.putExtra("forceExecution", true);
            intent.putExtra("forceUpdate", true);
            intent.putExtra("packageName", packageName);
            intent.putExtra("showFeedbackToUser", true);
            context.startService(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    protected String getTaskId() {
        return "updatesystemapps";
    }

    @Override
    protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
        return new TaskExecutor(callback, intent, this.getTaskId()) {
            // Shows only the first published value as a toast; informToUser always publishes
            // exactly one message.
            @Override
            protected void onProgressUpdate(String... progress) {
                super.onProgressUpdate(progress);
                ExecutionContext.showToast(progress[0]);
            }

            // All user messages go through here, so with showFeedbackToUser false the task runs
            // without toasts and only logs.
            private void informToUser(boolean showFeedbackToUser, String message) {
                if(showFeedbackToUser) {
                    this.publishProgress(message);
                }

            }
            @Override
            public boolean onExecute(Intent intent) {
                boolean showFeedbackToUserTemp = false;
                boolean forceUpdate = false;

                // The extras are read in their own try, so a failure leaves both flags at false
                // and the update still runs.
                try {
                    forceUpdate = intent.getBooleanExtra("forceUpdate", false);
                    showFeedbackToUserTemp = intent.getBooleanExtra("showFeedbackToUser", false);
                } catch (Exception ex) {
                    Log.warning(ex);
                }
                // Copied into an effectively final local because the anonymous install callback
                // and listener below capture it.
                boolean showFeedbackToUser = showFeedbackToUserTemp;

                try {
                    boolean result = true;
                    Context context = ExecutionContext.getApplicationContext();
                    PackageManager pm = context.getPackageManager();

                    String md5 = Storage.Settings().getString("systemapplications_last_hash_update");
                    md5 = null;
                    informToUser(showFeedbackToUser, "Verificando si hay aplicaciones de sistema para instalar...");
                    // getStringExtra yields null when no packageName extra is present. An
                    // InternetAccessException from this call is handled by the dedicated catch at
                    // the end of the method.
                    SystemAppsResponse backendResult = Backend.General().getSystemApps(md5, intent.getStringExtra("packageName"));
                    ArrayList<SystemAppInfoResponse> applicationsToInstall = new ArrayList<SystemAppInfoResponse>();
                    // A null or empty application list leaves applicationsToInstall empty and
                    // leads to the message that nothing was found.
                    if (backendResult.applications != null && backendResult.applications.size() > 0) {
                        for (SystemAppInfoResponse item : backendResult.applications) {
                            try {
                                // getPackageInfo throws NameNotFoundException for a package that
                                // isn't installed; that case is handled by the catch below rather
                                // than by the null branch.
                                PackageInfo packageInfo = pm.getPackageInfo(item.package_name, PackageManager.GET_META_DATA);

                                if (packageInfo != null) {
                                    int packageVersionCode = 0;
                                    try {
                                        // A missing, empty or non-numeric package_version_code
                                        // leaves packageVersionCode at 0, which switches the check
                                        // to version names.
                                        if (item.package_version_code != null && !item.package_version_code.isEmpty()) {
                                            packageVersionCode = Integer.valueOf(item.package_version_code);
                                        }
                                    } catch (Exception ex) {
                                    }

                                    // With a code, an installed 41 against a backend "42" queues
                                    // the item and 42 against "42" doesn't. Without a code,
                                    // versionName "1.9" against package_version "1.10" compares as
                                    // -1 and queues it. A null versionName or package_version
                                    // throws inside versionCompare, and the generic catch skips
                                    // that item.
                                    if (packageVersionCode > 0) {
                                        if (packageInfo.versionCode < packageVersionCode) {
                                            applicationsToInstall.add(item);
                                        }
                                    } else {
                                        if (versionCompare(packageInfo.versionName, item.package_version) < 0) {
                                            applicationsToInstall.add(item);
                                        }
                                    }
                                } else {
                                    // Si el package no se ha instalado previamente, lo instalamos
                                    if (forceUpdate || !Storage.Settings().getBoolean("system_app_" + item.package_name + "_" + item.package_version, false)) {
                                        applicationsToInstall.add(item);
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException nf) {
                                // Si la aplicación no está instalada, la instalamos.
                                // De todos modos, si ya se instaló una vez, no sería necesario instalarla
                                if (forceUpdate || !Storage.Settings().getBoolean("system_app_" + item.package_name + "_" + item.package_version, false)) {
                                    applicationsToInstall.add(item);
                                }
                            } catch (Exception ex) {
                                // A failure for one package is logged and skipped, so the rest of
                                // the list is still checked.
                                Log.warning("Ha ocurrido un error al intentar obtener información del package " + item.package_name + ". Se pasa por alto y continúa con el siguiente.", ex);
                            }
                        }
                    }

                    if (applicationsToInstall.size() > 0) {
                        informToUser(showFeedbackToUser, "Se instalarán aplicaciones de sistema.");
                        for (final SystemAppInfoResponse application : applicationsToInstall) {
                            // Each request is tagged with its SystemAppInfoResponse; every
                            // listener callback below casts getTag back to that type to read the
                            // package name and version.
                            InstallBaseRequest installRequest = new InstallSystemApplicationRequest(application.package_name, application.package_version, application.download_url);
                            installRequest.setTag(application);
                            installRequest.setRunInBackground(true);
                            installRequest.setOnInstallCallback(new IOnInstall() {
                                @Override
                                public Boolean onInstall(InstallBaseRequest request, File tempFile) {
                                    Boolean result = false;

                                    try {
                                        if(application.package_name.equals(context.getPackageName())){
                                            android.util.Log.d("SecureModeTest","Intentando actualizar launcher, muestro la barra");
                                            RunningAppMonitor.showNavigationBar();
                                        }

                                        PackageInstallerManager installer = new PackageInstallerManager();
                                        result = installer.install(ExecutionContext.getApplicationContext(), application.package_name, tempFile);
                                    } catch (Exception ex) {
                                        // Logging is itself guarded, so a failing warning log
                                        // falls back to Log.error instead of escaping the install
                                        // callback.
                                        try {
                                            Log.warning(ex);
                                        } catch (Exception ex2) {
                                            Log.error(ex2);
                                        }
                                    }
                                    return result;

                                }
                            });

                            installRequest.addListener(new InstallManagerCallback() {
                                // Last multiple of 5 seen, kept per request, so repeated progress
                                // events at the same percentage produce a single message.
                                private int lastPercentage = 0;

                                @Override
                                public void onStart(InstallBaseRequest request) {
                                    informToUser(showFeedbackToUser, "Descargando: " + ((SystemAppInfoResponse) request.getTag()).package_name);
                                }

                                @Override
                                public void onDownloadProgress(InstallBaseRequest request, Integer percentage) {
                                    // Only multiples of 5 that differ from the previous one are
                                    // reported: a sequence 5, 5, 7, 10 reports 5 and 10, and 7 is
                                    // ignored without touching lastPercentage.
                                    if (percentage % 5 == 0) {
                                        if (lastPercentage != percentage) {
                                            Log.debug("Descarga " + percentage + "%");
                                            informToUser(showFeedbackToUser, "Descargando: " + ((SystemAppInfoResponse) request.getTag()).package_name + " (" + percentage + "%)");
                                        }
                                        lastPercentage = percentage;
                                    }
                                }

                                @Override
                                public void onAbort(InstallBaseRequest request, Exception ex) {
                                    informToUser(showFeedbackToUser, ((SystemAppInfoResponse) request.getTag()).package_name + " no se ha podido descargar");
                                }

                                @Override
                                public void onEnd(InstallBaseRequest request) {
                                    // The flag is written when the download ends, before the
                                    // install outcome is known, so a later run skips this version
                                    // if the package is still missing, unless forceUpdate is set.
                                    try {
                                        informToUser(showFeedbackToUser, "La descarga ha finalizado: " + ((SystemAppInfoResponse) request.getTag()).package_name);
                                        Storage.Settings().setBoolean("system_app_" + ((SystemAppInfoResponse) request.getTag()).package_name + "_" + ((SystemAppInfoResponse) request.getTag()).package_version, true);
                                    } catch (Exception ex) {
                                        Log.error(ex);
                                    }
                                }

                                @Override
                                public void onInstallPending(InstallBaseRequest request, File tempFile) {
                                       informToUser(showFeedbackToUser, "La aplicación se instalará en segundo plano: " + ((InstallSystemApplicationRequest) request).getPackageName());
                                }                            });

                            // Each request goes to InstallManager inside the loop; its outcome is
                            // observed only through the callbacks attached above.
                            InstallManager.install(installRequest);
                        }
                    } else {
                        informToUser(showFeedbackToUser, "No se encontraron aplicaciones para instalar.");
                    }

                    // result is never set to false in this method, so the backend hash and the
                    // timestamp are stored whenever the run reaches this point, whatever the
                    // queued installs later report.
                    if (result) {
                        Storage.Settings().setString("systemapplications_last_hash_update", backendResult.md5);
                        Storage.Settings().setString("systemapplications_last_update", Storage.Now());
                    }

                    return result;
                } catch (InternetAccessException iacc) {
                    informToUser(showFeedbackToUser, "Se necesita conexión a internet para actualizar el contenido.");
                    Log.warning(iacc.getMessage());
                    return false;
                } catch (Exception ex) {
                    informToUser(showFeedbackToUser, "Ocurrió un error al intentar acceder al contenido.");
                    Log.error(ex);
                    return false;
                }
            }
        };
    }

    /**
     * Compares two dotted versions and returns -1, 0 or 1. The first differing segment is compared
     * by its leading digits and, if those match, by the rest of its text, so "1.10" sorts above
     * "1.9" and "2.0b" above "2.0a". Null arguments throw.
     */
    public int versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        // i ends at the first differing segment or at the shorter length; "1.2" against "1.2.0"
        // stops at 2, and the length rule then makes "1.2" smaller.
        int i = 0;
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            // Leading numbers are compared as long values; a segment with no leading digits counts
            // as 0, so "rc1" sorts below "2".
            int diff = Long.valueOf(leadingNumber(vals1[i])).compareTo(Long.valueOf(leadingNumber(vals2[i])));
            if (diff == 0) {
                diff = vals1[i].replaceFirst("^[0-9]+", "").compareTo(vals2[i].replaceFirst("^[0-9]+", ""));
            }
            return Integer.signum(diff);
        } else {
            // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            return Integer.signum(vals1.length - vals2.length);
        }
    }

    /**
     * Parses the run of ASCII digits at the start of a segment: "12abc" gives 12, while "abc" or
     * an empty segment gives 0. A digit run too long for a long makes parseLong throw
     * NumberFormatException.
     */
    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && part.charAt(end) >= '0' && part.charAt(end) <= '9') {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
