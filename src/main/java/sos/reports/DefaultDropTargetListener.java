package sos.reports;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

/**
 * A {@link DropTargetListener} that shows where a drag passing over a component would drop, by
 * calling {@link #updateInsertionLocation} as the drag enters and moves. The drop itself is left
 * to the component's transfer handler.
 */
abstract class DefaultDropTargetListener implements DropTargetListener {

    /**
     * Shows that a drop at <code>location</code>, in the coordinates of <code>component</code>,
     * would land there.
     */
    protected abstract void updateInsertionLocation(JComponent component, Point location);

    private void update(DropTargetDragEvent event) {
        Component component = event.getDropTargetContext().getComponent();
        // Only a JComponent can show the insertion location, so drags over other components are
        // passed over.
        if (component instanceof JComponent) {
            updateInsertionLocation((JComponent) component, event.getLocation());
        }
    }

    /**
     * Both entering and moving update the location, so it follows the pointer from the first
     * moment of the drag.
     */
    public void dragEnter(DropTargetDragEvent event) {
        update(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        update(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
    }
}
