/*
 * Shows a sequence of SliderItem pages: the current page sits at x 0 and the following page is
 * parked at x equal to its width, both raised by verticalFix. Tapping the parked page calls next,
 * which slides that page to x 0 over transitionTime. act then counts that time down, removes the
 * page shown before, and slides the following page in from farther right. The elements array must
 * be non-empty, and taps during a transition are ignored.
 */
package net.welrora.os.mobile.android.presentation.components.lists;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class HorizontalSlider extends Group {
    /**
     * Null until first read, when onInitializeElementIndex supplies the start index.
     */
    private Integer _currentElementIndex = null;
    private float transitionTime = 0.35f;
    private float transitionTimeCounter = 0f;
    private boolean onTransition = false;
    private int verticalFix = 75;

    private SliderItem[] elements;
    private InputListener nextElementInputListener;

    public HorizontalSlider(SliderItem[] _elements, float _width, float _height) {
        super();
        elements = _elements;
        setSize(_width, _height);

        nextElementInputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                next();
            }
        };

        SliderItem currentElement = getCurrentElement();
        addActor(currentElement);
        currentElement.setPosition(0,verticalFix);
        currentElement.onShow();

        SliderItem nextElement = getNextElement();
        if (nextElement != null) {
            addActor(nextElement);
            nextElement.setPosition(nextElement.getWidth()  ,verticalFix);
            nextElement.onHide();
            nextElement.addListener(nextElementInputListener);
        }
    }

    private int getCurrentElementIndex() {
        if(_currentElementIndex == null) {
            _currentElementIndex = onInitializeElementIndex();
        }

        // A start index at or past the end wraps to 0.
        if(_currentElementIndex >= elements.length) {
            _currentElementIndex = 0;
        }

        return _currentElementIndex;
    }

    private void setCurrentElementIndex(int value) {
        _currentElementIndex = value;
        onChangeElementIndex(_currentElementIndex);
    }

    /**
     * Called from next after each index change, not when the start index is first read.
     */
    protected void onChangeElementIndex(int nValue) {

    }

    protected int onInitializeElementIndex() {
        return 0;
    }

    public void act(float delta) {
        // super.act runs first so the slide actions keep advancing every frame.
        super.act(delta);

        if(!isOnTransition()) {
            return;
        }

        transitionTimeCounter -= delta;

        // Example with three pages at index 0: tapping page 1 makes it current and slides it to x
        // 0; after 0.35 seconds page 0 is removed, and page 2 appears at its width plus 100, then
        // glides back to its width over 0.2 seconds.
        if(transitionTimeCounter <= 0) {
            removeActor(getPrevElement());
            SliderItem nextElement = getNextElement();
            addActor(nextElement);
            nextElement.setPosition(nextElement.getWidth() + 100,verticalFix);
            nextElement.addAction(Actions.moveTo(nextElement.getWidth()   ,verticalFix, 0.2f));
            nextElement.addListener(nextElementInputListener);
            nextElement.onHide();
            onTransition = false;
        }
    }

    public void next() {
        if(isOnTransition()) {
            return;
        }
        // Wraps past the last page to 0, then notifies onChangeElementIndex.
        int nextIndex = getCurrentElementIndex() + 1;
        if (nextIndex >= elements.length) {
            nextIndex = 0;
        }
        setCurrentElementIndex(nextIndex);

        SliderItem currentElement = getCurrentElement();
        currentElement.addAction(Actions.moveTo(0   ,verticalFix, transitionTime));

        currentElement.onShow();
        // The new current page stops answering taps; the listener goes back on whichever page act
        // parks next.
        currentElement.removeListener(nextElementInputListener);

        // The counter copies transitionTime here, so setTransitionTime affects only transitions
        // started afterwards.
        transitionTimeCounter = transitionTime;
        onTransition = true;
    }

    public boolean isOnTransition() {
        return onTransition;
    }

    public SliderItem getCurrentElement() {
        return elements[getCurrentElementIndex()];
    }

    public SliderItem getNextElement() {
        int nextIndex = getCurrentElementIndex() + 1;
        if (nextIndex >= elements.length) {
            nextIndex = 0;
        }
        return elements[nextIndex];
    }

    public SliderItem getPrevElement() {
        int nextIndex = getCurrentElementIndex() - 1;
        if (nextIndex < 0) {
            nextIndex = elements.length-1;
        }
        return elements[nextIndex];
    }

    public int getElementsLength() {
        return elements.length;
    }

    public void addActor(Actor actor) {
        // Null actors are ignored rather than passed to Group.
        if(actor == null) {
            return;
        }

        super.addActor(actor);
    }

    public void addActorAfter(Actor actorAfter, Actor actor) {
        this.addActor(actor);
    }

    public void addActorBefore(Actor actorBefore, Actor actor) {
        this.addActor(actor);
    }

    public void addActorAt(int index, Actor actor) {
        this.addActor(actor);
    }

    public float getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(float value) {
        transitionTime = value;
    }
}
