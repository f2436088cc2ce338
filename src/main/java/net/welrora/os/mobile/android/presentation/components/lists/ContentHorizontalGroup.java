/*
 * Arranges actors into columns of at most rows entries, each column a VerticalGroup child laid
 * side by side by this HorizontalGroup. contentsList records every added actor in order, and
 * updateList rebuilds all columns from it after a removal, so it must match what the columns hold.
 * currentColumn is the column being filled; null means the next actor opens a new one.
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

public class ContentHorizontalGroup extends HorizontalGroup implements Disposable {
    /**
     * A value of 0 or below gives every actor its own column, since the size check then always
     * passes.
     */
    private int rows = 1;
    private int gap = 0;
    private int verticalAligment = Align.top;
    private int horizontalAligment = Align.left;
    private VerticalGroup currentColumn;

    private ArrayList<VerticalGroup> columns = new ArrayList<>();
    private ArrayList<Actor> contentsList = new ArrayList<>();


    public ContentHorizontalGroup() {
        this(1, 0);
    }

    public ContentHorizontalGroup(int rows, int _gap) {
        this(rows, _gap, Align.left, Align.top);
    }

    public ContentHorizontalGroup(int rows, int _gap, int horizontalAligment, int verticalAligment) {
        gap = _gap;
        this.rows = rows;

        setHorizontalAligment(horizontalAligment);
        setVerticalAligment(verticalAligment);
    }

    public int getVerticalAligment() {
        return verticalAligment;
    }

    public void setVerticalAligment(int _verticalAligment) {
        verticalAligment = _verticalAligment;
        // During construction this runs after the field initializers, so columns is still empty;
        // later calls re-align every existing column.
        if (columns != null) {
            for (VerticalGroup item : columns) {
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
        // Example with rows 2 and gap 5: adding A, B and C gives column1[A,B], spacer, spacer,
        // column2[C], spacer, because a spacer follows each actor, not each column.
        if (currentColumn == null || currentColumn.getChildren().size >= rows) {
            currentColumn = new VerticalGroup();
            currentColumn.align(verticalAligment);
            columns.add(currentColumn);
            super.addActor(currentColumn);
        }
        currentColumn.addActor(actor);
        contentsList.add(actor);
        if (gap > 0) {
            Group spaceActor = new Group();
            spaceActor.setSize(gap, 0);
            super.addActor(spaceActor);
        }
    }

    public boolean removeActor(Actor actor) {
        boolean actorWasRemoved = true;
        // Direct children, meaning columns and spacers, are tried first; that path returns true
        // without touching contentsList or rebuilding.
        if (!super.removeActor(actor)) {
            actorWasRemoved = false;
            // Otherwise the first column holding the actor drops it, and the actor leaves
            // contentsList before the rebuild closes the gap.
            for (VerticalGroup group : columns) {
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
            actor.clearActions();
        }

        return actorWasRemoved;
    }

    public void clear() {

        // Disposable contents are disposed before super.clear removes every child; the fresh lists
        // and null currentColumn let the next addActor start clean.
        for(Actor current: contentsList) {
            if(current instanceof Disposable) {
                ((Disposable) current).dispose();
            }
        }
        contentsList.clear();

        super.clear();

        contentsList = new ArrayList<>();
        columns = new ArrayList<>();
        currentColumn = null;
    }

    /**
     * Rebuilds the columns from contentsList after a removal, with the vertical alignment and gap
     * spacers of addActor. Only the children go; the group keeps its listeners and actions.
     */
    public void updateList() {
        super.clearChildren();

        columns = new ArrayList<>();
        currentColumn = null;

        for(Actor current: contentsList) {
            if (currentColumn == null || currentColumn.getChildren().size >= rows) {
                currentColumn = new VerticalGroup();
                currentColumn.align(verticalAligment);
                columns.add(currentColumn);
                super.addActor(currentColumn);
            }
            currentColumn.addActor(current);
            if (gap > 0) {
                Group spaceActor = new Group();
                spaceActor.setSize(gap, 0);
                super.addActor(spaceActor);
            }
        }
    }

    /**
     * Applies from the next addActor or updateList; columns already built keep their sizes until a
     * rebuild.
     */
    public void setRowsCount(int count) {
        this.rows = count;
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
        // Disposes Disposable contents while iterating a copy of contentsList, then clears the
        // group; an exception is logged, and remove still detaches the group from its parent.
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
