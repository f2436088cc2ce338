/*
 * Installs an APK through a root shell running pm install when ExecutionContext.suAllowed is true,
 * and otherwise through ApplicationManager. If ApplicationManager throws, it falls back to the
 * system package installer activity. Only the root path returns a real result. The other install
 * path and uninstall return null and report later, if at all, through callbacks. Package lookups
 * use the context's PackageManager, and installing the app's own package sets the static
 * pendingReboot flag.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.PackageInstallerContext;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.StreamGobbler;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;

public class PackageInstallerManager {

	/**
	 * %s is replaced with the APK's absolute path inside quotes, so a path containing spaces stays
	 * one argument to pm.
	 */
	private static final String INSTALL_COMMAND = "pm install \"%s\"";

	/**
	 * This static flag is shared by all instances. It is only set to true here, and only when the
	 * target package equals the context's own package.
	 */
	public static boolean pendingReboot = false;

	public Boolean install(Context context, String packageName, File apkFile) {
		Log.debug("Instalando " + packageName + " (" + apkFile.getAbsolutePath() + ")");
		try {
			// A failure while comparing package names is printed, and the install still goes
			// ahead.
			if (context.getPackageName().equals(packageName)) {
				PackageInstallerManager.pendingReboot = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (ExecutionContext.suAllowed()) {
			return installSilently(context, packageName, apkFile);
		}
		else {
			return installWithInstaller(context, packageName, apkFile);
		}
	}

	/**
	 * Records the package in PackageInstallerContext before installing, so the asynchronous
	 * callback can mark that installation as succeeded or failed. Returns null in every case.
	 */
	private Boolean installWithInstaller(final Context context, String packageName, File apkFile) {
		Log.debug("Instalando usando PackageManager");
		PackageInstallerContext.setCurrentPackageInstallInfo(packageName);
		try {
			ApplicationManager am = new ApplicationManager(ExecutionContext.getApplicationContext());

			am.setOnInstalledPackaged(new OnInstalledPackaged() {

				@Override
				public void onPackageDeleted(String packageName, int returnCode) {
				}

				@Override
				public void packageInstalled(String packageName, int returnCode) {
					try {
						// A return code of 1 counts as success. Any other code is reported as a
						// failure.
						if (returnCode == 1) {
							PackageInstallerContext.currentInstallationSucceeded();
						}
						else {
							PackageInstallerContext.currentInstallationFailed();
						}
					}
					catch (NonInitializedException e) {
						Log.error(e);
					}
				}
			});

			am.installPackage(apkFile.getAbsolutePath());
		}
		catch (Exception e) {
			// The fallback first tries the com.android.packageinstaller activity and, if that
			// throws, the same activity class under the com.google.android.packageinstaller
			// package. An exception from the second attempt propagates to the caller.
			Log.error(e);
			// Fall back to the system package installer activity
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.fromFile(apkFile));
				intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Each installer package is marked approved in RunningAppMonitor before its
				// activity starts.
				RunningAppMonitor.addAppToApproved("com.android.packageinstaller");
				context.startActivity(intent);
			}
			catch (Exception err) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.fromFile(apkFile));
				intent.setClassName("com.google.android.packageinstaller",
						"com.android.packageinstaller.PackageInstallerActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RunningAppMonitor.addAppToApproved("com.google.android.packageinstaller");
				context.startActivity(intent);
			}
			RunningAppMonitor.addAppToApproved(packageName);
		}
		return null;
	}

	/**
	 * Waits for the command to exit. A nonzero exit status gives false. A zero status gives true
	 * only if PackageManager then finds the package. I/O or interrupt failures are logged and
	 * return false.
	 */
	private boolean installSilently(Context context, String packageName, File apkFile) {
		Log.debug("Instalando de forma silenciosa.");
		Process p = null;

		try {
			String intallCommand = String.format(INSTALL_COMMAND, apkFile.getAbsolutePath());
			String[] args = { "su", "-c", intallCommand };

			Log.debug("Comando utilizado para la instalación: " + Arrays.asList(args).toString());
			p = Runtime.getRuntime().exec(args);

			// Both streams are drained on their own threads so the process cannot stall on a full
			// output pipe while waitFor blocks.
			StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), StreamGobbler.StreamGobblerType.ERROR);
			errorGobbler.start();

			StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), StreamGobbler.StreamGobblerType.OUTPUT);
			outputGobbler.start();

			int exitVal = p.waitFor();
			if (exitVal != 0) {
				return false;
			}
			return existsPackage(context, packageName);
		}
		catch (IOException e) {
			Log.error("No se ha podido instalar la aplicación.", e);
			return false;
		}
		catch (InterruptedException e) {
			Log.error("No se ha podido instalar la aplicación.", e);
			return false;
		}
		finally {
			// cleanup!
			if (p != null) {
				// The process is destroyed on every path, including the early false return and the
				// exception paths.
				p.destroy();
			}
		}
	}

	/**
	 * An unknown package raises NameNotFoundException, which is turned into false.
	 */
	public boolean existsPackage(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return (info != null);
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Uses the same lookup as existsPackage but returns the PackageInfo, or null when the package
	 * is unknown.
	 */
	public PackageInfo getPackageInfo(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return info;
		}
		catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Deletes through ApplicationManager, whose callbacks only log. If that throws, it asks the
	 * current activity to show the system uninstall screen for a package URI with request code 1.
	 * Always returns null.
	 */
	public Boolean uninstall(Context context, String packageName) {
		Log.debug("Desinstalando usando PackageManager");
		try {
			ApplicationManager am = new ApplicationManager(ExecutionContext.getApplicationContext());

			am.setOnInstalledPackaged(new OnInstalledPackaged() {

				@Override
				public void packageInstalled(String packageName, int returnCode) {
					Log.debug("packageInstalled");
				}

				@Override
				public void onPackageDeleted(String packageName, int returnCode) {
					Log.debug("onPackageDeleted");
				}
			});
			am.deletePackage(packageName);
		}
		catch (Exception e1) {
			Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
			intent.setData(Uri.fromParts("package", packageName, null));
			intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
			RunningAppMonitor.getCurrentActivity().startActivityForResult(intent, 1);
		}
		return null;
	}
}
