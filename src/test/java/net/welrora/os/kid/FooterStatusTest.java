/*
 * Sends battery-changed broadcasts on a 0 to 100 scale and checks the footer's battery icon and
 * charging mark. A tap shows the percentage, while only a long press shows the memory and disk
 * stats. The low-space alert appears once the services run with little free disk.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;

import device.Device;
import net.welrora.os.AppTest;

/** The footer's battery icon and the memory stats; the low-space alert. */
public class FooterStatusTest extends AppTest {

	private void battery(int level, int status) throws Exception {
		// With the scale at 100, level is the percentage, and two frames let the footer redraw.
		device.broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
		device.frames(2);
	}

	@Test
	public void theBatteryShowsItsLevelAndALongPressTheMemoryStats() throws Exception {
		device = Device.start();
		battery(15, BatteryManager.BATTERY_STATUS_CHARGING);
		assertNotNull(device.find("footer/options/battery_10_icon"));
		assertNotNull(device.find("footer/options/battery_on"));

		assertTrue(device.tap("footer/options/battery_10_icon"));
		assertNotNull(device.find("15%"));
		assertNull(device.find("common/mem_stats_bg"));
		// The long hold opens the stats panel that the tap above left closed.
		assertTrue(device.hold("footer/options/battery_10_icon", 3200));
		assertTrue(device.framesUntil(() -> device.find("MEMORIA: 48 MB") != null));
		assertNotNull("16 GB with 8 GB free", device.find("DISCO: 50%"));
	}

	/**
	 * Bands as tested: 90 gives full, 89 gives 75, 50 gives 50, 5 gives 10 and 4 gives low.
	 * battery_on shows only while charging, and battery_off shows at 5 while discharging but not
	 * at 4 while charging.
	 */
	@Test
	public void levelBands() throws Exception {
		device = Device.start();
		int discharging = BatteryManager.BATTERY_STATUS_DISCHARGING;
		battery(90, discharging);
		assertNotNull(device.find("footer/options/battery_full_icon"));
		assertNull(device.find("footer/options/battery_on"));
		battery(89, discharging);
		assertNotNull(device.find("footer/options/battery_75_icon"));
		battery(50, discharging);
		assertNotNull(device.find("footer/options/battery_50_icon"));
		battery(5, discharging);
		assertNotNull(device.find("footer/options/battery_10_icon"));
		assertNotNull(device.find("footer/options/battery_off"));
		battery(4, BatteryManager.BATTERY_STATUS_CHARGING);
		assertNotNull(device.find("footer/options/battery_low_icon"));
		assertNull(device.find("footer/options/battery_off"));
	}

	@Test
	public void theLowSpaceAlertShowsUnderTheLimitAndTellsWhatToDo() throws Exception {
		device = Device.start();
		Device.disk(100, 9);
		device.frames(2);
		// Low free space alone does not raise the alert; it appears only after device.services()
		// runs.
		assertNull(device.find("DISCO SIN ESPACIO"));
		device.services();
		device.frames(2);
		assertTrue(device.tap("DISCO SIN ESPACIO"));
		assertNotNull(device.find("Para liberar espacio debes eliminar fotos, audios,\nvideos y/o cualquier información que ocupe\nmucho espacio."));
	}
}
