/*
 * Hosts the libGDX LearningOSMain in full-screen secure mode. A static singleton lets a new
 * instance finish an older one that was not launched as home. onCreate wires up the UI context and
 * secure mode, starts the GDX app and a 100 ms timer that keeps re-hiding the system bars, and,
 * when the app version has changed, resets the store sync settings and starts a forced online
 * initialization. onResume and onPause register and unregister the Wi-Fi receiver as a pair, and
 * onResume also asks for missing permissions. The activity also starts camera captures and handles
 * install and uninstall results.
 */
package net.welrora.os;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.InitializeEnvironment;
import net.welrora.os.mobile.android.PackageInstallerContext;
import net.welrora.os.mobile.android.UIExecutionContext;
import net.welrora.os.mobile.android.business.components.OnlineInitializerAsynch;
import net.welrora.os.mobile.android.business.components.resources.ApplicationsManager;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.wifi.WifiChangeReceiver;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.presentation.handlers.AudioHandler;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;
import net.welrora.ui.WelroRaMain;
import net.welrora.ui.LearningOSMain;

public class MainActivity extends AndroidApplication {

	/**
	 * Holds the most recently created activity; it is read by getInstance and
	 * setPreserveEGLContextOnPause.
	 */
	private static MainActivity instance = null;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so it only listens
	 * while the activity is resumed.
	 */
	private BroadcastReceiver wifiChangeReceiver;
	private LearningOSMain gdxMain;

	// Activity request codes
	private static int TAKE_PICTURE = 7;
	/**
	 * Only TAKE_PICTURE results are handled in onActivityResult; install and uninstall results use
	 * request code 1.
	 */
	private static int RECORD_VIDEO = 8;

	/**
	 * Holds the output file of the last capture started by runPhotoCamera or runVideoCamera;
	 * onActivityResult uses it to notify the content resolver.
	 */
	private Uri imageUri;
	/**
	 * Repeats hideSystemUI and is cancelled in onDestroy.
	 */
	private Timer t;
	/**
	 * Kept per instance, so each new activity may ask once again.
	 */
	private boolean permissionsRequested = false;

	private String lang = "es";

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.event("MainActivity.onCreate()");

		Intent intent = getIntent();
		android.util.Log.d(getPackageName(), "intent flags = " + intent.getFlags());
		android.util.Log.d(getPackageName(), "intent categories = " + intent.getCategories());
		// The older instance is finished only when its launching intent lacks the HOME category.
		// The categories are matched through their toString text.
		if (instance != null) {
			android.util.Log.d(getPackageName(), "existe una instancia previa de MainActivity");
			boolean prevInstanceHasHomeIntent = false;
			if (instance.getIntent().getCategories() != null) {
				prevInstanceHasHomeIntent = instance.getIntent().getCategories().toString().contains("android.intent.category.HOME");
			}

			if (!prevInstanceHasHomeIntent) {
				android.util.Log.d(getPackageName(), "la instancia anterior no es home");
				android.util.Log.d(getPackageName(), "la finalizo y continuo");
				instance.finish();
			} else {
				android.util.Log.d(getPackageName(), "la instancia anterior es home");
				android.util.Log.d(getPackageName(), "no hago nada...");
			}
		}

		// Assigned after the check above, so that check still sees the previous instance.
		instance = this;

		this.wifiChangeReceiver = new WifiChangeReceiver();
		UIExecutionContext.initialize(this);
		RunningAppMonitor.hideNavigationBar();
		RunningAppMonitor.startSecureMode(this);
		RunningAppMonitor.setCurrentActivity(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.hideStatusBar = true;

		// initialize creates the graphics that setPreserveEGLContextOnPause reads.
		gdxMain = new LearningOSMain();
		initialize(gdxMain, config);
		// Reads the static instance and its graphics, so it must come after the assignment at 365
		// and after initialize().
		setPreserveEGLContextOnPause(true);
		// GDX resume re-hides the navigation bar, and dispose releases the resources of gdxMain.
		this.addLifecycleListener(new LifecycleListener() {

			@Override
			public void resume() {
				android.util.Log.d("LIFECICLE", "resume(GDX) ");
				RunningAppMonitor.hideNavigationBar();
			}

			@Override
			public void pause() {
				android.util.Log.d("LIFECICLE", "pause (GDX)");
			}

			@Override
			public void dispose() {
				android.util.Log.d("LIFECICLE", "dispose (GDX)");
				gdxMain.releaseResources();
			}

		});

		t = new Timer();

		// Starts after 100 ms and repeats every 100 ms. Timer tasks run on a background thread, so
		// the view change is posted to the UI thread.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideSystemUI();
					}
				});
			}
		}, 100, 100);

		try {
			// A null default makes the first run count as a new version. For example, a stored
			// "1.2" against a current "1.3" triggers the reset below.
			String current_version = Storage.Options().getString("current_version", null);
			android.util.Log.e("updatetest", "current_version " + current_version);
			String version = ExecutionContext.getVersionName();
			android.util.Log.e("updatetest", "version " + version);
			if (!version.equals(current_version)) {
				// Clears the store timestamps and hashes and sets the database update to time zero
				// and not OK, so these values read as never run.
				Storage.Settings().setString("store_applications_last_update", null);
				Storage.Settings().setString("store_applications_last_hash_update", null);
				Storage.Settings().setString("store_library_last_update", null);
				Storage.Settings().setString("store_library_last_hash_update", null);
				Storage.Settings().setDate("updatedatabase_last_execution", new Date(0));
				Storage.Settings().setBoolean("updatedatabase_last_execution_ok", false);
				android.util.Log.e("updatetest", "limpio las variables");
				OnlineInitializerAsynch initializeOnlineTask = new OnlineInitializerAsynch() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						android.util.Log.e("updatetest", "Inicializar ONLINE (desde Internet) - INICIO");
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						android.util.Log.e("updatetest", "Inicializar ONLINE (desde Internet) - FINAL");
					}

					@Override
					protected boolean getForceUpdate() {
						return true;
					}

					@Override
					protected void progressUpdate(String update) {
						android.util.Log.e("updatetest", update);
					}

				};

				//Ejecutar este thread en paralelo
				initializeOnlineTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

				// Written right after the task is launched, not when it finishes, so a failed
				// forced update is not retried by this check.
				Storage.Options().setString("current_version", version);
				android.util.Log.e("updatetest", "set current_version to " + version);
			}
		} catch (Exception e) {
			android.util.Log.e("updatetest", "error al forzar update por nueva version");
			android.util.Log.e("updatetest", e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		android.util.Log.d("LIFECICLE", "onResume");

		// Runs on every resume, before the receiver and language setup.
		InitializeEnvironment.cleanInformation(null);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		// Listens for connectivity and supplicant state changes; onPause unregisters the receiver.
		registerReceiver(this.wifiChangeReceiver, intentFilter);

		RunningAppMonitor.setCurrentActivity(this);

		ExecutionContext.changeLanguage(this.lang);

		// The flag is cleared before the removals, so they run once each time it is set.
		if (WelroRaMain.getInstance().reloadAppsOnResume) {
			WelroRaMain.getInstance().reloadAppsOnResume = false;
			InitializeEnvironment.removeUninstalledApplications();
			InitializeEnvironment.removeUninstalledMyApplications();
		}

		try {
			PackageInstallerContext.checkCurrentInstallation();
		} catch (Exception e) {
			Log.error(e);
		}

		try {
			// Missing permissions are requested together, once per activity instance, with request
			// code 0, and the empty onRequestPermissionsResult ignores the answers.
			List<String> missing = new ArrayList<String>();
			if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
				missing.add("android.permission.READ_PHONE_STATE");
			}
			if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
				missing.add("android.permission.CAMERA");
			}
			if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
				missing.add("android.permission.RECORD_AUDIO");
			}
			if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				missing.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
			if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.CHANGE_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
				missing.add("android.permission.CHANGE_WIFI_STATE");
			}
			if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
				missing.add("android.permission.ACCESS_COARSE_LOCATION");
			}
			if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
				missing.add("android.permission.ACCESS_WIFI_STATE");
			}
			if (!missing.isEmpty() && !permissionsRequested) {
				permissionsRequested = true;
				ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 0);
			}
		} catch (Exception e) {
			Log.error(e);
		}

		// Bars and secure mode are restored on every return to the foreground.
		RunningAppMonitor.hideNavigationBar();
		RunningAppMonitor.resumeSecureMode();
		hideSystemUI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		android.util.Log.d("LIFECICLE", "onPause");
		unregisterReceiver(this.wifiChangeReceiver);
		// Asks libGDX to draw one more frame while pausing.
		Gdx.graphics.requestRendering();
		AudioHandler.onAppPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the bar-hiding timer before the activity is torn down.
		t.cancel();
		super.onDestroy();
	}

	/**
	 * Reads the static instance, not a receiver object. When the GDX view is a GLSurfaceView, it
	 * asks the view to keep the EGL context across pauses.
	 */
	private static void setPreserveEGLContextOnPause(boolean setPreserveEGLContextOnPause) {
		if (instance.graphics.getView() instanceof GLSurfaceView) {
			((GLSurfaceView) instance.graphics.getView()).setPreserveEGLContextOnPause(true);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		android.util.Log.d("LIFECICLE", "onWindowFocusChanged " + hasFocus);
	}

	/**
	 * The immersive and hide flags exist only from API 19, so older devices get only
	 * LAYOUT_STABLE. With IMMERSIVE, a swipe brings the bars back, and the 100 ms timer hides them
	 * again.
	 */
	private void hideSystemUI() {
		// This snippet hides the system bars.
		int flags;
		if (Build.VERSION.SDK_INT < 19) { // below api 19
			flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		} else {
			flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
		}

		getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	/**
	 * checkUninstall runs for every result. For request code 1, the codes -1, 0 and 1 are
	 * RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER; only a cancel calls uninstalledCanceled,
	 * and the other two call checkUninstall again.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ApplicationsManager appsManager = new ApplicationsManager();
		appsManager.checkUninstall();
		if (requestCode == 1) {
			if (resultCode == -1) {
				android.util.Log.d("UninstallTest", "onActivityResult: user accepted the (un)install");
				appsManager.checkUninstall();
			} else if (resultCode == 0) {
				android.util.Log.d("UninstallTest", "onActivityResult: user canceled the (un)install");
				appsManager.uninstalledCanceled();
			} else if (resultCode == 1) {
				android.util.Log.d("UninstallTest", "onActivityResult: failed to (un)install");
				appsManager.checkUninstall();
			}
		}

		// Tells content observers about the new photo at the stored imageUri.
		if (requestCode == TAKE_PICTURE && resultCode == -1) {
			Uri selectedImage = imageUri;
			getContentResolver().notifyChange(selectedImage, null);
		}
	}

	/**
	 * The file name comes from Date.toString, so it contains spaces and colons. Any exception,
	 * including ActivityNotFoundException, is caught and logged here, so callers never receive
	 * one.
	 */
	public void runPhotoCamera(String photoDir) throws ActivityNotFoundException {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photo = new File(photoDir, new Date().toString() + ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			imageUri = Uri.fromFile(photo);
			this.startActivityForResult(intent, TAKE_PICTURE);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Works like runPhotoCamera but uses RECORD_VIDEO and ".mp4", and it overwrites imageUri in
	 * the same way.
	 */
	public void runVideoCamera(String photoDir) throws ActivityNotFoundException {
		try {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			File photo = new File(photoDir, new Date().toString() + ".mp4");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			imageUri = Uri.fromFile(photo);
			this.startActivityForResult(intent, RECORD_VIDEO);
		} catch (Exception e) {
			Log.error(e);
		}
	}
}
