package net.welrora.os.mobile.android.presentation.components.backgrounds.parallax;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A Group that holds a sprite (optional) and moves between start and end positions when updating the parallax effect.
 *
 */
public class FiniteParallaxLayer extends Group {
    public Vector2 startPosition;
    public Vector2 endPosition;
    public Vector2 startRotation ;
    public Vector2 endRotation ;

    /**
     * Creates a finite parallax layer.
     *
     * @param sprite The sprite that will be shown while in this position. Optional.
     * @param initialRotation Initial rotation
     * @param endRotation Final rotation
     */
    public FiniteParallaxLayer(Vector2 startPosition, Vector2 endPosition, Actor sprite, Vector2 initialRotation , Vector2 endRotation) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.startRotation = initialRotation;
        this.endRotation = endRotation;

        // startPosition and endPosition are kept by reference, so later changes to those vectors
        // move the layer on the next update.
        setPosition(startPosition.x, startPosition.y);

        if (sprite != null) {
            addActor(sprite);
            // Without a sprite the layer keeps zero size.
            setWidth(sprite.getWidth());
            setHeight(sprite.getHeight());
        }
    }

    /**
     * Creates a finite parallax layer with no sprite.
     */
    public FiniteParallaxLayer(Vector2 startPosition, Vector2 endPosition) {
        this(startPosition, endPosition, null);
    }

    public FiniteParallaxLayer(Vector2 startPosition, Vector2 endPosition, Actor sprite) {
        this(startPosition, endPosition, sprite, new Vector2(), new Vector2());
    }


    /**
     * Moves the layer depending on the target vector.
     */
    public void updateScroll(Vector2 scrollDelta) {
        //Moves the layer according to its distances to the end position
        float x = startPosition.x + ((endPosition.x - startPosition.x) * scrollDelta.x);
        // Example: start y 100, end y 300, percent 0.25 gives 100 + 200 * 0.25 = 150.
        float y = startPosition.y + ((endPosition.y - startPosition.y) * scrollDelta.y);
        setPosition(x, y);

        // Rotation sums an x-driven and a y-driven interpolation, so both start components add
        // together; with both axes at 0 the angle is startRotation.x + startRotation.y.
        float rotation = startRotation.x
                + (endRotation.x - startRotation.x) * scrollDelta.x
                + startRotation.y
                + (endRotation.y - startRotation.y) * scrollDelta.y;

        setRotation(rotation);

    }
}
