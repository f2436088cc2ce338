/*
 * Image actor that plays one sequence from a sprite grid as a LibGDX Animation. Each outer Array
 * entry is a sequence, and the first one plays at construction. act() advances a clock and swaps
 * the drawable's region to the current key frame. Sequences can be switched by index, and looping
 * can be toggled.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class AnimatedImage extends Image {
    private Array<Array<Sprite>> spriteCollection;
    private Animation _animation;
    private float currentTime;
    private float stateTime;
    private TextureRegionDrawable drawableSprite;
    private boolean _playing = true;
    private boolean isLooping;

    public AnimatedImage(Array<Array<Sprite>> _sprites, float animTime, boolean _looping) {
        super(_sprites.first().first());
        spriteCollection = _sprites;
        stateTime = animTime;
        currentTime = 0;
        _animation = new Animation(stateTime, spriteCollection.first());
        isLooping = _looping;
        // The first frame shows before any act() call. The drawable is reused afterwards, and only
        // its region changes.
        drawableSprite = new TextureRegionDrawable((TextureRegion)_animation.getKeyFrame(currentTime));
        setDrawable(drawableSprite);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (_playing) {
            update(delta);
        }
    }

    public void update(float delta) {
        currentTime += delta;
        TextureRegion currentSprite = (TextureRegion) _animation.getKeyFrame(currentTime, isLooping);
        drawableSprite.setRegion(currentSprite);
    }
    /**
     * Restarts the clock and reuses the frame duration given at construction. The overload below
     * keeps the current time and takes a new duration instead.
     */
    public void changeToSequence(int seq){
        resetTime();
        _animation = new Animation(stateTime,spriteCollection.get(seq) );
    }
    public void changeToSequence(float newseqTime, int seq){
        _animation = new Animation(newseqTime,spriteCollection.get(seq) );
    }
    public void setRepeated(boolean _repeat) {
        isLooping = _repeat;
    }

    public boolean isAnimationFinished(){
        return _animation.isAnimationFinished(currentTime);
    }

    public void resetTime(){
        currentTime = 0;
    }
}
