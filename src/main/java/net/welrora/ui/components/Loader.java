/*
 * Shows an animated sprite image centred on the group origin, built from the "loader" sprites by
 * id, with "loader_c" as the default.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import net.welrora.os.mobile.android.presentation.assets.Assets;

public class Loader extends Group {
    private AnimatedImage image;

    public Loader() {
        this("loader_c");
    }

    public Loader(String spritesId) {
        this(Assets.getSprites("loader", spritesId));
    }

    public Loader(Array<Sprite> sprites) {
        // AnimatedImage takes a list of sprite sequences, so the single sequence is wrapped in
        // one.
        Array<Array<Sprite>> allSprites = new Array<Array<Sprite>>();
        allSprites.add(sprites);
        this.image = new AnimatedImage(allSprites, 0.2f, true);
        this.image.setPosition(-this.image.getWidth() / 2, -this.image.getHeight() / 2);
        addActor(image);
    }

    /**
     * Moves the origin from the image's centre to its bottom-left corner and sizes the group to
     * match.
     */
    public void setSizeToImage() {
        setSize(this.image.getWidth(), this.image.getHeight());
        image.setPosition(0,0);
    }
}
