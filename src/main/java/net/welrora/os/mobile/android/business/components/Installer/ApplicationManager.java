/*
 * installPackage copies an APK into a new PackageInstaller session and commits it; deletePackage
 * asks the installer to uninstall. Both hand the system a PendingIntent from resultSender, which
 * registers a one-request receiver under its own action. That receiver opens the system
 * confirmation screen when asked, and otherwise unregisters itself and reports the final status to
 * the listener. The listener must be set before the final result arrives, or the result is only
 * logged.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import net.welrora.os.mobile.android.common.instrumentation.Log;

/**
 * Installs and deletes packages through the system PackageInstaller and reports the outcome to
 * an OnInstalledPackaged: return code 1 is success. When the system asks the user to confirm,
 * its confirmation screen is shown and the outcome arrives after the user's answer.
 */
public class ApplicationManager {

	private static final String ACTION_INSTALL_RESULT = "net.welrora.os.action.INSTALL_RESULT";
	private static final String ACTION_DELETE_RESULT = "net.welrora.os.action.DELETE_RESULT";
	/**
	 * Added to the PendingIntent flags only on API 31 and up, where the flag must be given; the
	 * installer fills its result extras into the intent, so the intent has to be mutable.
	 */
	private static final int FLAG_MUTABLE = 0x02000000;

	private Context context;
	/**
	 * May be null; results are then only logged.
	 */
	private OnInstalledPackaged onInstalledPackaged;

	public ApplicationManager(Context context) {
		this.context = context;
	}

	public void setOnInstalledPackaged(OnInstalledPackaged onInstalledPackaged) {
		this.onInstalledPackaged = onInstalledPackaged;
	}

	public void installPackage(String apkPath) throws IOException {
		PackageInstaller installer = context.getPackageManager().getPackageInstaller();
		int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
		PackageInstaller.Session session = installer.openSession(sessionId);
		try {
			File apk = new File(apkPath);
			InputStream in = new FileInputStream(apk);
			// Opens the session entry named after the APK file, starting at offset 0 and declaring
			// the file's full length.
			OutputStream out = session.openWrite(apk.getName(), 0, apk.length());
			try {
				IOUtils.copy(in, out);
				// fsync makes sure the bytes are stored before the streams close and the session
				// is committed.
				session.fsync(out);
			} finally {
				in.close();
				out.close();
			}
			// Commit hands the session to the system; the result comes later through the
			// broadcast, after this method has returned.
			session.commit(resultSender(ACTION_INSTALL_RESULT, sessionId).getIntentSender());
		} finally {
			session.close();
		}
	}

	public void deletePackage(String packageName) {
		// The request code is the package name's hash, so repeated deletes of one package share a
		// single action and PendingIntent.
		context.getPackageManager().getPackageInstaller().uninstall(packageName,
				resultSender(ACTION_DELETE_RESULT, packageName.hashCode()).getIntentSender());
	}

	private PendingIntent resultSender(final String action, int requestCode) {
		// Each request gets its own action, so a receiver only hears its own result.
		String requestAction = action + "." + requestCode;
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
				String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
				// The system needs the user's confirmation. The receiver stays registered so it
				// also hears the final status sent after the user answers.
				if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
					Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
					confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(confirm);
					return;
				}
				c.unregisterReceiver(this);
				Log.debug(action + " " + packageName + ": " + status);
				if (onInstalledPackaged == null) {
					return;
				}
				// Success becomes 1, and every other status becomes the negative of its absolute
				// value. STATUS_FAILURE, which is 1, becomes -1, so it cannot be mistaken for
				// success. A missing status counts as STATUS_FAILURE.
				int returnCode = status == PackageInstaller.STATUS_SUCCESS ? 1 : -Math.abs(status);
				if (ACTION_INSTALL_RESULT.equals(action)) {
					onInstalledPackaged.packageInstalled(packageName, returnCode);
				} else {
					onInstalledPackaged.onPackageDeleted(packageName, returnCode);
				}
			}
		}, new IntentFilter(requestAction));
		// The intent is limited to this app's package, so only this app receives the result.
		Intent result = new Intent(requestAction).setPackage(context.getPackageName());
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same
		// request code.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? FLAG_MUTABLE : 0);
		return PendingIntent.getBroadcast(context, requestCode, result, flags);
	}
}
