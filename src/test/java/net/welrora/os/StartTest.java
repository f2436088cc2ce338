/*
 * Checks a cold start. Frames run until the KID screen shows CATEGORIES with the Educar home and
 * the kid navigation bar, and a single permission request is sent. After a pause and resume, the
 * app passes through asset loading back to KID without asking again.
 */
package net.welrora.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import device.Device;
import net.welrora.os.mobile.android.presentation.components.navigationbar.kid.KidNavigationBar;
import net.welrora.os.mobile.android.presentation.sections.educar.EducarHome;

public class StartTest extends AppTest {

	@Test
	public void startsOnTheKidHomeAndComesBackToItAfterAPause() throws Exception {
		device = Device.start();
		assertTrue(device.framesUntil(() -> "CATEGORIES".equals(device.sectionKey())));
		assertEquals("KID", device.screenKey());
		String dump = device.dump();
		assertTrue(dump, dump.contains(EducarHome.class.getSimpleName()));
		assertTrue(dump, dump.contains(KidNavigationBar.class.getName()));
		assertNotNull(device.find("footer/options/categories_selected_menu"));
		// The missing permissions are asked for in one request, and not again after a resume.
		List<Intent> requests = permissionRequests();
		assertEquals(1, requests.size());
		List<String> asked = Arrays.asList(requests.get(0).getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
		// containsAll lets the request also ask for permissions beyond these two.
		assertTrue(asked.toString(), asked.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));

		List<String> screens = screensAfterPauseAndResume();
		assertTrue(device.framesUntil(() -> "KID".equals(device.screenKey())));
		// distinct drops repeats, so the string checks only the order: ASSETS_LOADING first, then
		// KID.
		assertEquals("[ASSETS_LOADING, KID]", screens.stream().distinct().collect(Collectors.toList()).toString());
		assertEquals("CATEGORIES", device.sectionKey());
		assertEquals(0, permissionRequests().size());
	}

	/**
	 * Filters newIntents down to permission requests. The final assertion of zero relies on
	 * newIntents giving only the intents sent since its previous call.
	 */
	private List<Intent> permissionRequests() {
		return device.newIntents().stream().filter(intent -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
				.collect(Collectors.toList());
	}
}
