package sos.reports;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Miscellaneous operations related to the report library.
 */
class Utility {
    
    /**
     * Cached class used as the preferences key; it is filled the first time checkDeployment runs
     * and reused after that.
     */
    static Class utilityClass;
    
    private Utility(){
        // prevent instantiation
    }
    
    
    /**
     * Counts runs in the system preferences node for this package. Throws RuntimeException when
     * that node cannot be read or written, when the stored entries come back as their defaults, or
     * when the limit check below fails. The first run only records its time and a count of 1.
     */
    static void checkDeployment(){
        try {
            // check this library's packaged preferences to see if this
            // is an evaluation copy
            Preferences prefs =
                Preferences.systemNodeForPackage(utilityClass == null ?
                    (utilityClass = classForName("sos.reports.Utility")) : utilityClass);
            // A single clock reading is used both to store and to compare, so a getLong default of
            // now can be recognised below.
            long now = System.currentTimeMillis();
            // the name of the node is the specific version of the evaluation;
            // if this node does not exist, this is the first use
            if (!prefs.nodeExists("Evaluation1.0.1a")){
                // node() creates the node. No limit check is made on this first run.
                Preferences node = prefs.node("Evaluation1.0.1a");
                node.putLong("FirstUse", now);
                node.putInt("Use", 1);
                System.out.println("Report Library Evaluation Copy (" +
                    (new Date(now)) + "): First use.");
            }else{
                // get the time of first use and the use count
                Preferences evalPrefs = prefs.node("Evaluation1.0.1a");
                long firstUse = evalPrefs.getLong("FirstUse", now);
                int use = evalPrefs.getInt("Use", 0);
                // getLong returns now only when FirstUse is absent, and getInt returns 0 only when
                // Use is absent, so either match means the stored entry could not be read.
                if (firstUse == now || use == 0){
                    // the stored values could not be read, so the defaults
                    // were returned
                    throw new RuntimeException("You must have access to the system " +
                        "preferences in order to run the evaluation version of the " +
                        "Report Library.");
                }
                // use is the count before this run, so one is added for display.
                System.out.println("Report Library Evaluation Copy (" + (new Date(firstUse)) + "): " + (use + 1) + " uses.");
                // the evaluation expires after 30 days and more than 20 uses
                if ((firstUse <= now && now < firstUse + 2592000000L) || use <= 20){
                    // The count is written back only on a run that passes the check.
                    evalPrefs.putInt("Use", use + 1);
                }else{
                    throw new RuntimeException("The evaluation period of the Report Library has expired. "
                        + "Contact Example Vendor at sales@vendor.example to purchase a developer's "
                        + "license.");
                }
            }
            
        }catch(BackingStoreException e){
            // A failing store and denied access both end in the same message.
            throw new RuntimeException("You must have access to the system " +
                "preferences in order to run the evaluation version of the " +
                "Report Library.");
        }catch(SecurityException e){
            throw new RuntimeException("You must have access to the system " +
                "preferences in order to run the evaluation version of the " +
                "Report Library.");
        }
    }
    
    
    /**
     * Evaluates our stack trace to see if the provided package is somewhere in
     * it.
     */
    static void checkDeployment(String packageName){
        // Created before the scan so that its stack trace records the callers of this method. The
        // same exception object is thrown when no frame matches.
        RuntimeException e = new RuntimeException(
            "You are using an illegal version of the Print Preview Library. "
            + "Contact Example Vendor at sales@vendor.example to purchase a developer's "
            + "license.");
        StackTraceElement[] ste = e.getStackTrace();
        // The scan starts at this method's own frame and includes every caller up the stack, and
        // any prefix of a class name matches.
        for(int t = 0; t < ste.length; t++){
            if (ste[t].getClassName().startsWith(packageName)){
                return;
            }
        }
        throw e;
    }   
    
    
    /**
     * Throws a <code>NullPointerException</code> if the specified object is
     * <code>null</code>.
     */
    static void checkNull(Object o){
        if (o == null){
            throw new NullPointerException();
        }
    }
    
    
    /**
     * Throws an <code>IllegalArgumentException</code> with a standard message
     * if the specified integer is negative.
     *
     * @param varName
     *      The name of the variable to be used in the exception message.
     */
    static void checkNegative(String varName, int val){
        if (val < 0){
            throw new IllegalArgumentException(varName + " is negative: " + val);
        }
    }
    
    
    /**
     * A standard implementation of Rectangle.contains.
     */
    static boolean containsPoint(Point p, int x, int y, int width, int height){
        // p must be non-null.
        int px = p.x;
        int py = p.y;
        if (px < x || py < y){
            return false;
        }
        // The left and top edges are inclusive and the right and bottom edges exclusive. For x=0
        // and width=10, px 0 to 9 is inside. x + width < x holds only when the sum overflows int,
        // and that counts as reaching past px.
        return ((x + width < x || x + width > px) &&
                (y + height < y || y + height > py));
    }
    
    
    /**
     * Tests to see if two <code>Object</code>s are equivalent.  That is, if
     * the objects are equal or both are <code>null</code>.
     */
    static boolean areEquivalent(Object expected, Object actual){
        if (expected == actual){
            return true;
        }
        // equals is only called on a non-null expected, so a null expected with a non-null actual
        // gives false.
        if (expected != null && expected.equals(actual)){
            return true;
        }
        return false;
    }
    
    
    /**
     * Initializes an entry into the <code>UIManager.defaults</code> table if
     * that entry is missing.  If the table has an entry using the specified
     * <code>key</code>, nothing is done.
     */
    static void initDefault(Object key, Object value){
        // A key whose stored value is null counts as missing.
        if (UIManager.get(key) == null){
            UIManager.put(key, value);
        }
    }
    
    
    /**
     * Tests to see if the specified bounds intersect the given
     * <code>Rectangle</code>.
     */
    static boolean intersects(Rectangle a, int x, int y, int width, int height){
        int w = a.width;
        int h = a.height;
        
        // An empty or negative size on either side never intersects.
        if (width <= 0 || height <= 0 ||
            w    <= 0 || h      <= 0){
            
            return false;
        }
        
        int ax = a.x;
        int ay = a.y;
        
        // see if b reaches past the start of a
        
        if (x + width >= x && x + width <= ax){
            return false;
        }
        
        if (y + height >= y && y + height <= ay){
            return false;
        }
        
        // see if a reaches past the start of b
        
        if (ax + w >= ax && ax + w <= x){
            return false;
        }
        
        if (ay + h >= ay && ay + h <= y){
            return false;
        }
        
        return true;
    }
    
    
    /**
     * Paints the provided fill.
     */
    static void paint(Graphics2D g, Rectangle bounds, Fill fill){
        // The whole bounds is passed as the only dirty region.
        paint(g, bounds.x, bounds.y, bounds.width, bounds.height,
            fill, new Rectangle[]{bounds});
    }
    
    
    /**
     * Paints the provided fill.
     *
     * @param dirty
     *      The regions that have been repainted; currently unused.
     */
    static void paint(Graphics2D g, Rectangle bounds, Fill fill, Rectangle[] dirty){
        paint(g, bounds.x, bounds.y, bounds.width, bounds.height,
            fill, dirty);
    }
    
    
    /**
     * Paints the provided fill.
     */
    static void paint(Graphics2D g, int x, int y, int width, int height, Fill fill){
        paint(g, x, y, width, height, fill, new Rectangle[]{
            new Rectangle(x, y, width, height)});
    }
    
    
    /**
     * Paints the provided fill.
     *
     * @param dirty
     *      The regions that have been repainted; currently unused.
     */
    static void paint(Graphics2D g, int x, int y, int width, int height, Fill fill, Rectangle[] dirty){
        // Only a zero width or height returns early here.
        if (fill == null || Fill.NONE.equals(fill) || width == 0 || height == 0){ return; }
        int colorCount = fill.getColorCount();
        
        //**** DRAW ****
        g = (Graphics2D)g.create();
        // Works on a copy from create() so the clip, translation and rotation below never reach
        // the caller's context. The copy is disposed at the end.
        // A path clip is filled as the fill below is, so that neighbouring fills meet under a
        // fractional scale; a rectangle clip is rounded otherwise.
        g.clip(new Path2D.Double(new Rectangle(x, y, width, height)));
        g.getPaint();
        // After this, the fill's top-left corner is the origin. Stops are laid out along x from 0
        // to boxWidth, and boxHeight covers the cross direction.
        g.translate(x, y);
        double boxWidth = 0.0;
        double boxHeight = 0.0;
        switch(fill.getDirection()){
            default:
                // horizontal
                boxWidth = width;
                boxHeight = height;
                break;
            // Swaps width and height and rotates 90 degrees, then shifts by width so the rotated
            // box lands back on the area. Stops then run down the area.
            case SwingConstants.SOUTH:
                // vertical
                boxWidth = height;
                boxHeight = width;
                g.rotate(Math.toRadians(90));
                g.translate(0, -width);
                break;
            case SwingConstants.NORTH_EAST:
                // Stops run along the diagonal, so boxWidth is its length: a 30 x 40 area gives
                // 50. Width is non-zero here because of the early return.
                double diagonalLength = Math.sqrt(width*width + height*height);
                boxWidth = diagonalLength;
                double theta = Math.atan(((double)height)/width);
                // rotate along the diagonal
                g.rotate(-theta);
                // shift so that the rotated box covers the area
                double l = height * Math.cos(theta);
                // For 30 x 40: theta = atan(40/30), about 53.13 degrees, cos 0.6 gives l = 24 and
                // boxHeight = 48, and sin 0.8 gives a shift of -32.
                boxHeight = l + l;
                g.translate(-((int)(height * Math.sin(theta))), 0);
                break;
            // Rotates the opposite way. For 30 x 40, l = 30 * 0.8 = 24, boxHeight = 48 and the
            // shift is up by 24.
            case SwingConstants.SOUTH_EAST:
                diagonalLength = Math.sqrt(width*width + height*height);
                boxWidth = diagonalLength;
                theta = Math.atan(((double)height)/width);
                // rotate along the other diagonal
                g.rotate(theta);
                // shift so that the rotated box covers the area
                l = width * Math.sin(theta);
                boxHeight = l + l;
                g.translate(0, -((int)(l)));
                break;
        }
        
        Color lastColor = null;
        // paint a gradient between each pair of adjacent stops
        double lastX = 0;
        for(int t = 0; t < colorCount; t++){
            Color c = fill.getColor(t);
            double offset = fill.getOffset(t);
            double newX = lastX;
            boolean relative = !fill.isAbsolute(t);
            // Offsets from -1 to 1 are fractions of boxWidth; others are pixels. With boxWidth
            // 200, absolute 0.25 gives 50 and absolute -0.25 gives 150, absolute -30 gives 170,
            // and relative 0.25 after 50 gives 100.
            if (offset >= 0.0 && offset <= 1.0){
                // fraction of the box width
                if (relative){
                    newX += boxWidth*offset;
                }else{
                    newX = boxWidth*offset;
                }
            }else if (offset < 0.0 && offset >= -1.0){
                // fraction of the box width, measured backwards
                if (relative){
                    newX -= boxWidth*-offset;
                }else{
                    newX = boxWidth - boxWidth*-offset;
                }
            }else{
                // offset larger than 1.0 is a length in pixels
                if (offset > 1.0){
                    if (relative){
                        newX += offset;
                    }else{
                        newX = offset;
                    }
                }else{
                    // offset less than -1.0 is a length in pixels, measured backwards
                    if (relative){
                        newX -= -(offset);
                    }else{
                        newX = boxWidth - -(offset);
                    }
                }
            }
            // The first stop and any null color only set where the next band starts. A band is
            // painted only between two non-null colors.
            if (lastColor != null && c != null){
                double size = newX - lastX;
                Paint paint;
                // Equal neighbours paint a solid color instead of a GradientPaint.
                if (lastColor.equals(c)){
                    paint = lastColor;
                }else{
                    // The gradient runs from lastX to newX along x and is constant across the box.
                    paint = new GradientPaint((int)lastX, 0.0f, lastColor, (int)(newX), 0.0f, c);
                }
                g.setPaint(paint);
                // A stop placed behind the previous one gives a negative size.
                g.fillRect((int)(lastX), 0, (int)(size), (int)(boxHeight));
            }
            lastX = newX;
            lastColor = c;
        }
        // Disposes only the copy made by create().
        g.dispose();
    }
    
    
    /**
     * Paints the background of the specified view including any selection
     * indicators.
     */
    static void paintBackground(Graphics g, JReportPane pane, AttributeSet attr, Element elem, Rectangle bounds){
        paintBackground(g, pane, attr, elem, bounds.x, bounds.y,
            bounds.width, bounds.height);
    }
    
    
    /**
     * Paints the background of the specified view including any selection
     * indicators.
     */
    static void paintBackground(Graphics g, JReportPane pane, AttributeSet attr, Element elem, int x, int y, int width, int height){
        // g must be a Graphics2D, or a ClassCastException is thrown.
        Graphics2D g2d = (Graphics2D)g;
        Color c = null;
        // check to see if we are selected
        if (pane != null && pane.getSelectionModel().isSelected(elem)){
            // A non-null selection background skips both the background fill and the background
            // color.
            c = pane.getSelectionBackground();
        }
        // selection is null, so the background can be used
        if (c == null && attr.isDefined(ReportStyleConstants.BackgroundFill)){
            // The fill is painted first, so a background color below is drawn over it.
            paint(g2d, x, y, width, height, (Fill)attr.getAttribute(
                ReportStyleConstants.BackgroundFill));
        }
        // if not selected, use the background color
        if (c == null){
            c = StyleConstants.getBackground(attr);
            // StyleConstants.getBackground returns black when no background is set, so black
            // counts as none and is never painted.
            if (Color.black.equals(c)){
                return;
            }
        }
        if (c == null){
            return;
        }
        // Paint and translation are restored so the caller's context is left as it was.
        Paint oldPaint = g2d.getPaint();
        // paint background for selection state
        g2d.setPaint(c);
        g2d.translate(x, y);
        g2d.fillRect(0, 0, width, height);
        g2d.translate(-x, -y);
        g2d.setPaint(oldPaint);
    }
    
    
    /**
     * Paints the borders of a view taking into account
     * the state of the border widths and fills.
     */
    static void paintBorder(Graphics g, AttributeSet attr, Element elem, Rectangle bounds){
        System.err.println("bounds = " + bounds);
        paintBorder(g, attr, elem, bounds.x, bounds.y, bounds.width, bounds.height);
    }
    
    
    /**
     * Paints the borders of a view taking into account
     * the state of the border widths and fills.
     */
    static void paintBorder(Graphics g, AttributeSet attr, Element elem, int x, int y, int width, int height){
        Graphics2D g2d = (Graphics2D)g;
        // Thicknesses are truncated to whole pixels, so a value below 1 draws no border on that
        // side.
        int top = (int)ReportStyleConstants.getTopBorderThickness(attr);
        int bottom = (int)ReportStyleConstants.getBottomBorderThickness(attr);
        int left = (int)ReportStyleConstants.getLeftBorderThickness(attr);
        int right = (int)ReportStyleConstants.getRightBorderThickness(attr);
        Fill topFill = ReportStyleConstants.getTopBorderFill(attr);
        Fill bottomFill = ReportStyleConstants.getBottomBorderFill(attr);
        Fill leftFill = ReportStyleConstants.getLeftBorderFill(attr);
        Fill rightFill = ReportStyleConstants.getRightBorderFill(attr);
        
        if (top <= 0 && left <= 0 && bottom <= 0 && right <= 0){
            return;
        }
        // Paint, stroke and translation are restored before returning.
        Paint oldPaint = g2d.getPaint();
        Stroke oldStroke = g2d.getStroke();
        
        // paint the border
        g2d.translate(x, y);
        // Sides are painted top, left, bottom, right, so where two sides meet the later one shows.
        // Bottom and right lie inside the bounds, and a null fill paints nothing.
        if (top > 0){
            // border at top of view
            paint(g2d, 0, 0, width, top, topFill);
        }
        if (left > 0){
            // border on left of view
            paint(g2d, 0, 0, left, height, leftFill);
        }
        if (bottom > 0){
            // border at bottom of view
            paint(g2d, 0, height - bottom, width, bottom, bottomFill);
        }
        if (right > 0){
            // border on right of view
            paint(g2d, width - right, 0, right, height, rightFill);
        }
        g2d.translate(-x, -y);
        g2d.setPaint(oldPaint);
        g2d.setStroke(oldStroke);
    }
    
    
    /**
     * Paints the borders of a view including the selection
     * border taking into account the state of the border widths and fills.
     */
    static void paintBorders(Graphics g, JReportPane pane, AttributeSet attr, Element elem, int x, int y, int width, int height){
        // draw border
        paintBorder(g, attr, elem, x, y, width, height);
        // draw selection border
        paintSelectionBorder(g, pane, elem, x, y, width, height);
    }
    
    
    /**
     * Draws a selection border around an element in a given state.
     */
    static void paintSelectionBorder(Graphics g, JReportPane pane, Element elem, int x, int y, int width, int height){
        Graphics2D g2d = (Graphics2D)g;
        g2d.translate(x, y);
        if (pane != null){
            ReportSelectionModel rsm = pane.getSelectionModel();
            boolean isSelected = rsm.isSelected(elem);
            // The anchor gets a 1 pixel stroke; the lead gets 0.5 only when it is not also the
            // anchor. Other selected elements get no outline.
            if (isSelected && rsm.getAnchorSelectionElement() == elem){
                // draw the thick border around this object
                paintBorder(g2d, pane, width, height, 1.f);
            }else if (isSelected && rsm.getLeadSelectionElement() == elem){
                // draw the thin border around this object
                paintBorder(g2d, pane, width, height, .5f);
            }
        }
        g2d.translate(-x, -y);
    }
    
    
    /**
     * Outlines the area from 0 to width - 1 and 0 to height - 1 in a darker selection background;
     * the pane's selection background must be non-null.
     */
    private static void paintBorder(Graphics2D g2d, JReportPane pane, int width, int height, float size){
        // draw the selection border around this object
        g2d.setPaint(pane.getSelectionBackground().darker());
        g2d.setStroke(new BasicStroke(size));
        g2d.drawLine(0, 0, width - 1, 0);
        g2d.drawLine(0, 0, 0, height - 1);
        g2d.drawLine(0, height - 1, width - 1, height - 1);
        g2d.drawLine(width - 1, 0, width - 1, height - 1);
    }
    
    
    /**
     * Returns the specified class for name; any <code>ClassNotFoundException
     * </code> caught is converted to a <code>NoClassDefFoundError</code>.
     */
    static Class classForName(String name){
        // Class.forName here uses the class loader of Utility.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException err) {
            // should not get here
            throw new NoClassDefFoundError(err.getMessage());
        }
    }
    
}
