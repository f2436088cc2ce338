package net.welrora.os.mobile.android.presentation.components.backgrounds.parallax;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import net.welrora.os.mobile.android.presentation.utils.Utils;

/**
 * A background with several layers that move depending on the scrolling of a target (like a ScrollPane).
 *
 */
public class FiniteParallaxBackground extends Group {
    private FiniteParallaxLayer[] layers;
    private IFiniteParallaxTarget target;
    private boolean verticalScroll = true;
    private boolean horizontalScroll = true;

    /**
     * Creates a parallax background.
     *
     * @param layers A list of FiniteParallaxLayer ordered from top (the one that scrolls the least) to bottom (the one that scrolls the most).
     * @param horizontalScroll <tt>true</tt> to allow horizontal scrolling, else <tt>false</tt>.
     * @param verticalScroll <tt>true</tt> to allow vertical scrolling, else <tt>false</tt>.
     */
    public FiniteParallaxBackground(FiniteParallaxLayer[] layers, boolean horizontalScroll, boolean verticalScroll) {
        this.layers = layers;
        this.verticalScroll = verticalScroll;
        this.horizontalScroll = horizontalScroll;

        for (FiniteParallaxLayer l : layers) {
            addActor(l);
        }

        // The group always covers the whole screen, whatever the layer sizes.
        this.setSize(Utils.screenWidth(), Utils.screenHeight());
    }

    /**
     * Creates a parallax background that allows horizontal and vertical scroll.
     *
     * @param layers A list of FiniteParallaxLayer ordered from top (the one that scrolls the least) to bottom (the one that scrolls the most).
     */
    public FiniteParallaxBackground(FiniteParallaxLayer[] layers) {
        this(layers, true, true);
    }

    /**
     *
     * @param target The scroll target of this parallax.
     */
    public void setParallaxTarget(IFiniteParallaxTarget target) {
        this.target = target;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (target != null) {
            // A fresh vector each frame; a disabled axis stays 0, so its layers sit at their start
            // position on that axis.
            Vector2 scrollDelta = new Vector2();

            if (horizontalScroll) {
                scrollDelta.x = target.getScrollPercentX();
            }

            if (verticalScroll) {
                scrollDelta.y = target.getScrollPercentY();
            }

            // Every layer gets the same percentages; the parallax depth comes only from each
            // layer's own start-to-end distance.
            for (FiniteParallaxLayer l : layers) {
                l.updateScroll(scrollDelta);
            }
        }
    }

    /**
     * The time and delay arguments are unused: layers other than the first are hidden at once,
     * with no fade.
     */
    public void hideTopLayers(float time, float delay) {
        for (FiniteParallaxLayer l : layers) {
            // The first layer in the array is always kept visible; an empty array throws here.
            if (l != layers[0]) {
                l.setVisible(false);
            }
        }
    }

    /**
     * Only layers hidden at this point fade in, so calling this twice does not restart the fade of
     * visible layers.
     */
    public void showTopLayers(float delay, float time) {
        for (FiniteParallaxLayer l : layers) {
            if (l != layers[0]) {
                if (!l.isVisible()) {
                    l.setVisible(true);
                    // Alpha drops to 0 before the sequence so the layer does not flash at full
                    // opacity during the delay.
                    l.addAction(Actions.alpha(0));
                    l.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(1, time)));
                }
            }
        }
    }

    public boolean isVerticalScroll() {
        return verticalScroll;
    }

    public void setVerticalScroll(boolean verticalScroll) {
        this.verticalScroll = verticalScroll;
    }

    public boolean isHorizontalScroll() {
        return horizontalScroll;
    }

    public void setHorizontalScroll(boolean horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
    }
}
