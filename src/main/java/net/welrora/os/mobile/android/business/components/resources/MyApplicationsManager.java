/*
 * Gives the generic EntityManager operations for MyApplication entities their storage by returning
 * the MyApplications data manager from Storage as the local store.
 */
package net.welrora.os.mobile.android.business.components.resources;

import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.entities.MyApplication;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.MyApplicationsDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class MyApplicationsManager extends EntityManager<MyApplication> {

	@Override
	protected MyApplicationsDataManager getStorageLocal()
			throws NonInitializedException, IOException, SQLException {
		return Storage.MyApplications();
	}

}
