package sos.reports;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

/**
 * A <code>DelegatingView</code> works by accepting a
 * <code>View</code> and forwarding most <code>View</code> method
 * invocations to it. This delegate <code>View</code> is used to provide
 * drawing and modeling functionality.
 * <dl>
 * <dt>Broken Views</dt>
 * <dd>Calling breakView will forward on to the contained View. The resulting
 * View is then used to create another DelegatingView.</dd>
 *
 * <dt>Overriding functionality</dt>
 * <dd>Most functionality will default to calling the same method on
 * the delegate View. To override this functionality, subclasses need to
 * override the method responsible.</dd>
 * </dl>
 *
 * @hidden
 */
class DelegatingView implements View {
    
    /** This View's delegate. */
    private View delegate;
    
    /**
     * Reference to the next horizontal DelegatingView. A value of null
     * indicates that there are no more horizontal segments.
     */
    private DelegatingView nextHorizontalView;
    
    /**
     * Reference to the next vertical DelegatingView. A value of null
     * indicates that there are no more vertical segments.
     */
    private DelegatingView nextVerticalView;
    
    /**
     * Reference to the previous horizontal DelegatingView. A value of null
     * indicates that there are no previous horizontal segments.
     */
    private DelegatingView previousHorizontalView;
    
    /**
     * Reference to the previous vertical DelegatingView. A value of null
     * indicates that there are no previous vertical segments.
     */
    private DelegatingView previousVerticalView;
    
    /**
     * Create a new DelegatingView without a delegate.
     */
    DelegatingView() { }
    
    /**
     * Create a new DelegatingView.
     *
     * @param delegate the View to delegate to
     */
    DelegatingView(View delegate) {
        this.delegate = delegate;
    }
    
	/**
     * Create and return a new <code>DelegatingView</code>.
     */
    protected DelegatingView createBrokenView(View brokenView) {
        return new DelegatingView(brokenView);
    }
    
    /**
     * Break the delegate View along the given axis and location, and link
     * the resulting broken views to this view and its segments.
     */
    public void breakView(int axis, int location, ViewFactory vf)
                          throws IllegalArgumentException, NullPointerException {
        // Break the delegate View.
        delegate.breakView(axis, location, vf);
       
        // Create a new DelegatingView with the new brokenView.
        View brokenView = delegate.getNextBrokenView(axis);
        // The broken delegate piece gets the parent that this segment's delegate has, so the new
        // segment reports the real container as its parent.
        DelegatingView newSegment = createBrokenView(brokenView);
        adopt(newSegment);
        
        // Determine direction of the break.
        if (axis == 0) {
            // Reset relations in the horizontal case.
            
            // Set the new horizontal View.
            nextHorizontalView = newSegment;
            // On axis 0 the new segment is linked horizontally after this one.
            newSegment.previousHorizontalView = this;
            
            // Transfer vertical segments, reset their vertical siblings.
            DelegatingView previousView = newSegment;
            // Each vertical segment below this one must be broken the same way. It is assumed each
            // delegate already holds a next piece on axis 0; otherwise nextView is null and
            // creating its segment fails.
            DelegatingView delegatingView = nextVerticalView;
            while (delegatingView != null) {
                // Get the next broken View of the vertical segment.
                View nextView = delegatingView.delegate.getNextBrokenView(axis);
                
                // Create a new DelegatingView object.
                DelegatingView next = createBrokenView(nextView);
                delegatingView.adopt(next);
                
                // Adjust values.
                delegatingView.nextHorizontalView = next;
                // Each new piece is linked both to its own source and to the new piece above it,
                // which keeps the grid of segments consistent.
                next.previousHorizontalView = delegatingView;
                
                // Adjust vertical.
                previousView.nextVerticalView = next;
                next.previousVerticalView = previousView;
                // This walk runs down the original vertical chain while building the new column
                // beside it.
                previousView = next;
                
                // Advance.
                delegatingView = delegatingView.nextVerticalView;
            }
        } else {
            // Reset relations in the vertical case.
            
            // Set the new vertical View.
            nextVerticalView = newSegment;
            // Axis 1 is the mirror case: a vertical link, then a walk across the horizontal chain.
            newSegment.previousVerticalView = this;
        
            // Transfer horizontal segments, reset their horizontal siblings.
            DelegatingView previousView = newSegment;
            DelegatingView delegatingView = nextHorizontalView;
            while (delegatingView != null) {
                // Get the next broken View of the horizontal segment.
                View nextView = delegatingView.delegate.getNextBrokenView(axis);
                
                // Create a new DelegatingView object.
                DelegatingView next = createBrokenView(nextView);
                delegatingView.adopt(next);
                
                // Adjust values.
                delegatingView.nextVerticalView = next;
                next.previousVerticalView = delegatingView;
                
                // Adjust horizontal.
                previousView.nextHorizontalView = next;
                next.previousHorizontalView = previousView;
                previousView = next;
                
                // Advance.
                delegatingView = delegatingView.nextHorizontalView;
            }
        }
    }
    
    /**
     * Gives the delegate of <code>segment</code>, broken off this segment, the parent of this
     * segment's delegate: the real container, or <code>segment</code> itself where this segment
     * adopted its delegate, as a root view does.
     */
    private void adopt(DelegatingView segment) {
        View parent = delegate.getParent();
        segment.delegate.setParent(parent == this ? segment : parent);
    }
    
    /**
     * Determine how attractive it would be to break the view along the
     * given axis.
     *
     * @param axis the view axis
     * @param recorder a particular break weight recorder
     */
    public void gatherBreakWeights(int axis, BreakWeightRecorder recorder) {
        delegate.gatherBreakWeights(axis, recorder);
    }
    
	/**
     * Gather all views below the a given point that belong to this view.
     */
    public void gatherViewsAt(Point point, Collection collection) {
        delegate.gatherViewsAt(point, collection);
    }
    
	/**
     * Gather all views within a given rectangle that belong to this view.
     */
    public void gatherViewsWithin(Rectangle r, Collection collection) {
        delegate.gatherViewsWithin(r, collection);
    }
    
    /**
     * Return the View to delegate to.
     */
    protected View getDelegate() {
        return delegate;
    }
    
    /**
     * Return the length of this view along the given axis.
     */
    public int getLength(int axis) {
        return delegate.getLength(axis);
    }
    
    /**
     * Get the minimum length of the view along the given axis.
     */
    public int getMinimumLength(int axis) {
        return delegate.getMinimumLength(axis);
    }
    
    /**
     * Return the next horizontal or vertical DelegatingView.
     *
     * @param axis the axis of the resulting View
     * @return the broken View or null if no further broken views exist
     */
    public View getNextBrokenView(int axis) {
        // Broken-view links are kept on this wrapper, not in the delegate. Axes other than 0 and 1
        // throw.
        if (axis == 0)
            return nextHorizontalView;
        else if (axis == 1)
            return nextVerticalView;
        throw new IllegalArgumentException();
    }
    
	/**
     * Return the starting offset of this view along the given axis.
     */
    public int getOffset(int axis) {
        return delegate.getOffset(axis);
    }
    
	/**
     * Return this view's parent.
     */
    public View getParent() {
        // The parent is taken from the delegate, which a root view sets to itself.
        return delegate.getParent();
    }
    
	/**
     * Get the preferred length of the view along the given axis.
     */
    public int getPreferredLength(int axis) {
        return delegate.getPreferredLength(axis);
    }
    
    /**
     * Return the previous horizontal or vertical DelegatingView.
     */
    public View getPreviousBrokenView(int axis) {
        if (axis == 0)
            return previousHorizontalView;
        else if (axis == 1)
            return previousVerticalView;
        throw new IllegalArgumentException();
    }
    
	/**
     * Return the Element being rendered by this view.
     */
    public Element getElement() {
        return delegate.getElement();
    }
    
	/**
     * Return the text associated with the view
     */
    public String getText() {
        return delegate.getText();
    }
    
	/**
     * Get the tool tip text for this view at the given point.
     */
    public String getToolTipText(Point point) {
        return delegate.getToolTipText(point);
    }
    
	/**
     * Return the a <code>View</code> corresponding to the given
     * <code>Element</code> in some internal child.
     */
    public View elementToView(Element element) {
        return delegate.elementToView(element);
    }
    
	/**
     * Draw the View within the given <code>Graphics</code>.
     */
    public void paint(Graphics g) {
        delegate.paint(g);
    }
    
	/**
     * Forward the given ReportEvent to the delegate View.
     */
    public void forwardReportEvent(ReportEvent re) {
        delegate.forwardReportEvent(re);
    }
    
	/**
     * Notify the delegate that report has changed.
     */
    public void reportChanged(ReportEvent re, Rectangle r,
                           ViewFactory vf, View.ResizeRequest rr) {
        delegate.reportChanged(re, r, vf, rr);
    }
    
    /**
     * Set the delegate object.
     */
    protected void setDelegate(View newDelegate) {
        delegate = newDelegate;
    }
    
    /**
     * Set the length for this view.
     */
    public void setLength(int axis, int length) {
        delegate.setLength(axis, length);
    }
    
	/**
     * This method should be called whenever the parent of this view has been
     * changed.
     */
    public void setParent(View v) {
        // The parent is stored on the delegate, not on this wrapper.
        delegate.setParent(v);
    }
    
	/**
     * Set the location of the top left corner of this view.
     */
    public void setTopLeftCorner(int x, int y) {
        delegate.setTopLeftCorner(x, y);
    }
    
    /**
     * Return the owning <code>JReportPane</code> for this view.
     */
    public JReportPane getReportPane() {
        return delegate.getReportPane();
    }
}
