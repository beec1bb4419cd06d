package sos.reports;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.plaf.ComponentUI;

/**
 * User interface responsible for constructing view hierarchies for {@link Element}s in a {@link JReportPane}.
 */
public abstract class ReportPaneUI extends ComponentUI {
    
    /**
     * Gets the root view of the view hierarchy in the report pane.
     */
    public abstract View getRootView(JReportPane reportPane);
    
    /**
     * Gets the tool-tip text to display for the mouse position.
     * Returns <code>null</code> by default.
     *
     * @return tool-tip text, or <code>null</code> if there is none.
     */
    public String getToolTipText(JReportPane reportPane, MouseEvent event) {
	// Returning null shows no tool-tip. Subclasses override this method to supply text for the
	// view under the mouse.
	return null;
    }
    
    /**
     * Converts an {@link Element} to the {@link View} displaying it in the report pane's view hierarchy.
     *
     * @return view corresponding to <code>element</code>.
     * @param element element to retrieve a view for.
     */
    public abstract View elementToView(JReportPane reportPane, Element element);
    
    /**
     * Gets the set of elements at <code>point</code>.
     *
     * @return elements at <code>point</code>.
     */
    public abstract Set pointToElements(JReportPane reportPane, Point point);
    
}
