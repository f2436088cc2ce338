/*
 * Holds one install job (id, type, URL, state, listeners, a tag and extra data) and exposes the
 * events DownloadAsynctask fires in order: start, download start, progress or skip, download end,
 * install start, install end or pending, then end, cancel or abort. Most events first move the
 * state, which setState logs, and then call every listener in registration order on the calling
 * thread. Subclasses supply the file extension and may override onInstall; otherwise an IOnInstall
 * callback or a default of true decides the install result.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import net.welrora.os.mobile.android.common.instrumentation.Log;

public abstract class InstallBaseRequest {
    //region TYPES
    public enum InstallState {PENDING, STARTED, DOWNLOADING, DOWNLOADED, INSTALLING, INSTALLED, FINISHED, CANCELED, ABORTED}

    ;

    public enum InstallType {APPLICATION, RESOURCE}
    //endregion

    //region ATRIBUTOS
    private boolean runInBackground = false; //Si el proceso se ejecuta en segundo plano
    private String id = null;
    private InstallType type = null;
    /**
     * Free-form values keyed by string through setData and getData; a second put under the same
     * key replaces the value.
     */
    private HashMap<String, Object> extraData = new HashMap<String, Object>();
    private String url = null;
    private InstallState state = null;
    /**
     * Set only by onAbort; stays null for a request that never aborted.
     */
    private GregorianCalendar abortedTime;
    private IOnInstall onInstallCallback;
    private List<IInstallManagerCallback> listeners = new ArrayList<IInstallManagerCallback>();
    private Object tag;


    /**
     * Remembered by onInstallPending so pendingInstallOk and pendingInstallError report on the
     * same file later; null until then.
     */
    private File pendingInstallFile;
    //endregion

    //region CONSTRUCTORS
    public InstallBaseRequest(String id, InstallType type, String url) {
        this.id = id;
        this.type = type;
        this.url = url;
        // Every request starts PENDING, so isWaiting() is true until onStart.
        this.state = InstallState.PENDING;
    }
    //endregion

    //region LISTENERS
    public void addListener(IInstallManagerCallback callback) {
        // Null and already registered callbacks are ignored, so one listener gets each event once.
        if (!this.listeners.contains(callback) && callback != null) {
            this.listeners.add(callback);
        }
    }

    public void addListeners(Collection<IInstallManagerCallback> callbacks) {
        // Adds the collection as is, without the null and duplicate checks of addListener.
        this.listeners.addAll(callbacks);
    }

    public void removeListener(IInstallManagerCallback callback) {
        if (this.listeners.contains(callback) && callback != null) {
            this.listeners.remove(callback);
        }
    }

    public void removeListeners(Collection<IInstallManagerCallback> callbacks) {
        // removeAll drops every occurrence, including duplicates added through addListeners.
        this.listeners.removeAll(callbacks);
    }
    //endregion

    //region BASE-ABSTRACTS
    public abstract String getExtension();
    //endregion

    //region METODOS QUE PUEDEN SER SOBRECARGADOS
    protected Boolean onInstall(File downloadFile) {
        // Without a callback the install counts as done at once, so DownloadAsynctask goes on to
        // onInstallEnd and onEnd.
        if (this.onInstallCallback != null) {
            return this.onInstallCallback.onInstall(this, downloadFile);
        }
        return true;
    }
    //endregion

    //region GETTERS Y SETTERS
    public String getId() {
        return this.id;
    }

    public InstallType getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    @SuppressWarnings("unchecked")
    public <O> O getTag() {
        // The cast is unchecked: the caller picks the type and a wrong one fails with
        // ClassCastException where the value is assigned; InstallApplicationRequest stores a
        // StoreApplication.
        return (O) this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    public boolean isInBackground() {
        return this.runInBackground;
    }

    public boolean isInForeground() {
        return !this.runInBackground;
    }

    public InstallState getState() {
        return this.state;
    }

    public GregorianCalendar getAbortedTime() {
        return this.abortedTime;
    }
    //endregion

    //region PRIVATES
    private void setState(InstallState state) {
        this.state = state;
        Log.debug("Install: " + this.getId() + " > " + this.state.toString());
    }
    //endregion

    //region ESTADO
    public boolean isRunning() {
        // INSTALLED still counts as running because onEnd, which moves to FINISHED, comes after
        // it.
        return this.state == InstallState.STARTED ||
               this.state == InstallState.DOWNLOADING ||
               this.state == InstallState.DOWNLOADED ||
               this.state == InstallState.INSTALLING ||
               this.state == InstallState.INSTALLED;
    }

    public boolean isWaiting() {
        return this.state == InstallState.PENDING;
    }

    public boolean isFinished() {
        return this.state == InstallState.FINISHED ||
               this.state == InstallState.CANCELED ||
               this.state == InstallState.ABORTED;
    }
    //endregion

    //region INSTALACION PENDIENTE
    public void pendingInstallOk() {
        // Moves only to INSTALLED; reaching FINISHED needs a later onEnd call.
        this.onInstallEnd(this.pendingInstallFile);
    }

    public void pendingInstallError() {
        this.onInstallFailed(this.pendingInstallFile);
    }

    public void pendingInstallError(Exception ex) {
        this.onInstallFailed(this.pendingInstallFile, ex);
    }
    //endregion

    //region EVENTOS
    public void onStart() {
        //Cambia el estado
        this.setState(InstallState.STARTED);

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onStart(this);
            }
        }
    }

    public void onAbort(Exception ex) {
        //Cambia el estado
        this.setState(InstallState.ABORTED);
        // Records the local current time of the abort.
        this.abortedTime = new GregorianCalendar();

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onAbort(this, ex);
            }
        }
    }

    public void onCancel() {
        //Cambia el estado
        this.setState(InstallState.CANCELED);

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onCancel(this);
            }
        }
    }

    public void onEnd() {
        //Cambia el estado
        this.setState(InstallState.FINISHED);

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onEnd(this);
            }
        }
    }

    public void onDownloadStart(String url) {
        //Cambia el estado
        this.setState(InstallState.DOWNLOADING);

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onDownloadStart(this);
            }
        }
    }

    /**
     * Skip, progress and both failure events leave the state unchanged; after a skip the state
     * goes from STARTED straight to INSTALLING.
     */
    public void onDownloadSkipped() {
        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onDownloadSkipped(this);
            }
        }
    }

    public void onDownloadProgress(int percent) {
        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onDownloadProgress(this, percent);
            }
        }
    }

    public void onDownloadFailed(String url) {
        // The url argument is not forwarded; listeners get the request and a null exception.
        onDownloadFailed(this.url, null);
    }

    public void onDownloadFailed(String url, Exception ex) {
        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onDownloadFailed(this, ex);
            }
        }
    }

    public void onDownloadEnd(String url) {
        //Cambia el estado
        this.setState(InstallState.DOWNLOADED);

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onDownloadEnd(this);
            }
        }
    }

    public void onInstallStart(File tempDownloadFile) {
        //Cambia el estado
        this.setState(InstallState.INSTALLING);

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onInstallStart(this, tempDownloadFile);
            }
        }
    }

    public void onInstallFailed(File tempDownloadFile) {
        onInstallFailed(tempDownloadFile, null);
    }

    public void onInstallFailed(File tempDownloadFile, Exception ex) {
        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onInstallFailed(this, tempDownloadFile, ex);
            }
        }
    }

    public void onInstallPending(File tempDownloadFile) {
        // No state change: a pending request stays INSTALLING until pendingInstallOk or
        // pendingInstallError reports on the stored file.
        this.pendingInstallFile = tempDownloadFile;

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onInstallPending(this, tempDownloadFile);
            }
        }
    }

    public void onInstallEnd(File tempDownloadFile) {
        //Cambia el estado
        this.setState(InstallState.INSTALLED);

        //Dispara al listeners
        if (this.listeners != null) {
            for (IInstallManagerCallback callback : this.listeners) {
                callback.onInstallEnd(this, tempDownloadFile);
            }
        }
    }
    //endregion

    //region setOnInstallCallback
    public void setOnInstallCallback(IOnInstall onInstallCallback) {
        this.onInstallCallback = onInstallCallback;
    }
    //endregion

    //region DATOS EXTRA
    public void setData(String key, Object value) {
        // Backed by a HashMap, so null keys and values are accepted and access is not
        // synchronized.
        this.extraData.put(key, value);
    }

    public Object getData(String key) {
        return this.extraData.get(key);
    }
    //endregion
}
