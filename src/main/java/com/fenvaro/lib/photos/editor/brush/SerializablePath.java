/*
 * An Android Path that records each moveTo and lineTo call, so the shape survives Java
 * serialization. Path's own drawing state is not serialized; after the list is read back,
 * readObject replays the calls onto the new Path. Only moveTo and lineTo are recorded, so other
 * Path operations draw now but are absent after deserialization. reset clears both the record and
 * the shape.
 */
package com.fenvaro.lib.photos.editor.brush;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class SerializablePath extends Path implements Serializable {

    private static final long serialVersionUID = -5974912367682897467L;

    /**
     * Written by default serialization; on reading, the field initializer does not run and
     * defaultReadObject supplies the list.
     */
    private ArrayList<PathAction> actions = new ArrayList<>();

    public interface PathAction {
        public enum ActionType {
            LINE_TO, MOVE_TO
        }
        ActionType getType();
        float getX();
        float getY();
    }

    /**
     * A non-static inner class, so each action holds a reference to its enclosing path, and
     * serializing an action also serializes that path.
     */
    public class LineToAction implements PathAction, Serializable {
        private static final long serialVersionUID = 8307137961494172589L;

        private float x,y;

        public LineToAction(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public ActionType getType() {
            return PathAction.ActionType.LINE_TO;
        }

        @Override
        public float getX() { return x; }

        @Override
        public float getY() {
            return y;
        }
    }

    public class MoveToAction implements PathAction, Serializable {
        private static final long serialVersionUID = -7198142191254133295L;
        private float x,y;

        public MoveToAction(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public ActionType getType() {
            return ActionType.MOVE_TO;
        }

        @Override
        public float getX() { return x; }

        @Override
        public float getY() {
            return y;
        }
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        // kind of like calling the constructor for this class: you must reconstruct the path
        // before any drawing operations will work.
        replayActions();
    }

    private void replayActions() {
        for (PathAction action : actions) {
            if (action.getType().equals(PathAction.ActionType.MOVE_TO)) {
                // Calls go to super so the replay is not recorded again, which would grow actions
                // while the loop iterates over it and throw ConcurrentModificationException.
                super.moveTo(action.getX(), action.getY());
            } else if (action.getType().equals(PathAction.ActionType.LINE_TO)) {
                super.lineTo(action.getX(), action.getY());
            }
        }
    }

    @Override
    public void lineTo(float x, float y) {
        // Recorded before drawing, so the list order matches the order of the path's segments.
        actions.add(new LineToAction(x, y));
        super.lineTo(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
        actions.add(new MoveToAction(x, y));
        super.moveTo(x, y);
    }

    /** A reset path records nothing more, so a serialized path holds only what it draws now. */
    @Override
    public void reset() {
        actions.clear();
        super.reset();
    }

    /** The recorded moveTo and lineTo calls, in order. */
    public java.util.List<PathAction> getActions() {
        // The list itself is returned, so edits to it change what is serialized and replayed, but
        // not the shape already drawn.
        return actions;
    }
}
