package net.welrora.android.imageviewer.photoview.gestures;

import android.view.MotionEvent;

/**
 * Classes implementing this interface provide an abstract way of passing touch
 * events.
 *
 */
public interface GestureDetector {

    /**
     * Mutator for new gesture listener.
     *
     * @param listener to set to this detector
     */
    public void setOnGestureListener(OnGestureListener listener);

    /**
     * Getter that indicates the Gesture detector is scaling.
     *
     * @return true if is scaling, false otherwise.
     */
    public boolean isScaling();

    /**
     * Passing touch events in.
     *
     * @param ev MotionEvent to be processed.
     */
    public boolean onTouchEvent(MotionEvent ev);
}
