/*
 * Keeps the locally stored key-value options in step with the server. getInformationOnline and
 * getInformationOffline supply an OptionsResponse, from GeneralBackend given the known md5 or from
 * an offline directory, and onInitialize applies it. Applying writes only new or changed values
 * into Storage.Options(), then refreshes the scheduled tasks and the list of authorized system
 * apps. onInitialize returns the response's md5 on success and null when there is no response or
 * applying it fails.
 */
package net.welrora.os.mobile.android.business.components.resources;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.entities.KeyValueEntityBase;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.KeyValueEntitiesDataManager;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.OptionsResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.GeneralBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.GeneralBackendOffline;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.monitors.TasksMonitor;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;

public class OptionsManager
		extends
		UpdatableEntityManager<KeyValueEntityBase, OptionsResponse> {

	@Override
	protected KeyValueEntitiesDataManager getStorageLocal()
			throws NonInitializedException, IOException, SQLException {
		return Storage.Options();
	}

	@Override
	protected String getStoreSettingsPrefix() {
		return "options";
	}

	@Override
	protected OptionsResponse getInformationOnline(String md5)
			throws NonInitializedException, InternetAccessException,
			MalformedURLException, ResourceNotFoundException,
			URISyntaxException, IOException, SQLException {
		return new GeneralBackend().getOptions(md5);
	}

	@Override
	protected OptionsResponse getInformationOffline(File offlineDir) {
		return new GeneralBackendOffline().updateOptions(offlineDir);
	}

	@Override
	protected String onInitialize(OptionsResponse info) {
		if (info != null) {
			try {
				// When the response reports nothing to update, no option is written and nothing is
				// refreshed, yet its md5 is still returned.
				if (info.toUpdate()) {
					if (info.options != null) {
						for (OptionsResponse.KeyValueItem item : info.options) {
							KeyValueEntityBase option = Storage.Options()
									.get(item.key);
							// Unknown keys are created; existing keys are rewritten only when the
							// value differs, so unchanged options are left untouched.
							if (option == null) {
								Storage.Options().setString(item.key,
										item.value);
							} else if (!option.Value.equals(item.value)) {
								Storage.Options().setString(option.Key,
										item.value);
							}
						}
					}
					// Each refresh has its own try, so a failure in one is logged and still lets
					// the other run and the md5 be returned.
					try {
						TasksMonitor.refresh(Log.getLogHandler());
					} catch (Exception ex) {
						Log.error(
								"No ha sido posible actualizar las tareas agendadas en segundo plano.",
								ex);
					}
					try {
						RunningAppMonitor.refreshSystemApps();
					} catch (Exception ex) {
						Log.error(
								"No ha sido posible actualizar el listado de aplicaciones de autorizadas.",
								ex);
					}
				}
				return info.md5;
			} catch (Exception ex) {
				Log.error("No se pudo inicializar la lista de options.", ex);
				return null;
			}
		} else
			return null;
	}

}
