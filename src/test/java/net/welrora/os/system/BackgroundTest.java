package net.welrora.os.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import device.Device;
import net.welrora.os.mobile.android.monitors.CleanTempFiles;
import net.welrora.os.mobile.android.monitors.DeviceHealthMonitor;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;
import net.welrora.os.parent.ParentTestBase;

/** The background jobs the start schedules, run as the OS runs them (alarms to services). */
public class BackgroundTest extends ParentTestBase {

	@Test
	public void oldTemporaryFilesGoAndLowSpaceIsFlagged() throws Exception {
		device = Device.start();
		File old = Device.putFile("files/old.tmp", 11);
		File recent = Device.putFile("files/recent.tmp", 9);
		File avatar = Device.putFile("files/kid_avatar.png", 60);
		Device.disk(1000, 50);
		List<String> ran = device.services();
		assertTrue(ran.contains(CleanTempFiles.class.getName()) && ran.contains(DeviceHealthMonitor.class.getName()));
		assertFalse(old.exists());
		assertTrue(recent.exists() && avatar.exists());
		assertEquals(5f, DeviceHealthMonitor.freeSpacePercentage, 0.01f);
		assertTrue(DeviceHealthMonitor.isLowSpace());
		assertTrue(device.framesUntil(() -> device.find("DISCO SIN ESPACIO") != null));
	}

	@Test
	public void secureModeOnThisAndroidOnlySendsTheNextResumeToTheKidAfterTheScreenWentOff() throws Exception {
		device = Device.start();
		Device.disk(1000, 500);
		assertTrue(device.services().contains(RunningAppMonitor.class.getName()));
		assertFalse("enough space", DeviceHealthMonitor.isLowSpace());
		assertEquals("PARENT", password("ceibal"));
		device.frames(40);
		device.pause();
		device.resume();
		assertTrue(device.framesUntil(() -> "PARENT".equals(device.screenKey())));

		device.screen(false);
		device.frames(40);
		device.screen(true);
		device.pause();
		device.resume();
		assertTrue(device.framesUntil(() -> "KID".equals(device.screenKey())));
	}
}
