package net.welrora.os;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * Base of the tests that run the app on the device stand-in, as the README's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Device device;

	@After
	public void stopDevice() throws Exception {
		if (device != null) {
			device.stop();
		}
	}
}
