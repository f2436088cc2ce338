package net.welrora.os.mobile.android.presentation.components.general;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * A group that clips its children to its own bounds. Set the "drawOutsideBounds" field to draw without clipping.
 *
 */
public class CroppedGroup extends Group {
    // When true, children are drawn without clipping.
    public boolean drawOutsideBounds = false;
    private final Rectangle areaBounds = new Rectangle();
    private final Rectangle scissorBounds = new Rectangle();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (drawOutsideBounds) {
            super.draw(batch, parentAlpha);
        } else {
            try {
                // Bounds are in local space; the transform applied next maps them to stage
                // coordinates.
                areaBounds.set(0, 0, getWidth(), getHeight());

                // apply the group's transform
                applyTransform(batch, computeTransform());

                // Throws if the group is not on a stage, which the catch below absorbs, so nothing
                // is drawn.
                getStage().calculateScissors(areaBounds, scissorBounds);

                // When the clip area is empty pushScissors returns false and the children are
                // skipped, but the transform is still reset.
                if (ScissorStack.pushScissors(scissorBounds)) {
                    drawChildren(batch, parentAlpha);
                    batch.flush();
                    ScissorStack.popScissors();
                }
                resetTransform(batch);
            } catch (Exception e) {
                // An exception after applyTransform leaves the batch transform unreset.
                e.printStackTrace();
            }
        }
    }
}
