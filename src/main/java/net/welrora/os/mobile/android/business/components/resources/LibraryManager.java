/*
 * Manages library resources kept in local storage, where uninstalling a resource means deleting
 * its file from the device.
 */
package net.welrora.os.mobile.android.business.components.resources;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.resources.LibraryDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

/**
 * Componente encargado de manejar los recursos de la librería.
 */
public class LibraryManager extends ResourceManager<Library> {


	@Override
	protected LibraryDataManager getStorageLocal()
			throws NonInitializedException, IOException, SQLException {
		return Storage.Library();
	}
	
	/**
	 * Elimina del dispositivo el archivo del recurso.
	 */
	@Override
	protected boolean onUninstall(Library item) {
		File fileItem = new File(item.Path);
		// Returns File.delete's result, which is false when the file at Path is missing or cannot
		// be deleted.
		return fileItem.delete();
	}
}
