/*
 * Frames a label with a horizontal bar and two end caps centered on the label. The group itself
 * has zero size and sits at the label's center, truncated to whole pixels, so the pieces use
 * negative offsets around it. The bar is 20 wider than the label. For a label 100 wide, the bar
 * spans from -60 to 60.
 */
package net.welrora.os.mobile.android.presentation.components.general;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.ui.components.KbLabel;

public class TextBorder extends Group {

    private Image image_a;
    private Image image_b;
    private Image image_c;
    private float borderDistance = 20;

    public TextBorder(KbLabel label) {
        super();

        image_a = Assets.getImage("items", "content_title_icon_a");
        addActor(image_a);

        image_b = Assets.getImage("items", "content_title_icon_b");
        addActor(image_b);

        image_c = Assets.getImage("items", "content_title_icon_c");
        addActor(image_c);

        float totalWidth = label.getWidth() + borderDistance;

        this.setSize(0,0);
        this.setPosition((int)(label.getX() + label.getWidth()/2f), (int)(label.getY() + label.getHeight()/2f));

        image_b.setWidth(totalWidth);
        image_b.setPosition(-totalWidth/2f, -image_b.getHeight()/2f);
        // The left cap ends one pixel inside the bar's left edge so the two overlap without a gap.
        image_a.setPosition(-image_a.getWidth() + 1 -totalWidth/2f, -image_a.getHeight()/2f);
        // getWidth() is zero here, so x is totalWidth/2 - 1, overlapping the bar's right edge by
        // one pixel.
        image_c.setPosition(getWidth() - 1 + totalWidth/2f, -image_b.getHeight()/2f);
    }
}
