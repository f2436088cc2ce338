/*
 * Helpers for kid-mode tests: start boots the device with the sample sdcard. tap, open, comeBack,
 * shows and started assert each step, so a failure names the text or section that was missing.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import device.Device;
import net.welrora.os.AppTest;

/** The kid's jobs start the app with the sample external storage and go through the home's icons. */
abstract class KidTest extends AppTest {

	/**
	 * Region of the footer's home icon, which open uses to return to CATEGORIES.
	 */
	static final String HOME = "footer/options/categories_selected_menu";

	void start() throws Exception {
		device = Device.start(new File("src/test/resources/sdcard"), null);
		// Ten frames let the first screen settle before the tests tap.
		device.frames(10);
	}

	/** Taps what shows this text or region and waits for the section it leads to. */
	void open(String textOrRegion, String section) throws Exception {
		assertTrue(textOrRegion, device.tap(textOrRegion));
		assertTrue(section, device.framesUntil(() -> section.equals(device.sectionKey())));
		device.frames(10);
	}

	/** Taps what shows this text or region, then lets the content slide in. */
	void tap(String textOrRegion) throws Exception {
		assertTrue(textOrRegion, device.tap(textOrRegion));
		device.frames(10);
	}

	/** The kid comes back from the other app that an icon started: the app resumes where it was. */
	void comeBack() throws Exception {
		// The section is captured before resuming, so the wait checks that the app came back to
		// the same place.
		String section = device.sectionKey();
		device.resume();
		assertTrue(device.framesUntil(() -> "KID".equals(device.screenKey()) && section.equals(device.sectionKey())));
		device.frames(10);
	}

	boolean shows(String textOrRegion) throws Exception {
		return device.find(textOrRegion) != null;
	}

	/** The one activity started since the last look, described as the shell prints it. */
	String started() {
		List<String> started = device.newIntents().stream().map(Device::describe)
				.filter(intent -> !intent.contains("REQUEST_PERMISSIONS")).collect(Collectors.toList());
		assertEquals(started.toString(), 1, started.size());
		return started.get(0);
	}
}
