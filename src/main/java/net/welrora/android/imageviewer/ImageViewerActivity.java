/*
 * Reads the folder, the list of names and the starting index from the intent, clamps the index,
 * and shows that picture. A fling asks showImage for the neighbouring index, and showImage ignores
 * requests past either end. With no names, folderPath itself is the single picture and flings do
 * nothing.
 */
package net.welrora.android.imageviewer;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.competir.welrora.learning.R;

import java.io.File;

/**
 * Shows the kid's pictures one at a time. Extras: "folderPath", "images" (the file names in that
 * folder, each followed by "/"; empty when folderPath is the picture itself) and "index" of the
 * first one shown. A fling moves to the next or the previous picture; the close button ends it.
 */
public class ImageViewerActivity extends Activity {

	private String[] images;
	private String folderPath;
	/**
	 * Position of the picture on screen; it changes only when showImage accepts a new position.
	 */
	private int index;
	private ImageView imageView;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer_main);

		folderPath = getIntent().getStringExtra("folderPath");
		String names = getIntent().getStringExtra("images");
		// "a.jpg/b.jpg/" splits to ["a.jpg", "b.jpg"], because split drops the trailing empty
		// piece.
		images = names == null || names.isEmpty() ? new String[0] : names.split("/");
		// With no names, images.length - 1 is -1, so min gives -1 and max raises it to 0.
		index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), images.length - 1));

		imageView = (ImageView) findViewById(R.id.imageviewer_image);
		findViewById(R.id.imageviewer_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling to the left (negative x velocity) moves to the next picture; a fling to
				// the right moves to the previous one.
				showImage(velocityX < 0 ? index + 1 : index - 1);
				return true;
			}
		});

		showImage(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees each touch first, so it can spot flings.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * Shows the picture at position i; past either end, the current one stays.
	 */
	private void showImage(int i) {
		File file;
		if (images.length == 0) {
			file = new File(folderPath);
		} else if (i >= 0 && i < images.length) {
			index = i;
			file = new File(folderPath, images[i]);
		} else {
			return;
		}
		// If decoding fails, the null bitmap leaves the view empty.
		imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
	}
}
