/*
 * Plugs library resources into the generic ResourceStoreManager store workflow by supplying the
 * local and store data managers, the online and offline backends, and the conversions between
 * backend responses, store entries and local Library records. Backend info becomes a StoreLibrary
 * through getResource, which getFromStore turns into a Library stamped with the current storage
 * time, while updateResource later refreshes only a few display fields. When a downloaded file is
 * added, onAddFromStore places it under the public content directory in the configured library
 * folder and writes the final location into the stored library's path.
 */
package net.welrora.os.mobile.android.business.components.resources;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.Installer.InstallResourceRequest;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.dataaccess.managers.resources.LibraryDataManager;
import net.welrora.os.mobile.android.data.dataaccess.managers.store.LibraryStoreDataManager;
import net.welrora.os.mobile.android.data.servicetools.backend.Backend;
import net.welrora.os.mobile.android.data.servicetools.backend.BackendOffline;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.LibraryInfoResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.entities.LibraryStoreResponse;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.LibraryBackend;
import net.welrora.os.mobile.android.data.servicetools.backend.manager.offline.LibraryBackendOffline;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class LibraryStoreManager
		extends
		ResourceStoreManager<StoreLibrary, Library, LibraryInfoResponse, LibraryStoreResponse> {

	/**
	 * Static, so every instance of this manager reads and writes the same initializing state
	 * through the two accessors below.
	 */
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
		// Prefix handed to the base class for this manager's store settings, distinct from the
		// "options" prefix used by OptionsManager.
		return "store_library";
	}

	@Override
	protected LibraryDataManager getStorageLocal()
			throws NonInitializedException, IOException, SQLException {
		return Storage.Library();
	}

	@Override
	protected LibraryStoreDataManager getStorageStore()
			throws NonInitializedException, IOException, SQLException {
		return Storage.LibraryStore();
	}

	@Override
	protected LibraryBackend getBackendStore() throws IOException, SQLException,
			NonInitializedException {
		return Backend.Library();
	}

	@Override
	protected LibraryBackendOffline getBackendOfflineStore()
			throws IOException, SQLException, NonInitializedException {
		return BackendOffline.Library();
	}

	@Override
	protected ArrayList<LibraryInfoResponse> getResources(
			LibraryStoreResponse info) {
		// Returns the response's own list object rather than a new one.
		return info.library;
	}

	@Override
	protected StoreLibrary getResource(LibraryInfoResponse backendResourceInfo) {
		StoreLibrary storeLibrary = new StoreLibrary();
		storeLibrary.Key = backendResourceInfo.key;
		storeLibrary.DownloadUrl = backendResourceInfo.download_url;
		storeLibrary.Title = backendResourceInfo.title;
		storeLibrary.Md5 = backendResourceInfo.md5;
		storeLibrary.CoverUrl = backendResourceInfo.image_url;
		// Type joins type and subtype with a dash, for example type "book" and subtype "pdf" give
		// "book-pdf"; a null or empty subtype leaves just "book".
		if (backendResourceInfo.subtype != null
				&& !backendResourceInfo.subtype.isEmpty())
			storeLibrary.Type = backendResourceInfo.type + "-"
					+ backendResourceInfo.subtype;
		else
			storeLibrary.Type = backendResourceInfo.type;
		storeLibrary.Extension = backendResourceInfo.resource_extension;
		storeLibrary.fav = backendResourceInfo.fav;
		return storeLibrary;
	}

	@Override
	public Library getFromStore(StoreLibrary resoruce) {
		Library library = new Library();
		library.Key = resoruce.Key;
		library.Title = resoruce.Title;
		library.Md5 = resoruce.Md5;
		library.Cover = resoruce.CoverUrl;
		// Path starts as the download URL; onAddFromStore later overwrites the "path" column with
		// the local file's absolute path.
		library.Path = resoruce.DownloadUrl;
		library.Type = resoruce.Type;
		library.Extension = resoruce.Extension;
		library.CreationDate = Storage.Now();
		library.fav = resoruce.fav;
		return library;
	}

	@Override
	public void getByCategoryAsynchResponse(ArrayList<StoreLibrary> result) {
	}

	@Override
	public void getUncategorizedAsynchResponse(ArrayList<StoreLibrary> result) {
	}

	@Override
	public void getAllAsynchResponse(ArrayList<StoreLibrary> result) {
	}

	@Override
	public void onAbort(Exception ex) {
	}

	@Override
	protected Boolean onAddFromStore(File downloadFile, StoreLibrary library, boolean removeDownloadFile) {
		// The base class handling runs before the file is placed.
		super.onAddFromStore(downloadFile, library, removeDownloadFile);
		try {
			// The folder name comes from the "library_folder" option and is resolved relative to
			// the public content directory.
			String baseDir = Storage.Options().getString("library_folder");
			File parentFolder = new File(ExecutionContext
					.getPublicContentDir().getAbsolutePath(), baseDir);
			parentFolder.mkdirs();
			// The file name is Title plus "." plus Extension, so title "Guide" with extension
			// "pdf" becomes "Guide.pdf" inside the library folder.
			File finalFile = new File(parentFolder, library.Title + "."
					+ library.Extension);
			// A title with path segments such as ".." could resolve outside the library folder;
			// such names are rejected with false before any file is moved or copied.
			if (!isInsideFolder(parentFolder, finalFile)) {
				Log.error("El nombre de archivo '" + library.Title + "."
						+ library.Extension + "' no es v\u00e1lido.");
				return false;
			}
			try {
				boolean moveStatus = false;
				// If the download already sits at its final location nothing is transferred;
				// otherwise removeDownloadFile chooses a move, or a copy that leaves the original
				// in place.
				if (downloadFile.equals(finalFile)) {
					moveStatus = true;
				} else if (removeDownloadFile) {
					moveStatus = FilesUtil.moveFile(downloadFile, finalFile);
				} else {
					moveStatus = FilesUtil.copyFile(downloadFile, finalFile);
				}
				// The stored path is updated and the platform refresh is requested only after a
				// successful transfer, so a failed move or copy leaves the record unchanged.
				if (moveStatus) {
					Storage.Library().modify(library.Key, "path",
							finalFile.getAbsolutePath());
					ExecutionContext.refreshContent(finalFile);
					return true;
				}
				Log.error("No se pudo mover el archivo descargado desde '"
						+ downloadFile + "' a '" + finalFile + "'.");
				return false;
			} catch (Exception ex) {
				Log.error("No se pudo mover el archivo descargado desde '"
						+ downloadFile + "' a '" + finalFile + "'.", ex);
				return false;
			}
		} catch (Exception ex) {
			Log.error("No se pudo agregar un elemento desde el store.", ex);
			return false;
		}
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links, so the real locations are compared;
	 * the separator is appended so that a sibling like "/data/lib2/x" is not taken as inside
	 * folder "/data/lib".
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator))
			folderPath += File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
	}

	@Override
	protected Library updateResource(Library localResource,
			StoreLibrary storeResource) {
		// Only title, cover and type are refreshed from the store; key, md5, path, extension,
		// creation date and fav keep their local values.
		localResource.Title = storeResource.Title;
		localResource.Cover = storeResource.CoverUrl;
		localResource.Type = storeResource.Type;
		return localResource;
	}

	@Override
	protected InstallResourceRequest getInstallRequest(StoreLibrary resource) {
		return new InstallResourceRequest(resource);
	}
}
