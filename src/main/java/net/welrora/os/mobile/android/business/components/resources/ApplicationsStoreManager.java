package net.welrora.os.mobile.android.business.components.resources;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.Installer.InstallApplicationRequest;
import net.welrora.os.mobile.android.business.components.Installer.PackageInstallerManager;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.resources.ApplicationsDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.store.ApplicationsStoreDataManager;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.data.servicetools.backend.BackendOffline;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ApplicationInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ApplicationStoreResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.ApplicationsBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.ApplicationsBackendOffline;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

/**
 * Componente encargado de manejar la obtención, instalación y desinstalación
 * de aplicaciones desde la tienda.
 */
public class ApplicationsStoreManager extends
		ResourceStoreManager<StoreApplication, Application, ApplicationInfoResponse, ApplicationStoreResponse> {
	
    /**
     * Maps a package name to the time its install started, in epoch milliseconds. The map is
     * static, so it is shared by every instance.
     */
    private static HashMap<String, Long> installingApps = new HashMap<String, Long>();
    /**
     * 1000 * 60 * 1 = 60000 ms, which is one minute.
     */
    private static final long INSTALLING_TIME_MILLIS = 1000 * 60 * 1; // 1 Minuto

    private static boolean initializing = false;
    
    

	@Override
	public boolean isInitializing() {
		return initializing;
	}

	@Override
	public void setInitializing(boolean value) {
		initializing = value;
	}
	
	@Override
	protected String getStoreSettingsPrefix() {
		return "store_applications";
	}

	/**
	 * Retorna el storage de aplicaciones instaladas localmente.
	 */
	@Override
	protected ApplicationsDataManager getStorageLocal()
			throws NonInitializedException, IOException, SQLException {
		return Storage.Applications();
	}

	/**
	 * Retorna el storage de aplicaciones de la tienda instalado localmente.
	 */
	@Override
	protected ApplicationsStoreDataManager getStorageStore()
			throws NonInitializedException, IOException, SQLException {
		return Storage.ApplicationsStore();
	}

	/**
	 * Retorna el backend de la tienda de aplicaciones.
	 */
	@Override
	protected ApplicationsBackend getBackendStore() throws IOException, SQLException, NonInitializedException {
		return Backend.Applications();
	}

	/**
	 * Retorna el backend offline de la tienda de aplicaciones.
	 */
	@Override
	protected ApplicationsBackendOffline getBackendOfflineStore()
			throws IOException, SQLException, NonInitializedException {
		return BackendOffline.Applications();
	}

	/**
	 * Retorna una lista de información de aplicaciones del backend.
	 */
	@Override
	protected ArrayList<ApplicationInfoResponse> getResources(
			ApplicationStoreResponse info) {
		return info.applications;
	}

	@Override
	protected StoreApplication getResource(ApplicationInfoResponse backendResourceInfo) {
		StoreApplication storeApplication = new StoreApplication();
		storeApplication.DownloadUrl = backendResourceInfo.download_url;
		storeApplication.Key = backendResourceInfo.key;
		storeApplication.Title = backendResourceInfo.title;
		storeApplication.IconUrl = backendResourceInfo.image_url;
		storeApplication.Title = backendResourceInfo.title;
		storeApplication.PackageName = backendResourceInfo.resource_name;
		storeApplication.Md5 =backendResourceInfo.md5; 
		storeApplication.fav = backendResourceInfo.fav; 
		return storeApplication;
	}

	@Override
	public Application getFromStore(StoreApplication resoruce) {
		Application app  = new Application();
		app.Key = resoruce.Key;
		app.Title = resoruce.Title;
		app.Md5 = resoruce.Md5;
		app.Icon = resoruce.IconUrl;
		app.PackageName = resoruce.PackageName;
		app.CreationDate = Storage.Now();
		app.fav = resoruce.fav;
		return app;
	}

	@Override
	public void getAllAsynchResponse(ArrayList<StoreApplication> result) {
	}

	@Override
	public void getByCategoryAsynchResponse(ArrayList<StoreApplication> result) {
	}

	@Override
	public void getUncategorizedAsynchResponse(
			ArrayList<StoreApplication> result) {
	}

	@Override
	public void onAbort(Exception ex) {
	}

	/**
	 * Instala una aplicación en el dispotivo.
	 */
	@Override
    protected Boolean onInstall(File downloadFile, StoreApplication storeResource) throws InterruptedException, IOException, NonInitializedException, SQLException {      
    	try {
	    	// Corregir problema con el ceibal.
	    	if(storeResource.getPackageName().toLowerCase().equals("air.com.bettermarks.mcflex.UY_ceibal".toLowerCase())) {
	    		File systemFile = new File("/system/vendor/operator/app/PAM/PAM.apk");
	    		// De requerir el sistema instalar el PAM.apk del sistema, lo hace, de lo contrario la solución instala el 
	    		// servicio que retorna las preguntas matemáticas, el PAM, pero no tiene ninguna operativa. Para solucionarlo
	    		// se debe instalar el apk del sistema.
	    		if(systemFile.exists()) {
	    			downloadFile = systemFile;
	    		}
	    	}
	    	// The timestamp is overwritten with the current time, so a retry restarts the
	    	// one-minute window.
	    	if(installingApps.containsKey(storeResource.getPackageName())) {
	    		installingApps.remove(storeResource.getPackageName());
	    	}
	    	// The start is recorded before the installer runs, so isInstallingApp already reports
	    	// true while it is running.
	    	installingApps.put(storeResource.getPackageName(), (new Date()).getTime());
	    	
	    	PackageInstallerManager installer = new PackageInstallerManager();
	    	Boolean result = installer.install(ExecutionContext.getApplicationContext(), storeResource.PackageName, downloadFile);
	    	
	        return result;
	    	
    	}catch(Exception ex) {
    		Log.warning(ex);
    		return false;
    	}
        
    }

	/**
	 * Informa si la aplicación actualmente se está instalando y que no ha excedido el tiempo de instalación.
	 */
    public boolean isInstallingApp(String packageName) {
    	// An entry is never removed here. It counts as installing only while it is under 60000 ms
    	// old. For example, a start 30000 ms ago is true and one 70000 ms ago is false.
    	if(installingApps.containsKey(packageName)) {
        	long timeStamp = installingApps.get(packageName);
        	long nowTime = (new Date()).getTime();
        	return timeStamp > (nowTime - INSTALLING_TIME_MILLIS);
        }
        return false;
    }
	
	/**
	 * Actualiza una aplicación en el dispositivo.
	 */
	@Override
	protected Application updateResource(Application localResource,
			StoreApplication storeResource) {
		// Only the title and icon are refreshed. The key, package name and Md5 keep their local
		// values.
		localResource.Title = storeResource.Title;
		localResource.Icon = storeResource.IconUrl;
		return localResource;
	}

	@Override
	protected InstallApplicationRequest getInstallRequest(StoreApplication resource) {
		return new InstallApplicationRequest(resource);
	}

	
	/**
	 * Informa si el paquete específicado está marcado como un recurso requerido.
	 * @param packageName Paquete a determinar si es un requerido o no.
	 * @return VERDADERO si existe el paquete especificado y está marcado como un recurso requerido.
	 */
	public boolean isRequired(String packageName) {
		try {
			// Any storage error is reported as not required.
			return getStorageLocal().hasCategory(packageName, "required");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	

	

}
