package sos.reports;

import java.util.EventListener;

/**
 * A listener interested in changes to the current set of selected
 * {@link Element Elements} of a <code>Report</code>.
 * 
 * @see javax.swing.event.TableModelListener
 */
public interface ReportSelectionListener extends EventListener {
    /**
     * Invoked when the selection for a report changes.
     */
    public void selectionChanged(ReportSelectionEvent reportEvent);
}
