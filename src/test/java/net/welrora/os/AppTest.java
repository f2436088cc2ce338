/*
 * Shared base for Robolectric tests: subclasses store the started device in the device field, and
 * the After hook stops it so each test begins fresh.
 */
package net.welrora.os;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;

/**
 * Base of the tests that run the app on the device stand-in, as the README's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Device device;

	/**
	 * The app goes to the background and comes back; the list gets each screen it goes to from
	 * then on, as NavigationHandler tells its listeners.
	 */
	protected List<String> screensAfterPauseAndResume() throws Exception {
		// The listener is added inside device.onGl before the pause, so the screens entered during
		// the resume are collected in order.
		List<String> screens = new ArrayList<>();
		device.onGl(() -> {
			NavigationHandler.addListener((screen, section) -> screens.add(screen));
			return null;
		});
		device.pause();
		device.resume();
		return screens;
	}

	@After
	public void stopDevice() throws Exception {
		if (device != null) {
			device.stop();
		}
	}
}
