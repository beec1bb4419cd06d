package sos.reports;

import java.util.EventObject;
import java.util.Set;

/**
 * An event that characterizes a change in the current set of selected
 * {@link Element Elements} of a <code>Report</code>.
 * 
 * @see javax.swing.event.TableModelEvent
 */
public class ReportSelectionEvent extends EventObject {
    private Set elementsChanged;
    private boolean isAdjusting;

    /**
     * Keeps the passed set itself rather than a copy, so later changes to it by the caller show in
     * getElementsChanged and toString.
     */
    public ReportSelectionEvent(Object source, Set elementsChanged, boolean isAdjusting) {
	super(source);
	this.elementsChanged = elementsChanged;
	this.isAdjusting = isAdjusting;
    }

    public Set getElementsChanged() {
	return elementsChanged;
    }

    public boolean getValueIsAdjusting() {
	return isAdjusting;
    }

    public String toString() {
	return getClass().getName() + 
	    "[source=" + getSource() + 
	    " elements=" + getElementsChanged() +
	    " isAdjusting=" + isAdjusting + "]";
    }
}
