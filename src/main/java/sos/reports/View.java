package sos.reports;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

/**
 * A view of an <code>Element</code> in a report.  <code>View</code>s
 * compute the sizes and positions of the report's contents and paint them.
 * <code>View</code>s may be broken into several pieces and may contain
 * child <code>View</code>s.
 */
public interface View {
    
    
    /**
     * Axis constant that represents the horizontal position in a particular view.
     */
    static final int X_AXIS = 0;
    
    
    /**
     * Axis constant that represents the vertical position in a particular view.
     */
    static final int Y_AXIS = 1;
    
    
    /**
     * Breaks this view at the specified position along the specified axis.
     *
     * @param dir
     *      The axis along which to break.
     * @param pos
     *      The position along the axis at which the view should be broken.
     * @param factory
     *      The factory used to create the views of the broken pieces.
     * @exception NullPointerException
     *      The factory provided is <code>null</code>.
     * @exception IllegalArgumentException
     *      An argument is not valid.
     */
    void breakView(int dir, int pos, ViewFactory factory) throws IllegalArgumentException, NullPointerException;
    
    
    /**
     * Records the weights of the possible breaks of this view along the
     * specified axis.
     */
    void gatherBreakWeights(int axis, BreakWeightRecorder weights);
    
    
    /**
     * Adds the views that lie within the specified bounds to the
     * specified collection.
     */
    void gatherViewsWithin(Rectangle bounds, Collection group);
    
    
    /**
     * Adds the views that contain the specified point to the specified
     * collection.
     */
    void gatherViewsAt(Point p, Collection group);
    
    
    /**
     * Returns the length of the view along the axis specified.
     */
    int getLength(int axis);
    
    
    /**
     * Returns the preferred length of the view along the axis specified.
     */
    int getPreferredLength(int axis);
    
    
    /**
     * Returns the minimum length of the view along the axis specified.
     */
    int getMinimumLength(int axis);
    
    
    /**
     * Returns the next piece of this view, if it has been broken along the
     * specified axis.
     */
    View getNextBrokenView(int axis);
    
    
    /**
     * Returns the previous piece of this view, if it has been broken along
     * the specified axis.
     */
    View getPreviousBrokenView(int axis);
    
    
    /**
     * Returns the position of this <code>View</code> along the
     * specified axis.
     */
    int getOffset (int axis);
    
    
    /**
     * Sets the parent of this <code>View</code>.
     *
     * @param parent
     *      The parent for this <code>View</code>
     */
    void setParent(View parent);
    
    
    /**
     * Returns the parent of this <code>View</code>.
     *
     * @return
     *      The <code>View</code> that contains this one.
     */
    View getParent();
    
    
    /**
     * Returns the text shown by this view.
     */
    String getText();
    
    
    /**
     * Paints this view onto the graphics context given.
     * @param g the rendering context to use
     */
    public void paint(Graphics g);
    
    
    /**
     * Returns the tool tip text for the specified point in this view.
     */
    public String getToolTipText(Point p);
    
    
    /**
     * Maps an <code>Element</code> to its associated view.
     */
    View elementToView(Element element);
    
    
    /**
     * Notifies this view that the report has changed.
     *
     * @param re
     *      The event describing the change.
     * @param allocation
     *      The area allocated to this view.
     * @param factory
     *      The factory used to create views.
     * @param request
     *      Records which lengths of the view have changed.
     */
    void reportChanged(ReportEvent re, Rectangle allocation, ViewFactory factory, ResizeRequest request);
    
    
    /**
     * Forwards the supplied <code>ReportEvent</code> to this view.
     *
     * @param re
     *      The event describing the change.
     */
    void forwardReportEvent(ReportEvent re);
    
    
    /**
     * Sets the length of this view along the specified axis.
     */
    void setLength(int axis, int length);
    
    
    /**
     * Sets the position of the top-left corner of this view.
     *
     * @param x
     *      The x coordinate of the top-left corner
     * @param y
     *      The y coordinate of the top-left corner
     */
    void setTopLeftCorner(int x, int y);
    
    /**
     * Returns the <code>Element</code> associated with this <code>View</code>.
     */
    Element getElement();
    
    
    public JReportPane getReportPane();
    
    
    /**
     * Records which preferred and minimum lengths of a view have changed,
     * for each axis (<code>X_AXIS</code> or <code>Y_AXIS</code>).  Any other
     * axis causes an <code>IllegalArgumentException</code>.
     */
    static class ResizeRequest {
        /**
         * All four flags start false, and no method of this class sets one back to false.
         */
        public ResizeRequest(){
            preferredHeightChanged = preferredWidthChanged =
                minimumHeightChanged =  minimumWidthChanged = false;
        }
        
        /**
         * X_AXIS marks the width and Y_AXIS the height. Any other axis throws
         * IllegalArgumentException without changing a flag.
         */
        public void setPreferredLengthChanged(int axis){
            if (axis == X_AXIS){
                preferredWidthChanged = true;
            }else if (axis == Y_AXIS) {
                preferredHeightChanged = true;
            }else{
                throw new IllegalArgumentException();
            }
        }
        
        /**
         * Same axis rule as setPreferredLengthChanged, for the minimum lengths.
         */
        public void setMinimumLengthChanged(int axis){
            if (axis == X_AXIS){
                minimumWidthChanged = true;
            }else if (axis == Y_AXIS){
                minimumHeightChanged = true;
            }else{
                throw new IllegalArgumentException();
            }
        }
        
        /**
         * Reading never changes a flag, so one request can be queried any number of times. An axis
         * other than X_AXIS or Y_AXIS throws IllegalArgumentException.
         */
        public boolean getPreferredLengthChanged(int axis){
            if (axis == X_AXIS){
                return preferredWidthChanged;
            }else if(axis == Y_AXIS){
                return preferredHeightChanged;
            }else{
                throw new IllegalArgumentException();
            }
        }
        
        /**
         * Same axis rule as getPreferredLengthChanged, for the minimum lengths.
         */
        public boolean getMinimumLengthChanged(int axis){
            if (axis == X_AXIS){
                return minimumWidthChanged;
            }else if(axis == Y_AXIS){
                return minimumHeightChanged;
            }else{
                throw new IllegalArgumentException();
            }
        }
        
        /**
         * One flag per kind of length and axis: X_AXIS maps to the width flags, Y_AXIS to the
         * height flags.
         */
        private boolean preferredWidthChanged,
            preferredHeightChanged, minimumWidthChanged, minimumHeightChanged;
    }
}
