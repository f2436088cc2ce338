/*
 * Draws a text label over an image, with the group sized to the image; setText replaces the label
 * text later.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class KidProfileButton extends Group {
    private KbLabel label;

    public KidProfileButton(String text, Image image, BitmapFont textFont) {
        setSize(image.getWidth(), image.getHeight());
        addActor(image);

        label = new KbLabel(text, new Label.LabelStyle(textFont, Color.WHITE));
        addActor(label);
        // Sits 5 right and 8 up, centred across the full width but capped at 80 pixels less; for
        // example, a 300-wide image gives a 220 maximum.
        label.setPosition(5, 8);
        label.setWidth(getWidth());
        label.setAlignment(Align.center);
        label.setMaxWidth(getWidth() - 80);
    }

    public void setText(String text) {
        this.label.setText(text);
    }
}
