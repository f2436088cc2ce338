/*
 * Bootstraps the process once, before any activity runs: ACRA crash reporting with a local saver,
 * the file logger, the execution context and database, the backend context from the stored
 * api_url, the public folder layout, system categories and monitors, then Wi-Fi, battery and
 * screen broadcast receivers. Each step sits in its own try/catch, so a failure is logged and the
 * later steps still run. The order still matters: ACRA's runtime settings read BackendContext and
 * the current log file, and the folder and category steps read values the earlier steps set up.
 */
package net.welrora.os;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.competir.welrora.learning.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;

import net.welrora.os.mobile.android.BackendContext;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.InitializeEnvironment;
import net.welrora.os.mobile.android.business.entities.Category;
import net.welrora.os.mobile.android.business.entities.CategoryType;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.instrumentation.ACRALocalSaver;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.FilesUtil;
import net.welrora.os.mobile.android.common.utils.ScreenReceiver;
import net.welrora.os.mobile.android.common.utils.device.BatteryBroadcastReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiScanReceiver;
import net.welrora.os.mobile.android.common.utils.wifi.WifiUtil;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.datautilities.DatabaseManager;
import net.welrora.os.mobile.android.monitors.CleanTempFiles;
import net.welrora.os.mobile.android.monitors.DeviceHealthMonitor;
import net.welrora.os.mobile.android.monitors.TasksMonitor;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.apache.commons.io.FileUtils;

/**
 * Static ACRA defaults, which must be compile-time constants; onCreate later replaces the form
 * URI, HTTP method, socket timeout and application log file once the backend URL and the log file
 * are known.
 */
@ReportsCrashes(
		applicationLogFile = "",
		applicationLogFileLines = 500,
		dropboxCollectionMinutes = 5,
		deleteUnapprovedReportsOnApplicationStart = false,
		resToastText = R.string.crash_toast_text
		, formKey = ""
		, httpMethod = HttpSender.Method.PUT
		, reportType = HttpSender.Type.JSON
		, formUri = "http://partners.backend.example/learning/api/v3/errors.php",
		socketTimeout = 30000
		, includeDropBoxSystemTags = true
		, mode = ReportingInteractionMode.TOAST
)
public class LearningOSApplication extends Application {

	/**
	 * Passed to ExecutionContext.changeLanguage on every process start.
	 */
	private String lang = "es";
	/**
	 * Used as the Android log tag and also handed to Log.initialize and
	 * ExecutionContext.initialize.
	 */
	private String TAG = "net.welrora.os.learning";

	/**
	 * Resolved when the object is built, before onCreate; both the ACRA local saver and Log write
	 * under this "logs" folder at the external storage root.
	 */
	private File logDir = new File(Environment.getExternalStorageDirectory(), "/logs/");

	/**
	 * Filled from the stored options in onCreate; it stays null if that read fails.
	 */
	private String apiUrl = null;

	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		// The default senders are set first, and then setReportSender installs ACRALocalSaver,
		// which writes reports into logDir.
		ACRA.getErrorReporter().setDefaultReportSenders();
		ACRA.getErrorReporter().setReportSender(new ACRALocalSaver(logDir, this));

		super.onCreate();
		try {
			// If the log file cannot be opened, the error goes to the plain Android log, and
			// Log.warning is still called with the exception.
			Log.initialize(logDir, this.TAG, getApplicationContext());
		} catch (FileNotFoundException e) {
			android.util.Log.e(TAG, "No ha sido posible inicializar el archivo de logs.");
			Log.warning(e);
		}
		Log.event("LearningOSApplication.onCreate()");

		// =====================================================
		// BEGIN - Initialize blocks
		// =====================================================

		ExecutionContext.initialize(this, this.TAG,
				this.getDatabasePath("storage.db"), Environment.getExternalStorageDirectory(),
				new File("/storage/sdcard_ext/"),
				new File("/storage/usbcard/"));
		ExecutionContext.changeLanguage(this.lang);
		try {
			// Runs before the Storage reads and writes in the blocks below; a failure here is only
			// logged.
			DatabaseManager.initializeInstance();
			DatabaseManager.getInstance().createDataBase();
		} catch (Exception e) {
			Log.error("No ha sido posible inicializar la base de datos.", e);
		}

		try {
			// The backend context gets the stored api_url together with the device UDID.
			this.apiUrl = Storage.Options().getString("api_url");
			BackendContext.initialize(this.apiUrl, ExecutionContext.getUdid());
		} catch (Exception e) {
			Log.error("No ha sido posible inicializar el contexto del backend.", e);
		}

		try {
			// Send message for specified reported fields (detailed report)
			ACRA.getConfig().setCustomReportContent(new ReportField[] {
					ReportField.ANDROID_VERSION, ReportField.APP_VERSION_CODE,
					ReportField.APP_VERSION_NAME, ReportField.APPLICATION_LOG,
					ReportField.AVAILABLE_MEM_SIZE,
					ReportField.BUILD,
					ReportField.CRASH_CONFIGURATION, ReportField.INSTALLATION_ID,
					ReportField.PACKAGE_NAME, ReportField.REPORT_ID,
					ReportField.SETTINGS_GLOBAL, ReportField.STACK_TRACE,
					ReportField.TOTAL_MEM_SIZE,
					ReportField.USER_APP_START_DATE,
					ReportField.USER_COMMENT, ReportField.USER_CRASH_DATE });

			// The base URL is joined directly with "errors.php", so it has to end with a slash;
			// for example, ".../api/" gives ".../api/errors.php". The annotation's PUT and 30000
			// ms timeout become POST and 60000 ms here.
			ACRA.getConfig().setFormUri(BackendContext.getBaseUrl() + "errors.php");
			ACRA.getConfig().setHttpMethod(HttpSender.Method.POST);
			ACRA.getConfig().setReportType(HttpSender.Type.JSON);
			ACRA.getConfig().setSocketTimeout(60000);
			// Points ACRA at the logger's current file, so the APPLICATION_LOG field carries up to
			// its last 500 lines, as set by applicationLogFileLines.
			ACRA.getConfig().setApplicationLogFile(Log.getActualLogFile().getAbsolutePath());
			// Every report carries the device UDID as custom data.
			ACRA.getErrorReporter().putCustomData("UDID", ExecutionContext.getUdid());
		} catch (Exception e) {
			Log.error("No ha sido posible configurar ACRA.", e);
		}

		try {
			String baseFolder = Storage.Options().getString("base_folder");
			// Written only when missing, so a folder already set in storage is never overwritten.
			// For example, base_folder "/Welrora" gives "/Welrora/Mis descargas".
			if(!Storage.Options().exists("my_downloads_folder")){
				Storage.Options().setString("my_downloads_folder", baseFolder + "/Mis descargas");
			}
			// my_downloads_folder is created together with the others, and it was ensured just
			// above.
			InitializeEnvironment.createPublicDirectories(
					new String[] {
							Storage.Options().getString("base_folder"),
							Storage.Options().getString("my_photos_folder"),
							Storage.Options().getString("my_videos_folder"),
							Storage.Options().getString("my_music_folder"),
							Storage.Options().getString("my_recordings_folder"),
							Storage.Options().getString("my_books_folder"),
							Storage.Options().getString("my_downloads_folder"),
							Storage.Options().getString("library_folder") });

			// Folders with other spellings are merged into the configured music folder. For
			// example, if the configured path ends in "Mi música", then baseFolder/"Mi musica" is
			// copied into it and removed. All paths are relative to the public content directory.
			String my_music_folder = Storage.Options().getString("my_music_folder");
			File my_music = new File(ExecutionContext.getPublicContentDir(), my_music_folder);
			if (my_music_folder.endsWith("Mi música")) {
				// muevo "Mi musica" (sin tilde) a la carpeta configurada
				moveDirectory(new File(ExecutionContext.getPublicContentDir(), baseFolder + "/Mi musica"), my_music);
			} else if (my_music_folder.endsWith("Mi musica")) {
				//1ro muevo "Mi música" (con tilde) a la carpeta configurada...
				moveDirectory(new File(ExecutionContext.getPublicContentDir(), baseFolder + "/Mi música"), my_music);

				//2do muevo "Mi musiquita" a la carpeta configurada
				moveDirectory(new File(ExecutionContext.getPublicContentDir(), baseFolder + "/Mi musiquita"), my_music);
			}

			//Elimino "Mis musica" y "Rincon de lectura" si existen
			File mis_musica = new File(ExecutionContext.getPublicContentDir(), baseFolder + "/Mis musica");
			// Old folders are removed only when they exist.
			if (mis_musica.exists())
				FilesUtil.deleteDirectory(mis_musica);

			File rincon_de_lectura = new File(ExecutionContext.getPublicContentDir(), baseFolder + "/Rincon de lectura");
			if (rincon_de_lectura.exists())
				FilesUtil.deleteDirectory(rincon_de_lectura);
		} catch (Exception e) {
			Log.error("No ha sido posible inicializar la estructura de directorios.", e);
		}

		// Each check runs before the add, so the system type and categories are created once and
		// repeat starts do nothing. ceibal_library refers to the "worlds" type, which is not
		// created here.
		try {
			// verifico si exite un tipo de categoría del sistema
			if (!Storage.CategoryTypes().exists("system")) {
				Storage.CategoryTypes().add(new CategoryType("system", "System Category"));
			}
			// verifico si exite la categoría reuerido 
			if (!Storage.Categories().exists("required")) {
				Storage.Categories().add(new Category("required", "system", "Required resource"));
			}
			// verifico si exite la categoría optional
			if (!Storage.Categories().exists("optional")) {
				Storage.Categories().add(new Category("optional", "system", "Optional resources"));
			}

			if (!Storage.Categories().exists("ceibal_library")) {
				Storage.Categories().add(new Category("ceibal_library", "worlds", "Bibioteca Ceibal"));
			}

		} catch (Exception e) {
			Log.error("No ha sido posible agregar las categorías de sistema 'required' u 'optional'", e);
		}
		try {
			// Runs once per app version. When the stored content_initialization_version differs
			// from versionName, every uncategorized library and store item is filed into
			// ceibal_library. If a loop throws, the version is not recorded, so the pass is
			// retried on the next start.
			String initVersion = Storage.Settings().getString("content_initialization_version", "");
			PackageInfo p = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = p.versionName;
			if (!initVersion.equals(version)) {
				for (Library content : Storage.Library().getUncategorized()) {
					Storage.Library().addToCategory(content.getKey(), "ceibal_library");
				}
				for (StoreLibrary content : Storage.LibraryStore().getUncategorized()) {
					Storage.LibraryStore().addToCategory(content.getKey(), "ceibal_library");
				}
				Storage.Settings().setString("content_initialization_version", version);
				Storage.Settings().setString("content_initialization_date", Storage.Now());
			}
		} catch (Exception e) {
			Log.error("No ha sido posible agregar la categoria ceibal_library a los contenidos sin categorizar", e);

		}
		try {
			// TasksMonitor is initialized before any task is added. Two tasks run every 60000 ms
			// and the cleanup runs every 600000 ms.
			TasksMonitor.initialize(this);
			TasksMonitor.addTask(RunningAppMonitor.class, "securemode", 1 * 60 * 1000, false);
			TasksMonitor.addTask(DeviceHealthMonitor.class, "devicehealth", 1 * 60 * 1000, false);
			TasksMonitor.addTask(CleanTempFiles.class, "cleantempfiles", 10 * 60 * 1000, false);
		} catch (Exception e) {
			Log.error("No ha sido posible inicializar alguno de los servicios.", e);
		}

		try {
			RunningAppMonitor.refreshSystemApps();
		} catch (Exception e) {
			Log.error("No ha sido posible actualizar el listado de aplicaciones de autorizadas.", e);
		}

		try {
			// The scan receiver is registered before scan() starts, so the scan results are
			// caught.
			registerReceiver(new WifiScanReceiver(this), new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			WifiScanReceiver.scan();

			WifiChangeReceiver.updateState(this.getApplicationContext());
		} catch (Exception e) {
			Log.error("No ha sido posible inicializar el listener de la WiFi.", e);
		}

		try {
			// A single receiver instance handles battery changes and power connect and disconnect.
			BatteryBroadcastReceiver batteryReceiver = new BatteryBroadcastReceiver(this);
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		} catch (Exception e) {
			Log.error("No ha sido posible inicializar el listener de la batería.", e);
		}

		try {
			// A single receiver handles both screen-off and screen-on.
			ScreenReceiver screenReceiver = new ScreenReceiver();
			registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		} catch (Exception e) {
			Log.error("No ha sido posible inicializar el listener de la pantalla.", e);
		}

		// Sits outside any try/catch, so an exception here leaves onCreate. A one-shot Timer
		// repeats the reconnect 5000 ms later.
		WifiUtil.reconnectFromSavedData();
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				WifiUtil.reconnectFromSavedData();
			}
		}, 5000);
		// =====================================================
		// END - Initialize blocks
		// =====================================================
	}

	/**
	 * The copy runs before the delete, and copyDirectory throws on failure, so the source is
	 * removed only after a full copy. The copy merges into an existing target and overwrites files
	 * with the same name. A null or missing source does nothing, and errors are only logged.
	 */
	private void moveDirectory(File sourceDir, File targetDir) {
		if (sourceDir != null && sourceDir.exists()) {
			try {
				FileUtils.copyDirectory(sourceDir, targetDir);
				FilesUtil.deleteDirectory(sourceDir);
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}
}
