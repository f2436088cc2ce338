package net.welrora.os.parent;

import static org.junit.Assert.assertTrue;

import net.welrora.os.AppTest;

/** The kid footer's padlock and the password screen, as the parent uses them. */
public abstract class ParentTestBase extends AppTest {

	static final String FIELD = "ESCRIBE AQUÍ TU CONTRASEÑA";

	/** From the kid's screen: padlock, the password, OK; returns the screen that follows. */
	protected String password(String text) throws Exception {
		if ("KID".equals(device.screenKey())) {
			assertTrue(device.tap("footer/options/password_icon"));
			assertTrue(device.framesUntil(() -> device.find(FIELD) != null));
		}
		assertTrue(device.tap(FIELD));
		if (!text.isEmpty()) {
			device.type(text);
		}
		assertTrue(device.tap("common/ok_button"));
		device.frames(5);
		return device.screenKey();
	}

	/** Closes the error message on screen, checking it says this. */
	protected void error(String text) throws Exception {
		assertTrue(text, device.find(text) != null);
		assertTrue(device.tap("common/error_button_OK"));
		device.frames(5);
	}
}
