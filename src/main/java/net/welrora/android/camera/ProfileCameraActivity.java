/*
 * Opens the device's camera app as soon as it is created, telling it to write the photo to a
 * temporary JPEG in the app's external files folder. When the result comes back, it decodes that
 * file, saves it again as kid_avatar.png, deletes the temporary file and finishes. The activity
 * has no screen of its own, and it finishes on every path, including a cancelled capture or a
 * missing camera app.
 */
package net.welrora.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.welrora.os.mobile.android.common.instrumentation.Log;

/**
 * Takes the kid's profile photo with the device's camera and keeps it as kid_avatar.png in the
 * app's external files folder, where the kid profile reads it.
 */
public class ProfileCameraActivity extends Activity {

	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;

	/**
	 * Temporary file path, set in onCreate and read again when the result arrives.
	 */
	private File capture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		capture = new File(getExternalFilesDir(null), "kid_avatar_capture.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to the file, so the returned data
		// intent is not used.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capture));
		try {
			startActivityForResult(intent, TAKE_PICTURE);
		} catch (Exception e) {
			// Reached when no camera app can handle the intent; the activity closes without a
			// result.
			Log.error("No se ha encontrado la cámara.", e);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// decodeFile returns null for a missing or unreadable file; then nothing is written
			// and any earlier avatar stays.
			Bitmap photo = BitmapFactory.decodeFile(capture.getAbsolutePath());
			if (photo != null) {
				try {
					FileOutputStream out = new FileOutputStream(new File(getExternalFilesDir(null), "kid_avatar.png"));
					try {
						// PNG is lossless, so the quality value of 100 has no effect.
						photo.compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					Log.error("No se ha podido guardar la foto del perfil.", e);
				}
			}
			// The temporary file is deleted whether or not decoding succeeded.
			capture.delete();
		}
		finish();
	}
}
