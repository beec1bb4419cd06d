package sos.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action bound to a program feature that may be invoked on a certain {@link JReportPane}.
 */
public abstract class ReportAction extends AbstractAction {
    
    /**
     * Creates a new report action named <code>name</code>.
     */
    public ReportAction(String name) {
	super(name);
    }
    
    /**
     * Gets the report pane the action applies to.
     * If the event is non-null and its source is a <code>JReportPane</code>, that is returned.
     * Otherwise, <code>getFocusedComponent</code> is queried.
     *
     * @param event event whose source is tried first.
     * @return the event's source if it is a <code>JReportPane</code>; otherwise, {@link #getFocusedComponent}.
     */
    protected final JReportPane getReportPane(ActionEvent event) {
	
	// The event's source takes precedence, so an action fired from a specific pane acts on that
	// pane even when focus lies elsewhere.
	if (event != null) {
	    Object source = event.getSource();
	    if (source instanceof JReportPane) {
		return (JReportPane) source;
	    }
	}
	
	// This fallback covers a null event and sources that are not report panes.
	return getFocusedComponent();
	
    }
    
    /**
     * Gets the report pane which most recently had focus.
     */
    protected final JReportPane getFocusedComponent() {
	return JReportPane.getLastReportPaneWithFocus();
    }
    
}
