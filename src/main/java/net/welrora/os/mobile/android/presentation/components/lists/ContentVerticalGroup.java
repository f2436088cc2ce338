/*
 * Arranges actors into rows of at most columns entries, each row a HorizontalGroup child stacked
 * by this VerticalGroup. contentsList records every added actor in order, and updateList rebuilds
 * the rows from it after a removal, so it must match what the rows hold. currentRow is the row
 * being filled; null means the next actor opens a new one.
 */
package net.welrora.os.mobile.android.presentation.components.lists;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import net.welrora.os.mobile.android.common.instrumentation.Log;

public class ContentVerticalGroup extends VerticalGroup implements Disposable {
    /**
     * A value of 0 or below puts every actor on its own row, since the size check then always
     * passes.
     */
    private int columns = 1;
    private int gap = 0;
    private int verticalAligment = Align.top;
    private int horizontalAligment = Align.left;
    private HorizontalGroup currentRow;

    private ArrayList<HorizontalGroup> rows = new ArrayList<>();
    private ArrayList<Actor> contentsList = new ArrayList<>();


    public ContentVerticalGroup() {
        this(1, 0);
    }

    public ContentVerticalGroup(int _columns, int _gap) {
        this(_columns, _gap, Align.left, Align.top);
    }

    public ContentVerticalGroup(int _columns, int _gap, int horizontalAligment, int verticalAligment) {
        gap = _gap;
        this.columns = _columns;

        setHorizontalAligment(horizontalAligment);
        setVerticalAligment(verticalAligment);
    }

    public int getVerticalAligment() {
        return verticalAligment;
    }

    public void setVerticalAligment(int _verticalAligment) {
        verticalAligment = _verticalAligment;
        // During construction rows is still the empty list from its initializer; later calls
        // re-align every existing row with this value.
        if (rows != null) {
            for (HorizontalGroup item : rows) {
                item.align(verticalAligment);
            }
        }
    }

    public int getHorizontalAligment() {
        return horizontalAligment;
    }

    public void setHorizontalAligment(int _horizontalAligment) {
        horizontalAligment = _horizontalAligment;
        super.align(horizontalAligment);
    }

    public void addActor(Actor actor) {
        // Example with columns 3 and gap 8: adding A, B, C and D gives row1[A,B,C], spacer,
        // spacer, spacer, row2[D], spacer, where each spacer is 0 wide and 8 high.
        if (currentRow == null || currentRow.getChildren().size >= columns) {
            currentRow = new HorizontalGroup();
            currentRow.align(verticalAligment);
            rows.add(currentRow);
            super.addActor(currentRow);
        }
        currentRow.addActor(actor);
        contentsList.add(actor);
        if (gap > 0) {
            Group spaceActor = new Group();
            spaceActor.setSize(0, gap);
            super.addActor(spaceActor);
        }
    }

    public boolean removeActor(Actor actor) {
        boolean actorWasRemoved = true;
        // Rows and spacers are direct children and are tried first; that path returns true without
        // updating contentsList or rebuilding.
        if (!super.removeActor(actor)) {
            actorWasRemoved = false;
            // Otherwise the first row holding the actor drops it, and the actor leaves
            // contentsList before updateList rebuilds.
            for (HorizontalGroup group : rows) {
                if (group.removeActor(actor)) {
                    actorWasRemoved = true;
                    break;
                }
            }

            if(actorWasRemoved) {
                contentsList.remove(actor);
                updateList();
            }
        }

        if(actorWasRemoved) {
            // Both removal paths clear the actor's pending actions.
            actor.clearActions();
        }

        return actorWasRemoved;
    }


    public void clear() {

        // Disposable contents are disposed before super.clear removes every child; afterwards the
        // next addActor starts a new row.
        for(Actor current: contentsList) {
            if(current instanceof Disposable) {
                ((Disposable) current).dispose();
            }
        }
        contentsList.clear();

        super.clear();

        contentsList = new ArrayList<>();
        rows = new ArrayList<>();
        currentRow = null;
    }

    /**
     * Rebuild after removal. Rows get the vertical alignment and gap spacers set in addActor. Only
     * the children go; the group keeps its listeners and actions.
     */
    public void updateList() {
        super.clearChildren();

        rows = new ArrayList<>();
        currentRow = null;

        for(Actor current: contentsList) {
            if (currentRow == null || currentRow.getChildren().size >= columns) {
                currentRow = new HorizontalGroup();
                currentRow.align(verticalAligment);
                rows.add(currentRow);
                super.addActor(currentRow);
            }
            currentRow.addActor(current);
            if (gap > 0) {
                Group spaceActor = new Group();
                spaceActor.setSize(0, gap);
                super.addActor(spaceActor);
            }
        }
    }


    /**
     * Applies from the next addActor or updateList; rows already built keep their sizes until a
     * rebuild.
     */
    public void setColumnsCount(int count) {
        this.columns = count;
    }

    /**
     * Returns the field itself, so edits made through it change what updateList rebuilds.
     */
    public ArrayList<Actor> getContents() {
        return contentsList;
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



    @Override
    public void dispose() {
        // Works over a copy of contentsList when disposing; an exception is logged, and remove
        // still runs to detach the group from its parent.
        try {
            ArrayList<Actor> clone = (ArrayList<Actor>) contentsList.clone();
            for(Actor current: clone) {
                if(current instanceof Disposable) {
                    ((Disposable)current).dispose();
                }
            }
            contentsList.clear();
            this.clear();
        } catch (Exception e) {
            Log.error(e);
        }
        this.remove();
    }
}
