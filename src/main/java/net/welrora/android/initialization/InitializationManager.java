/*
 * Runs a device initialization on a background OfflineInitializerAsynch task and checks its
 * result. Before the task runs, a source directory is chosen. Every progress line is added to an
 * in-memory log and is also forwarded to the listener panel and to logcat. After the work, the log
 * is compared with a verification.log kept in the source directory, which is created on the first
 * run. Database records and library files are then checked against the stored expectations. The
 * full log is saved to the public content directory, and the source may then be flagged or
 * deleted. The shared fields sourceDir and initializationLog are set when the task starts and are
 * read by every later step.
 */
package net.welrora.android.initialization;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.OfflineInitializerAsynch;
import net.welrora.os.mobile.android.business.entities.base.EntityBase;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class InitializationManager {

    /**
     * Name of the expected-log file. It is looked for in the source directory, and if writing it
     * there fails, it is written to the root of external storage instead.
     */
    public static String VERIFICATION_LOG_FILENAME = "verification.log";

    /**
     * Must not be null, because every log line, panel clear and completion call is passed to it
     * directly.
     */
    private InitializationListener listener;
    /**
     * Holds the log lines, each ending in \r\n. The builder is only created in onPreExecute,
     * through ClearInitializationLog, so logging before a run has started would find it null.
     */
    private StringBuilder initializationLog;

    /**
     * Chosen in onPreExecute and read by getOfflineDirs and onPostExecute. Starting another run on
     * the same manager overwrites it.
     */
    private File sourceDir;

    public InitializationManager(InitializationListener listener) {
        sourceDir = null;
        this.listener = listener;
    }

    private void ClearPanel() {
        listener.ClearPanel();
    }

    /**
     * The listener gets the text first. The logcat line, prefixed with a 24-hour year-month-day
     * time, is wrapped in its own try so a failure there does not affect the panel.
     */
    private void LogToPanel(String text) {
        listener.LogToPanel(text);

        try {
            Log.d("Ceibal initialization", timeFormat.format(new GregorianCalendar().getTime()) + " - " + text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDone() {
        listener.onDone();
    }

    /**
     * Runs with no explicit directory, so the source is searched among the fixed initializer
     * locations and the source is not deleted afterwards.
     */
    public void startInitialization() {
        startInitialization(null, false);
    }

    /**
     * Shared timestamp formatter, used only for the logcat prefix.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns at once. The task runs on AsyncTask.THREAD_POOL_EXECUTOR, and dir is only preferred
     * if it exists.
     */
    public void startInitialization(File dir, final boolean deleteDirOnFinish) {
        new OfflineInitializerAsynch() {
            // Per-run copies of the flags. Picking the system directory turns deletion off and
            // marks the run so a preference flag is set at the end.
            boolean _deleteDirOnFinish = deleteDirOnFinish;
            boolean _formSystemDir = false;

            protected void onPreExecute() {
                super.onPreExecute();

                // The first existing location wins, in this order: dir, USB, SD, public, system.
                // For example, if dir is null and both USB and SD exist, USB is used. If none
                // exists, sourceDir is null, getOfflineDirs reports an error, and onPostExecute
                // skips all of its work.
                if (dir != null && dir.exists()) {
                    sourceDir = dir;
                } else if (ExecutionContext.getUsbDirInitializer().exists()) {
                    sourceDir = ExecutionContext.getUsbDirInitializer();
                } else if (ExecutionContext.getSdDirInitializer().exists()) {
                    sourceDir = ExecutionContext.getSdDirInitializer();
                } else if (ExecutionContext.getPublicDirInitializer().exists()) {
                    sourceDir = ExecutionContext.getPublicDirInitializer();
                } else if (ExecutionContext.getSystemDirInitializer().exists()) {
                    _deleteDirOnFinish = false;
                    _formSystemDir = true;
                    sourceDir = ExecutionContext.getSystemDirInitializer();
                } else {
                    sourceDir = null;
                }
                // The log is reset before the start banner, so every run's text begins with the
                // same lines. That matters because the whole text is compared with
                // verification.log.
                ClearInitializationLog();

                AddToInitializationLog(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                AddToInitializationLog("Inicializar tablet - INICIO");
            }

            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                AddToInitializationLog("Inicializar tablet - FINAL");
                AddToInitializationLog("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

                // With no source directory, nothing is verified or saved, and listener.onDone is
                // not called.
                if (sourceDir != null) {

                    File verificationFile = new File(sourceDir, VERIFICATION_LOG_FILENAME);
                    String logEsperado = "";

                    // On the first run against a source, the current log becomes the expected log
                    // and is written into the source. Later runs read the file back and compare
                    // against it.
                    if (!verificationFile.exists()) {

                        // This snapshot already includes the end banner appended above but not the
                        // verification lines appended below. So on a first run with a successful
                        // write it equals validationLog, and the result is "Log: OK".
                        logEsperado = initializationLog.toString();

                        try {
                            FileOutputStream outputStreamWriter = new FileOutputStream(verificationFile, false);
                            outputStreamWriter.write(logEsperado.getBytes());
                            outputStreamWriter.close();
                            LogToPanel("Archivo de verificacion creado en medio externo " + verificationFile.getAbsolutePath());
                        } catch (Exception e) {
                            // This is the fallback when writing into the source fails. The source
                            // still lacks the file, so the next run from that source treats it as
                            // a first run again. If this fallback also fails, the exception
                            // recorded is the first failure, e.
                            try {
                                File localVerificationFile = new File(Environment.getExternalStorageDirectory(), VERIFICATION_LOG_FILENAME);
                                FileOutputStream outputStreamWriter = new FileOutputStream(localVerificationFile, false);
                                outputStreamWriter.write(logEsperado.getBytes());
                                outputStreamWriter.close();
                                LogToPanel("Archivo de verificacion creado en almacenamiento p\u00fablico " + localVerificationFile.getAbsolutePath());
                            } catch (Exception ie) {

                                AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                                AddToInitializationLog("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
                                AddToInitializationLog("");
                                AddToInitializationLog("No se ha podido crear el archivo de verificaci\u00f3n.");
                                AddErrorToInitializationLog(e);
                                AddToInitializationLog("");
                                AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            }
                        }
                    } else {
                        try {
                            // If reading fails, logEsperado stays as it was initialized, so the
                            // comparison below is made against that value.
                            logEsperado = getFileContent(verificationFile);
                        } catch (Exception e) {
                            AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            AddToInitializationLog("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
                            AddToInitializationLog("");
                            AddToInitializationLog("No se ha podido leer el archivo de verificaci\u00f3n desde el medio externo.");
                            AddErrorToInitializationLog(e);
                            AddToInitializationLog("");
                            AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        }
                    }

                    try {
                        // This snapshot is taken before the result lines are appended. It
                        // therefore covers the same span as the expected text, plus any error
                        // lines added by the write or read steps above.
                        String validationLog = initializationLog.toString();

                        AddToInitializationLog("");
                        AddToInitializationLog("#########################################################");
                        // Only the hash codes are compared. Identical texts therefore always give
                        // OK.
                        if (logEsperado.hashCode() == validationLog.hashCode()) {
                            AddToInitializationLog("Log: OK");
                        } else {
                            AddToInitializationLog("Log: Diferente");

                        }
                        // validateByContent may append its own error lines, and these are saved in
                        // the log file below.
                        if (validateByContent(sourceDir)) {
                            AddToInitializationLog("Contenido: OK");
                        } else {
                            AddToInitializationLog("Contenido: ERROR");
                        }
                        AddToInitializationLog("#########################################################");
                        AddToInitializationLog("");

                    } catch (Exception e) {
                        AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        AddToInitializationLog("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
                        AddToInitializationLog("");
                        AddToInitializationLog("Ha ocurrido el siguiente error al intentar verificar la instalaci\u00f3n:");
                        AddErrorToInitializationLog(e);
                        AddToInitializationLog("");
                        AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                    }

                    try {
                        // The saved log includes the verification results. The file name comes
                        // from Storage.Now() with spaces replaced by underscores. A failure here
                        // goes only to the panel, since the log file itself is what could not be
                        // written.
                        FileOutputStream outputStreamWriter = new FileOutputStream(new File(ExecutionContext.getPublicContentDir(), "initialization-" + Storage.Now().replace(" ", "_") + ".log"), false);
                        outputStreamWriter.write(initializationLog.toString().getBytes());
                        outputStreamWriter.close();
                    } catch (Exception e) {
                        LogToPanel("====================================================================");
                        LogToPanel("ERROR");
                        LogToPanel("No se ha podido guardar el archivo de verificaci\u00f3n en el medio externo.");
                        LogErrorToPanel(e);
                        LogToPanel("====================================================================");
                    }

                    // Set only when the source was the system directory. The flag is written with
                    // a synchronous commit, and a NonInitializedException is only printed.
                    if(_formSystemDir){
                        try {
                            SharedPreferences sharedPref = ExecutionContext.getSharedPreferences();
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("InitializedFromSystem", true);
                            editor.commit();
                        } catch (NonInitializedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Before deleting, the verification file is copied to the parent of the source
                    // directory so it survives the deletion. A media-scan broadcast is sent for
                    // the copy. If the file was only written to external storage, no copy is made.
                    // Copy errors are ignored, so the deletion still runs.
                    if (_deleteDirOnFinish && sourceDir != null) {
                        try {
                            try{
                                if(verificationFile.exists()){

                                    File result_file = new File(verificationFile.getParentFile().getParentFile(), verificationFile.getName());

                                    FileUtils.copyFile(verificationFile, result_file);
                                    ExecutionContext.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(result_file)));
                                }
                            }catch (Exception ea){

                            }


                            FileUtils.deleteDirectory(sourceDir);

                        } catch (IOException e) {
                            e.printStackTrace();
                            LogToPanel("====================================================================");
                            LogToPanel("ERROR");
                            LogToPanel("No se ha podido borrar el directorio.");
                            LogErrorToPanel(e);
                            LogToPanel("====================================================================");
                        }
                    }

                    // Completion is signalled only after all file work is done.
                    onDone();
                }
            }

            @Override
            protected File[] getOfflineDirs() {
                // Returns the chosen source as the only offline directory. If there is none, it
                // reports the problem on the panel and returns null.
                if (sourceDir != null && sourceDir.exists()) {
                    return new File[]{sourceDir};
                } else {
                    LogToPanel("ERROR: Ingrese una tarjeta MicroSD o un USB Drive");
                    return null;
                }
            }

            @Override
            protected boolean getForceUpdate() {
                // Every run asks the base task for a forced update, whatever the arguments.
                return true;
            }

            @Override
            protected void progressUpdate(String text) {
                // Progress messages from the base task go into the log, so they form part of both
                // compared snapshots.
                AddToInitializationLog(text);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * Replaces the builder rather than emptying it, and also clears the listener's panel.
     */
    private void ClearInitializationLog() {
        initializationLog = new StringBuilder ();
        ClearPanel();
    }

    /**
     * Only the exception's toString() is recorded, with no stack trace.
     */
    private void AddErrorToInitializationLog(Exception e) {
        initializationLog.append(e.toString() + "\r\n");
        LogErrorToPanel(e);
    }

    /**
     * The line ends with \r\n in the log, but the panel receives the text without it.
     */
    private void AddToInitializationLog(String text) {
        initializationLog.append(text + "\r\n");
        LogToPanel(text);
    }

    /**
     * Error reporting for the panel; every error path in this class ends here or in LogToPanel
     * directly.
     */
    protected void LogErrorToPanel(Exception e) {
        LogToPanel(e.toString());
    }

    /**
     * Reads the whole file with FileReader through Commons IO. The reader is closed even if the
     * copy throws, and the StringWriter needs no closing.
     */
    private String getFileContent(File file) throws FileNotFoundException, IOException {
        Reader input = new FileReader(file);
        StringWriter output = new StringWriter();
        try {
            IOUtils.copy(input, output);
        } finally {
            input.close();
        }

        return output.toString();
    }

    /**
     * The groups run in a fixed order, and each later group requires resultOk, so the first
     * failing group stops the rest. Within the store.applications and store.library groups, both
     * checks run even if the first fails. A group is checked only when its marker JSON exists, and
     * its .validation files hold the expected keys. For example, if the blacklist check fails, one
     * error line is logged and the rest is skipped. Any exception returns false and is reported to
     * the panel, not to the log.
     */
    private boolean validateByContent(File sourceDir) {
        boolean resultOk = true;
        try {
            if (sourceDir == null) {
                AddToInitializationLog("ERROR: El directorio especificado no existe.");
                return false;
            }

            if (resultOk && new File(sourceDir, "blacklist.applications.json").exists())
                if (!ValidateDatabaseElements(new File(sourceDir, "blacklist.applications.json.validation"), Storage.BlackListApplications().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.BlackListApplications");
                }

            if (resultOk && new File(sourceDir, "excluded.applications.json").exists())
                if (!ValidateDatabaseElements(new File(sourceDir, "excluded.applications.json.validation"), Storage.ExcludedApplications().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.ExcludedApplications");
                }

            if (resultOk && new File(sourceDir, "store.applications.json").exists()) {
                if (!ValidateDatabaseElements(new File(sourceDir, "store.applications.json.validation"), Storage.ApplicationsStore().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.ApplicationsStore");
                }

                if (!ValidateDatabaseElements(new File(sourceDir, "applications.json.validation"), Storage.Applications().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.Applications");
                }
            }

            if (resultOk && new File(sourceDir, "store.library.json").exists()) {
                if (!ValidateDatabaseElements(new File(sourceDir, "store.library.json.validation"), Storage.LibraryStore().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.LibraryStore");
                }

                if (!ValidateDatabaseElements(new File(sourceDir, "library.json.validation"), Storage.Library().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.Library");
                }
            }

            if (resultOk) {
                // Library files are checked only after all database checks pass. Files under
                // store/library must exist in the library_folder option's directory inside the
                // public content directory.
                File dir = new File(sourceDir, "store/library/");
                File targetDir = new File(ExecutionContext.getPublicContentDir(), Storage.Options().getString("library_folder"));
                if (dir.exists()) {
                    resultOk = validateContentElements(dir, targetDir);
                    if (!resultOk)
                        AddToInitializationLog("ERROR: No se ha validado CONTENT.Library");
                }
            }
        } catch (Exception e) {
            LogErrorToPanel(e);
            resultOk = false;
        }

        return resultOk;
    }

    /**
     * Lists only one level of files, skips subdirectories, and reports every missing book rather
     * than stopping at the first. For example, "My_Book#2.PDF" gives the extension "pdf" and the
     * base "My_Book" before the '#', which is checked as "My Book.pdf" in targetDir. jpg and png
     * files are not checked.
     */
    private boolean validateContentElements(File dir, File targetDir) {
        boolean resultOk = true;
        for (File file : dir.listFiles()) {
            if (!file.isDirectory()) {
                String fileName = file.getName();
                String extension = FilenameUtils.getExtension(fileName).toLowerCase();
                String[] fileNameParts = FilenameUtils.getBaseName(fileName).split("#");

                String bookName = fileNameParts[0].replace("_", " ") + "." + extension;

                if (!extension.toLowerCase().equals("jpg") && !extension.toLowerCase().equals("png")) {
                    if (!new File(targetDir, bookName).exists()) {
                        resultOk = false;
                        AddToInitializationLog("ERROR: No se ha encontrado '" + bookName + "'");
                    }
                }
            }
        }

        return resultOk;
    }

    /**
     * Builds one line per record key, in record order, so the same keys in another order produce
     * different text. For example, keys A then B give "A\nB\n". If the validation file is missing,
     * this text is written as the expectation and true is returned. Otherwise the hash of the
     * stored text is compared with the hash of this text.
     */
    private boolean ValidateDatabaseElements(File validationFile, EntityBase[] records) throws IOException, SQLException, NonInitializedException, FileNotFoundException {
        StringBuilder checksum = new StringBuilder ();
        for (EntityBase item : records) {
            checksum.append(item.Key + "\n");
        }

        if (!validationFile.exists()) {
            FileOutputStream outputStreamWriter = new FileOutputStream(validationFile, false);
            outputStreamWriter.write(checksum.toString().getBytes());
            outputStreamWriter.close();

            return true;
        } else {
            String expectedValue = getFileContent(validationFile);
            return (expectedValue.hashCode() == checksum.toString().hashCode());
        }
    }
}
