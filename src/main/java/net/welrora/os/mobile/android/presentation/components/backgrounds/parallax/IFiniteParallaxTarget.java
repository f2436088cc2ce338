/*
 * Reports per-axis scroll progress that the parallax background reads every frame.
 */
package net.welrora.os.mobile.android.presentation.components.backgrounds.parallax;

public interface IFiniteParallaxTarget {
    public float getScrollPercentX();
    public float getScrollPercentY();
}
