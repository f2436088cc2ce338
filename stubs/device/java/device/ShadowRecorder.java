package device;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's microphone and recorder: as on a device, starting a recording creates its output
 * file (an AMR header, the start of a 3GPP/AMR recording), which Robolectric's recorder does not.
 */
@Implements(MediaRecorder.class)
public class ShadowRecorder extends ShadowMediaRecorder {

	@Implementation
	@Override
	protected void start() {
		super.start();
		if (getOutputPath() != null) {
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				// Only this header is written and no audio follows, unlike Android's
				// MediaRecorder, which writes the recorded data into the file.
				out.write("#!AMR\n".getBytes());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
