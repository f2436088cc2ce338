/*
 * Drives the kid's home. Each icon of the half-circle list opens its section or starts an app, and
 * an absent app or another default launcher shows a message. Dragging turns both the icons and the
 * world layer of the parallax background.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

import device.Device;
import net.welrora.os.mobile.android.presentation.components.backgrounds.parallax.FiniteParallaxBackground;
import net.welrora.os.mobile.android.presentation.components.lists.circular.HalfCircleList;

/** The kid's home. */
public class KidHomeTest extends KidTest {

	@Test
	public void eachIconOpensItsSectionOrStartsItsApp() throws Exception {
		start();
		// A null section marks the turn step, placed after the fourth section icon.
		String[][] icons = {{"icon_aplicaciones", "APPS"}, {"icon_escribir", "DISENAR"}, {"icon_digiaventura", "DIGIAVENTURAS"},
				{"icon_audios", "AUDIOS"}, {"turn", null}, {"icon_museo", "MUSEO"}, {"icon_cuentos", "CUENTOS"}, {"icon_recursos", "GRAFICOS"}};
		for (String[] icon : icons) {
			if (icon[1] == null) {
				// The other three icons are under the world: the kid turns it.
				device.drag(1000, 640, 640, 280);
				continue;
			}
			open(icon[0], icon[1]);
			// Each visit returns home, so the next icon is tapped from CATEGORIES.
			open(HOME, "CATEGORIES");
		}
		// Reverses the earlier turn so the app icons can be reached.
		device.drag(640, 280, 1000, 640);
		String[][] apps = {{"icon_robotica", "air.BlueBot"}, {"icon_programar", "org.scratchjr.android"}, {"icon_buscar", "com.dirmod.caplauncher"}};
		for (String[] app : apps) {
			device.install(app[1], app[1]);
			tap(app[0]);
			assertEquals("intent action=android.intent.action.MAIN package=" + app[1] + " component=" + app[1] + "/.MainActivity", started());
			comeBack();
		}
	}

	@Test
	public void anAbsentAppShowsAToastAndAnotherDefaultLauncherLeadsToTheHomeSettings() throws Exception {
		start();
		tap("icon_programar");
		assertTrue(shows("No es posible ejecutar la aplicación."));
		// No intent for the missing package is sent; only the toast shows.
		assertFalse(device.newIntents().stream().anyMatch(intent -> "org.scratchjr.android".equals(intent.getPackage())));

		assertFalse(shows("common/warning_button_OK"));
		// With another launcher as default, coming back to CATEGORIES shows the warning, whose OK
		// opens the home settings.
		device.defaultHome("com.other.launcher", "Otro");
		open("icon_aplicaciones", "APPS");
		open(HOME, "CATEGORIES");
		tap("common/warning_button_OK");
		assertEquals("intent action=android.settings.HOME_SETTINGS", started());
	}

	@Test
	public void turningTheIconsTurnsTheWorldBehindThem() throws Exception {
		start();
		Float before = turnOfTheWorldBehind();
		assertNotNull("the world behind the icons is drawn", before);
		device.drag(300, 300, 700, 300);
		// A delta of 1 means the world layer's rotation must change by more than one degree.
		assertNotEquals(before, turnOfTheWorldBehind(), 1f);

		// A drag to the right just under the icons' centre (640, 640) turns them the way a drag to
		// the right beside it does, though the finger's angle passes from -180 to 180 degrees.
		Actor icon = device.find("icon_aplicaciones");
		// Climbs parents from an icon up to its HalfCircleList, inside onGl like the other scene
		// reads here.
		HalfCircleList icons = device.onGl(() -> {
			Actor list = icon;
			while (!(list instanceof HalfCircleList)) {
				list = list.getParent();
			}
			return (HalfCircleList) list;
		});
		float start = icons.getScrollPercentX();
		device.drag(600, 670, 620, 670);
		float beside = icons.getScrollPercentX();
		device.drag(560, 670, 720, 670);
		// Both drags must move the scroll the same way; signum compares only directions, so +0.02
		// and +0.05 both give 1.
		assertEquals(Math.signum(beside - start), Math.signum(icons.getScrollPercentX() - beside), 0);
	}

	/** The turn of the layer of the home's parallax background that draws the world, or null. */
	private Float turnOfTheWorldBehind() throws Exception {
		// The world's parent is the home. Its FiniteParallaxBackground children hold layers, and
		// the layer whose first child draws es/world gives the rotation.
		Group home = device.find("world").getParent();
		return device.onGl(() -> {
			for (Actor background : home.getChildren()) {
				if (background instanceof FiniteParallaxBackground) {
					for (Actor layer : ((Group) background).getChildren()) {
						if (((Group) layer).hasChildren() && "es/world".equals(Device.regionOf(((Group) layer).getChild(0)))) {
							return layer.getRotation();
						}
					}
				}
			}
			return null;
		});
	}
}
