/*
 * Detects the soft keyboard on every global layout pass by comparing the decor view's root height
 * with the visible display frame. An opened flag means listeners hear only about changes. The
 * constructor registers the layout listener on the UI thread, onGlobalLayout decides whether the
 * state changed, and notifyListeners hands the event to the libGDX thread through postRunnable.
 */
package net.welrora.os.mobile.android.presentation.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the activity's layout and tells its listeners, on the libGDX thread, when the soft
 * keyboard opens (with its height in pixels) and when it closes. A listener added twice is told
 * once.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	// Anything taller than this hiding the bottom of the window is taken as the keyboard.
	private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

	private final CopyOnWriteArrayList<SoftKeyboardStateListener> listeners = new CopyOnWriteArrayList<SoftKeyboardStateListener>();
	private final View rootView;
	private boolean isSoftKeyboardOpened;

	/**
	 * The flag passed in is the starting state, so passing true makes the first layout without a
	 * keyboard report a close.
	 */
	public SoftKeyboardStateHelper(final Activity activity, boolean isSoftKeyboardOpened) {
		this.rootView = activity.getWindow().getDecorView();
		this.isSoftKeyboardOpened = isSoftKeyboardOpened;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rootView.getViewTreeObserver().addOnGlobalLayoutListener(SoftKeyboardStateHelper.this);
			}
		});
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		// Root height minus visible frame height. For example, a 1920 px root with a 1180 px frame
		// gives 740 px hidden.
		final int heightDiff = rootView.getRootView().getHeight() - visible.height();
		// Converts the 100 dp threshold to pixels: at density 2.0 it is 200, so a 740 px
		// difference counts as open.
		int minHeight = (int) (MIN_KEYBOARD_HEIGHT_DP * rootView.getResources().getDisplayMetrics().density);
		// Only transitions notify, so repeated layouts in the same state are ignored.
		if (!isSoftKeyboardOpened && heightDiff > minHeight) {
			isSoftKeyboardOpened = true;
			notifyListeners(true, heightDiff);
		} else if (isSoftKeyboardOpened && heightDiff <= minHeight) {
			isSoftKeyboardOpened = false;
			notifyListeners(false, 0);
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners run later on the libGDX thread, and the copy-on-write list lets them add or remove
	 * listeners while it is being iterated.
	 */
	private void notifyListeners(final boolean opened, final int keyboardHeightInPx) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				for (SoftKeyboardStateListener listener : listeners) {
					if (opened) {
						listener.onSoftKeyboardOpened(keyboardHeightInPx);
					} else {
						listener.onSoftKeyboardClosed();
					}
				}
			}
		});
	}
}
