package device;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** The device's memory figures for a process, which Robolectric's activity manager lacks. */
@Implements(ActivityManager.class)
public class ShadowMemory extends ShadowActivityManager {

	/** Each process uses 48 MB (proportional set size), as a small app would. */
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			// Every pid gets the same fixed figure in kB and the other fields stay zero, while
			// Android's ActivityManager measures each process.
			infos[i].dalvikPss = 48 * 1024;
		}
		return infos;
	}
}
