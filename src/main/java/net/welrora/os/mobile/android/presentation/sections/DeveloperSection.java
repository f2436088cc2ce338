/*
 * Builds a developer maintenance panel as a scene2d group: a scrolling column of tappable text
 * options on the left and a scrolling log label on the right. Each option runs one maintenance or
 * diagnostic action, such as rebuilding the database, clearing store data, forcing tasks or
 * dumping logs and state, and reports progress through LogToPanel and ClearPanel. Those two
 * helpers and every option share the logLabel and serialGroup fields. A hidden group holding
 * serial and version bar codes appears only on request, and the next line written to the log hides
 * it again.
 */
package net.welrora.os.mobile.android.presentation.sections;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.IMessagesHandler;
import net.welrora.os.mobile.android.LogHandler;
import net.welrora.os.mobile.android.UIExecutionContext;
import net.welrora.os.mobile.android.business.components.ImagesCacheManager;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.business.components.OnlineInitializerAsynch;
import net.welrora.os.mobile.android.business.entities.KeyValueEntityBase;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.datautilities.DatabaseManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.monitors.TasksMonitor;
import net.welrora.os.mobile.android.monitors.tasks.CleanTask;
import net.welrora.os.mobile.android.monitors.tasks.SendStatsTask;
import net.welrora.os.mobile.android.monitors.tasks.UpdateSystemAppsTask;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.os.mobile.android.presentation.sections.kid.CategoryState;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;
import net.welrora.ui.components.BarCode;
import net.welrora.ui.components.KbLabel;

/**
 * Screen section whose constructor builds the whole layout and registers every option as an
 * anonymous DevOption, so all behaviour is wired up at construction time.
 */
public class DeveloperSection extends SectionBase {
    /**
     * Single label that accumulates all panel output; LogToPanel appends to its text and
     * ClearPanel empties it.
     */
    private KbLabel logLabel;
    /**
     * Overlay with the serial and version bar codes; it is created hidden, shown by one option and
     * hidden by any later LogToPanel call.
     */
    private Group serialGroup;

    public DeveloperSection(float width, float height, ScreenBase screen) {
        super(width, height, screen);
        // Options are stacked vertically and left-aligned inside a scroll pane so the list can
        // grow past the screen height.
        VerticalGroup options = new VerticalGroup();
        options.align(Align.left);
        ScrollPane buttonsScrollPane = new ScrollPane(options);
        addActor(buttonsScrollPane);
        // The button column takes a quarter of the width plus 20; with a width of 1280 that is 340
        // pixels.
        buttonsScrollPane.setSize(getWidth() / 4 + 20, getHeight());
        // Vertical overscroll only; horizontal overscroll is disabled.
        buttonsScrollPane.setOverscroll(false, true);

        logLabel = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-regular", 18), Color.BLACK));
        ScrollPane logScrollPane = new ScrollPane(logLabel);
        addActor(logScrollPane);
        // The log pane starts at a quarter of the width plus 10 and spans three quarters minus 25;
        // at 1280 it runs from x 330 to 1265.
        logScrollPane.setSize(getWidth() * 3 / 4 - 25, getHeight());
        logScrollPane.setX(getWidth() / 4 + 10);

        // Close button returns to the screen registered under the "KID" key.
        Button closeBtn = new Button(Assets.getSpriteDrawable("common/close_button"));
        closeBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                NavigationHandler.gotoScreen("KID");
            }
        });
        // Pinned to the top-right corner with a 10-pixel inset, computed from the button's own
        // size.
        closeBtn.setPosition(getWidth() - closeBtn.getWidth() - 10, getHeight() - closeBtn.getHeight() - 10);
        addActor(closeBtn);
        serialGroup = new Group();
        // Fixed bounds of 300 by 290 at (400, 100); the child positions below are offsets inside
        // this box.
        serialGroup.setBounds(400, 100, 300, 290);
        addActor(serialGroup);
        // A failure to read the device id is logged as a warning and construction continues with
        // whatever was appended, so the section is still built.
        String udid = "";
        try {
            udid += ExecutionContext.getUdid();
        } catch (Exception e) {
            Log.warning(e);
        }
        String serialNumber = "sn:   " + udid;
        KbLabel snLabel = new KbLabel(serialNumber.toUpperCase(), new Label.LabelStyle(Assets.getFont("dosis-regular", 18), Color.BLACK));
        // Serial label sits 20 below the group's top edge (y 270), and its bar code 120 below the
        // top (y 170).
        snLabel.setPosition(20, serialGroup.getHeight() - 20);
        serialGroup.addActor(snLabel);
        BarCode snBarCode = new BarCode(udid);
        snBarCode.setPosition(0, serialGroup.getHeight() - 120);
        serialGroup.addActor(snBarCode);

        // Version text takes the form "name  (code)"; as with the serial, a lookup failure is only
        // logged.
        String version = "";
        try {
            version += ExecutionContext.getVersionName() + "  (" + ExecutionContext.getVersionCode() + ")";
        } catch (Exception e) {
            Log.warning(e);
        }
        KbLabel versionNumber = new KbLabel("Version: " + version, new Label.LabelStyle(Assets.getFont("dosis-regular", 18), Color.BLACK));
        serialGroup.addActor(versionNumber);
        // Version label at y 100 with its bar code at the bottom (y 0) of the overlay.
        versionNumber.setPosition(20, 100);

        BarCode versionBarCode = new BarCode(version);
        versionBarCode.setPosition(0, 0);
        serialGroup.addActor(versionBarCode);
        // Hidden until the serial-number option makes it visible.
        serialGroup.setVisible(false);

        // Empties the log text only; it does not hide the serial overlay.
        options.addActor(new DevOption("Limpiar pantalla") {
            @Override
            protected void onClick() {
                ClearPanel();
            }
        });
        options.addActor(new DevOption("Recrear base de datos") {
            @Override
            protected void onClick() {
                // Start and end markers are written even if the operation fails, so the panel
                // always shows a complete block with any error in between.
                LogToPanel("Recrear base de datos - INICIO");
                try {
                    // Delete comes before create; if deletion throws, creation is skipped and only
                    // the exception text is logged.
                    DatabaseManager.getInstance().deleteDataBase();
                    DatabaseManager.getInstance().createDataBase();
                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
                LogToPanel("Recrear base de datos - FINAL");
                LogToPanel("#########################################################");

            }
        });
        options.addActor(new DevOption("Borrar información del store") {
            @Override
            protected void onClick() {
                LogToPanel("Borrar información de store - INICIO");
                try {
                    // Both application and library store contents are removed before their stored
                    // update timestamps and hashes are reset to null.
                    Storage.ApplicationsStore().removeAll();
                    Storage.LibraryStore().removeAll();

                    // Nulling these keys clears the store sync state kept in settings along with
                    // the store data.
                    Storage.Settings().setString("store_applications_last_update", null);
                    Storage.Settings().setString("store_applications_last_hash_update", null);
                    Storage.Settings().setString("store_library_last_update", null);
                    Storage.Settings().setString("store_library_last_hash_update", null);

                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
                LogToPanel("Borrar información de store - FINAL");
                LogToPanel("#########################################################");
            }
        });
        options.addActor(new DevOption("Inicializar Base de datos (online)") {
            @Override
            protected void onClick() {
                // Anonymous online initializer that mirrors its lifecycle into the panel;
                // AsyncTask runs onPreExecute and onPostExecute on the UI thread.
                OnlineInitializerAsynch initializeOnlineTask = new OnlineInitializerAsynch() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        LogToPanel("Inicializar ONLINE (desde Internet) - INICIO");
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        LogToPanel("Inicializar ONLINE (desde Internet) - FINAL");
                        LogToPanel("#########################################################");
                    }

                    @Override
                    protected boolean getForceUpdate() {
                        return true;
                    }

                    @Override
                    protected void progressUpdate(String update) {
                        // Each progress message from the initializer becomes one log line.
                        LogToPanel(update);
                    }
                };
                // Runs on the shared thread pool executor, so the click returns at once and the
                // FINAL line appears only when the task finishes.
                initializeOnlineTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

            }
        });
        options.addActor(new DevOption("Ejecutar tareas") {
            @Override
            protected void onClick() {
                LogToPanel("Ejecutar tareas - INICIO");
                try {
                    // Every setting whose key ends in "last_execution" is blanked before the
                    // refresh, so TasksMonitor.refresh sees those stored timestamps as empty.
                    ArrayList<KeyValueEntityBase> settings = Storage.Settings().getAll();
                    for (KeyValueEntityBase setting : settings) {
                        if (setting.Key.endsWith("last_execution")) //Forzar ejecución
                            Storage.Settings().setString(setting.Key, "");
                    }
                    // The LogHandler forwards both text and exceptions from the monitor straight
                    // to the panel.
                    TasksMonitor.refresh(new LogHandler() {
                        @Override
                        public void LogText(String text) {
                            LogToPanel(text);
                        }

                        @Override
                        public void LogError(Exception e) {
                            LogErrorToPanel(e);
                        }
                    });
                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
                // Logged after refresh returns; anything refresh schedules asynchronously may
                // still be running.
                LogToPanel("Ejecutar tareas - FINAL");
                LogToPanel("#########################################################");
            }
        });
        options.addActor(new DevOption("Respaldar DB") {
            @Override
            protected void onClick() {
                try {
                    LogToPanel("Respaldar DB: INICIO");
                    // Copies the database file into the public content directory under a fixed
                    // file name.
                    File database = DatabaseManager.getInstance().getDataBaseFile();
                    File target = new File(ExecutionContext.getPublicContentDir(), "KBuRsCp4hxK");
                    // When the database file does not exist nothing is copied and only the INICIO
                    // and FINAL lines appear.
                    if (database.exists()) {
                        FilesUtil.copyFile(database, target);
                        // Called after the copy so the content refresh sees the new file.
                        ExecutionContext.refreshContent(target);
                        LogToPanel("La base de datos se ha respaldado satisfactoriamente");
                    }
                    LogToPanel("Respaldar DB: FINAL");
                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
            }
        });
        options.addActor(new DevOption("Borrar flag de Inicializacion desde sistema") {
            @Override
            protected void onClick() {
                try {
                    // Writes false for "InitializedFromSystem" in the shared preferences; commit
                    // writes synchronously.
                    SharedPreferences sharedPref = ExecutionContext.getSharedPreferences();
                    SharedPreferences.Editor editor = sharedPref.edit();

                    editor.putBoolean("InitializedFromSystem", false);
                    editor.commit();
                } catch (NonInitializedException e) {
                    e.printStackTrace();
                }
            }
        });

        // Non-clickable separator row between option groups.
        options.addActor(new DevText("--------------------", "dosis-semibold", 25));

        options.addActor(new DevOption("Borrar imágenes en cache") {
            @Override
            protected void onClick() {
                LogToPanel("Borrar imágenes en cache - INICIO");
                try {
                    // Cache clearing is wrapped so a failure still produces the FINAL marker.
                    ImagesCacheManager.clearCache();
                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
                LogToPanel("Borrar imágenes en cache - FINAL");
                LogToPanel("#########################################################");
            }
        });
        options.addActor(new DevOption("Mostrar último archivo de log") {
            @Override
            protected void onClick() {
                try {
                    // Reads the current log file line by line and prefixes each with a counter, so
                    // the first line shows as "1) ...".
                    File logFile = Log.getActualLogFile();
                    // The panel is cleared before the file is opened, so a failed open leaves an
                    // empty panel followed by the ERROR line.
                    ClearPanel();
                    BufferedReader br = new BufferedReader(new FileReader(logFile));
                    try {
                        StringBuilder sb = new StringBuilder();
                        String line = br.readLine();
                        long lineNumber = 1;
                        while (line != null) {
                            sb.append(String.valueOf(lineNumber) + ") " + line + "\n");
                            line = br.readLine();
                            lineNumber++;
                        }
                        // The whole file is appended as a single LogToPanel call after reading
                        // completes.
                        LogToPanel(sb.toString());
                    } finally {
                        // The reader is closed in finally, even when readLine throws.
                        br.close();
                    }
                } catch (Exception e) {
                    // Any failure, including a missing log file, yields an "ERROR" line plus a
                    // warning in the app log.
                    LogToPanel("ERROR " + e.getMessage());
                    Log.warning(e);
                }
            }
        });
        options.addActor(new DevOption("Mostrar log inicializacion") {
            @Override
            protected void onClick() {
                try {
                    File[] logFiles = null;
                    // Lists files named initialization-*.log in the public content directory; if
                    // the directory is missing, logFiles stays null and nothing is shown.
                    if (ExecutionContext.getPublicContentDir().exists()) {
                        logFiles = ExecutionContext.getPublicContentDir().listFiles(new FilenameFilter() {
                            public boolean accept(File dir, String filename) {
                                return filename.startsWith("initialization-") && filename.endsWith(".log");
                            }
                        });
                    }
                    // The panel is cleared only when at least one matching file exists;
                    // File.listFiles gives no guaranteed order, so blocks appear in whatever order
                    // it returns.
                    if (logFiles != null && logFiles.length > 0) {
                        ClearPanel();
                        for (File logFile : logFiles) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
                            sb.append("LOG: " + logFile.getName() + "\n");
                            sb.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
                            // If opening a file throws, the exception escapes to the outer catch
                            // and the remaining files are skipped; read errors after opening are
                            // written into that file's own block instead.
                            BufferedReader br = new BufferedReader(new FileReader(logFile));
                            try {

                                String line = br.readLine();
                                long lineNumber = 1;
                                while (line != null) {
                                    sb.append(String.valueOf(lineNumber) + ") " + line + "\n");
                                    line = br.readLine();
                                    lineNumber++;
                                }
                            } catch (Exception e) {
                                sb.append("ERROR de lectura\n");
                                sb.append(e.getMessage() + "\n");
                            } finally {
                                br.close();
                            }
                            // Each file is framed by marker lines and logged as one block.
                            sb.append("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n\n");
                            LogToPanel(sb.toString());
                        }
                    }
                } catch (Exception e) {
                    LogToPanel("ERROR " + e.getMessage());
                    Log.warning(e);
                }
            }
        });
        options.addActor(new DevOption("Estado de la aplicación") {
            @Override
            protected void onClick() {
                try {
                    // -1 means not computed; the library file count keeps it when no
                    // "library_folder" option is stored, and the other two -1 values are never
                    // changed.
                    Integer totalRecursosBiblioteca = -1;
                    Integer totalAplicacionesBiblioteca = -1;
                    Integer totalRecursosHuerfanos = -1;
                    String libraryFolderName = Storage.Options().getString("library_folder");
                    if (libraryFolderName != null) {
                        File libraryFolder = new File(ExecutionContext.getPublicContentDir(), libraryFolderName);
                        // Counts every entry in the library folder, subdirectories included.
                        totalRecursosBiblioteca = libraryFolder.listFiles().length;
                    }

                    // Installed counts come from the local application and library tables, not
                    // from the package manager.
                    Integer totalAplicacionesInstaladas = Storage.Applications().getAll().size();
                    Integer totalRecursosInstalados = Storage.Library().getAll().size();

                    // The optional "ambiente" option is shown in brackets next to the options hash
                    // only when present.
                    KeyValueEntityBase ambiente = Storage.Options().get("ambiente");

                    LogToPanel(" ");
                    LogToPanel("DEVICE: " + ExecutionContext.getDeviceSummary());
                    LogToPanel("MAC: " + ExecutionContext.getDeviceInformation().deviceMAC);

                    LogToPanel(" ");
                    LogToPanel("Archivos en Biblioteca: " + totalRecursosBiblioteca.toString());
                    LogToPanel("Origenes desconocidos habilitados: " + (ExecutionContext.canInstallNonMarketApps() ? "SI" : "NO"));
                    LogToPanel("Launcher por defecto: " + (RunningAppMonitor.isDefaultLauncher(ExecutionContext.getApplicationContext()) ? "SI" : "NO"));
                    LogToPanel("Aplicaciones instaladas: " + totalAplicacionesInstaladas.toString());
                    LogToPanel("Recursos instalados: " + totalRecursosInstalados.toString());

                    LogToPanel(" ");
                    // Dereferences the stored api_url entry directly; if it is absent, the
                    // exception ends the report at the outer catch with an ERROR line.
                    LogToPanel("Api URL: " + Storage.Options().get("api_url").Value);
                    LogToPanel("Version de options: " + Storage.Settings().getString("options_last_hash_update") + (ambiente != null ? "  [ " + ambiente.Value + " ]" : ""));

                    LogToPanel(" ");
                    LogToPanel(new CleanTask().getStats());
                    // Settings lookups with a default show "N/A" when the key was never written.
                    LogToPanel("Ultimo intento de limpieza: " + Storage.Settings().getString("cleantask_last_execution", "N/A"));
                    LogToPanel("Ultima limpieza: " + Storage.Settings().getString("cleantask_last_clean", "N/A"));

                    LogToPanel(" ");
                    LogToPanel("CategoryTypeKey: " + CategoryState.getCurrentCategoryType());
                    LogToPanel("CategoryKey: " + CategoryState.getCurrentCategory());

                    LogToPanel(" ");
                    LogToPanel("Depuracion de ES: " + RunningAppMonitor.isDebug());

                    LogToPanel(" ");

                    LogToPanel(" ");
                    LogToPanel("Depuracion de ES: " + RunningAppMonitor.isDebug());

                    LogToPanel(" ");
                    // Failure to compute the next task time is isolated here so the download
                    // sections below are still printed.
                    try{
                        LogToPanel(" ");
                        LogToPanel(getTaskExecInfo());
                        LogToPanel(" ");
                    }catch (Exception e){
                        LogToPanel(" ");
                        LogToPanel("No se obtubo la proxima ejecucuon de tareas");
                        LogToPanel(" ");
                    }
                    LogToPanel("DESCARGAS EN FOREGROUND");
                    // Each install queue is printed by tag; an empty or null queue prints
                    // "ninguna" instead of a header.
                    if (InstallManager.getForegroundCurrentRequest() != null)
                        LogToPanel("    Actual: " + InstallManager.getForegroundCurrentRequest().getTag());
                    else
                        LogToPanel("    Actual: ninguna");

                    // The pending list is fetched once for the null check, again for the size
                    // check and again for iteration.
                    if (InstallManager.getForegroundPendingRequests() != null && InstallManager.getForegroundPendingRequests().size() > 0) {
                        LogToPanel("    Pendientes: ");
                        for (InstallBaseRequest ibr : InstallManager.getForegroundPendingRequests()) {
                            LogToPanel("        " + ibr.getTag());
                        }
                    }
                    else
                        LogToPanel("    Pendientes: ninguna");

                    LogToPanel(" ");
                    LogToPanel("DESCARGAS EN BACKGROUND");
                    if (InstallManager.getBackgroundCurrentRequest() != null)
                        LogToPanel("    Actual: " + InstallManager.getBackgroundCurrentRequest().getTag());
                    else
                        LogToPanel("    Actual: ninguna");
                    
                    if (InstallManager.getBackgroundPendingRequests() != null && InstallManager.getBackgroundPendingRequests().size() > 0) {
                        LogToPanel("    Pendientes: ");
                        for (InstallBaseRequest ibr : InstallManager.getBackgroundPendingRequests()) {
                            LogToPanel("        " + ibr.getTag());
                        }
                    }
                    else
                        LogToPanel("    Pendientes: ninguna");

                    LogToPanel(" ");
                    // Failed requests are listed under one header, or a single "ninguna" line when
                    // there are none.
                    if (InstallManager.getFailedRequests() != null && InstallManager.getFailedRequests().size() > 0) {
                        LogToPanel("DESCARGAS FALLIDAS: ");
                        for (InstallBaseRequest ibr : InstallManager.getFailedRequests()) {
                            LogToPanel("        " + ibr.getTag());
                        }
                    }
                    else
                        LogToPanel("DESCARGAS FALLIDAS: ninguna");

                    LogToPanel(" ");
                } catch (Exception e) {
                    LogToPanel("ERROR " + e.getMessage());
                    Log.warning(e);
                }
            }
        });
        options.addActor(new DevOption("Habilitar/Deshabilitar debug ES") {
            @Override
            protected void onClick() {
                // Flips the monitor's debug flag and logs the state read back after the flip.
                RunningAppMonitor.setDebug(!RunningAppMonitor.isDebug());
                LogToPanel("Depuracion de ES " + (RunningAppMonitor.isDebug() ? "habilitada" : "deshabilitada"));
            }
        });
        options.addActor(new DevOption("Habilitar/Deshabilitar debug BD") {
            @Override
            protected void onClick() {
                // Toggles the static debug field on DatabaseManager directly.
                DatabaseManager.debug = !DatabaseManager.debug;
                LogToPanel("Depuracion de Base de datos " + (DatabaseManager.debug ? "habilitada" : "deshabilitada"));
            }
        });
        options.addActor(new DevOption("Listar apps instaladas") {
            @Override
            protected void onClick() {
                try {
                    LogToPanel("Aplicaciones instaladas: INICIO");
                    LogToPanel("===================================================");
                    LogToPanel("SYSTEM apps");
                    LogToPanel("---------------------------------------------------");
                    // Passing true includes packages whose versionName is null; the list is
                    // fetched and sorted twice, once per section.
                    for (PInfo app : getInstalledApps(true)) {
                        // System apps are printed first, then non-system apps, each in
                        // case-insensitive label order.
                        if (app.system)
                            LogToPanel(app.toString());
                    }
                    LogToPanel("---------------------------------------------------");
                    LogToPanel("Non system apps");
                    LogToPanel("---------------------------------------------------");
                    for (PInfo app : getInstalledApps(true)) {
                        if (!app.system)
                            LogToPanel(app.toString());
                    }
                    LogToPanel("===================================================");
                    LogToPanel("Aplicaciones instaladas: FINAL");
                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
            }
        });
        options.addActor(new DevOption("Actualizar versión OS") {
            @Override
            protected void onClick() {
                try {
                    LogToPanel("Actualizar OS: INICIO");
                    // Asks UpdateSystemAppsTask to update this application's own package.
                    UpdateSystemAppsTask.updatePackage(ExecutionContext.getApplicationContext(),
                            ExecutionContext.getApplicationContext().getPackageName());
                    LogToPanel("Actualizar OS: FINAL");
                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
            }
        });
        options.addActor(new DevOption("Liberar espacio") {
            @Override
            protected void onClick() {
                try {
                    LogToPanel("Limpiar: INICIO");
                    // Runs CleanTask with a handler whose only effect is forwarding toasts to the
                    // panel; the other callbacks do nothing.
                    CleanTask.execute(ExecutionContext.getApplicationContext(), new IMessagesHandler() {
                        @Override
                        public void showLoading() {
                        }

                        @Override
                        public void hideLoading() {
                        }

                        @Override
                        public void showToast(String text) {
                            LogToPanel(text);
                        }

                        @Override
                        public void showErrorMessage(String message) {
                        }

                        @Override
                        public void showInfoMessage(String message) {
                        }

                        @Override
                        public void hideMessage() {
                        }
                    });
                    // Then deletes every plain file at the top level of the external files
                    // directory except kid_avatar.png; subdirectories and their contents are left
                    // alone.
                    File filesDir = ExecutionContext.getApplicationContext().getExternalFilesDir(null);
                    // If the directory or its listing is null, the resulting exception is caught
                    // below and logged, and the FINAL line is skipped.
                    File[] files = filesDir.listFiles();
                    for (File file : files) {
                        if (!file.isDirectory() && !file.getName().equals("kid_avatar.png")) {
                            try {
                                LogToPanel("Eliminando: " + file.getName());
                                // The boolean result of delete is ignored, so a file that cannot
                                // be deleted is still reported as being removed.
                                file.delete();
                            } catch (Exception e) {
                            }
                        }
                    }
                    LogToPanel("Limpiar: FINAL");
                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
            }
        });
        options.addActor(new DevOption("Enviar estadísticas") {
            @Override
            protected void onClick() {
                try {
                    // Passes true to SendStatsTask.execute; as with cleaning, only toasts reach
                    // the panel.
                    SendStatsTask.execute(ExecutionContext.getApplicationContext(), true, new IMessagesHandler() {
                        @Override
                        public void showLoading() {
                        }

                        @Override
                        public void hideLoading() {
                        }

                        @Override
                        public void showToast(String text) {
                            LogToPanel(text);
                        }

                        @Override
                        public void showErrorMessage(String message) {
                        }

                        @Override
                        public void showInfoMessage(String message) {
                        }

                        @Override
                        public void hideMessage() {
                        }
                    });
                } catch (Exception e) {
                    LogErrorToPanel(e);
                }
            }
        });
        options.addActor(new DevOption("VER NUMERO DE SERIE") {
            @Override
            protected void onClick() {
                if (serialGroup != null) {
                    // Clears the log text first; the overlay stays visible until the next
                    // LogToPanel call hides it.
                    ClearPanel();
                    serialGroup.setVisible(true);
                }
            }
        });

        options.addActor(new DevText("--------------------", "dosis-semibold", 25));

        options.addActor(new DevOption("SIMULAR CAIDA") {
            @Override
            protected void onClick() {
                // Dereferences a null reference, so a NullPointerException escapes the click
                // handler uncaught.
                String NULL = null;
                NULL.toString();

            }
        });
        options.addActor(new DevOption("REINICIAR OS") {
            @Override
            protected void onClick() {
               // Delegates the restart to UIExecutionContext.
               UIExecutionContext.restarApplication();

            }
        });
    }

    /**
     * Row of installed-package data used only for the installed-apps listing; fields start as
     * empty strings, 0 and false.
     */
    class PInfo {
        private String appname = "";
        private String pname = "";
        private String versionName = "";
        private int versionCode = 0;
        private boolean system = false;

        public String toString() {
            // Shows the label with the package in parentheses only when the label is non-empty and
            // differs from the package name; for example "Notes (org.example.notes) - 1.2 (12)",
            // otherwise "org.example.notes - 1.2 (12)", with " #SYSTEM#" appended for system apps.
            if (!appname.equals(pname) && !appname.isEmpty())
                return appname + " (" + pname + ") - " + versionName + " (" + versionCode + ")" + (system ? " #SYSTEM#" : "");
            return pname + " - " + versionName + " (" + versionCode + ")" + (system ? " #SYSTEM#" : "");
        }
    }

    /**
     * Queries the package manager with no extra flags, converts each PackageInfo into a PInfo and
     * sorts by label; an exception mid-loop is logged and the partial list is still sorted and
     * returned.
     */
    private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<PInfo> res = new ArrayList<PInfo>();
        try {
            List<PackageInfo> packs = ExecutionContext.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                PInfo newInfo = new PInfo();
                PackageInfo p = packs.get(i);
                // When system packages are not wanted, packages with a null versionName are
                // skipped.
                if ((!getSysPackages) && (p.versionName == null)) {
                    continue;
                }
                newInfo.appname = p.applicationInfo.loadLabel(ExecutionContext.getPackageManager()).toString();
                newInfo.pname = p.packageName;
                newInfo.versionName = p.versionName;
                newInfo.versionCode = p.versionCode;
                // System status comes from FLAG_SYSTEM in the application's flags.
                newInfo.system = ((packs.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                res.add(newInfo);
            }
        } catch (Exception e) {
            LogErrorToPanel(e);
        }
        Collections.sort(res, new Comparator<PInfo>() {
            @Override
            public int compare(PInfo o1, PInfo o2) {
                // Entries with a null element or null label compare as equal, so they keep no
                // defined position relative to others.
                if (o1 != null && o1.appname != null && o2 != null && o2.appname != null)
                    return o1.appname.compareToIgnoreCase(o2.appname);
                return 0;
            }
        });
        return res;
    }

    @Override
    public void show() {
        super.show();
    }

    private void ClearPanel() {
        logLabel.setText("");
        // The label height grows by 20 even on clear, so the scrollable area never shrinks.
        logLabel.setHeight(logLabel.getHeight() + 20);
    }

    protected void LogErrorToPanel(Exception e) {
        // Exceptions are shown via toString, giving the class name and message on one line.
        LogToPanel(e.toString());
    }

    private void LogToPanel(String text) {
        // Appends with a leading newline, so a cleared panel starts with a blank first line.
        logLabel.setText(logLabel.getText() + "\n" + text);
        logLabel.setHeight(logLabel.getHeight() + 20);
        // Any output hides the serial overlay, letting log text take back that area.
        if (serialGroup != null)
            serialGroup.setVisible(false);
    }


    /**
     * Static text row used as a separator: a label in the given font and size inside a group 20
     * pixels wider than the text and 50 tall.
     */
    private class DevText extends Group {
        private KbLabel titleLabel;

        public DevText(String text, String font, int size) {
            titleLabel = new KbLabel(text, new Label.LabelStyle(Assets.getFont(font, size), Color.BLACK));
            addActor(titleLabel);
            setSize(titleLabel.getPrefWidth() + 20, 50);
            titleLabel.setPosition(5, 20);
            titleLabel.setAlignment(Align.left);

        }
    }

    /**
     * Clickable option row; subclasses supply onClick, and the title is shown in upper case.
     */
    private abstract class DevOption extends Group {
        private KbLabel titleLabel;

        public DevOption(String title) {
            titleLabel = new KbLabel(title.toUpperCase(), new Label.LabelStyle(Assets.getFont("dosis-regular", 18), Color.BLACK));
            addActor(titleLabel);
            // The row's width is the text width plus 20 so the click area covers the whole label;
            // the height is fixed at 45.
            setSize(titleLabel.getPrefWidth() + 20, 45);
            titleLabel.setPosition(0, 20);
            titleLabel.setAlignment(Align.left);
            // Click dispatches to onClick, while touch down and up recolour the title to give
            // press feedback.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClick();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Each label has its own LabelStyle, so changing its font color affects only
                    // this row.
                    titleLabel.getStyle().fontColor = Color.GREEN;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The base handler runs first, then the color is restored to black.
                    super.touchUp(event, x, y, pointer, button);
                    titleLabel.getStyle().fontColor = Color.BLACK;
                }
            });

        }

        /**
         * Action run when the row is clicked; it executes on the input thread of the scene2d
         * stage.
         */
        protected abstract void onClick();
    }
    //get proxima ejecucion de tareas
    public String getTaskExecInfo(){

        // Builds today's date at midnight, moves it one day ahead and adds the stored random
        // minute offset; with an offset of 90 the result is the next day at 01:30. Because "hh" is
        // the 1-12 hour field, a time of 13:30 shows as 01:30.
        GregorianCalendar date = new GregorianCalendar();
        GregorianCalendar nextExecution = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        nextExecution.add(Calendar.DATE, 1);
        nextExecution.add(Calendar.MINUTE, getRandomMinuteValue());

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM hh:mm");
        String tasksDate = formatter.format(nextExecution.getTime());

        return  "Proxima ejecucion de tareas: " + tasksDate;
    }
    //obtiene los minutos randoms
    public int getRandomMinuteValue() {
        // Returns a per-device minute offset between 0 and 1439 kept in shared preferences,
        // drawing and committing a new one when none is stored. A stored 0 counts as unset, so a
        // draw of 0 is drawn again on the next call; if preferences are not initialized the stack
        // trace is printed and 0 is returned.
        try {
            SharedPreferences sharedPref = ExecutionContext.getSharedPreferences();
            int ret = sharedPref.getInt("task_random_minutes", 0);
            if (ret == 0) {
                ret = new Random().nextInt(1440); // 1440 los minutos que tiene 1 dia
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.putInt("task_random_minutes", ret);
                edit.commit();
            }
            return ret;
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
