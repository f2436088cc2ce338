/*
 * Frees device storage in ordered stages when the task runs. It records a start time, resyncs the
 * database with the files on disk, deletes old logs and any top-level external file older than an
 * hour, and then stops if free space is already at or above the low-storage percentage. Otherwise
 * it removes content until free space reaches the safe percentage: installed apps, then music,
 * then store apps, then library files. It finishes with a second resync and a completion time. The
 * thresholds come from stored options. Progress text reaches the user only when the starting
 * intent asks for feedback.
 */
package net.welrora.os.mobile.android.monitors.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.IMessagesHandler;
import net.welrora.os.mobile.android.InitializeEnvironment;
import net.welrora.os.mobile.android.LogHandler;
import net.welrora.os.mobile.android.business.components.Installer.ApplicationManager;
import net.welrora.os.mobile.android.business.components.Installer.PackageInstallerManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsStoreManager;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.common.utils.device.InformationUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class CleanTask extends BaseTask {

    /**
     * Static, so it is shared by every instance. The latest call to execute decides where later
     * toasts go, and a null value falls back to the ExecutionContext handler.
     */
    private static IMessagesHandler _messageHandler;

    /**
     * The default is kept unless the constructor loads a stored value under the same key.
     */
    protected int clean_max_days = 90;

    private int clean_low_storage_max_days = 30;
    private int clean_low_storage_percentage = 15;
    /**
     * This is computed from the default low percentage when the field is initialised, giving 15 *
     * 2 = 30. If the options store only a low percentage of 20 and no safe value, the safe
     * threshold stays at 30, not 40.
     */
    private int clean_safe_storage_percentage = clean_low_storage_percentage * 2;
    /**
     * This caps the uninstalls within a stage. Stage 3 shares one counter across tutor and child
     * apps; stage 5 keeps its own counter.
     */
    private int clean_max_installed_packages_count = 5;

    /**
     * Each option is read with the current field value as its fallback. The reads share one try
     * block, so a failure on the third read keeps the first two loaded values and leaves the rest
     * at their defaults; the failure is only logged.
     */
    public CleanTask() {
        try {
            CleanTask.this.clean_max_days = Storage.Options().getInteger("clean_max_days", clean_max_days);
            CleanTask.this.clean_low_storage_max_days = Storage.Options().getInteger("clean_low_storage_max_days", clean_low_storage_max_days);
            CleanTask.this.clean_low_storage_percentage = Storage.Options().getInteger("clean_low_storage_percentage", clean_low_storage_percentage);
            CleanTask.this.clean_safe_storage_percentage = Storage.Options().getInteger("clean_safe_storage_percentage", clean_safe_storage_percentage);
            CleanTask.this.clean_max_installed_packages_count = Storage.Options().getInteger("clean_max_installed_packages_count", clean_max_installed_packages_count);
        } catch (NonInitializedException e) {
            Log.warning(e);
        } catch (IOException e) {
            Log.warning(e);
        } catch (SQLException e) {
            Log.warning(e);
        }
    }

    private static void setMessageHandler(IMessagesHandler messageHandler) {
        _messageHandler = messageHandler;
    }

    /**
     * Returns the handler stored by execute when there is one, and otherwise the ExecutionContext
     * handler, so toasts still have a target when the task is started some other way.
     */
    private static IMessagesHandler getMessageHandler() {
        IMessagesHandler handler = _messageHandler;

        if (handler != null) {
            return handler;
        }

        return ExecutionContext.getMessagesHandler();
    }

    /**
     * The handler is stored before the service starts so that progress toasts use it. A true
     * result means only that startService returned without throwing, not that cleaning ran or
     * succeeded. Any exception gives false.
     */
    public static boolean execute(Context context, IMessagesHandler messageHandler) {

        try {

            setMessageHandler(messageHandler);

            Intent intent = new Intent(context, CleanTask.class);

            intent.putExtra("forceExecution", true);
            // onExecute reads this extra; without it, every progress message is suppressed.
            intent.putExtra("showFeedbackToUser", true);

            context.startService(intent);

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a newline-separated report of the current free-space percentage and the three storage
     * limits; the first label is in Spanish.
     */
    public String getStats() {
        String result = "";

        result += "Espacio disponible: " + InformationUtil.getAvailableFreeSpacePercentage() + "%" + "\n";
        result += "clean_low_storage_percentage: " + this.clean_low_storage_percentage + "\n";
        result += "clean_safe_storage_percentage: " + this.clean_safe_storage_percentage + "\n";
        result += "clean_max_installed_packages_count: " + this.clean_max_installed_packages_count + "\n";

        return result;

    }

    @Override
    protected String getTaskId() {
        // This id is passed to TaskExecutor along with the callback and the intent.
        return "clean";
    }

    @Override
    protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
        return new TaskExecutor(callback, intent, this.getTaskId()) {

            // Each published message, taken from the first element only, becomes a toast through
            // getMessageHandler and is also written to the debug log.
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                if (values != null && values.length > 0) {
                    getMessageHandler().showToast(values[0]);
                    Log.debug(values[0]);
                }
            }

            // When feedback is off, messages are dropped here, so they are neither toasted nor
            // debug-logged.
            private void informToUser(boolean showFeedbackToUser, String message) {
                if (showFeedbackToUser) {
                    publishProgress(message);
                }
            }

            @Override
            public boolean onExecute(Intent intent) {

                // Stays false when the extra is absent or cannot be read, so such runs are silent.
                boolean showFeedbackToUserTemp = false;

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();

                    // The start time is saved before any work as text in the form dd/MM/yyyy
                    // HH:mm:ss. A storage failure is only printed and does not stop the run.
                    Storage.Settings().setString("cleantask_last_execution", sdf.format(cal.getTime()));
                } catch (NonInitializedException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }

                try {
                    showFeedbackToUserTemp = intent.getBooleanExtra("showFeedbackToUser", false);
                } catch (Exception ex) {
                    Log.warning(ex);
                }

                try {

                    // A final copy is needed because the anonymous LogHandler classes below
                    // capture it.
                    final boolean showFeedbackToUser = showFeedbackToUserTemp;
                    // Taken once, so every temporary file in stage 2 is judged against the same
                    // moment.
                    long now = System.currentTimeMillis();

                    informToUser(showFeedbackToUser, "######################################################");

                    // SINCRONIZAR ESTADO INICIAL DE LA BASE DE DATOS Y EL FILESYSTEM
                    informToUser(showFeedbackToUser, "#0: Sincronizando base de datos y archivos físicos");

                    // Resyncs before anything is deleted, and routes the resync's text and errors
                    // into the user progress messages.
                    InitializeEnvironment.cleanInformation(new LogHandler() {
                        @Override
                        public void LogError(Exception ex) {
                            informToUser(showFeedbackToUser, "ERROR: " + ex.getMessage());
                        }

                        @Override
                        public void LogText(String text) {
                            informToUser(showFeedbackToUser, text);
                        }
                    });

                    informToUser(showFeedbackToUser, "------------------------------------------------------");

                    /*************ELIMINAR 1 - LOGS VIEJOS************/
                    try {
                        informToUser(showFeedbackToUser, "#1 Eliminando archivos de log viejos...");
                        // A failure here is reported, and the run still continues to stage 2.
                        Log.deleteOldLogs();
                        informToUser(showFeedbackToUser, "LISTO!");
                    } catch (Exception exx) {
                        informToUser(showFeedbackToUser, "ERROR: " + exx.getMessage());
                        Log.warning(exx);
                    }
                    /*************ELIMINAR 1 - LOGS VIEJOS************/

                    informToUser(showFeedbackToUser, "------------------------------------------------------");

                    /*************ELIMINAR 2 - ARCHIVOS TEMPORALES************/
                    try {
                        informToUser(showFeedbackToUser, "#2 Eliminando archivos temporales (files) con más de 1 hora...");

                        // getExternalFilesDir can return null. In that case, or if listFiles
                        // returns null, the resulting exception is caught below and the stage is
                        // reported as an error.
                        File dir = ExecutionContext.getApplicationContext().getExternalFilesDir(null);
                        // One hour in milliseconds: 60 * 60 * 1000.
                        long startTrim = 3600000;

                        File[] files = dir.listFiles();



                        for (File file : files) {

                            // Only top-level files are considered; subdirectories are neither
                            // entered nor deleted.
                            if (file.isDirectory())
                                continue;

                            // For example, with now at 11:30, a file modified at 10:00 gives 11:00
                            // < 11:30 and is deleted. A file modified at 10:45 gives 11:45 and is
                            // kept.
                            boolean delete = (file.lastModified() + startTrim < now);

                            if (delete) {

                                // EVITAR AVATAR DEL USUARIO

                                if (!file.getName().equals("kid_avatar.png")) {
                                    try {
                                        informToUser(showFeedbackToUser, "Eliminando: " + file.getName());
                                        // The delete result is ignored; the message has already
                                        // been shown before the attempt.
                                        file.delete();
                                    } catch (Exception ex) {
                                    }
                                }
                            }

                        }

                        informToUser(showFeedbackToUser, "LISTO!");

                    } catch (Exception exx) {
                        informToUser(showFeedbackToUser, "ERROR: " + exx.getMessage());
                        Log.warning(exx);
                    }
                    /*************ELIMINAR 2 - ARCHIVOS TEMPORALES************/


                    // VERIFICAR ESPACIO DISPONIBLE
                    if (this.getAvailableFreeSpacePercentage() >= clean_low_storage_percentage) {
                        informToUser(showFeedbackToUser, "No es necesario eliminar contenido del dispositivo");
                        return true;
                    } else {
                        informToUser(showFeedbackToUser, "Se eliminará contenido del dispositivo");
                    }

                    informToUser(showFeedbackToUser, "------------------------------------------------------");

                    /*************ELIMINAR 3 - APLICACIONES TUTOR (NO NIÑO)************/
                    if (getAvailableFreeSpacePercentage() < clean_safe_storage_percentage) {
                        informToUser(showFeedbackToUser, "#3 Eliminando aplicaciones instaladas por el tutor (max " + (CleanTask.this.clean_max_installed_packages_count) + " apps)");

                        // Each installed package is sorted into one of four groups. OS-essential
                        // packages are skipped. Packages in MyApplications are child apps.
                        // Packages known to ApplicationsStore are left alone in this stage.
                        // Everything else counts as a tutor app.
                        List<ApplicationInfo> installedPackages = ApplicationsManager.getInstalledPackages(false);
                        List<String> osPackages = ApplicationsManager.getOSEssentialPackages();
                        List<String> parentPackages = new ArrayList<String>();
                        List<String> childPackages = new ArrayList<String>();

                        for (ApplicationInfo applicationInfo : installedPackages) {

                            String packageName = applicationInfo.packageName;

                            if (osPackages.contains(packageName))
                                continue;

                            if (Storage.MyApplications().existsById(packageName))
                                childPackages.add(packageName);
                            else if (Storage.ApplicationsStore().existsById(packageName)) {
                                // ignore...
                            } else
                                parentPackages.add(packageName);
                        }

                        informToUser(showFeedbackToUser, "Total de apps instaladas: " + installedPackages.size());
                        informToUser(showFeedbackToUser, "Total de apps del os instaladas: " + osPackages.size());
                        informToUser(showFeedbackToUser, "Total de apps del tutor: " + parentPackages.size());
                        informToUser(showFeedbackToUser, "Total de apps del niño (instaladas por el tutor): " + childPackages.size());

                        // One counter covers both the tutor and child loops, so with the default
                        // cap of 5, deleting 3 tutor apps leaves room for only 2 child apps.
                        int deletedApps = 0;

                        // APLICACIONES DEL PADRE
                        if (parentPackages.size() > 0) {
                            informToUser(showFeedbackToUser, "Eliminando aplicaciones del tutor");

                            // Orders the oldest install first. If a lookup throws, any time not
                            // yet read stays 0, which pulls that package toward the front or makes
                            // the pair compare equal.
                            Collections.sort(parentPackages, new Comparator<String>() {
                                @Override
                                public int compare(String left, String right) {

                                    long _left = 0, _right = 0;

                                    try {
                                        _left = getPackageManager().getPackageInfo(left, 0).firstInstallTime;
                                        _right = getPackageManager().getPackageInfo(right, 0).firstInstallTime;
                                    } catch (Exception ex) {
                                    }

                                    return Double.compare(_left, _right);
                                }
                            });

                            boolean ends = false;

                            // Each pass removes the head of the list. The loop stops when the list
                            // is empty, when a successful uninstall brings free space to the safe
                            // threshold, or when the cap is reached. A failed uninstall does not
                            // count toward the cap. With 7 tutor apps that never free enough
                            // space, 5 successful deletions end the loop and 2 apps remain.
                            while (!ends) {
                                if (parentPackages.size() > 0) {

                                    String currentPackage = parentPackages.remove(0);

                                    try {
                                        boolean deleted = this.deletePackage(currentPackage, showFeedbackToUser);
                                        if (deleted) {
                                            deletedApps++;
                                            if (this.getAvailableFreeSpacePercentage()
                                                    >= clean_safe_storage_percentage) {
                                                ends = true;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        informToUser(showFeedbackToUser, "No se pudo eliminar el package");
                                    }

                                } else {
                                    ends = true;
                                }

                                if (deletedApps >= CleanTask.this.clean_max_installed_packages_count) {
                                    ends = true;
                                }

                            }
                        }

                        // APLICACIONES DEL NIÑO NO INSTALADAS DESDE EL REPOSITORIO
                        if (getAvailableFreeSpacePercentage() < clean_safe_storage_percentage && childPackages.size() > 0) {
                            if (deletedApps < CleanTask.this.clean_max_installed_packages_count) {
                                informToUser(showFeedbackToUser, "Eliminando aplicaciones del niño (instaladas por el tutor)");

                                Collections.sort(childPackages, new Comparator<String>() {
                                    @Override
                                    public int compare(String left, String right) {

                                        long _left = 0, _right = 0;

                                        try {
                                            _left = getPackageManager().getPackageInfo(left, 0).firstInstallTime;
                                            _right = getPackageManager().getPackageInfo(right, 0).firstInstallTime;
                                        } catch (Exception ex) {
                                        }

                                        return Double.compare(_left, _right);
                                    }
                                });

                                boolean ends = false;

                                // This follows the same stopping rules as the tutor loop, and
                                // deletedApps continues from that loop's count.
                                while (!ends) {
                                    if (childPackages.size() > 0) {

                                        String currentPackage = childPackages.remove(0);

                                        try {
                                            boolean deleted = this.deletePackage(currentPackage, showFeedbackToUser);
                                            if (deleted) {
                                                deletedApps++;
                                                if (this.getAvailableFreeSpacePercentage()
                                                        >= clean_safe_storage_percentage) {
                                                    ends = true;
                                                }
                                            }
                                        } catch (Exception ex) {
                                            informToUser(showFeedbackToUser, "No se pudo eliminar el package");
                                        }

                                    } else {
                                        ends = true;
                                    }

                                    if (deletedApps >= CleanTask.this.clean_max_installed_packages_count) {
                                        ends = true;
                                    }
                                }
                            }
                        }
                    }
                    /*************ELIMINAR 3 - APLICACIONES TUTOR (NO NIÑO)************/

                    informToUser(showFeedbackToUser, "------------------------------------------------------");

                    /*************ELIMINAR 4 - ELIMINAR MUSICA DEL NIÑO************/
                    if (getAvailableFreeSpacePercentage() < clean_safe_storage_percentage) {
                        try {

                            informToUser(showFeedbackToUser, "#4 Eliminando música del niño...");

                            // The folder name comes from the options and is resolved under the
                            // public content directory.
                            String my_music_folder = Storage.Options().getString("my_music_folder");
                            File my_music = new File(ExecutionContext.getPublicContentDir(), my_music_folder);
                            ArrayList<File> my_music_files = FilesUtil.getDirectoryTreeFiles(my_music);

                            // Orders files by lastModified, so the oldest is deleted first.
                            java.util.Collections.sort(my_music_files, new Comparator<File>() {
                                @Override
                                public int compare(File left, File right) {
                                    try {
                                        return Double.compare(left.lastModified(), right.lastModified());
                                    } catch (Exception ex) {
                                        return 0;
                                    }
                                }
                            });

                            boolean ends = false;

                            while (!ends) {

                                if (my_music_files.size() > 0) {

                                    File currentFile = my_music_files.remove(0);

                                    try {
                                        informToUser(showFeedbackToUser, "Eliminando: " + currentFile.getAbsolutePath());

                                        boolean deleted = currentFile.delete();

                                        // Free space is re-checked only after a successful delete.
                                        // A failed delete is reported and the loop moves on to the
                                        // next file.
                                        if (deleted) {
                                            if (this.getAvailableFreeSpacePercentage()
                                                    >= clean_safe_storage_percentage) {
                                                ends = true;
                                            }

                                            informToUser(showFeedbackToUser, "LISTO!");
                                        } else
                                            informToUser(showFeedbackToUser, "No se pudo eliminar el audio");

                                    } catch (Exception ex) {
                                        informToUser(showFeedbackToUser, "No se pudo eliminar el audio");
                                    }

                                } else {
                                    ends = true;
                                }
                            }
                        } catch (Exception exx) {
                            informToUser(showFeedbackToUser, "ERROR: " + exx.getMessage());
                            Log.warning(exx);
                        }
                    }
                    /*************ELIMINAR 4 - ELIMINAR MUSICA DEL NIÑO************/

                    /*************ELIMINAR 5 - APLICACIONES ANDROID************/
                    // APLICACIONES PROPIAS NO ESENCIALES DEL SISTEMA...

                    if (getAvailableFreeSpacePercentage() < clean_safe_storage_percentage) {

                        informToUser(showFeedbackToUser, "#5 Eliminando aplicaciones instaladas desde el repositorio (max " + (CleanTask.this.clean_max_installed_packages_count) + " apps)");

                        ArrayList<Application> storeApplications = Storage.Applications().getAll();
                        int deletedApps = 0;

                        if (storeApplications.size() > 0) {

                            // Uses LastExecution, or CreationDate when the app was never run, and
                            // compares them as text. The order is therefore lexicographic on the
                            // stored strings, and an exception such as both values being null
                            // makes the pair compare equal.
                            Collections.sort(storeApplications, new Comparator<Application>() {
                                @Override
                                public int compare(Application left, Application right) {
                                    try {

                                        String leftLastExecution = (left.LastExecution == null) ? left.CreationDate : left.LastExecution;
                                        String rightLastExecution = (right.LastExecution == null) ? right.CreationDate : right.LastExecution;

                                        return leftLastExecution.compareTo(rightLastExecution);

                                    } catch (Exception ex) {
                                        return 0;
                                    }
                                }
                            });

                            boolean ends = false;

                            ApplicationsStoreManager appsManager = new ApplicationsStoreManager();

                            while (!ends) {
                                if (storeApplications.size() > 0) {

                                    Application currentPackage = storeApplications.remove(0);

                                    try {

                                        // System apps, apps the store manager marks as required,
                                        // and one hard-coded package are skipped. A skipped app
                                        // does not count toward the cap.
                                        if (!ApplicationsManager.isSystemApp(currentPackage.PackageName)
                                                && !appsManager.isRequired(currentPackage)
                                                && !currentPackage.PackageName.equals("air.com.bettermarks.mcflex.UY_ceibal")) {
                                            boolean deleted = this.deletePackage(currentPackage.PackageName, showFeedbackToUser);
                                            if (deleted) {
                                                deletedApps++;
                                                if (this.getAvailableFreeSpacePercentage()
                                                        >= clean_safe_storage_percentage) {
                                                    ends = true;
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        informToUser(showFeedbackToUser, "No se pudo eliminar el package");
                                    }

                                } else {
                                    ends = true;
                                }

                                if (deletedApps >= CleanTask.this.clean_max_installed_packages_count) {
                                    ends = true;
                                }
                            }
                        }
                    }
                    /*************ELIMINAR 5 - APLICACIONES ANDROID************/

                    /*************ELIMINAR 6 - RECURSOS BIBLIOTECA************/
                    informToUser(showFeedbackToUser, "------------------------------------------------------");

                    // Library removal has no count cap. It uses the same last-use-or-creation
                    // ordering as stage 5.
                    if (getAvailableFreeSpacePercentage() < clean_safe_storage_percentage) {

                        informToUser(showFeedbackToUser, "#6 Eliminando archivos de la biblioteca");

                        ArrayList<Library> storeLibrary = Storage.Library().getAll();

                        if (storeLibrary.size() > 0) {

                            Collections.sort(storeLibrary, new Comparator<Library>() {
                                @Override
                                public int compare(Library left, Library right) {
                                    try {

                                        String leftLastExecution = (left.LastExecution == null) ? left.CreationDate : left.LastExecution;
                                        String rightLastExecution = (right.LastExecution == null) ? right.CreationDate : right.LastExecution;

                                        return leftLastExecution.compareTo(rightLastExecution);

                                    } catch (Exception ex) {
                                        return 0;
                                    }
                                }
                            });

                            boolean ends = false;

                            while (!ends) {
                                if (storeLibrary.size() > 0) {

                                    Library currentResource = storeLibrary.remove(0);

                                    try {

                                        informToUser(showFeedbackToUser, "Eliminando: " + currentResource.Title);

                                        File file = new File(currentResource.Path);
                                        // The return value of delete is not checked, so the
                                        // progress message follows every attempt.
                                        file.delete();
                                        informToUser(showFeedbackToUser, "LISTO!");

                                    } catch (Exception ex) {
                                        informToUser(showFeedbackToUser, "No se pudo eliminar el recurso");
                                    }
                                } else {
                                    ends = true;
                                }

                                // Unlike the other loops, free space is checked after every item
                                // here, whether or not its deletion worked.
                                if (this.getAvailableFreeSpacePercentage() >= clean_safe_storage_percentage) {
                                    ends = true;
                                }

                            }

                        }
                    }
                    /*************ELIMINAR 6 - RECURSOS BIBLIOTECA************/

                    informToUser(showFeedbackToUser, "------------------------------------------------------");

                    // SINCRONIZAR ESTADO FINAL DE LA BASE DE DATOS Y EL FILESYSTEM
                    informToUser(showFeedbackToUser, "#7: Sincronizando base de datos y archivos físicos");

                    // A second pass of the same resync runs after the deletions, with its output
                    // routed to the user the same way.
                    InitializeEnvironment.cleanInformation(new LogHandler() {
                        @Override
                        public void LogError(Exception ex) {
                            informToUser(showFeedbackToUser, "ERROR: " + ex.getMessage());
                        }

                        @Override
                        public void LogText(String text) {
                            informToUser(showFeedbackToUser, text);
                        }
                    });

                    informToUser(showFeedbackToUser, "FIN!");
                    informToUser(showFeedbackToUser, "######################################################");

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        Calendar cal = Calendar.getInstance();

                        // This is written only when a run reaches the removal stages; the early
                        // return at the free-space gate never sets it.
                        Storage.Settings().setString("cleantask_last_clean", sdf.format(cal.getTime()));
                    } catch (NonInitializedException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }

                    return true;

                } catch (Exception ex) {
                    // This catches failures that have no stage-level catch, such as a storage
                    // lookup during the stage 3 classification, and makes the run return false.
                    Log.warning(ex);
                    return false;
                }
            }

            // Reads a fresh percentage on every call; the loops call it after each deletion.
            private float getAvailableFreeSpacePercentage() {
                float freeSpace = InformationUtil.getAvailableFreeSpacePercentage();
                return freeSpace;
            }

            // Requests the uninstall, then checks once a second whether the package still exists,
            // for up to 30 checks. It returns true only if the package is gone within that window.
            // Any exception returns false without a message. A package that disappears on the
            // fourth check costs three one-second sleeps. The sleeps block the thread running the
            // task.
            protected boolean deletePackage(String currentPackage, boolean showFeedbackToUser) {
                this.informToUser(showFeedbackToUser, "Eliminando: " + currentPackage);

                boolean packageDeleted = false;
                // The number of one-second waits before giving up, which is about 30 seconds in
                // all.
                int maxTime = 30;

                try {

                    PackageInstallerManager pim = new PackageInstallerManager();
                    ApplicationManager am = new ApplicationManager(getApplicationContext());

                    // The loop below, not this call, is what confirms that the package was
                    // removed.
                    am.deletePackage(currentPackage);

                    // ESPERAR HASTA 30 SEGUNDOS A QUE EL PAQUETE DESAPAREZCA
                    while (maxTime > 0 && packageDeleted == false) {
                        packageDeleted = !pim.existsPackage(getApplicationContext(), currentPackage);

                        if (!packageDeleted) {
                            Thread.sleep(1000);

                            maxTime--;
                        }
                    }

                    if (packageDeleted) {
                        informToUser(showFeedbackToUser, "LISTO");
                        return true;
                    } else {
                        informToUser(showFeedbackToUser, "No se ha podido verificar su eliminación.");
                    }

                } catch (Exception ex) {

                }

                return false;
            }
        };
    }

}
