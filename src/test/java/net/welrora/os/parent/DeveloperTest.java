/*
 * Opens the developer panel by password, taps its entries by label and reads the panel's log text
 * after each tap through run. Side effects are checked where they land: settings, the parent
 * password, files on storage, shared preferences, static debug flags, the started services and the
 * exit status. The last test starts with both volume keys held and checks that only the loading
 * and developer screens get registered.
 */
package net.welrora.os.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import device.Device;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.ImagesCacheManager;
import net.welrora.os.mobile.android.common.security.passwords.ParentPassword;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.data.datautilities.DatabaseManager;
import net.welrora.os.mobile.android.presentation.sections.DeveloperSection;
import net.welrora.os.mobile.android.securemode.RunningAppMonitor;
import net.welrora.ui.components.KbLabel;

/** Each entry of the developer panel ("devpass") does what its label says. */
public class DeveloperTest extends ParentTestBase {

	@Test
	public void theDataEntriesResetBackUpAndClear() throws Exception {
		device = Device.start();
		// The developer password must lead to the DEVELOPER screen before any entry is tapped.
		assertEquals("DEVELOPER", password("devpass"));
		assertTrue(run("ESTADO DE LA APLICACIÓN").contains("Api URL: http://partners.backend.example/learning/api/v3/"));
		assertEquals("", run("LIMPIAR PANTALLA"));

		// The password is changed first, so recreating the database shows up as the bundled
		// database's password being valid again.
		new ParentPassword().change("otra");
		run("RECREAR BASE DE DATOS");
		assertTrue("the asset's database again", new ParentPassword().isValid("ceibal"));

		// A store timestamp is set so that clearing store information has something to remove.
		Storage.Settings().setString("store_library_last_update", "2020-01-01 00:00:00");
		run("BORRAR INFORMACIÓN DEL STORE");
		assertNull(Storage.Settings().getString("store_library_last_update"));

		assertTrue(run("EJECUTAR TAREAS").contains("Iniciando Task: updatedatabase"));
		run("RESPALDAR DB");
		// The backup goes to a fixed name at the root of external storage; only its size above
		// zero is checked.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "KBuRsCp4hxK").length() > 0);

		// The flag is set to true and read back with a default of true, so the assertion passes
		// only if the entry writes false; removing the key would not be enough.
		ExecutionContext.getSharedPreferences().edit().putBoolean("InitializedFromSystem", true).commit();
		run("BORRAR FLAG DE INICIALIZACION DESDE SISTEMA");
		assertFalse(ExecutionContext.getSharedPreferences().getBoolean("InitializedFromSystem", true));

		// getCacheDir is private and static, so it is reached by reflection and invoked with a
		// null receiver.
		Method cacheDir = ImagesCacheManager.class.getDeclaredMethod("getCacheDir");
		cacheDir.setAccessible(true);
		File cached = new File((String) cacheDir.invoke(null), "cover.jpg");
		FileUtils.writeStringToFile(cached, "jpg", "UTF-8");
		run("BORRAR IMÁGENES EN CACHE");
		assertFalse(cached.exists());
	}

	@Test
	public void theInformationAndTaskEntriesShowStartAndEnd() throws Exception {
		device = Device.start();
		assertEquals("DEVELOPER", password("devpass"));
		assertTrue(run("MOSTRAR ÚLTIMO ARCHIVO DE LOG").contains("LearningOSApplication.onCreate()"));
		FileUtils.writeStringToFile(new File(ExecutionContext.getPublicContentDir(), "initialization-1.log"), "Inicializar tablet", "UTF-8");
		assertTrue(run("MOSTRAR LOG INICIALIZACION").contains("1) Inicializar tablet"));
		assertTrue(run("LISTAR APPS INSTALADAS").contains("Learning OS (com.competir.welrora.learning) - 1.0 (1)"));

		// Each debug entry toggles its flag, so two rounds first enable both flags and then
		// disable them, and both states are checked.
		run("HABILITAR/DESHABILITAR DEBUG ES");
		run("HABILITAR/DESHABILITAR DEBUG BD");
		assertTrue(RunningAppMonitor.isDebug() && DatabaseManager.debug);
		run("HABILITAR/DESHABILITAR DEBUG ES");
		run("HABILITAR/DESHABILITAR DEBUG BD");
		assertFalse(RunningAppMonitor.isDebug() || DatabaseManager.debug);

		// A temporary download and the avatar are both placed; freeing space must delete the first
		// and keep the second.
		File temporary = Device.putFile("files/download.tmp", 1);
		Device.putFile("files/kid_avatar.png", 1);
		run("ACTUALIZAR VERSIÓN OS");
		run("LIBERAR ESPACIO");
		assertFalse(temporary.exists());
		assertTrue(Device.path("files/kid_avatar.png").exists());
		device.drag(170, 700, 170, 200);
		run("ENVIAR ESTADÍSTICAS");
		// The services of the three task entries must all have been started.
		assertTrue(device.services().containsAll(java.util.Arrays.asList(
				"net.welrora.os.mobile.android.monitors.tasks.UpdateSystemAppsTask",
				"net.welrora.os.mobile.android.monitors.tasks.CleanTask",
				"net.welrora.os.mobile.android.monitors.tasks.SendStatsTask")));

		run("VER NUMERO DE SERIE");
		assertNotNull(device.find("SN:   UNKNOWN"));
		// The crash entry fails during the tap, which reports it as an ExecutionException wrapping
		// a NullPointerException; if no exception comes, the AssertionError is not caught and
		// fails the test.
		try {
			device.tap("SIMULAR CAIDA");
			throw new AssertionError("no crash");
		} catch (ExecutionException crash) {
			assertTrue(crash.getCause() instanceof NullPointerException);
		}
		device.tap("REINICIAR OS");
		// The restart entry ends the process with status 2, the same status the initialization
		// tests expect.
		assertEquals(Integer.valueOf(2), device.exitStatus());
	}

	@Test
	public void bothVolumeKeysHeldAtTheStartOpenOnlyTheDeveloperScreen() throws Exception {
		device = Device.start(null, null, "VOLUME_UP", "VOLUME_DOWN");
		// Releasing both keys after a start with them held must leave the DEVELOPER screen
		// showing.
		device.key("VOLUME_UP", "up");
		device.key("VOLUME_DOWN", "up");
		assertEquals("DEVELOPER", device.screenKey());
		// The private screens map is read by reflection; its keys are the screens registered in
		// this mode.
		Field screens = net.welrora.ui.WelroRaMain.class.getDeclaredField("screens");
		screens.setAccessible(true);
		assertEquals(java.util.Set.of("ASSETS_LOADING", "DEVELOPER"), ((java.util.Map<?, ?>) screens.get(net.welrora.ui.WelroRaMain.getInstance())).keySet());
		assertTrue(run("ESTADO DE LA APLICACIÓN").contains("Api URL: http://partners.backend.example/learning/api/v3/"));
		assertTrue(run("LISTAR APPS INSTALADAS").contains("Learning OS (com.competir.welrora.learning) - 1.0 (1)"));

		// After a pause the app goes back to DEVELOPER once; the close button then goes to KID,
		// which this mode does not register: no screen is left.
		List<String> shown = screensAfterPauseAndResume();
		assertTrue(device.framesUntil(() -> shown.contains("DEVELOPER")));
		assertTrue(device.tap("common/close_button"));
		device.frames(3);
		assertEquals("KID", device.screenKey());
		assertNull(device.screen());
	}

	/** Taps the entry and returns the panel's text. */
	private String run(String entry) throws Exception {
		// The entry's actor is looked up before the tap so that its parents can be walked
		// afterwards; the walk assumes the entry sits inside a DeveloperSection.
		Actor actor = device.find(entry);
		assertTrue(entry, device.tap(entry));
		device.frames(3);
		return device.onGl(() -> {
			Actor section = actor;
			while (!(section instanceof DeveloperSection)) {
				section = section.getParent();
			}
			// The private log label is read on the GL thread, after three frames have let the
			// entry's output reach it.
			Field log = DeveloperSection.class.getDeclaredField("logLabel");
			log.setAccessible(true);
			return ((KbLabel) log.get(section)).getText().toString();
		});
	}
}
