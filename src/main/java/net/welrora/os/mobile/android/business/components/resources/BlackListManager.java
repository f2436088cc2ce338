/*
 * Keeps the local blacklist of package names in step with the applications backend. The data comes
 * either online, fetched with an md5, or from an offline directory. Whenever the response says an
 * update is due, the stored list is replaced as a whole.
 */
package net.welrora.os.mobile.android.business.components.resources;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.entities.BlackListApplication;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.BlackListApplicationsDataManager;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ResourceBlacklistResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.ApplicationsBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.ApplicationsBackendOffline;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class BlackListManager  extends UpdatableEntityManager<BlackListApplication, ResourceBlacklistResponse>  {

	@Override
	protected BlackListApplicationsDataManager getStorageLocal()
			throws NonInitializedException, IOException, SQLException {
		return Storage.BlackListApplications();
	}

	@Override
	protected String getStoreSettingsPrefix() {
		return "blacklist";
	}

	@Override
	protected ResourceBlacklistResponse getInformationOnline(String md5)
			throws NonInitializedException, InternetAccessException,
			MalformedURLException, ResourceNotFoundException,
			URISyntaxException, IOException, SQLException {
		ApplicationsBackend backend = new ApplicationsBackend();	
		ResourceBlacklistResponse info = backend.getBlacklist(md5);
		return info;
	}

	@Override
	protected ResourceBlacklistResponse getInformationOffline(File offlineDir) {
		// Reads the blacklist from files under offlineDir instead of the network, giving the same
		// response type that onInitialize consumes.
		ResourceBlacklistResponse info = new ApplicationsBackendOffline().updateBlacklist(offlineDir);
		return info;
	}

	@Override
	protected String onInitialize(ResourceBlacklistResponse info) {
		if(info != null) {
			try {
				// When an update is due, all stored entries are deleted before re-adding, so
				// packages missing from the response drop off the list. A null resources list
				// leaves it empty.
				if(info.toUpdate()) {					
					Storage.BlackListApplications().removeAll();
					
					if(info.resources != null) {
						for(String backendResourceInfo : info.resources) {
							BlackListApplication app = new BlackListApplication();
				 			// Each backend string serves as both key and package name, so the same
				 			// package appearing twice uses the same key.
				 			app.Key = backendResourceInfo;
				 			app.PackageName = backendResourceInfo;
				 			Storage.BlackListApplications().add(app);
				 		}
					}
				}
				// The md5 is returned even when no update was needed. Null is returned for a null
				// response or after a logged failure, which may leave the list partly rebuilt.
				return info.md5;
			}catch(Exception ex) {
				Log.error("No se pudo inicializar la lista negra de aplicaciones.", ex);
			}
		}
		return null;
	}

}
