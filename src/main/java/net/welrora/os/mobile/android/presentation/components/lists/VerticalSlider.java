/*
 * Shows a sequence of SliderItem pages stacked vertically: the current page sits at y
 * changeAreaHeight, and the next page sits directly below it with its top on that line. Tapping
 * the lower page calls next, which raises it to changeAreaHeight over transitionTime. act then
 * counts that time down, removes the page shown before, and brings the following page up from
 * below into the lower slot. The elements array must be non-empty, and taps during a transition
 * are ignored.
 */
package net.welrora.os.mobile.android.presentation.components.lists;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class VerticalSlider extends Group {
    /**
     * Starts at 0 and wraps to 0 after the last page.
     */
    private int currentElementIndex = 0;
    private float transitionTime = 0.3f;
    private float transitionTimeCounter = 0f;
    private boolean onTransition = false;

    private float changeAreaHeight;

    private SliderItem[] elements;
    private InputListener nextElementInputListener;

    public VerticalSlider(SliderItem[] _elements, float _width, float _height, float _changeAreaHeight) {
        super();
        elements = _elements;
        setSize(_width, _height);
        changeAreaHeight = _changeAreaHeight;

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
        currentElement.setPosition(0,_changeAreaHeight);
        currentElement.onShow();

        SliderItem nextElement = getNextElement();
        if (nextElement != null) {
            addActor(nextElement);
            nextElement.setPosition(0  ,_changeAreaHeight - nextElement.getHeight());
            nextElement.onHide();
            nextElement.addListener(nextElementInputListener);
        }
    }

    public void act(float delta) {
        // Slide actions advance in super.act before the countdown is checked.
        super.act(delta);

        if(!isOnTransition()) {
            return;
        }

        transitionTimeCounter -= delta;

        // Example with changeAreaHeight 200 and pages 150 high: after a tap the lower page rises
        // from y 50 to 200; once the time runs out, the previous page is removed and the next one
        // starts at y -150 and moves to 50 over 0.2 seconds.
        if(transitionTimeCounter <= 0) {
            removeActor(getPrevElement());
            SliderItem nextElement = getNextElement();
            addActor(nextElement);
            nextElement.setPosition(0,-nextElement.getHeight());
            nextElement.addAction(Actions.moveTo(0  ,changeAreaHeight - nextElement.getHeight(), 0.2f));
            nextElement.addListener(nextElementInputListener);
            nextElement.onHide();
            onTransition = false;
        }
    }

    public void next() {
        if(isOnTransition()) {
            return;
        }
        currentElementIndex++;
        if (currentElementIndex >= elements.length) {
            currentElementIndex = 0;
        }

        SliderItem currentElement = getCurrentElement();
        currentElement.addAction(Actions.moveTo(0  ,changeAreaHeight, transitionTime));

        currentElement.onShow();
        // The listener moves off the page that became current; act attaches it to the newly parked
        // page.
        currentElement.removeListener(nextElementInputListener);

        // The counter copies transitionTime here, so setTransitionTime affects only later
        // transitions.
        transitionTimeCounter = transitionTime;
        onTransition = true;
    }

    public boolean isOnTransition() {
        return onTransition;
    }

    public SliderItem getCurrentElement() {
        return elements[currentElementIndex];
    }

    public SliderItem getNextElement() {
        int nextIndex = currentElementIndex + 1;
        if (nextIndex >= elements.length) {
            nextIndex = 0;
        }
        return elements[nextIndex];
    }

    public SliderItem getPrevElement() {
        int nextIndex = currentElementIndex - 1;
        if (nextIndex < 0) {
            nextIndex = elements.length-1;
        }
        return elements[nextIndex];
    }

    public int getElementsLength() {
        return elements.length;
    }

    public void addActor(Actor actor) {
        // Null actors are ignored rather than added.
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
