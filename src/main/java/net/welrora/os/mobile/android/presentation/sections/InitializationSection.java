/*
 * Runs offline content installation from a developer screen and checks the result: a left column
 * holds the install and reboot options and a right scroll pane shows a running log. Starting an
 * install runs an OfflineInitializerAsynch on the thread pool. Its pre-execute step picks the
 * source directory and resets the log, its progress messages feed the log, and its post-execute
 * step compares the log with a verification.log baseline kept in the source directory, then checks
 * database keys and library files. The step then saves a timestamped copy of the log and can
 * delete the source. The initializationLog builder and sourceDir are shared between the task
 * callbacks and the validation methods, and show() starts the process by itself when the public
 * initializer directory exists.
 */
package net.welrora.os.mobile.android.presentation.sections;

import android.os.AsyncTask;
import android.os.Environment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.SQLException;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.UIExecutionContext;
import net.welrora.os.mobile.android.business.components.OfflineInitializerAsynch;
import net.welrora.os.mobile.android.business.entities.base.EntityBase;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.ui.components.KbLabel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class InitializationSection extends SectionBase {

    private static String USB    = "USB";
    private static String SDCARD = "SDCARD";

    /**
     * Name of the baseline log file looked up in the chosen source directory; on the first run it
     * is written from the current log, and on later runs it is read and compared.
     */
    public static String VERIFICATION_LOG_FILENAME = "verification.log";

    /**
     * Text that is compared with the baseline and saved to disk, with each entry ending in "\r\n".
     * It stays null until ClearInitializationLog runs, so any Add...ToInitializationLog call made
     * before a task's pre-execute step would throw.
     */
    private StringBuilder initializationLog;
    /**
     * Set in onPreExecute and read later by getOfflineDirs and onPostExecute; null means no source
     * directory was found.
     */
    private File          sourceDir                = null;

    /**
     * Set whenever the panel text changes and consumed once in act, which scrolls the log to its
     * bottom on the next frame.
     */
    private boolean    moveToEnd = false;
    private KbLabel    logLabel;
    private ScrollPane logScrollPane;

    private Button    closeBtn;
    private DevOption startBtn;
    private DevOption rebootBtn;

    /**
     * Splits the section into a quarter-width option column and a three-quarter log pane placed
     * just right of it. For example, with a width of 1000 the options get 245 px and the log gets
     * 745 px starting at x=260.
     */
    public InitializationSection(float width, float heigth, final ScreenBase screen) {
        super(width, heigth, screen);

        VerticalGroup options = new VerticalGroup();
        options.align(Align.left);
        ScrollPane buttonsScrollPane = new ScrollPane(options);
        addActor(buttonsScrollPane);
        buttonsScrollPane.setSize(getWidth() / 4 - 5, getHeight());

        logLabel = new KbLabel("", new Label.LabelStyle(Assets.getFont("dosis-regular", 18), Color.BLACK));
        logScrollPane = new ScrollPane(logLabel);
        addActor(logScrollPane);
        logScrollPane.setSize(getWidth() * 3 / 4 - 5, getHeight());
        logScrollPane.setX(getWidth() / 4 + 10);

        closeBtn = new Button(Assets.getSpriteDrawable("common/close_button"));
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Leaves the section by navigating to the screen registered as "KID".
                NavigationHandler.gotoScreen("KID");
            }
        });
        closeBtn.setPosition(getWidth() - closeBtn.getWidth() - 10, getHeight() - closeBtn.getHeight() - 10);
        addActor(closeBtn);

        // Empty DevText actors act only as 50 px vertical spacers in the option column.
        options.addActor(new DevText("", "dosis-semibold", 25));

        // Starts a run with no explicit directory, so onPreExecute probes USB, then SD, then the
        // public directory.
        startBtn = new DevOption("INSTALAR CONTENIDO", "dosis-semibold", 25) {
            @Override
            protected void onClick() {
                startInitialization();
            }
        };
        options.addActor(startBtn);
        options.addActor(new DevText("", "dosis-semibold", 25));
        options.addActor(new DevText("", "dosis-semibold", 25));
        options.addActor(new DevText("", "dosis-semibold", 25));
        options.addActor(new DevText("", "dosis-semibold", 25));
        options.addActor(new DevText("", "dosis-semibold", 25));
        options.addActor(new DevText("", "dosis-semibold", 25));
        options.addActor(new DevText("", "dosis-semibold", 25));

        // Uses the short constructor, so this option is drawn in dosis-regular at size 18 rather
        // than the larger start-option font.
        rebootBtn = new DevOption("REINICIAR OS") {
            @Override
            protected void onClick() {
                UIExecutionContext.restarApplication();
            }
        };
        options.addActor(rebootBtn);
    }

    /**
     * Empties the panel text but still adds 20 to the label height, so the height keeps growing
     * across runs while the text starts over.
     */
    private void ClearPanel() {
        logLabel.setText("");
        logLabel.setHeight(logLabel.getHeight() + 20);
        moveToEnd = true;
    }

    private void LogToPanel(String line) {
        // The height grows by a fixed 20 per call, whatever the real wrapped height of the line
        // is; act uses this height as the scroll target to reach the newest line.
        logLabel.setText(logLabel.getText() + "\n" + line);
        logLabel.setHeight(logLabel.getHeight() + 20);
        moveToEnd = true;
    }

    private void onDone() {
        rebootBtn.setVisible(true);
        closeBtn.setVisible(true);
    }

    /**
     * Devuelve el contenido de un archivo.
     */
    private String getFileContent(File file) throws FileNotFoundException, IOException {
        // Reads with FileReader in the platform default charset; the reader is closed in finally,
        // so it is released even when the copy throws.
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
     * Verifica si un directorio que contiene el contenido de una inicializacion es valido.
     */
    private boolean validateByContent(File sourceDir) {
        // Checks run in order and each later data check is skipped once one fails. Each present
        // "<name>.json" in the source means its "<name>.json.validation" must match the current
        // keys of the matching table. Any exception is written only to the panel and gives false.
        boolean resultOk = true;

        try {
            // A null source logs an error and returns false without touching the database.
            if (sourceDir == null) {
                AddToInitializationLog("ERROR: El directorio especificado no existe.");
                return false;
            }

			/*
             * Data verification
			 */

            if (resultOk && new File(sourceDir, "blacklist.applications.json").exists()) {
                if (!ValidateDatabaseElements(new File(sourceDir, "blacklist.applications.json.validation"),
                        Storage.BlackListApplications().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.BlackListApplications");
                }
            }

            if (resultOk && new File(sourceDir, "excluded.applications.json").exists()) {
                if (!ValidateDatabaseElements(new File(sourceDir, "excluded.applications.json.validation"),
                        Storage.ExcludedApplications().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.ExcludedApplications");
                }
            }

            if (resultOk && new File(sourceDir, "store.applications.json").exists()) {
                if (!ValidateDatabaseElements(new File(sourceDir, "store.applications.json.validation"),
                        Storage.ApplicationsStore().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.ApplicationsStore");
                }

                // The Applications table is checked in the same block as ApplicationsStore, even
                // when the ApplicationsStore check just failed, so both failures can be logged.
                if (!ValidateDatabaseElements(new File(sourceDir, "applications.json.validation"),
                        Storage.Applications().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.Applications");
                }
            }

            if (resultOk && new File(sourceDir, "store.library.json").exists()) {
                if (!ValidateDatabaseElements(new File(sourceDir, "store.library.json.validation"),
                        Storage.LibraryStore().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.LibraryStore");
                }

                // As with applications, the Library table check rides on the presence of
                // store.library.json.
                if (!ValidateDatabaseElements(new File(sourceDir, "library.json.validation"),
                        Storage.Library().getAll().toArray(new EntityBase[0]))) {
                    resultOk = false;
                    AddToInitializationLog("ERROR: No se ha validado DB.Library");
                }
            }

			/*
             * Content verification
			 */

            if (resultOk) {
                File sourceLibrary = new File(sourceDir, "store/library/");
                // Each file under the source's store/library/ must exist in the public content
                // directory, under the subfolder named by the library_folder option.
                File targetLibrary = new File(ExecutionContext.getPublicContentDir(), Storage.Options().getString("library_folder"));

                if (sourceLibrary.exists()) {
                    resultOk = validateContentElements(sourceLibrary, targetLibrary);
                    if (!resultOk) {
                        AddToInitializationLog("ERROR: No se ha validado CONTENT.Library");
                    }
                }
            }
        } catch (Exception ex) {
            LogErrorToPanel(ex);
            resultOk = false;
        }
        return resultOk;
    }

    /**
     * Verifica que cada archivo del directorio origen (salvo imagenes) exista en el directorio destino.
     */
    private boolean validateContentElements(File sourceDir, File targetDir) {
        // Only plain files directly inside sourceDir are checked, with no recursion into
        // subdirectories, and every missing file is logged instead of stopping at the first.
        boolean resultOk = true;

        for (File file : sourceDir.listFiles()) {
            if (!file.isDirectory()) {
                String fileName = file.getName();
                String extension = FilenameUtils.getExtension(fileName).toLowerCase();
                String fileWithoutExt = FilenameUtils.getBaseName(fileName);

                // The target name is the text before the first '#', with underscores turned into
                // spaces, plus the lowercased extension. For example "My_Book#2.PDF" gives the
                // base "My_Book#2", then "My_Book", and the expected file "My Book.pdf".
                String[] splits = fileWithoutExt.split("#");
                String book = splits[0].replace("_", " ") + "." + extension;

                // jpg and png files are not expected in the target directory and are skipped.
                if (!extension.toLowerCase().equals("jpg") && !extension.toLowerCase().equals("png")) {
                    if (!new File(targetDir, book).exists()) {
                        resultOk = false;
                        AddToInitializationLog("ERROR: No se ha encontrado '" + book + "'");
                    }
                }
            }
        }

        return resultOk;
    }

    /**
     * Compara las claves de los registros con el archivo de validacion. Si el archivo no existe, lo crea.
     */
    private boolean ValidateDatabaseElements(File validationFile, EntityBase elements[]) throws IOException, SQLException, NonInitializedException, FileNotFoundException {

        // Builds one key per line, each ending in "\n", in the order the table returned them. For
        // example, keys A and B give "A\nB\n".
        StringBuilder data = new StringBuilder();

        for (EntityBase item : elements) {
            data.append(item.Key + "\n");
        }

        boolean result = false;

        // An existing file is compared by the hashCode of its full text against the built text, so
        // any change in key order, count or line endings gives false.
        if (validationFile.exists()) {
            String content = getFileContent(validationFile);
            result = content.hashCode() == data.toString().hashCode();
        } else {
            // When no validation file exists, the current keys become the baseline and the check
            // passes, so a first run always succeeds here. The bytes use the platform default
            // charset.
            FileOutputStream fileout = new FileOutputStream(validationFile, false);
            fileout.write(data.toString().getBytes());
            fileout.close();
            result = true;
        }

        return result;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Scrolling here rather than inside LogToPanel lets the scroll pane see the label's new
        // height during the frame's update.
        if (moveToEnd) {
            moveToEnd = false;
            logScrollPane.setScrollY(logLabel.getHeight());
        }
    }

    @Override
    public void show() {
        super.show();
        // Starts a run by itself, with no user action, when the public initializer directory
        // exists.
        if (ExecutionContext.getPublicDirInitializer().exists()) {
            startInitializationFromPublicDir();
        }
    }

    /**
     * Elimina el contenido del Log
     */
    private void ClearInitializationLog() {
        // Has to run before any other log call of a run; the pre-execute step does this so the
        // baseline comparison only covers the current run.
        initializationLog = new StringBuilder();
        ClearPanel();
    }

    /**
     * Agrega una entrada de error al Log.
     */
    private void AddErrorToInitializationLog(Exception ex) {
        // The exception text is added to the compared log as well as the panel, so an error
        // changes the verification result.
        initializationLog.append(ex.toString() + "\r\n");
        LogErrorToPanel(ex);
    }

    /**
     * Agrega una entrada al Log.
     */
    private void AddToInitializationLog(String entry) {
        initializationLog.append(entry + "\r\n");
        LogToPanel(entry);
    }

    /**
     * Writes to the panel only; anything logged through here or LogToPanel stays out of
     * initializationLog and so never affects the baseline comparison.
     */
    protected void LogErrorToPanel(Exception ex) {
        LogToPanel(ex.toString());
    }

    private void startInitializationFromPublicDir() {
        // All options stay hidden during an automatic run; onPostExecute shows reboot and close
        // again once a source directory was used.
        startBtn.setVisible(false);
        rebootBtn.setVisible(false);
        closeBtn.setVisible(false);
        // Passing true removes the public directory after the run, so show() will not start it
        // again next time.
        startInitialization(ExecutionContext.getPublicDirInitializer(), true);
    }

    private void startInitialization(){
        startBtn.setVisible(true);
        rebootBtn.setVisible(true);
        closeBtn.setVisible(true);
        startInitialization(null, false);
    }

    /**
     * A new task runs on THREAD_POOL_EXECUTOR for each call, and each run overwrites the shared
     * sourceDir and initializationLog.
     */
    private void startInitialization(final File dir, final boolean deleteDirOnFinish) {
        new OfflineInitializerAsynch() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Order of preference: the explicit directory, then USB, then SD, then the public
                // directory; the first one that exists wins.
                if (dir != null) {
                    sourceDir = dir;
                } else if (ExecutionContext.getUsbDirInitializer().exists()) {
                    sourceDir = ExecutionContext.getUsbDirInitializer();
                } else if (ExecutionContext.getSdDirInitializer().exists()) {
                    sourceDir = ExecutionContext.getSdDirInitializer();
                } else if (ExecutionContext.getPublicDirInitializer().exists()) {
                    sourceDir = ExecutionContext.getPublicDirInitializer();
                } else {
                    sourceDir = null;
                }

                ClearInitializationLog();
                AddToInitializationLog(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                AddToInitializationLog("Inicializar tablet - INICIO");
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The FINAL marker and the closing line are logged before the baseline is taken,
                // so they are part of both the stored and the current log.
                AddToInitializationLog("Inicializar tablet - FINAL");
                AddToInitializationLog("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

                // When no source was found, verification, log saving and the re-showing of buttons
                // are all skipped.
                if (sourceDir != null) {
                    File verificationFile = new File(sourceDir, VERIFICATION_LOG_FILENAME);

                    String logEsperado = "";
                    // First run: the current log becomes the expected log and is written into the
                    // source directory. If that write fails, it goes to the external storage root
                    // instead.
                    if (!verificationFile.exists()) {
                        logEsperado = initializationLog.toString();
                        try {
                            FileOutputStream fileout = new FileOutputStream(verificationFile, false);
                            fileout.write(logEsperado.getBytes());
                            fileout.close();
                            LogToPanel("Archivo de verificacion creado en medio externo " + verificationFile.getAbsolutePath());
                        } catch (Exception ex) {
                            try {
                                File publicDirFile = new File(Environment.getExternalStorageDirectory(), VERIFICATION_LOG_FILENAME);
                                FileOutputStream fileOut = new FileOutputStream(publicDirFile, false);
                                fileOut.write(logEsperado.getBytes());
                                fileOut.close();
                                LogToPanel("Archivo de verificacion creado en almacenamiento público " + publicDirFile.getAbsolutePath());
                            } catch (Exception ex2) {
                                AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                                AddToInitializationLog("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
                                AddToInitializationLog("");
                                AddToInitializationLog("No se ha podido crear el archivo de verificación.");
                                AddErrorToInitializationLog(ex);
                                AddToInitializationLog("");
                                AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            }
                        }
                    } else {
                        try {
                            // If reading fails, logEsperado stays empty and the comparison below
                            // reports a difference.
                            logEsperado = getFileContent(verificationFile);
                        } catch (Exception ex) {
                            AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            AddToInitializationLog("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
                            AddToInitializationLog("");
                            AddToInitializationLog("No se ha podido leer el archivo de verificación desde el medio externo.");
                            AddErrorToInitializationLog(ex);
                            AddToInitializationLog("");
                            AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        }
                    }

                    try {
                        // Captured before any result lines are added, so the current log ends
                        // where a baseline written on a first run ended; on that first run the two
                        // texts are identical and report OK.
                        String logActual = initializationLog.toString();

                        AddToInitializationLog("");
                        AddToInitializationLog("#########################################################");
                        // Logs are compared by String.hashCode, so progress messages, errors and
                        // their order all take part in the match.
                        if (logEsperado.hashCode() == logActual.hashCode()) {
                            AddToInitializationLog("Log: OK");
                        } else {
                            AddToInitializationLog("Log: Diferente");
                        }

                        // Runs after the log comparison; its errors go into initializationLog, but
                        // only after logActual was captured.
                        if (validateByContent(sourceDir)) {
                            AddToInitializationLog("Contenido: OK");
                        } else {
                            AddToInitializationLog("Contenido: ERROR");
                        }
                        AddToInitializationLog("#########################################################");
                        AddToInitializationLog("");
                    } catch (Exception ex) {
                        AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        AddToInitializationLog("ERROR ERROR ERROR ERROR ERROR ERROR ERROR");
                        AddToInitializationLog("");
                        AddToInitializationLog("Ha ocurrido el siguiente error al intentar verificar la instalación:");
                        AddErrorToInitializationLog(ex);
                        AddToInitializationLog("");
                        AddToInitializationLog("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    }

                    try {
                        // Saves the full log, results included, as initialization-<time>.log in
                        // the public content directory, with spaces in Storage.Now() replaced by
                        // underscores.
                        FileOutputStream fileout = new FileOutputStream(new File(ExecutionContext.getPublicContentDir(), "initialization-" + Storage.Now().replace(" ", "_") + ".log"), false);
                        fileout.write(initializationLog.toString().getBytes());
                        fileout.close();
                    } catch (Exception ex) {
                        LogToPanel("====================================================================");
                        LogToPanel("ERROR");
                        LogToPanel("No se ha podido guardar el archivo de verificación en el medio externo.");
                        LogErrorToPanel(ex);
                        LogToPanel("====================================================================");
                    }

                    if (deleteDirOnFinish && sourceDir != null) {
                        try {
                            // Deletes the whole source directory recursively; a failure is
                            // reported only on the panel.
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


                    // Makes the options visible again, which ends an automatic run where they had
                    // been hidden.
                    rebootBtn.setVisible(true);
                    closeBtn.setVisible(true);
                }
            }

            @Override
            protected File[] getOfflineDirs() {
                // Gives the initializer a one-element array holding the chosen source, or null
                // when none exists; the prompt to insert media goes only to the panel.
                if (sourceDir != null && sourceDir.exists()) {
                    return new File[]{sourceDir};
                } else {
                    LogToPanel("ERROR: Ingrese una tarjeta MicroSD o un USB Drive");
                }
                return null;
            }

            @Override
            protected boolean getForceUpdate() {
                // Always true, so every run asks the initializer for a forced update.
                return true;
            }

            @Override
            protected void progressUpdate(String msg) {
                // Progress messages go into the compared log, so a run whose steps or messages
                // differ from the baseline run reports Log: Diferente.
                AddToInitializationLog(msg);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Clickable text option that uppercases its title and is sized to the label's preferred width
     * plus 20 by 40 px. Subclasses supply the action in onClick.
     */
    private abstract class DevOption extends Group {

        private KbLabel titleLabel;

        public DevOption(String title) {
            this(title, "dosis-regular", 18);
        }

        public DevOption(String title, String font, int fontSize) {

            titleLabel = new KbLabel(title.toUpperCase(), new Label.LabelStyle(Assets.getFont(font, fontSize), Color.BLACK));
            addActor(titleLabel);
            setSize(titleLabel.getPrefWidth() + 20, 40);

            titleLabel.setPosition(5, 20);
            titleLabel.setAlignment(Align.left);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClick();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Each label gets its own LabelStyle, so changing fontColor tints only this
                    // option green while pressed and back to black on release.
                    titleLabel.getStyle().fontColor = Color.GREEN;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    titleLabel.getStyle().fontColor = Color.BLACK;
                }
            });
        }

        protected abstract void onClick();
    }

    /**
     * Non-clickable label row, 50 px tall; the constructor uses it with an empty title as spacing
     * between options.
     */
    private class DevText extends Group {

        private KbLabel titleLabel;

        public DevText(String title, String font, int fontSize) {
            titleLabel = new KbLabel(title, new Label.LabelStyle(Assets.getFont(font, fontSize), Color.BLACK));
            addActor(titleLabel);
            setSize(titleLabel.getPrefWidth() + 20, 50);

            titleLabel.setPosition(5, 20);
            titleLabel.setAlignment(Align.left);
        }

    }
}
