/*
 * Wraps a particle effect in an actor. The effect starts once when built, follows the actor's
 * position and advances with each act call, and it is drawn with the batch the stage passes in.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a libGDX particle effect, loaded from an internal effect file and the folder of its
 * images, at the actor's position.
 */
public class ParticleActor extends Actor {

    private ParticleEffect effect;

    public ParticleActor(String effectFile, String imagesDir) {
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesDir));
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Position is set before update, so particles emitted this frame start where the actor is
        // now.
        effect.setPosition(getX(), getY());
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
}
