/*
 * Types queries into the footer's search popup and checks both outcomes on the sdcard contents
 * from the test resources. With no match, the error popup appears and the section stays
 * CATEGORIES. With a match, the SEARCH section lists the file, and tapping it sends exactly one
 * VIEW intent for the PDF.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Test;

import device.Device;
import net.welrora.os.AppTest;

/** The footer's search button, the search popup and the SEARCH section. */
public class SearchTest extends AppTest {

	/**
	 * Opens the popup, types the text and presses search; the frame counts give each step time to
	 * draw.
	 */
	private void search(String text) throws Exception {
		assertTrue(device.tap("footer/options/search_icon"));
		device.frames(15);
		device.type(text);
		assertTrue(device.tap("search/search_button"));
		device.frames(10);
	}

	@Test
	public void findsAFileByNameAndOpensIt() throws Exception {
		device = Device.start(new File("src/test/resources/sdcard"), null);
		search("pterodactilo");
		assertNotNull(device.find("No se han encontrado resultados que coincidan.\n¡VUELVE A INTENTARLO!"));
		assertEquals("CATEGORIES", device.sectionKey());

		assertTrue(device.tap("common/close_button"));
		device.frames(15);
		search("manuelita");
		assertEquals("SEARCH", device.sectionKey());
		// Drains the intents already queued, so the list taken after the tap holds only what the
		// tap sent.
		device.newIntents();
		assertTrue(device.tap("La tortuga Manuelita"));
		List<Intent> opened = device.newIntents();
		assertEquals(1, opened.size());
		assertEquals(Intent.ACTION_VIEW, opened.get(0).getAction());
		// The data string is URL-encoded, so the spaces in the file name appear as %20.
		assertTrue(opened.get(0).getDataString(), opened.get(0).getDataString().endsWith("/Educar/Cuentos/La%20tortuga%20Manuelita.pdf"));
	}
}
