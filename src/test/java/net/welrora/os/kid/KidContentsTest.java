/*
 * UI tests that drive a simulated device through the kid's own contents. Each test starts the
 * inherited device field and inserts the card_downloads folder from test resources. It then waits
 * for the copy-from-USB icon and taps it to reach KID_CONTENT. One test checks that deleting a
 * recording needs confirmation, and the other edits the kid profile.
 */
package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.File;

import org.junit.Test;

import device.Device;
import net.welrora.os.AppTest;
import net.welrora.os.mobile.android.business.components.Child;
import net.welrora.os.mobile.android.presentation.handlers.KidProfileHandler;

/** The kid's own contents (KID_CONTENT), its filters and deleting; the kid profile there. */
public class KidContentsTest extends AppTest {

	/** KID_CONTENT as the downloads section's header leads there, after a card is put in. */
	private void openKidContents(File sdcard) throws Exception {
		device = Device.start(sdcard, null);
		device.insertCard(new File("src/test/resources/card_downloads").getAbsoluteFile());
		// framesUntil returns false if the actor never shows, so the assert fails here instead of
		// at a later tap.
		assertTrue(device.framesUntil(() -> device.find("kid_mode/menu/copy_from_usb_icon") != null));
		assertTrue(device.tap("kid_mode/menu/copy_from_usb_icon"));
		assertTrue(device.framesUntil(() -> device.find("MIS DESCARGAS") != null));
		assertEquals("KID_CONTENT", device.sectionKey());
		// Extra frames run before the tests start tapping in the section.
		device.frames(40);
	}

	@Test
	public void aFilterListsItsFilesAndOneIsDeletedOnlyWhenConfirmed() throws Exception {
		openKidContents(new File("src/test/resources/sdcard"));
		// The file's existence is checked after Cancel and again after OK, to show that only OK
		// removes it.
		File recording = new File(Environment.getExternalStorageDirectory(), "Educar/Mis Creaciones/Grabaciones/Mi perro ladra.3gp");
		assertTrue(device.tap("kid_mode/menu/audios_icon"));
		assertTrue(device.framesUntil(() -> device.find("Mi perro ladra") != null));
		assertNotNull(device.find("MIS GRABACIONES"));

		assertTrue(device.tap("common/delete_buttton"));
		assertTrue(device.tap("Mi perro ladra"));
		assertNotNull(device.find("¿DESEAS ELIMINAR EL ARCHIVO?"));
		// The popup shows the file's icon over its background: a touch on the copy's title reaches it.
		Actor copy = device.find("Mi perro ladra");
		assertSame(copy, device.onGl(() -> {
			// The actor's centre is half its size in local coordinates, so a 200x40 title gives
			// (100, 20) before conversion to stage coordinates.
			Vector2 middle = copy.localToStageCoordinates(new Vector2(copy.getWidth() / 2, copy.getHeight() / 2));
			return copy.getStage().hit(middle.x, middle.y, true);
		}));
		assertTrue(device.tap("common/delete_button_CANCEL"));
		assertTrue(recording.exists());

		assertTrue(device.tap("Mi perro ladra"));
		assertTrue(device.tap("common/delete_button_OK"));
		assertFalse(recording.exists());
		// OK removes both the file on storage and its entry in the list.
		assertNull(device.find("Mi perro ladra"));
	}

	@Test
	public void theProfileKeepsAliasColourAndPhoto() throws Exception {
		openKidContents(null);
		// A swipe across the header steps once: from the downloads to the profile.
		device.drag(900, 100, 650, 100);
		device.frames(30);
		assertNull(device.find("MIS APLICACIONES"));
		assertTrue(device.tap("kid_profile/profile_icon_m"));
		assertTrue(device.framesUntil(() -> device.find("TU FOTO AQUÍ") != null));
		// The colour is saved before the alias is entered, so the test can check that confirming
		// the alias changes it.
		int colour = Child.getInfo().color;
		assertTrue(device.tap("ESCRIBE TU NOMBRE O APODO"));
		device.type("Sofi");
		device.tap(760, 447);
		// The typed "Sofi" is stored in upper case as "SOFI".
		assertEquals("SOFI", Child.getInfo().alias);
		assertNotEquals(colour, Child.getInfo().color);

		assertTrue(device.tap("TU FOTO AQUÍ"));
		// -1 is the value of Android's Activity.RESULT_OK, and the section returns to KID_CONTENT
		// with a picture file written.
		device.result(-1);
		assertTrue(device.framesUntil(() -> "KID_CONTENT".equals(device.sectionKey())));
		assertTrue(KidProfileHandler.getProfilePictureFile().isFile());
		device.frames(30);
		assertTrue(device.tap("kid_profile/photo_A"));
		// Tapping the photo avatar sets avatarType to AVATAR_PHOTO.
		assertEquals(Child.AVATAR_PHOTO, Child.getInfo().avatarType);
	}
}
