/*
 * A scene2d group that paints a nine-patch background stretched to its current bounds and then
 * draws its children over it.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group drawn over a nine-patch background that stretches to the group's size; left, right,
 * top and bottom are the widths of the borders that keep their size.
 */
public class NinePatchGroup extends Group {

    private NinePatch background;

    public NinePatchGroup(TextureRegion region, int left, int right, int top, int bottom) {
        background = new NinePatch(region, left, right, top, bottom);
        // Starts at the nine-patch's natural size. Later resizes stretch only the middle, while
        // the borders keep their pixels.
        setSize(background.getTotalWidth(), background.getTotalHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Tints the batch with the group's colour and fades its alpha by the parent's, so the
        // background fades along with the group.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        background.draw(batch, getX(), getY(), getWidth(), getHeight());
        // Children draw after the background, so they appear on top of it.
        super.draw(batch, parentAlpha);
    }
}
