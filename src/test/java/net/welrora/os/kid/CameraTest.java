package net.welrora.os.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

import org.junit.Test;

import net.welrora.os.mobile.android.presentation.handlers.KidContentHandler;

/** The kid takes a photo and records a video. */
public class CameraTest extends KidTest {

	@Test
	public void aPhotoAndAVideoFromTheCameraAreListed() throws Exception {
		start();
		open("footer/options/camera_icon", "CAMARA");
		for (String[] capture : new String[][] {{"SACA TUS FOTOS", "IMAGE_CAPTURE"}, {"GRABA TUS VIDEOS", "VIDEO_CAPTURE"}}) {
			tap(capture[0]);
			String asked = started();
			assertTrue(asked, asked.startsWith("intent action=android.media.action." + capture[1] + " output=file://"));
			// Adding 7 skips the characters of "output=", so the rest is the Uri.
			File file = new File(Uri.parse(asked.substring(asked.indexOf("output=") + 7)).getPath());
			assertEquals(KidContentHandler.getKidPhotosFolder().file(), file.getParentFile());
			// The camera app covers the kid's screen while it takes the picture: the app is paused
			// until the camera answers.
			device.result(Activity.RESULT_OK);
			assertTrue(device.framesUntil(() -> "CAMARA".equals(device.sectionKey())));
			device.frames(10);
			assertTrue(file.length() > 0);
			// The list shows the name without its extension, upper-cased and quoted. For example,
			// foto.jpg appears as "FOTO".
			assertTrue(device.dump().contains(" \"" + file.getName().replaceFirst("\\.[^.]*$", "").toUpperCase() + "\""));
		}
	}
}
