package net.welrora.android.imageviewer.photoview.gestures;

/**
 * Interface definition for a class that will listen to Gestures, abstracting
 * the dirty details of {@link android.view.MotionEvent}'s into something more
 * pratical.
 *
 */
public interface OnGestureListener {

    /**
     * Called with the movement since the previous event, in pixels along each axis.
     */
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * scaleFactor is relative to the previous scale event, not cumulative.
     */
    public void onScale(float scaleFactor, float focusX, float focusY);
}
