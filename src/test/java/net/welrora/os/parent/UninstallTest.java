package net.welrora.os.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;

import device.Device;
import net.welrora.os.AppTest;

/** UninstallActivity, started as the manifest declares it. */
public class UninstallTest extends AppTest {

	@Test
	public void itsButtonAsksTheSystemToUninstallTheAppItself() throws Exception {
		device = Device.start();
		device.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(Device.application(), "net.welrora.os.UninstallActivity"));
		device.newIntents();
		assertTrue(device.tap("imageviewer_close_button"));
		List<Intent> started = device.newIntents();
		assertEquals(1, started.size());
		assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, started.get(0).getAction());
		assertEquals("package:com.competir.welrora.learning", started.get(0).getDataString());
	}
}
