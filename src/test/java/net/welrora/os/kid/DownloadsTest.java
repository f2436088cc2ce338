/*
 * Starts the app, sets the disk's free share and inserts the test card, then waits for its file
 * Caracol. The tests copy one chosen file into Mis descargas, or check the two refusals: no choice
 * made, and too little space.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;

import device.Device;
import net.welrora.os.AppTest;

/** A card with an Educar folder leads to DOWNLOADS, whose files are copied into Mis descargas. */
public class DownloadsTest extends AppTest {

	private final File downloads = new File(Environment.getExternalStorageDirectory(), "Educar/Mis descargas");

	private void insertCard(int freePercent) throws Exception {
		device = Device.start();
		// freePercent decides the outcome: 50 lets the copy through, while 3 makes it fail for
		// lack of space.
		Device.disk(100, freePercent);
		device.insertCard(new File("src/test/resources/card_downloads").getAbsoluteFile());
		assertTrue(device.framesUntil(() -> device.find("Caracol") != null));
	}

	@Test
	public void aChosenFileIsCopiedIntoMisDescargas() throws Exception {
		insertCard(50);
		assertTrue(device.tap("Caracol"));
		assertTrue(device.tap("COPIAR A MIS DESCARGAS"));
		assertTrue(device.framesUntil(() -> device.find("Se ha copiado 1 solo archivo.") != null));
		assertTrue(new File(downloads, "Caracol.mp3").isFile());
		// Only the chosen file is copied, and the other file on the card stays behind.
		assertFalse(new File(downloads, "Paseo en bici.mp4").exists());

		// The header icon leads to KID_CONTENT, which lists the copied file under MIS DESCARGAS.
		assertTrue(device.tap("kid_mode/menu/copy_from_usb_icon"));
		assertTrue(device.framesUntil(() -> "KID_CONTENT".equals(device.sectionKey()) && device.find("Caracol") != null));
		assertNotNull(device.find("MIS DESCARGAS"));
	}

	@Test
	public void nothingIsCopiedWithoutAChoiceOrWithoutSpace() throws Exception {
		insertCard(3);
		// Copying before any choice shows a warning, which must be dismissed before the next tap
		// reaches the list.
		assertTrue(device.tap("COPIAR A MIS DESCARGAS"));
		assertNotNull(device.find("Tienes que elegir un archivo para copiar a la tablet"));
		assertTrue(device.tap("common/warning_button_OK"));

		assertTrue(device.tap("Caracol"));
		assertTrue(device.tap("COPIAR A MIS DESCARGAS"));
		assertTrue(device.framesUntil(() -> device.find("No se pueden copiar más archivos por falta de espacio!") != null));
		assertFalse(new File(downloads, "Caracol.mp3").exists());
	}
}
