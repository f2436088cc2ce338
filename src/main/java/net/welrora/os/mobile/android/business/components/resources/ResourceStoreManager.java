/*
 * Keeps a local database copy of a remote resource catalog and tracks which resources are
 * installed on the device. A subclass supplies the catalog and installed-item storage, the online
 * and offline backends, and the conversions between backend, catalog and installed types.
 * initializeOnline or initializeOffline fetches a catalog response and passes it to initialize,
 * which rebuilds the catalog, checks it, and saves a hash and timestamp in Storage settings.
 * isInitialized compares that timestamp with a refresh interval, and the getters use it to choose
 * between querying the catalog, signalling that loading is in progress, or throwing. install and
 * installFile run the subclass hooks and then copy the catalog entry into installed storage
 * through addFromStore.
 */
package net.welrora.os.mobile.android.business.components.resources;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;

import net.welrora.os.mobile.android.business.components.Installer.IInstallManagerCallback;
import net.welrora.os.mobile.android.business.components.Installer.IOnInstall;
import net.welrora.os.mobile.android.business.components.Installer.InstallBaseRequest;
import net.welrora.os.mobile.android.business.components.Installer.InstallManager;
import net.welrora.os.mobile.android.business.entities.base.ResourceBase;
import net.welrora.os.mobile.android.business.entities.base.StoreBase;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.ICategorizedEntitiesDataManager;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceStoreResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.IResourceBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.IResourceBackendOffline;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

/**
 * S is the catalog entry type kept in getStorageStore, Re is the installed-item type kept in
 * getStorageLocal, E is one backend item and C is the backend response that getResources unpacks
 * into E items.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class ResourceStoreManager<S extends StoreBase, Re extends ResourceBase, E extends ResourceInfoResponse, C extends ResourceStoreResponse>
{
    // Only initialize sets this flag. It is reset to false when a run starts and set to true when
    // a run throws.
    private Boolean _endsWithError = false;
    public Boolean getEndsWithError()
    {
        return _endsWithError;
    }

    // Implementar por cada store
    protected abstract ICategorizedEntitiesDataManager<S> getStorageStore() throws NonInitializedException, IOException, SQLException;
    // Installed items are stored under the same Key as their catalog entry, and every lookup
    // between the two stores relies on that.
    protected abstract ICategorizedEntitiesDataManager<Re> getStorageLocal() throws NonInitializedException, IOException, SQLException;
    // addFromStore uses this to build the installed item from a catalog entry.
    public abstract Re getFromStore(S resource);
    protected abstract ArrayList<E> getResources(C resources);
    protected abstract S getResource(E resource);
    protected abstract IResourceBackend<E, C> getBackendStore() throws IOException, SQLException, NonInitializedException;
    protected abstract IResourceBackendOffline<C> getBackendOfflineStore() throws IOException, SQLException, NonInitializedException;
    // Called during initialize for each installed item whose key is in the new catalog. It should
    // return the item merged with the fresh catalog data, because the result replaces the stored
    // row.
    protected abstract Re updateResource(Re item, S store);

    // Used as a prefix for every settings key below. For example, a prefix of "apps" gives
    // "apps_update_time", "apps_last_update" and "apps_last_hash_update".
    protected abstract String getStoreSettingsPrefix();

    // Returns 86400, which is 60 * 60 * 24. isInitialized adds this value as seconds, so by
    // default the catalog stays valid for one day.
    protected Integer getDefaultUpdateTime()
    {
        return 60 * 60 * 24;
    }

    // Copies a catalog entry into installed storage, together with its categories. The install
    // paths call this after onInstall succeeds.
    public void addFromStore(S resource) throws NonInitializedException, IOException, SQLException
    {
        String key = resource.Key;
        // Removing the old row and its category links first makes the call replace an existing
        // installed item instead of adding a second one.
        if (this.getStorageLocal().exists(key))
        {
            this.getStorageLocal().remove(key);
            this.getStorageLocal().removeFromCategories(key);
        }

        Re item = this.getFromStore(resource);
        this.getStorageLocal().add(item);

        // The categories come from the catalog entry with the same key, not from the converted
        // item.
        ArrayList<String> categories = this.getStorageStore().getResourceCategories(key);
        this.getStorageLocal().addToCategories(item.Key, categories);
    }


    
    //region Actualización del store local
    protected String getPrefixUpdateTime()
    {
        return this.getStoreSettingsPrefix() + "_update_time";
    }

    protected String getPrefixLastUpdate()
    {
        return this.getStoreSettingsPrefix() + "_last_update";
    }

    protected String getPrefixLastHashUpdate()
    {
        return this.getStoreSettingsPrefix() + "_last_hash_update";
    }

    // Sends the hash saved by the last successful initialize to the backend. initialize then reads
    // the response's toUpdate and md5.
    protected C getInformationOnline(String lastHashUpdate) throws NonInitializedException, InternetAccessException, MalformedURLException, ResourceNotFoundException, URISyntaxException, IOException, SQLException
    {
        return this.getBackendStore().store(lastHashUpdate);
    }

    protected C getInformationOffline(File zip) throws NonInitializedException, IOException, SQLException
    {
        return this.getBackendOfflineStore().updateStore(zip);
    }

    public void initializeOnline() throws NonInitializedException, IOException, SQLException, InternetAccessException, ResourceNotFoundException, URISyntaxException
    {
        // The hash stored here is written only when initialize finishes with a verified catalog.
        final String md5 = Storage.Settings().getString(this.getPrefixLastHashUpdate());
        final C resources = getInformationOnline(md5);

        initialize(resources);
    }

    public void initializeOffline(File zip) throws NonInitializedException, IOException, SQLException, InternetAccessException, ResourceNotFoundException, URISyntaxException
    {
        // The offline path does not read the saved hash. Whether the zip forces a rebuild depends
        // only on the response's toUpdate.
        final C resources = getInformationOffline(zip);
        initialize(resources);
    }

    // Replaces the whole store catalog when the response says it must be updated. The new hash and
    // update time are saved only if every inserted row and category reads back. Otherwise the
    // saved hash stays old, so the next online call sends the old hash again. Any exception is
    // logged and swallowed; it sets the error flag and clears the update time, so the store no
    // longer counts as initialized. The initializing flag is always cleared in the finally block.
    private void initialize(C resources) throws NonInitializedException, IOException, SQLException, InternetAccessException, ResourceNotFoundException, URISyntaxException
    {
        final String md5 = Storage.Settings().getString(this.getPrefixLastHashUpdate());

        Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - start");
        String lastUpdate = null;
        try
        {
            // While this flag is set, isInitialized returns false and the async getters call
            // initializingContent instead of querying half-written tables.
            this.setInitializing(true);
            _endsWithError = false;
            if (resources != null)
            {
                // If toUpdate is false this stays true. The block below then saves the response
                // hash and the current time without touching any rows.
                Boolean initializationOk = true;
                if (resources.toUpdate())
                {
                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - to update");

                    // Datos anteriores
                    ArrayList<S> aPreviousStoreContent = this.getStorageStore().getAll();
                    // Indexes the old catalog by Key so each incoming entry can look up its
                    // earlier lastUpdate before the tables are cleared.
                    HashMap<String, S> hPreviousStoreContent = new HashMap<String, S>();
                    for (S aPreviousStoreContent1 : aPreviousStoreContent)
                    {
                        hPreviousStoreContent.put(aPreviousStoreContent1.Key, aPreviousStoreContent1);
                    }

                    // Carga de descargas
                    ArrayList<E> backendResources = this.getResources(resources);

                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - deleting data");
                    // The old rows must be read into the map above before this point, because this
                    // call deletes the whole catalog and all its category links.
                    this.getStorageStore().removeAll();
                    this.getStorageStore().removeAllCategories();
                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - data deleted");
                    int insertedResources = 0;
                    int insertedCategories = 0;

                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - inserting data");
                    for (E resource : backendResources)
                    {
                        S store = this.getResource(resource);

                        //region Si hay versiones previas, se mantiene la fecha de actualización previa
                        {
                            lastUpdate = null;
                            // Tracing the cases: on a first load the map is empty, so lastUpdate
                            // stays null and the entry keeps whatever getResource set. A key
                            // missing from the old catalog is stamped with the current time. A key
                            // already present keeps its previous lastUpdate, so unchanged
                            // resources do not look new.
                            if (!hPreviousStoreContent.isEmpty())
                            {
                                if (!hPreviousStoreContent.containsKey(store.Key))
                                {
                                    lastUpdate = Storage.DbDateFormat.format(new Date());
                                    store.lastUpdate = lastUpdate;
                                }
                                else
                                {
                                    S oPreviousContent = hPreviousStoreContent.get(store.Key);
                                    store.lastUpdate = oPreviousContent.lastUpdate;
                                }
                            }
                        }
                        //endregion

                        this.getStorageStore().add(store);
                        // Counts every add call. The verification pass compares this count with
                        // the number of keys it finds.
                        insertedResources++;

                        // Se agregan las categorías
                        if (resource.categories == null || resource.categories.isEmpty())
                        {
                            // An item with no categories is given the single category
                            // "educar_library". This changes the backend object itself, so the
                            // verification loop and the installed-item update below both see that
                            // category.
                            resource.categories = new ArrayList<String>();
                            resource.categories.add("educar_library");
                        }
                        this.getStorageStore().addToCategories(store.Key, resource.categories);

                        //region Se establece la fecha de actualización de la categoría
                        String result_type = "";
                        // Chooses the type passed to setCategoryLastUpdated: "apps" for
                        // applications, the library's own Type for libraries, and an empty string
                        // for any other store class.
                        if (store instanceof StoreApplication)
                        {
                            result_type = "apps";
                        }
                        else if (store instanceof StoreLibrary)
                        {
                            result_type = ((StoreLibrary) store).Type;
                        }

                        // lastUpdate is non-null only for a key that is new to a non-empty
                        // previous catalog. Only those resources refresh the last-updated time of
                        // their categories.
                        if (lastUpdate != null)
                        {
                            for (String categoryKey : resource.categories)
                            {
                                Storage.Categories().setCategoryLastUpdated(
                                        categoryKey, lastUpdate, result_type
                                );
                            }
                            if (resource.categories == null || resource.categories.isEmpty())
                            {
                                Storage.Categories().setCategoryLastUpdated(
                                        "educar_library", lastUpdate, result_type
                                );
                            }
                        }
                        //endregion

                        if (resource.categories != null)
                        {
                            // Counts list entries, so a category that appears twice in the list
                            // counts twice here and is also checked twice in the verification
                            // loop.
                            insertedCategories += resource.categories.size();
                        }

                        // For an installed resource that is still in the catalog, the stored item
                        // is merged through updateResource and rewritten with the new category
                        // list.
                        if (this.getStorageLocal().exists(store.Key))
                        {
                            Re item = this.getStorageLocal().get(store.Key);
                            item = updateResource(item, store);

                            this.getStorageLocal().remove(store.Key);
                            this.getStorageLocal().removeFromCategories(store.Key);
                            this.getStorageLocal().add(item);
                            this.getStorageLocal().addToCategories(store.Key, resource.categories);
                        }
                    }
                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - data inserted (resources: " + insertedResources + ", categories: " + insertedCategories + ")");

                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - verifying data");
                    int verifiedResources = 0;
                    int verifiedCategories = 0;
                    for (E resource : backendResources)
                    {
                        // Rebuilds the catalog entry from the same backend item to get the key to
                        // check, so the backendResources list must not be changed between the two
                        // loops.
                        S store = this.getResource(resource);

                        if (this.getStorageStore().exists(store.Key))
                        {
                            verifiedResources++;
                            if (resource.categories != null)
                            {
                                for (String category : resource.categories)
                                {
                                    if (this.getStorageStore().hasCategory(store.Key, category))
                                    {
                                        verifiedCategories++;
                                    }
                                    else
                                    {
                                        Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - error missed category: " + store.Key + " - " + store.Title + " - " + category);
                                        initializationOk = false;
                                    }
                                }
                            }
                        }
                        else
                        {
                            Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - error missed resource: " + store.Key + " - " + store.Title);
                            initializationOk = false;
                        }
                    }
                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - data verified (resources: " + verifiedResources + ", categories: " + verifiedCategories + ")");

                    // Example: 3 resources with 2 categories each are inserted as (3, 6). If one
                    // category link cannot be read back, the verified counts are (3, 5), so the
                    // totals differ and the hash is not saved.
                    if (insertedResources != verifiedResources ||
                            insertedCategories != verifiedCategories)
                    {
                        initializationOk = false;
                        Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - error total mismatch: (" + insertedResources + ", " + insertedCategories + ") vs (" + verifiedResources + ", " + verifiedCategories + ")");
                    }
                }
                else
                {
                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - up to date");
                }

                if (initializationOk)
                {
                    // Saving the response hash together with the current time is what makes later
                    // isInitialized calls return true until the interval runs out.
                    Storage.Settings().setString(this.getPrefixLastHashUpdate(), resources.md5);
                    Storage.Settings().setString(this.getPrefixLastUpdate(), Storage.Now());
                }
                else
                {
                    Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - error in initialization");
                }
            }
            else
            {
                Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - info = null");
            }
        }
        catch (Exception ex)
        {
            Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - exception: " + ex.getMessage());
            ex.printStackTrace();
            _endsWithError = true;
            try
            {
                Storage.Settings().setString(this.getPrefixLastUpdate(), null);
            }
            catch (Exception ex2)
            {
                Log.error(ex2);
            }
        }
        finally
        {
            this.setInitializing(false);
        }
        Log.debug("INITIALIZE DB " + this.getStoreSettingsPrefix() + " - end");
    }

    // endregion

    //region =-= Inicialización =-=
    public Boolean isInitialized() throws NonInitializedException, IOException, SQLException
    {
        // A store whose rebuild is still running never counts as initialized.
        if (this.isInitializing())
        {
            return false;
        }

        // A missing or zero interval is replaced by getDefaultUpdateTime and written back, so
        // later calls read the stored value.
        Integer iMinutes = Storage.Options().getInteger(this.getPrefixUpdateTime());
        if (iMinutes == null || iMinutes.equals(0))
        {
            iMinutes = this.getDefaultUpdateTime();
            Storage.Options().setInteger(this.getPrefixUpdateTime(), iMinutes);
        }

        // Returns false until some initialize run has saved a last-update time.
        Date lastUpdate = Storage.Settings().getDate(this.getPrefixLastUpdate());
        if (lastUpdate == null)
        {
            return false;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(lastUpdate);
        // Example: with a last update at 10:00 and 86400 added as seconds, the deadline is 10:00
        // the next day. Before then the method returns true, and after it the method returns
        // false.
        cal.add(Calendar.SECOND, iMinutes);
        Calendar now = Calendar.getInstance();
        if (cal.before(now))
        {
            return false;
        }

        return true;
    }
    //endregion

//region Obtención y servicios comunes

    public AsyncTask getAllAsynch() throws NonInitializedException, IOException, SQLException
    {
        // When the catalog is current, or not current but not rebuilding, the result is sent to
        // getAllAsynchResponse. A catalog that has expired or was never loaded is still read and
        // returned as it is.
        if (this.isInitialized())
        {
            ArrayList<S> store = this.getStorageStore().getAll();
            store = this.removeLocalContent(store);
            this.getAllAsynchResponse(store);
        }
        else
        {
            if (this.isInitializing())
            {
                // During a rebuild no data is returned. Only the initializingContent hook runs.
                this.initializingContent();
            }
            else
            {
                ArrayList<S> store = this.getStorageStore().getAll();
                store = this.removeLocalContent(store);
                this.getAllAsynchResponse(store);
            }
        }
        // Always returns null. Results reach the caller only through the response callbacks.
        return null;
    }

    public abstract void getAllAsynchResponse(ArrayList<S> items);

    // The synchronous form has no fallback. It throws unless isInitialized is true, including
    // while a rebuild is running.
    public ArrayList<S> getByCategory(String category) throws NonInitializedException, IOException, SQLException
    {
        if (this.isInitialized())
        {
            ArrayList<S> store = this.getStorageStore().getByCategory(category);
            return this.removeLocalContent(store);
        }
        else
        {
            throw new NonInitializedException();
        }
    }

    public AsyncTask getByCategoryAsynch(String category) throws NonInitializedException, IOException, SQLException
    {
        if (this.isInitialized())
        {
            ArrayList<S> store = this.getStorageStore().getByCategory(category);
            store = this.removeLocalContent(store);
            this.getByCategoryAsynchResponse(store);
        }
        else
        {
            if (this.isInitializing())
            {
                this.initializingContent();
            }
            else
            {
                ArrayList<S> store = this.getStorageStore().getByCategory(category);
                store = this.removeLocalContent(store);
                this.getByCategoryAsynchResponse(store);
            }
        }
        return null;
    }

    public abstract void getByCategoryAsynchResponse(ArrayList<S> items);

    public AsyncTask getUncategorizedAsynch() throws NonInitializedException, IOException, SQLException
    {
        if (this.isInitialized())
        {
            // Passes the category names "optional" and "required" to the storage query. The list
            // then goes through removeLocalContent like the other getters.
            ArrayList<S> store = this.getStorageStore().getUncategorized(
                    new String[]{"optional", "required"}
            );
            store = this.removeLocalContent(store);
            this.getUncategorizedAsynchResponse(store);
        }
        else
        {
            if (this.isInitializing())
            {
                this.initializingContent();
            }
            else
            {
                ArrayList<S> store = this.getStorageStore().getUncategorized(
                        new String[]{"optional", "required"}
                );
                store = this.removeLocalContent(store);
                this.getUncategorizedAsynchResponse(store);
            }
        }
        return null;
    }

    public abstract void getUncategorizedAsynchResponse(ArrayList<S> items);

    // Removes from the given list every entry whose key is already in installed storage, so the
    // getters return only resources that are not yet installed. The list passed in is changed and
    // then returned.
    private ArrayList<S> removeLocalContent(ArrayList<S> items) throws NonInitializedException, IOException, SQLException
    {
        if (items != null && items.size() > 0)
        {
            // Walks from the end using ListIterator.remove, which removes the element just
            // returned by previous without disturbing the iteration.
            ListIterator<S> iterator = items.listIterator(items.size());

            while (iterator.hasPrevious())
            {
                try
                {
                    S store = iterator.previous();
                    if (this.getStorageLocal().exists(store.Key))
                    {
                        iterator.remove();
                    }
                }
                catch (Exception ex)
                {
                    // If checking one entry fails, the error is logged and that entry stays in the
                    // list. The loop then continues with the rest.
                    Log.error(ex);
                }
            }
        }
        return items;
    }

    // The initializing flag is kept by the subclass. initialize sets it to true at the start and
    // back to false in its finally block.
    public abstract boolean isInitializing();

    public abstract void setInitializing(boolean value);

    public void onStart()
    {
    }

    ;

    public void onEnd()
    {
    }

    ;

    public abstract void onAbort(Exception ex);

    public void onInternetConnectionError(InternetAccessException error)
    {
        // Evento implementado para los manejadores que no hagan nada.
    }

    // Called by the async getters instead of their response callbacks while a rebuild is running.
    public void initializingContent()
    {
    }

    ;
    //endregion

//region --= Instalación de recursos =--

    /**
     * Devuelve la petición de instalación general
     */
    protected abstract InstallBaseRequest getInstallRequest(S storeResource);

    /**
     * Realiza la instalación de un recurso, descargándolo del store u origen
     * correspondiente.
     *
     * @param resource Recurso a instalar
     * @param removeDownloadFile Indica si se debe eliminar el archivo descargado posterior a su instalacion
     * @param listener Manejador de eventos de la instalación
     * @return Petición de instalación, nulo si ocurrió un error.
     */
    public InstallBaseRequest install(S resource, boolean removeDownloadFile, IInstallManagerCallback listener)
    {
        // Delegates with runInBackground set to false.
        return this.install(resource, false, removeDownloadFile, listener);
    }

    /**
     * Realiza la instalación de un recurso, descargándolo del store u origen
     * correspondiente.
     *
     * @param resource           Recurso a instalar
     * @param runInBackground    Indica si la descarga es en background
     * @param removeDownloadFile Indica si se debe eliminar el archivo descargado
     * @param listener           Manejador de eventos de la instalación
     * @return Petición de instalación, nulo si ocurrió un error.
     */
    public InstallBaseRequest install(S resource, boolean runInBackground, boolean removeDownloadFile, IInstallManagerCallback listener)
    {
        InstallBaseRequest installRequest = this.getInstallRequest(resource);
        installRequest.addListener(listener);
        installRequest.setRunInBackground(runInBackground);
        // The resource is stored as the request tag so the install callback can read it back from
        // the finished request.
        installRequest.setTag(resource);
        // InstallManager calls this callback with the downloaded file. Its return value reports
        // whether the install succeeded.
        installRequest.setOnInstallCallback(new IOnInstall()
        {
            @Override
            public Boolean onInstall(InstallBaseRequest result, File downloadFile)
            {
                Boolean ok = false;

                try
                {
                    ok = ResourceStoreManager.this.onInstall(downloadFile, (S) result.getTag());
                    // A null result from onInstall does not stop the install. Only an explicit
                    // false returns early, before anything is written to installed storage.
                    if (ok != null && !ok)
                    {
                        return false;
                    }

                    ResourceStoreManager.this.addFromStore((S) result.getTag());
                    if (ResourceStoreManager.this.onAddFromStore(downloadFile, (S) result.getTag(), removeDownloadFile))
                    {
                        // If onInstall returned true or null, ok becomes true.
                        ok = (ok != null ? ok : true) && true;
                    }
                    else
                    {
                        ok = false;
                    }
                }
                catch (Exception ex)
                {
                    // After an exception, the value of ok at that moment is returned. It is false
                    // if onInstall itself threw.
                    Log.error(ex);
                }
                return ok;
            }
        });
        // Returns null when InstallManager does not accept the request, so callers must check for
        // null before using the result.
        if (InstallManager.install(installRequest))
        {
            return installRequest;
        }
        return null;
    }

    public boolean installFile(S resource, File downloadedFile)
    {
        return installFile(resource, downloadedFile, true);
    }

    // Installs a file that is already on disk without going through InstallManager. It runs the
    // same onInstall, addFromStore and onAddFromStore sequence as the install callback.
    public boolean installFile(S resource, File downloadedFile, boolean removeDownloadedFile)
    {
        boolean ok = true;

        if (downloadedFile != null)
        {
            try
            {
                // A null file or a file that does not exist returns true without installing
                // anything.
                if (!downloadedFile.exists())
                {
                    return ok;
                }

                // A null result unboxes in the test below and throws. The catch block turns that
                // into false.
                final Boolean installResult = this.onInstall(downloadedFile, resource);

                if (installResult)
                {
                    this.addFromStore(resource);
                    if (this.onAddFromStore(downloadedFile, resource, removeDownloadedFile))
                    {
                        ok = true;
                    }
                    else
                    {
                        ok = false;
                    }
                }
                else
                {
                    ok = false;
                }
            }
            catch (Exception ex)
            {
                // Any failure, including one from addFromStore, gives false without logging.
                ok = false;
            }
        }
        return ok;
    }

    /**
     * @param downloadFile Recurso descargado
     * @param resource     Descriptor del recurso del repositorio
     * @return Indica si el recurso pudo ser instalado correctamente
     */
    protected Boolean onInstall(File downloadFile, S resource) throws InterruptedException, IOException, NonInitializedException, SQLException
    {
        // The default accepts every file. Subclasses override this to unpack or register the
        // download.
        return true;
    }

    /**
     * Evento que se lanza cuando la instalación ha sido almacenada en el local store correspondiente.
     *
     * @param downloadFile       Recurso descargado
     * @param resource           Descriptor del recurso del repositorio
     * @param removeDownloadFile Indica si se debe remover el archivo descargado
     * @return Indica si la operación fue completada con éxito
     */
    protected Boolean onAddFromStore(File downloadFile, S resource, boolean removeDownloadFile)
    {
        // The default reports success without touching the file, whatever removeDownloadFile says.
        boolean isOk = true;
        return isOk;
    }
    //endregion

//region -=- Búsqueda de elementos del local -=-

    public S getById(String id) throws NonInitializedException, IOException, SQLException
    {
        // Both lookups below query the catalog, not installed storage.
        return this.getStorageStore().getById(id);
    }

    public S getByKey(String key) throws NonInitializedException, IOException, SQLException
    {
        return this.getStorageStore().get(key);
    }
//endregion

//region #=# Análisis de ítem #=#

    public boolean hasUpdate(Re localItem) throws NonInitializedException, IOException, SQLException
    {
        // Returns true only when both the installed item and its catalog entry have an Md5 and the
        // two values differ. A missing key, missing hash or missing catalog entry gives false.
        if (localItem != null && localItem.Key != null)
        {
            if (localItem.Md5 != null)
            {
                S storeItem = this.getStorageStore().get(localItem.Key);
                if (storeItem != null && storeItem.Md5 != null)
                {
                    return !storeItem.Md5.equals(localItem.Md5);
                }
            }
        }
        return false;
    }

    public boolean isOptional(Re localItem) throws NonInitializedException, IOException, SQLException
    {
        if (localItem != null && localItem.Key != null)
        {
            // Reads the category links of installed storage, which addFromStore and initialize
            // copy from the catalog.
            return this.getStorageLocal().hasCategory(localItem.Key, "optional");
        }
        return false;
    }

    public boolean isRequired(Re localItem) throws NonInitializedException, IOException, SQLException
    {
        if (localItem != null && localItem.Key != null)
        {
            return this.getStorageLocal().hasCategory(localItem.Key, "required");
        }
        return false;
    }
//endregion
}
