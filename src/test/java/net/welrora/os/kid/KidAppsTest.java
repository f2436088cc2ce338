/*
 * Checks that APPS shows only the packages that are both stored as allowed MyApplications and
 * installed. Its icons and the DISENAR icons start their app with a MAIN intent.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.business.entities.MyApplication;

/** The apps the parent allowed; drawing and writing. */
public class KidAppsTest extends KidTest {

	@Test
	public void theAppsSectionListsTheAllowedAppsThatAreInstalledAndStartsThem() throws Exception {
		start();
		device.install("org.example.juego", "Juego de letras");
		device.install("org.example.otra", "Otra app");
		for (String allowedPackage : new String[] {"org.example.juego", "org.example.borrada"}) {
			MyApplication allowed = new MyApplication();
			// Key and PackageName both get the package name; org.example.borrada is allowed but
			// never installed.
			allowed.Key = allowed.PackageName = allowedPackage;
			Storage.MyApplications().add(allowed);
		}
		open("icon_aplicaciones", "APPS");
		assertTrue(shows("JUEGO DE LETRAS"));
		// Counts the actors of the anonymous class AppsSection$1 in the dump, one per icon, so
		// there must be exactly one.
		assertEquals("one icon: allowed and installed", 1, device.dump().split("AppsSection\\$1 ").length - 1);
		tap("JUEGO DE LETRAS");
		assertEquals("intent action=android.intent.action.MAIN package=org.example.juego component=org.example.juego/.MainActivity", started());
	}

	@Test
	public void disenarStartsTuxPaintAndTheNotepad() throws Exception {
		start();
		open("icon_escribir", "DISENAR");
		for (String[] app : new String[][] {{"escribir_pinguino_icon", "org.tuxpaint"}, {"escribir_libreta_icon", "ar.educ.notepad"}}) {
			// Each app is installed just before its tap, so the intent resolves to its
			// MainActivity.
			device.install(app[1], app[1]);
			tap("category_content_menu/" + app[0]);
			assertEquals("intent action=android.intent.action.MAIN package=" + app[1] + " component=" + app[1] + "/.MainActivity", started());
			comeBack();
		}
	}
}
