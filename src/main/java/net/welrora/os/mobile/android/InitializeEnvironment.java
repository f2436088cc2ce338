/*
 * Brings the device's local data in line with its sources. It refreshes the options, the library
 * and application catalogs, the blacklist and the excluded list from the backend or an offline
 * folder. It imports covers, books and APK files found in given folders, and it prunes stored
 * records that no longer match the device. All methods are static and share state only through the
 * Storage tables, ExecutionContext and BackendContext. Nearly every step catches its own
 * exceptions, so a bad item or a failed step is logged and the rest still run. Progress text goes
 * to an optional LogHandler through Log.
 */
package net.welrora.os.mobile.android;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.welrora.os.mobile.android.business.components.Installer.PackageInstallerManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsStoreManager;
import net.welrora.os.mobile.android.business.components.resources.BlackListManager;
import net.welrora.os.mobile.android.business.components.resources.ExcludedApplicationsManager;
import net.welrora.os.mobile.android.business.components.resources.LibraryManager;
import net.welrora.os.mobile.android.business.components.resources.LibraryStoreManager;
import net.welrora.os.mobile.android.business.components.resources.MyApplicationsManager;
import net.welrora.os.mobile.android.business.components.resources.OptionsManager;
import net.welrora.os.mobile.android.business.entities.MyApplication;
import net.welrora.os.mobile.android.business.entities.base.LibraryType;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.resolvers.ImageResolver;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.servicetools.backend.exceptions.ResourceNotFoundException;
import net.welrora.os.mobile.android.exceptions.InternetAccessException;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

import org.apache.commons.io.FilenameUtils;

public class InitializeEnvironment {

	/**
	 * Null-tolerant relay: every public entry point accepts a null handler, and all progress text
	 * goes through here so that a null handler simply silences it.
	 */
	public static void Log(LogHandler logHandler, String text) {
		if (logHandler != null)
			logHandler.LogText(text);
	}
	
	
	public static boolean updateInformationOnline(Boolean forceUpdate, LogHandler logHandler) {
		// The online path never reads a directory, so null is passed for it.
		return InitializeEnvironment.updateInformation(false, forceUpdate, null, logHandler);
	}
	
	public static boolean updateInformationOffline(Boolean forceUpdate, File offlineDirectory, LogHandler logHandler) {
		return InitializeEnvironment.updateInformation(true, forceUpdate, offlineDirectory, logHandler);
	}	
	
	/**
	 * Runs five independent refresh steps in a fixed order, each in its own try block, so a
	 * failure in one never stops the later ones. The result is true only when all five completed;
	 * for example, a failed blacklist step alone still lets the excluded list refresh, but the
	 * method returns false. offline and forceUpdate must be non-null, since unboxing a null
	 * throws, and that would surface here as a failed step.
	 */
	private static boolean updateInformation(Boolean offline, Boolean forceUpdate, File offlineDirectory, LogHandler logHandler) {
		Boolean error = false;
		
		try {
			// Options go first because this step is the one that initializes BackendContext from
			// the stored api_url.
			Log(logHandler, "Updating Options...");
			updateOptions(offline, forceUpdate, offlineDirectory);
			Log(logHandler, "Options updated!");
		}
		catch (Exception exception) {
			error = true;
			Log(logHandler, "Error updating Options - " + exception.getMessage());
			exception.printStackTrace();
		}
		
		try {
			Log(logHandler, "Updating Library...");
			updateLibraryStore(offline, forceUpdate, offlineDirectory);
			Log(logHandler, "Library updated!");
		}
		catch (Exception exception) {
			error = true;
			Log(logHandler, "Error updating Library - " + exception.getMessage());
			exception.printStackTrace();
		}
		
		try {
			Log(logHandler, "Updating Applications...");
			updateApplicationsStore(offline, forceUpdate, offlineDirectory);
			Log(logHandler, "Applications updated!");
		}
		catch (Exception exception) {
			error = true;
			Log(logHandler, "Error updating Applications - " + exception.getMessage());
			exception.printStackTrace();
		}
		
		try {
			Log(logHandler, "Updating BlackList...");
			updateBlackList(offline, forceUpdate, offlineDirectory);
			Log(logHandler, "BlackList updated!");
		}
		catch (Exception exception) {
			error = true;
			Log(logHandler, "Error updating BlackList - " + exception.getMessage());
			exception.printStackTrace();
		}
		
		try {
			Log(logHandler, "Updating ExcludedApplications...");
			updateExcludedApplications(offline, forceUpdate, offlineDirectory);
			Log(logHandler, "ExcludedApplications updated!");
		}
		catch (Exception exception) {
			error = true;
			Log(logHandler, "Error updating ExcludedApplications - " + exception.getMessage());
			exception.printStackTrace();
		}
		
		return !error;
	}
	
	/**
	 * Runs the import steps in order and always to the end, because each step swallows its own
	 * errors. Icons are resolved only for entries already present in Storage.ApplicationsStore and
	 * Storage.LibraryStore at the time of the call.
	 */
	public static void importInformation(
		File libraryDirectory,
		File[] libraryItemsOffline,
		File[] libraryItemsSystemPartitions, 
		File[] installApplications, 
		File[] installSystemApplications, 
		LogHandler logHandler) {
		Log(logHandler, "Importing information...");
		
		Log(logHandler, "Looking for library covers...");
		InitializeEnvironment.addEncounteredLibraryIcons(libraryDirectory, logHandler);
		
		Log(logHandler, "Looking for applications icons...");
		InitializeEnvironment.addEncounteredApplicationsIcons(libraryDirectory, logHandler);
		
		Log(logHandler, "Looking for books...");
		InitializeEnvironment.addEncounteredBooks(libraryItemsOffline, logHandler);
		
		Log(logHandler, "Looking for library items in system partition...");
		InitializeEnvironment.addEncounteredBooksInSystemPartitions(libraryItemsSystemPartitions, logHandler);
		
		Log(logHandler, "Looking for applications to install...");
		InitializeEnvironment.addEncounteredApplications(installApplications, logHandler);
		
		Log(logHandler, "Looking for system applications to install...");
		InitializeEnvironment.addEncounteredSystemApplications(installSystemApplications, logHandler);
		
		Log(logHandler, "Information imported!");
	}
	
	/**
	 * Reconciles stored records with the device: it drops books whose file is gone, adds store
	 * entries for installed packages, and then removes blacklisted, excluded and uninstalled
	 * entries. No step throws, so all of them always run.
	 */
	public static void cleanInformation(LogHandler logHandler) {
		Log(logHandler, "Cleaning information...");
		
		Log(logHandler, "Removing missed books...");
		InitializeEnvironment.removeMissedBooks();
		
		Log(logHandler, "Add installed applications...");
		InitializeEnvironment.addInstalledApplications();
		
		Log(logHandler, "Remove applications in blacklist...");
		InitializeEnvironment.removeApplicationsInBlackList();
		
		Log(logHandler, "Remove excluded applications from child...");
		InitializeEnvironment.removeExcludedApplications();
		
		Log(logHandler, "Remove uninstalled applications...");
		InitializeEnvironment.removeUninstalledApplications();
		InitializeEnvironment.removeUninstalledMyApplications();
		
		Log(logHandler, "Information cleaned!");
	}	
	
	/**
	 * The outer catch covers a failure of getAll itself. The inner one keeps a single bad record
	 * from ending the loop, so the remaining applications are still checked.
	 */
	public static void removeUninstalledMyApplications() {
		try {
			MyApplicationsManager myApplicationsManager = new MyApplicationsManager();
			
			for (MyApplication application : myApplicationsManager.getAll()) {
				try {
					if (!ApplicationsManager.existsPackage(application.PackageName)) {
						myApplicationsManager.remove(application);
					}
				}
				catch (Exception exception) {
					Log.warning(exception);
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}
		
	}
	
	private static void updateOptions(final Boolean offline, final Boolean forceUpdate, final File offlineDirectory) throws NonInitializedException, InternetAccessException, IOException, SQLException, ResourceNotFoundException, URISyntaxException {
		
		OptionsManager options = new OptionsManager();
		
		// A refresh happens when the data was never initialized or when the caller forces it;
		// otherwise this step does nothing.
		if (!options.isInitialized() || forceUpdate)
		{
			if (offline)
				options.initializeOffline(offlineDirectory);
			else
				options.initializeOnline();
			
			// BackendContext is rebuilt only in this branch, from the freshly stored api_url and
			// the device UDID. When the options are already initialized and no refresh is forced,
			// BackendContext is left as it was.
			String apiUrl = Storage.Options().getString("api_url");
			BackendContext.initialize(apiUrl, ExecutionContext.getUdid());
		}
	}
	
	private static void updateExcludedApplications(final Boolean offline, final Boolean forceUpdate, File offlineDirectory) throws NonInitializedException, InternetAccessException, IOException, SQLException, ResourceNotFoundException, URISyntaxException {
		
		ExcludedApplicationsManager excludedApplications = new ExcludedApplicationsManager();
		
		// Same rule as the options step: skip unless uninitialized or forced, then load from the
		// offline directory or from the backend.
		if (!excludedApplications.isInitialized() || forceUpdate)
		{
			if (offline)
				excludedApplications.initializeOffline(offlineDirectory);
			else
				excludedApplications.initializeOnline();
		}
	}
	
	private static void updateBlackList(final Boolean offline, final Boolean forceUpdate, File offlineDirectory) throws NonInitializedException, InternetAccessException, IOException, SQLException, ResourceNotFoundException, URISyntaxException {
		
		BlackListManager blacklist = new BlackListManager();
		
		if (!blacklist.isInitialized() || forceUpdate)
		{
			if (offline)
				blacklist.initializeOffline(offlineDirectory);
			else
				blacklist.initializeOnline();
		}
	}
	
	/**
	 * Public so the library catalog can be refreshed alone. Unlike updateInformation, this method
	 * lets its exceptions reach the caller.
	 */
	public static void updateLibraryStore(final Boolean offline, final Boolean forceUpdate, final File offlineDirectory) throws NonInitializedException, InternetAccessException, IOException, SQLException, ResourceNotFoundException, URISyntaxException {
		
		LibraryStoreManager library = new LibraryStoreManager();
		
		if (!library.isInitialized() || forceUpdate)
		{
			if (offline)
				library.initializeOffline(offlineDirectory);
			else
				library.initializeOnline();
		}
	}
	
	/**
	 * Public counterpart for the application catalog, with the same skip-unless-needed rule. Its
	 * exceptions also propagate to the caller.
	 */
	public static void updateApplicationsStore(final Boolean offline, final Boolean forceUpdate, final File offlineDirectory) throws NonInitializedException, InternetAccessException, IOException, SQLException, ResourceNotFoundException, URISyntaxException {
		
		ApplicationsStoreManager applications = new ApplicationsStoreManager();
		
		if (!applications.isInitialized() || forceUpdate)
		{
			if (offline)
				applications.initializeOffline(offlineDirectory);
			else
				applications.initializeOnline();
		}
	}
	
	private static void removeApplicationsInBlackList() {
		try {
			
			MyApplicationsManager myApplicationsManager = new MyApplicationsManager();
			BlackListManager blackListManager = new BlackListManager();
			
			for (final MyApplication application : myApplicationsManager.getAll()) {
				try {
					// Blacklist entries are matched by title against the application's package
					// name.
					if (blackListManager.existsByTitle(application.PackageName)) {
						myApplicationsManager.remove(application);
					}
				}
				catch (Exception exception) {
					Log.warning(exception);
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}
	}
	
	private static void removeExcludedApplications() {
		try {
			
			MyApplicationsManager myApplicationsManager = new MyApplicationsManager();
			ExcludedApplicationsManager excludedApplicationsManager = new ExcludedApplicationsManager();
			
			for (final MyApplication application : myApplicationsManager.getAll()) {
				try {
					// Excluded entries are likewise matched by title against the package name.
					if (excludedApplicationsManager.existsByTitle(application.PackageName)) {
						myApplicationsManager.remove(application);
					}					
				}
				catch (Exception exception) {
					Log.warning(exception);
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}
	}

	private static void addInstalledApplications() {
		try {
			// The true argument is passed through to ApplicationsManager.getInstalledPackages; its
			// effect on the returned list is decided there.
			List<ApplicationInfo> applications = ApplicationsManager.getInstalledPackages(true);
			
			for (final ApplicationInfo application : applications) {
				try {
					// Packages that are already stored are skipped, so running this again adds
					// nothing twice. Installed packages the store catalog does not know are
					// skipped as well, because getById returns null for them.
					if (!Storage.Applications().existsById(application.packageName)) {
						StoreApplication app = new ApplicationsStoreManager().getById(application.packageName);
						
						if (app != null)
							new ApplicationsStoreManager().addFromStore(app);
					}					
				}
				catch (Exception exception) {
					Log.warning(exception);
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}
	}
	
	public static void removeUninstalledApplications() {
		try {
			
			// Entries whose package is no longer present on the device are removed. Each removal
			// is guarded on its own, so one failure does not stop the others.
			for (final Application application : Storage.Applications().getAll()) {
				try {
					if (!ApplicationsManager.existsPackage(application.PackageName)) {
						new ApplicationsManager().remove(application);
					}
				}
				catch (Exception exception) {
					Log.warning(exception);
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}
	}
	
	private static void addEncounteredApplicationsIcons(File libraryDirectory, LogHandler logHandler) {
		try {
			
			ImageResolver imageResolver = new ImageResolver();
			
			for (StoreApplication item : Storage.ApplicationsStore().getAll()) {
				try {
					// Every application icon is requested with the same pair of dimensions and PNG
					// compression. A null result means nothing was imported, and then no progress
					// line is written.
					ImageMetadata metadata = imageResolver
							.getImageMetadataFromOfflineUrl(
								item.getIconUrl(),
								121,
								121,
								libraryDirectory, 
								Bitmap.CompressFormat.PNG);
					
					if (metadata != null)
						Log(logHandler, "Se importó el ícono de la aplicación: " + item.getTitle());
				}
				catch (Exception exception) {
					Log(logHandler, "Ocurrió un error al importar el ícono de la aplicación: " + item.getTitle());
					Log.warning(exception);
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}
	}
	
	private static void addEncounteredLibraryIcons(File libraryDirectory, LogHandler logHandler) {
		try {
			
			ImageResolver imageResolver = new ImageResolver();
			
			// Each catalog item is tried on its own; on failure the handler gets the item title
			// and the exception is logged, and the loop moves on.
			for (StoreLibrary item : Storage.LibraryStore().getAll()) {
				// Reset for every item, so a type outside the five branches leaves it null and
				// produces no progress line.
				ImageMetadata metadata = null;
				try {
					// Cover size depends on the library item type
					if (item.getType() == LibraryType.ACTIVITY)
						metadata = imageResolver.getImageMetadataFromOfflineUrl(
								item.getCoverUrl(),
								151,
								114,
								libraryDirectory, 
								Bitmap.CompressFormat.JPEG);
					else if (item.getType() == LibraryType.BOOK)
						metadata = imageResolver.getImageMetadataFromOfflineUrl(
								item.getCoverUrl(),
								140,
								194,
								libraryDirectory, 
								Bitmap.CompressFormat.JPEG);
					else if (item.getType() == LibraryType.AUDIO)
						metadata = imageResolver.getImageMetadataFromOfflineUrl(
								item.getCoverUrl(),
								156,
								156,
								libraryDirectory, 
								Bitmap.CompressFormat.JPEG);
					else if (item.getType() == LibraryType.VIDEO)
						metadata = imageResolver.getImageMetadataFromOfflineUrl(
								item.getCoverUrl(),
								146,
								110,
								libraryDirectory, 
								Bitmap.CompressFormat.JPEG);
					else if (item.getType() == LibraryType.UNKNOWN)
						metadata = imageResolver.getImageMetadataFromOfflineUrl(
								item.getCoverUrl(),
								200,
								150,
								libraryDirectory, 
								Bitmap.CompressFormat.JPEG);

					if (metadata != null)
						Log(logHandler, "Se importó el ícono de la librería: " + item.getTitle());
				}
				catch (Exception exception) {
					Log(logHandler, "Ocurrió un error al importar el ícono de la librería: " + item.getTitle());
					Log.warning(exception);
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}
	}	
	
	private static void addEncounteredBooksInSystemPartitions(File[] libraryItemsSystemPartitions, LogHandler logHandler) {
		try {
			
			List<File> files = new ArrayList<File>();
			
			// Only the top-level entries of each existing directory are gathered; subdirectories
			// are skipped below, not searched.
			for (File dir : libraryItemsSystemPartitions) {
				if (dir.exists())
					Collections.addAll(files, dir.listFiles());
			}
			
			for (File file : files) {
				if (!file.isDirectory()) {
					String fileName = file.getName();
					
					try {
						// The stored id comes from the base name up to the first '#', with
						// underscores turned into spaces. For example, "My_Book#2.pdf" gives base
						// "My_Book#2", split into ["My_Book","2"], so the id is "My Book". A name
						// without '#' uses the whole base name.
						String[] fileNameParts = FilenameUtils.getBaseName(fileName).split("#");
						String bookName = fileNameParts[0].replace("_", " ");
						
						// Only books that are not yet in the library and that the store catalog
						// knows are added; everything else is ignored.
						if (!Storage.Library().existsById(bookName)) {
							StoreLibrary book = new LibraryStoreManager().getById(bookName);
							
							if (book != null)
							{
								new LibraryStoreManager().addFromStore(book);
								// The record points at the file where it already lies in the
								// partition, and its last_execution is stamped with Storage.Now().
								// No copy is made and no install runs.
								Storage.Library().modify(book.Key, "path", file.getAbsolutePath());
								Storage.Library().modify(book.Key, "last_execution", Storage.Now());
							}
						}
					}
					catch (Exception exception) {
						Log.warning(exception);
					}
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}		
	}
	
	private static void addEncounteredBooks(File[] libraryItemsOffline, LogHandler logHandler) {
		try {
			
			List<File> files = new ArrayList<File>();
			
			for (File dir : libraryItemsOffline) {
				if (dir.exists())
					Collections.addAll(files, dir.listFiles());
			}
			
			for (File file : files) {
				if (!file.isDirectory()) {
					String fileName = file.getName();
					
					try {
						
						String[] fileNameParts = FilenameUtils.getBaseName(fileName).split("#");
						// Same name parsing as the system-partition import: text before the first
						// '#', with underscores turned into spaces.
						String bookName = fileNameParts[0].replace("_", " ");
						
						if (!Storage.Library().existsById(bookName)) {
							StoreLibrary book = new LibraryStoreManager().getById(bookName);
							
							if (book != null) {
								// The local path replaces the download location before installFile
								// runs, and the handler is told whether the install succeeded.
								book.DownloadUrl = file.getAbsolutePath();
								
								if (new LibraryStoreManager().installFile(book, file, false))
									Log(logHandler, "Se importó el recurso de la librería: " + book.getTitle());
								else
									Log(logHandler, "No se pudo importar el recurso de la librería: " + book.getTitle());
							}
						}
					}
					catch (Exception exception) {
						Log.warning(exception);
					}
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}		
	}
	
	private static void addEncounteredApplications(File[] installApplications, LogHandler logHandler) {
		try {
			
			List<File> files = new ArrayList<File>();
			
			for (File dir : installApplications) {
				if (dir.exists())
					Collections.addAll(files, dir.listFiles());
			}
			
			ApplicationsStoreManager applicationStoreManager = new ApplicationsStoreManager();
			PackageInstallerManager packageInstallManager = new PackageInstallerManager();
			
			for (File file : files) {
				if (!file.isDirectory()) {
					String fileName = file.getName();
					// The extension check ignores case, so both "x.APK" and "x.apk" are processed;
					// all other files are ignored.
					String extension = FilenameUtils.getExtension(fileName).toLowerCase();

					if (extension.equals("apk")) {
						try {
							// These names need at least four '#'-separated parts. For example,
							// "com.example.app#a#b#2.1.apk" gives the package "com.example.app"
							// and the version "2.1". A name with fewer parts throws on index 3,
							// and that file is skipped by the catch below.
							String[] fileNameParts = FilenameUtils.getBaseName(fileName).split("#");
							String packageName = fileNameParts[0];
							String version = fileNameParts[3];
							Boolean needsInstall = false;
							
							PackageInfo packageInfo = packageInstallManager.getPackageInfo(ExecutionContext.getApplicationContext(), packageName);
							
							// An install is needed when the package is absent, or when the file's
							// version matches neither versionName nor versionCode. For example,
							// installed versionName "2.0" with versionCode 20 against a file
							// version "2.1" needs an install, while a file version "20" does not.
							if (packageInfo == null)
								needsInstall = true;
							else if (!packageInfo.versionName.equals(version) && !String.valueOf(packageInfo.versionCode).equals(version))
								needsInstall = true;
	
							// Packages not yet stored are installed through the store manager
							// whenever the catalog knows them, whatever needsInstall says.
							// Packages already stored are reinstalled only when needsInstall is
							// true.
							if (!Storage.Applications().existsById(packageName)) {
								StoreApplication application = applicationStoreManager.getById(packageName);
								
								if (application != null) {
									application.DownloadUrl = file.getAbsolutePath();
									
									applicationStoreManager.installFile(application, file);
									
									Log(logHandler, "Se solicitó instalar la aplicación: " + application.getTitle());
								}
							}
							else if (needsInstall) {
								packageInstallManager.install(ExecutionContext.getApplicationContext(), packageName, file);
								Log(logHandler, "Se solicitó instalar la aplicación: " + packageName);
							}
						}
						catch (Exception exception) {
							Log.warning(exception);
						}
					}
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}		
	}
	
	private static void addEncounteredSystemApplications(File[] installSystemApplications, LogHandler logHandler) {
		try {
			
			List<File> files = new ArrayList<File>();
			
			for (File dir : installSystemApplications) {
				if (dir.exists())
					Collections.addAll(files, dir.listFiles());
			}
			
			PackageInstallerManager packageInstallManager = new PackageInstallerManager();
			
			for (File file : files) {
				if (!file.isDirectory()) {
					String fileName = file.getName();
					String extension = FilenameUtils.getExtension(fileName).toLowerCase();

					if (extension.equals("apk")) {
						try {
							// System APK names carry an optional version after the first '#'. For
							// example, "com.example.sys#7.apk" gives version "7", and
							// "com.example.sys.apk" gives no version.
							String[] fileNameParts = FilenameUtils.getBaseName(fileName).split("#");
							String packageName = fileNameParts[0];
							String version = null;
							
							if (fileNameParts.length > 1)
								version = fileNameParts[1];
							
							Boolean needsInstall = false;
							
							PackageInfo packageInfo = packageInstallManager.getPackageInfo(ExecutionContext.getApplicationContext(), packageName);
							
							// A missing version always requests an install, even when the package
							// is present. With version "7" and an installed versionCode of 7,
							// nothing is installed.
							if (packageInfo == null)
								needsInstall = true;
							else if (version == null)
								needsInstall = true;
							else if (!packageInfo.versionName.equals(version) && !String.valueOf(packageInfo.versionCode).equals(version))
								needsInstall = true;
							
							// System APKs go straight to the package installer; there is no store
							// catalog lookup and no Storage record.
							if (needsInstall) {
								packageInstallManager.install(ExecutionContext.getApplicationContext(), packageName, file);
								Log(logHandler, "Se solicitó instalar la aplicación de sistema: " + packageName);
							}
						}
						catch (Exception exception) {
							Log.warning(exception);
						}						
					}					
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}
	}

	private static void removeMissedBooks() {
		try {

			for (Library book : Storage.Library().getAll()) {
				try {
					// A record whose file no longer exists is removed. A failure such as a null
					// Path is caught for that record alone.
					File file = new File(book.Path);
					
					if (!file.exists())
						new LibraryManager().remove(book);
				}
				catch (Exception exception) {
					Log.warning(exception);
				}
			}
		}
		catch (Exception exception) {
			Log.warning(exception);
		}		
	}
	
	/**
	 * A NonInitializedException for one name is logged and the loop goes on. An IOException from
	 * createPublicDir ends the loop and reaches the caller, so later names are not created.
	 */
	public static void createPublicDirectories(final String[] directories) throws IOException { 
		for (final String directory : directories) {
			try {
				InitializeEnvironment.createPublicDir(directory);
			}
			catch (NonInitializedException exception) {
				Log.warning(exception);
			}
		}
	}

	/**
	 * Resolves a name under the public content directory and returns the existing directory, a
	 * renamed one, a newly created one, or null. Null comes back for a null name or when mkdirs
	 * fails.
	 */
	private static File createPublicDir(String directoryName) throws NonInitializedException, IOException {
		
		if (directoryName == null)
			return null;
		
		File fileDir = new File(ExecutionContext.getPublicContentDir(), directoryName);
		
		if (!fileDir.exists()) {
			
			try {
				// For a name with spaces, an existing directory with underscores in place of the
				// spaces is renamed to the spaced name instead of creating a new one. For example,
				// for "My Books" an existing "My_Books" becomes "My Books".
				if (directoryName.contains(" ")) {
					File fileDirTmp = new File(ExecutionContext.getPublicContentDir(), directoryName.replace(" ", "_"));
					
					if (fileDirTmp.exists()) {
						fileDirTmp.renameTo(fileDir);
						Log.debug("Se renombro el directorio: " + fileDirTmp.getAbsolutePath() + " por " + fileDir.getAbsolutePath());
						
						return fileDir;
					}		
				}
			}
			catch (Exception exception) {
				exception.printStackTrace();
				Log.debug("No se pudo renombrar el directorio: " + directoryName.replace(" ", "_"));
			}
			
			// mkdirs also creates missing parent directories. When it returns false, the failure
			// is logged as an error and null is returned.
			if (fileDir.mkdirs()) {
				Log.debug("Se ha creado el directorio: " + fileDir.getAbsolutePath());
				return fileDir;
			}			
			else {
				Log.error("El directorio no se ha podido crear: " + fileDir.getAbsolutePath());
				return null;
			}
		}
		
		return fileDir;
	}
}
