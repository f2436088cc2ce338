package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the device stand-in: the JVM has no EGL, so the device answers that it has GLES 2.0;
 * the stand-in's GL thread gives libGDX a real GL context.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		// Always true here, whereas libGDX's AndroidGraphics checks the EGL configurations for
		// GLES 2.0 support.
		return true;
	}
}
