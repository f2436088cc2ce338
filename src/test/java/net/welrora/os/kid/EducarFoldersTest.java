/*
 * Walks the Educar folders of the sample storage. Each file kind opens through a VIEW intent or in
 * the app's image viewer, listings skip hidden and empty entries, and flings in the viewer stop at
 * both ends of a folder.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import device.Device;
import net.welrora.android.imageviewer.ImageViewerActivity;
import net.welrora.os.MainActivity;

/** The Educar folders. */
public class EducarFoldersTest extends KidTest {

	/**
	 * The content Uri prefix of the app's file provider; each check appends the path under Educar
	 * and the MIME type.
	 */
	static final String PROVIDER = "intent action=android.intent.action.VIEW data=content://com.competir.welrora.learning.FileProvider/external/Educar/";

	@Test
	public void theFoldersListTheirFilesAndOpenEachKind() throws Exception {
		start();
		open("icon_audios", "AUDIOS");
		tap("cancion");
		assertEquals(PROVIDER + "Audios/cancion.mp3 type=audio/mpeg", started());
		comeBack();

		open(HOME, "CATEGORIES");
		open("icon_digiaventura", "DIGIAVENTURAS");
		tap("INTRO");
		assertEquals(PROVIDER + "Digiaventuras/intro.mp4 type=video/mp4", started());
		comeBack();
		// A browser package must be installed first, and then the HTML game opens as a file Uri
		// addressed to that package.
		device.install("com.android.chrome", "Chrome");
		tap("LA COMPU POR DENTRO");
		assertEquals("intent action=android.intent.action.VIEW data=file://localhost/sdcard/Educar/Juegos/DA_Capitulo_1/index.html"
				+ " package=com.android.chrome component=com.android.chrome/.MainActivity", started());
		comeBack();

		open(HOME, "CATEGORIES");
		// Turns the home's icons, as KidHomeTest does, to bring the CUENTOS, MUSEO and GRAFICOS
		// icons into reach.
		device.drag(1000, 640, 640, 280);
		open("icon_cuentos", "CUENTOS");
		tap("CLASICOS");
		tap("pinocho");
		assertEquals(PROVIDER + "Cuentos/Clasicos/pinocho.epub type=application/epub+zip", started());
		comeBack();

		open(HOME, "CATEGORIES");
		open("icon_recursos", "GRAFICOS");
		tap("recursos_dinosaurios");
		tap("REX");
		assertTrue(device.foreground() instanceof ImageViewerActivity);
		// The dump names the viewer's image and its picture size, which identifies the file that
		// was opened.
		assertTrue(device.dump().contains("id=imageviewer_image picture 26x20"));
	}

	@Test
	public void hiddenAndEmptyFilesAreLeftOutAndTheBackIconLeavesASubFolder() throws Exception {
		start();
		open("icon_audios", "AUDIOS");
		// The hidden .oculto and the empty vacio are not listed, while VACIA is.
		assertTrue(shows("cancion") && shows("grabacion") && shows("CANCIONES") && shows("VACIA"));
		assertFalse(shows(".oculto") || shows("vacio"));

		tap("CANCIONES");
		assertTrue(shows("ronda"));
		assertFalse(shows("cancion"));
		// The back icon exists only inside a subfolder: tapping it returns to AUDIOS, and it
		// disappears.
		tap("kid_generic_directory_down");
		assertTrue(shows("cancion"));
		assertFalse(shows("ronda") || shows("kid_generic_directory_down"));
	}

	@Test
	public void theViewerStaysAtTheFirstAndTheLastPicture() throws Exception {
		start();
		// The folder lists its pictures newest first.
		String[] newestFirst = {"sin pan.png", "la vuelta.jpg", "el abaporu.png"};
		for (int i = 0; i < newestFirst.length; i++) {
			// Modification times are set a minute apart in descending order, so the listing order
			// does not depend on the checkout's file times.
			Device.path("sdcard/Educar/Museo/Obras nacionales/" + newestFirst[i]).setLastModified(1_600_000_000_000L - i * 60_000);
		}
		device.drag(1000, 640, 640, 280);
		open("icon_museo", "MUSEO");
		// The folder's picture is hit by screen position, so moving it in the layout breaks this
		// tap.
		device.tap(427, 346); // the picture of the national works
		device.frames(10);
		tap("LA VUELTA");
		// Trace: LA VUELTA shows 48x64, left goes to the last picture at 64x48, and a second left
		// stays there. Right twice goes back through 48x64 to the first picture at 40x40, and a
		// third right stays there.
		String[] flings = {"left", "left", "right", "right", "right"};
		String[] shown = {"48x64", "64x48", "64x48", "48x64", "40x40", "40x40"};
		for (int i = 0; i <= flings.length; i++) {
			assertTrue(shown[i], device.dump().contains("id=imageviewer_image picture " + shown[i]));
			if (i < flings.length) {
				device.fling(flings[i].equals("left"));
			}
		}
		tap("imageviewer_close_button");
		assertTrue(device.foreground() instanceof MainActivity);
		assertEquals("MUSEO", device.sectionKey());
	}
}
