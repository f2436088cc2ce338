/*
 * Keeps the local list of excluded application packages in step with the general backend. The data
 * comes either online, fetched with an md5, or from an offline directory. Whenever the response
 * says an update is due, the stored list is replaced as a whole.
 */
package net.welrora.os.mobile.android.business.components.resources;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.entities.ExcludedApplication;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.ExcludedApplicationsDataManager;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.ExcludedApplicationsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.GeneralBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.GeneralBackendOffline;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class ExcludedApplicationsManager  extends UpdatableEntityManager<ExcludedApplication, ExcludedApplicationsResponse>  {

	@Override
	protected ExcludedApplicationsDataManager getStorageLocal()
			throws NonInitializedException, IOException, SQLException {
		return Storage.ExcludedApplications();
	}

	@Override
	protected String getStoreSettingsPrefix() {
		return "excluded_applications";
	}

	@Override
	protected ExcludedApplicationsResponse getInformationOnline(String md5)
			throws NonInitializedException, InternetAccessException,
			MalformedURLException, ResourceNotFoundException,
			URISyntaxException, IOException, SQLException 	{
		GeneralBackend backend = new GeneralBackend();
		ExcludedApplicationsResponse info = backend.getExcludedApplications(md5);
		return info;
	}

	@Override
	protected ExcludedApplicationsResponse getInformationOffline(File offlineDir) {
		// Reads the excluded packages from files under offlineDir instead of the network, giving
		// the same response type that onInitialize consumes.
		ExcludedApplicationsResponse info = new GeneralBackendOffline().updateExcludedApplications(offlineDir);
		return info;
	}

	@Override
	protected String onInitialize(ExcludedApplicationsResponse info) {
		if(info != null) {
			try {
				// When an update is due, all stored entries are deleted before re-adding, so
				// packages missing from the response drop off the list. A null packages list
				// leaves it empty.
				if(info.toUpdate()) {					
					Storage.ExcludedApplications().removeAll();
					
					if(info.packages != null) {
						for(String packageName : info.packages) {
							ExcludedApplication app = new ExcludedApplication();
				 			// The package name serves as both key and package name, so the same
				 			// package appearing twice uses the same key.
				 			app.Key = packageName;
				 			app.PackageName = packageName;
				 			Storage.ExcludedApplications().add(app);
				 		}
					}
				}
				// The md5 is returned even when no update was needed. Null is returned for a null
				// response or after a logged failure, which may leave the list partly rebuilt.
				return info.md5;
			}catch(Exception ex) {
				Log.error("No se pudo inicializar la lista de aplicaciones excluídas.", ex);
			}
		}
		return null;
	}

}
