/*
 * Runs one install request on a worker thread: call() fires the hooks, download() fetches the
 * request URL into the app's external cache, and install() hands the file to the request's install
 * step. Each stage reports through events on the InstallBaseRequest, which moves its state and
 * notifies its listeners, while the three abstract hooks let a subclass track the request as a
 * whole. cancel() may come from another thread and is checked between read chunks. A Timer,
 * rescheduled on every chunk, disconnects the shared connection if 30 seconds pass without
 * progress.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.async.AsyncTask;
import net.welrora.os.mobile.android.exceptions.ContentNotFound;

/**
 * Tarea de instalación: descarga el archivo de la solicitud y luego lo instala.
 * <p/>
 * Si pasa cierto tiempo desde el último progreso de la descarga, se corta la conexión.
 * <p/>
 */
public abstract class DownloadAsynctask
        implements AsyncTask<Exception> {
    //region ATRIBUTOS
    private InstallBaseRequest installRequest;
    /**
     * Set by cancel() from any thread and read by the worker; AtomicBoolean makes the write
     * visible without locking.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Replaced on every updateTimer() call because a cancelled Timer cannot schedule again, so
     * only the newest one holds a pending disconnect.
     */
    private Timer timeoutTimer = new Timer();
    private long timeoutMillis = 1000 * 30; //Se corta la descarga si en 30 segundos no hay progreso
    /**
     * Shared with the timer thread, which disconnects whatever connection this field holds when
     * the timeout fires.
     */
    private HttpURLConnection connection = null;
    //endregion

    //region CONSTRUCTORS
    public DownloadAsynctask(InstallBaseRequest installRequest) {
        this.installRequest = installRequest;
    }
    //endregion

    //region LISTENERS
    public void addListener(IInstallManagerCallback callback) {
        this.installRequest.addListener(callback);
    }

    public void addListeners(List<IInstallManagerCallback> callbacks) {
        this.installRequest.addListeners(callbacks);
    }

    public void removeListener(IInstallManagerCallback callback) {
        this.installRequest.removeListener(callback);
    }

    public void removeListeners(List<IInstallManagerCallback> callbacks) {
        this.installRequest.removeListeners(callbacks);
    }
    //endregion

    //region PUBLIC METHODS
    public void cancel() {
        // Only raises the flag: a running download notices it at its next chunk and call() then
        // reports onCancel, and a task not yet started returns at once.
        this.cancelled.set(true);
    }
    //endregion

    //region CALL-ASYNC
    @Override
    public Exception call() {
        // A null request or an early cancel returns null without firing any event or hook.
        if (this.installRequest == null || this.cancelled.get()) {
            return null;
        }

        //Aviso
        Exception ex = null;
        Thread.currentThread().setName("InstallManager - INSTALLING: " + this.installRequest.getId());
        // The subclass hook runs before the try, so an exception thrown from it is not turned into
        // an abort.
        this.onStartRequest(this.installRequest);

        try {
            //Aviso
            this.installRequest.onStart();

            //Se descarga el archivo
            File tempDownloadFile = this.download();
            // A null file means cancel or failure, and the flag decides; a non-200 response
            // returns null with the flag clear, so ContentNotFound is thrown and caught below as
            // an abort.
            if (tempDownloadFile == null) {
                if (this.cancelled.get()) {
                    this.installRequest.onCancel();
                } else {
                    throw new ContentNotFound(
                            "No se pudo descargar el recurso " + this.installRequest.getId() +
                            "(" + this.installRequest.getUrl() + ")");
                }
            } else if (tempDownloadFile != null) {
                //Se instala la aplicación
                Boolean isInstalled = this.install(tempDownloadFile, true);
                // A null result means the install is pending: neither onEnd nor onAbort fires and
                // the state stays INSTALLING.
                if (isInstalled != null) {
                    if (isInstalled) {
                        this.installRequest.onEnd();
                    } else {
                        // A false result is logged and aborted here but not stored in ex, so
                        // call() still returns null for it.
                        try {
                            throw new ContentNotFound(
                                    "No se pudo instalar el recurso " +
                                    this.installRequest.getId() + "(" +
                                    tempDownloadFile.getAbsolutePath() + ")");
                        } catch (ContentNotFound e) {
                            Log.error(e.getMessage());
                            this.installRequest.onAbort(e);
                            this.onAbortRequest(this.installRequest, e);
                        }
                    }
                }

                Thread.currentThread().setName("InstallManager");
            }
        } catch (ContentNotFound e) {
            //Notifica el error
            Log.error(e.getMessage());

            //Aviso
            this.installRequest.onAbort(e);
            this.onAbortRequest(this.installRequest, e);
            ex = e;
        } catch (Exception e) {
            //Notifica el error
            Log.error("No se pudo descargar o instalar el recurso " +
                      this.installRequest.getId() +
                      "(" +
                      this.installRequest.getUrl() +
                      ")", e);

            //Aviso
            this.installRequest.onAbort(e);
            this.onAbortRequest(this.installRequest, e);
            ex = e;
        }

        //Avisos
        this.onEndRequest(this.installRequest);
        Thread.currentThread().setName("InstallManager");

        // Null after success, cancel, a pending install or a false install result; otherwise the
        // exception that aborted the request.
        return ex;
    }
    //endregion

    //region ABSTRACT-EVENTS
    protected abstract void onStartRequest(InstallBaseRequest installRequest);

    protected abstract void onAbortRequest(InstallBaseRequest installRequest, Exception ex);

    protected abstract void onEndRequest(InstallBaseRequest installRequest);
    //endregion

    //region METHODS
    public File download()
            throws Exception {

        //Genera el nombre y el archivo final
        String tempDownloadFilename =
                installRequest
                        .getId()
                        .replace("/", "")
                        .replace(":", "")
                        .replace("\\", "") +
                "." +
                installRequest.getExtension();
        // The id loses '/', ':' and '\' and gets the extension; for example id a/b:c with
        // extension apk gives abc.apk in the external cache.
        File tempDownloadFile = new File(
                ExecutionContext.getApplicationContext().getExternalCacheDir(),
                tempDownloadFilename);

        //Genera el nombre y el archivo temporal
        String tempDownloadFilenameToSave = tempDownloadFilename + ".tmp";
        // Bytes go to a .tmp sibling and are renamed only when the stream ended with data, so the
        // final name is produced only by that rename.
        File tempDownloadFileToSave = new File(
                ExecutionContext.getApplicationContext().getExternalCacheDir(),
                tempDownloadFilenameToSave);
        tempDownloadFileToSave.delete();

        //Actualiza el timer
        this.updateTimer();
        // The timer starts before any connection exists and finds null if it fires now. A final
        // file already in the cache is reused: onDownloadSkipped fires, no DOWNLOADING or
        // DOWNLOADED state is set, and install runs on that file.
        this.connection = null;

        //Si el archivo ya existe se omite la descarga
        if (tempDownloadFile.exists()) {
            //Aviso onSkip
            this.installRequest.onDownloadSkipped();

            //Termina la descarga del archivo
            return tempDownloadFile;
        }

        InputStream input = null;
        OutputStream output = null;
        String downloadUrl = this.installRequest.getUrl();

        try {
            //Aviso onStart
            this.installRequest.onDownloadStart(downloadUrl);

            //Se descarga el contenido
            URL url = new URL(downloadUrl);
            this.connection = (HttpURLConnection) url.openConnection();
            this.connection.connect();
            // Any status other than 200 marks failure by nulling the temp file reference, which
            // leads to onDownloadFailed and a null result.
            if (this.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                //Se marca por error y se termina la descarga del archivo
                tempDownloadFileToSave = null;
            } else {
                //Se descarga el contenido
                int fileLength = this.connection.getContentLength();

                //Se maneja el input y el output streams
                input = this.connection.getInputStream();
                tempDownloadFileToSave.createNewFile();
                output = new FileOutputStream(tempDownloadFileToSave);

                //Se descarga al archivo
                byte[] data = new byte[4096];
                long total = 0;
                // Reads up to 4096 bytes per pass until end of stream; the cancel check comes
                // before the chunk is written.
                for (int count; (count = input.read(data)) != -1; ) {
                    //Si se solicitó la cancelación se cierra el stream y se borra el archivo
                    if (this.cancelled.get()) {
                        // The partial .tmp is deleted and null returned; the finally block still
                        // closes both streams and disconnects.
                        input.close();
                        tempDownloadFileToSave.delete(); //Elimina el archivo
                        return null; //Sale como null (mala descarga)
                    }

                    //Notifica el progreso
                    total += count;
                    // Content length is -1 when unknown, so progress is sent only for a positive
                    // length; total is a long so total*100 cannot overflow, e.g. 50000 of 200000
                    // bytes gives 25.
                    if (fileLength > 0) {
                        //Avisa el progreso
                        int progress = (int) (total * 100 / fileLength);
                        this.installRequest.onDownloadProgress(progress);
                    }

                    //Seteando los datos en el output stream
                    output.write(data, 0, count);
                    // Each chunk pushes the 30 second disconnect deadline back.
                    this.updateTimer(); //Actualiza el timeout
                }

                //Si no se descargó nada entonces se elimina el archivo
                if (total == 0) {
                    // An empty body leaves no file, which the check below reports as a failed
                    // download.
                    tempDownloadFileToSave.delete();
                }
            }

            //Si terminó y el archivo existe
            if (tempDownloadFileToSave != null && tempDownloadFileToSave.exists()) {
                //Se renombra el archivo
                tempDownloadFileToSave.renameTo(tempDownloadFile);

                //Aviso onEnd
                this.installRequest.onDownloadEnd(downloadUrl);
            }
            //De lo contrario se procesa como fallida
            else {
                //Aviso onError
                this.installRequest.onDownloadFailed(downloadUrl);
                return null;
            }


        } catch (Exception ex) {
            //Aviso onError
            this.installRequest.onDownloadFailed(downloadUrl, ex);

            //Provoca el error
            throw ex;
        } finally {
            // Close errors are swallowed so they cannot replace an exception in flight or the
            // value being returned.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }

        //Termina la descarga del archivo
        return tempDownloadFile;
    }

    /**
     * Cancels the current Timer, which ends its thread, and schedules a fresh one-shot task that
     * disconnects the current connection after timeoutMillis.
     */
    private void updateTimer() {
        try {
            this.timeoutTimer.cancel();
            this.timeoutTimer = new Timer();
            this.timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, this.timeoutMillis);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false with no events for a null or missing file; otherwise maps the request's
     * onInstall result TRUE to onInstallEnd, FALSE to onInstallFailed and anything else, such as
     * null, to onInstallPending, and rethrows any exception after onInstallFailed.
     */
    public Boolean install(File tempDownloadFile, boolean deleteAfterInstaling)
            throws Exception {

        //Los archivos inexistentes se ignoran
        if (tempDownloadFile == null || !tempDownloadFile.exists()) {
            return false;
        }

        //Aviso onStart
        this.installRequest.onInstallStart(tempDownloadFile);
        try {
            //Ejecuta la instalación de la solicitud
            Boolean instalStatus = this.installRequest.onInstall(tempDownloadFile);
            if (instalStatus == Boolean.TRUE) {
                this.installRequest.onInstallEnd(tempDownloadFile);
            } else if (instalStatus == Boolean.FALSE) {
                this.installRequest.onInstallFailed(tempDownloadFile);
            } else {
                this.installRequest.onInstallPending(tempDownloadFile);
            }
            return instalStatus;
        } catch (Exception ex) {
            //Aviso
            this.installRequest.onInstallFailed(tempDownloadFile, ex);
            throw ex; //Lanza el error
        }
    }
    //endregion
}
