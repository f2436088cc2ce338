/*
 * Drives the recorder by taps and frame waits, then checks the recordings folder on external
 * storage. One test records and stops and expects a single file and the recorder bar back in its
 * idle state. The other changes the disk before the app's services run and expects a refusal with
 * nothing written. Both tests start a fresh device and use openRecorder.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;

import device.Device;
import net.welrora.os.AppTest;

/** The footer's recorder button, the recorder bar and the recordings list. */
public class RecorderTest extends AppTest {

	/**
	 * Both tests count the entries here, so the folder must hold no recordings from an earlier
	 * test.
	 */
	private final File recordings = new File(Environment.getExternalStorageDirectory(), "Educar/Mis Creaciones/Grabaciones");

	private void openRecorder() throws Exception {
		assertTrue(device.tap("footer/options/sounds_icon"));
		assertTrue(device.framesUntil(() -> "GRABACIONES".equals(device.sectionKey())));
		// The same icon is tapped a second time, and only after the section key reads GRABACIONES.
		assertTrue(device.tap("footer/options/sounds_icon"));
		device.frames(15);
	}

	@Test
	public void aRecordingLandsInGrabacionesAndIsListed() throws Exception {
		device = Device.start();
		openRecorder();
		assertTrue(device.tap("GRABAR AUDIO"));
		device.frames(20);
		assertTrue(device.tap("PARAR DE GRABAR"));
		device.frames(10);

		String[] files = recordings.list();
		assertEquals(1, files.length);
		// The name must be two digits, dash, two digits, dash, four digits, underscore, six digits
		// and the .3gp extension; a failure shows the name.
		assertTrue(files[0], files[0].matches("\\d\\d-\\d\\d-\\d{4}_\\d{6}\\.3gp"));
		assertNotNull(device.find("microfono_icon"));
		assertNotNull(device.find("GRABAR AUDIO"));
	}

	@Test
	public void refusesToRecordWithoutSpace() throws Exception {
		device = Device.start();
		// The disk is changed before services run and before the recorder opens, so the record tap
		// meets the new disk state.
		Device.disk(100, 5);
		device.services();
		openRecorder();
		assertTrue(device.tap("GRABAR AUDIO"));
		device.frames(5);

		assertNotNull(device.find("No se puede grabar por falta de espacio."));
		assertEquals(0, recordings.list().length);
	}
}
