package sos.reports;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

import javax.swing.text.AttributeSet;
import javax.swing.text.Position;

/**
 * A view specific to objects of an {@link ObjectElement}.  This view processes the object according to the {@link Theme} and {@link ReportTemplate} attached to the object's {@link ObjectElement} and provides a view around the object's processed content.
 */
class ObjectView extends AbstractView implements View, ReportListener {
    
    /**
     * Root of the ObjectView's view hierarchy.  This is the one and only view that the ObjectView contains.
     */
    private View root;
    
    private View parent;
    
    /**
     * Initializes an object view for the given object element.
     */
    public ObjectView(ObjectElement element, ViewFactory viewFactory) {
	// The attributes are read once here; the template and the theme both come from this same set.
	AttributeSet attributes = element.getAttributes();
	ReportTemplate template = ReportStyleConstants.getReportTemplate(attributes);
	
	// Without a template there is no nested report, so no listener is added and no nested root
	// element is set on the element.
	if (template == null) {
	    // The object element has no template attached.  Create a leaf view around the object's result.
	    root = new LeafView(element);
	} else {
	    // Construct the nested report tree to which the object view delegates.
	    Object object = element.getObject();
	    
	    // Find the theme to use.
	    Theme theme = ReportStyleConstants.getTheme(attributes);
	    // A theme stored in the element's own attributes takes precedence over the template's
	    // default theme.
	    if (theme == null) {
		// The object element has no attached theme.  Use the template's default theme.
		theme = template.getDefaultTheme();
	    }
	    
	    // Create the object's nested report based on the template and theme.
	    Report nestedReport = template.createReport(object, theme);
	    // Ensure that changes to the object's nested report get propagated upwards.
	    nestedReport.addReportListener(this);
	    
	    // The nested root is linked both ways. The parent link lets traversal climb back out of
	    // the nested report, and the nested-root link lets it descend into it.
	    Element rootElement = nestedReport.getRootElement();
	    // Set the object's nested report's root element to be a child of the object element.
	    rootElement.setParentElement(element);
	    element.setNestedRootElement(rootElement);
	    
	    // Create a view hierarchy for the nested report's element tree.
	    View nestedRootView = viewFactory.createView(rootElement);
	    nestedRootView.setParent(this);
	    NestedView nestedView = new NestedView(element, nestedRootView, rootElement);
	    
	    // Use the NestedView as the root of the object view's hierarchy.
	    root = nestedView;
	}
	
	// Set the object's view's parent to this view.
	root.setParent(this);
    }

    /**
     * All layout, breaking and painting act on root. Broken pieces are root's pieces, not new
     * ObjectViews.
     */
    public void breakView(int axis, int breakIndex, ViewFactory viewFactory) throws IllegalArgumentException, NullPointerException {
	// Defer to the root view.
	root.breakView(axis, breakIndex, viewFactory);
    }

    public void gatherBreakWeights(int axis, BreakWeightRecorder recorder) {
	// Defer to the root view.
	root.gatherBreakWeights(axis, recorder);
    }

    public void gatherViewsAt(Point point, Collection views) {
	// Defer to the root view.
	root.gatherViewsAt(point, views);
    }

    public void gatherViewsWithin(Rectangle area, Collection views) {
	// Defer to the root view.
	root.gatherViewsWithin(area, views);
    }

    public View elementToView(Element element) {
	// Defer to the root view.
	return root.elementToView(element);
    }

    public int getLength(int axis) {
	// Defer to the root view.
	return root.getLength(axis);
    }

    public int getMinimumLength(int axis) {
	// Defer to the root view.
	return root.getMinimumLength(axis);
    }

    public int getPreferredLength(int axis) {
	// Defer to the root view.
	return root.getPreferredLength(axis);
    }

    public Element getElement() {
	// Defer to the root view.
	return root.getElement();
    }

    public int getOffset(int axis) {
	// Defer to the root view.
	return root.getOffset(axis);
    }

    public void reportChanged(ReportEvent reportEvent, Rectangle bounds, ViewFactory viewFactory, ResizeRequest resizeRequest) {
	// Defer to the root view.
	root.reportChanged(reportEvent, bounds, viewFactory, resizeRequest);
    }

    public void setLength(int axis, int length) {
	// Defer to the root view.
	root.setLength(axis, length);
    }

    public void setTopLeftCorner(int x, int y) {
	// Defer to the root view.
	root.setTopLeftCorner(x, y);
    }

    public String getText() {
	// Defer to the root view.
	return root.getText();
    }

    public String getToolTipText(Point point) {
	// Defer to the root view.
	return root.getToolTipText(point);
    }

    public void paint(Graphics graphics) {
	// Defer to the root view.
	root.paint(graphics);
    }

    public View getNextBrokenView(int axis) {
	// Defer to the root view.
	return root.getNextBrokenView(axis);
    }

    public View getPreviousBrokenView(int axis) {
	// Defer to the root view.
	return root.getPreviousBrokenView(axis);
    }
    
    /**
     * This is the ReportListener callback for the nested report. An event that arrives before this
     * view has a parent is dropped.
     */
    public void reportChanged(ReportEvent reportEvent) {
	// Forward the report event to the parent view.
	View parent = getParent();
	if (parent != null) {
	    parent.forwardReportEvent(reportEvent);
	}
    }
    
    public Rectangle positionToRectangle(Position position) {
	throw new AssertionError("Internal Error: Please inform Acme Reporting of this error.");
    }
    
    public void gatherPositionsAt(Point point, Collection positions) {
	throw new AssertionError("Internal Error: Please inform Acme Reporting of this error.");
    }
    
}
