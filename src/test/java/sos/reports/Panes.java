package sos.reports;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Shows reports in panes and looks at what they paint, as a user would see it.
 */
class Panes {

    /**
     * Holds only static helpers.
     */
    private Panes() {
    }

    /**
     * A pane showing <code>report</code>, sized to its preferred size plus the extra width, and
     * painted once so that its views are laid out.
     */
    static JReportPane show(Report report, int extraWidth) {
        JReportPane pane = new JReportPane(report);
        Dimension size = pane.getPreferredSize();
        // The preferred height can depend on the width. Setting the width first, then asking for
        // the height again, gives the height for that width.
        pane.setSize(size.width + extraWidth, size.height);
        pane.setSize(size.width + extraWidth, pane.getPreferredSize().height);
        paint(pane);
        return pane;
    }

    static BufferedImage paint(JReportPane pane) {
        // Pixels of an RGB image read back with alpha 255, so they compare equal to getRGB of an
        // opaque Color.
        BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Code under paint reads the clip bounds. A renderer calling getClipBounds().intersection
        // would fail on a null clip.
        g.setClip(0, 0, pane.getWidth(), pane.getHeight());
        pane.paint(g);
        g.dispose();
        return image;
    }

    /**
     * The content element of the cell at a spot of the pane's table.
     */
    static Element content(JReportPane pane, int row, int column) {
        TableElement table = (TableElement) pane.getReport().getRootElement();
        return table.getCellAt(row, column).getContent();
    }

    static Rectangle rectangle(JReportPane pane, int row, int column) {
        return pane.getElementRectangle(content(pane, row, column));
    }

    /**
     * The text the pane shows for the cell at a spot.
     */
    static String text(JReportPane pane, int row, int column) {
        return pane.getUI().elementToView(pane, content(pane, row, column)).getText();
    }

    /**
     * How many pixels in the area are of the colour, or, where <code>equal</code> is false, of
     * another colour.
     */
    static int count(BufferedImage image, Rectangle area, Color color, boolean equal) {
        int result = 0;
        // The area is clipped to the image: parts outside count nothing, and an empty area counts
        // 0.
        for (int x = Math.max(0, area.x); x < Math.min(image.getWidth(), area.x + area.width); x++) {
            for (int y = Math.max(0, area.y); y < Math.min(image.getHeight(), area.y + area.height); y++) {
                // Only an exact RGB match counts; antialiased edge pixels of a nearby shade do
                // not.
                if ((image.getRGB(x, y) == color.getRGB()) == equal) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * How many pixels in the area are not of the pane's background.
     */
    static int ink(JReportPane pane, BufferedImage image, Rectangle area) {
        // Text, borders, selection fill or anything else not in the pane's background counts as
        // ink.
        return count(image, area, pane.getBackground(), false);
    }

    /**
     * Dispatches a mouse event to the pane as a user's press, release or click reaches it.
     */
    static void mouse(JReportPane pane, int id, Point p, int modifiers, int clicks) {
        // Every event carries button 1 and its down mask, even a release. The point serves as both
        // component and screen coordinates.
        pane.dispatchEvent(new MouseEvent(pane, id, System.currentTimeMillis(),
            modifiers | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, p.x, p.y, clicks, false, MouseEvent.BUTTON1));
    }

    /**
     * A press and a release at the centre of the cell at a spot.
     */
    static void click(JReportPane pane, int row, int column, int modifiers, int clicks) {
        Rectangle r = rectangle(pane, row, column);
        // The cell's centre, truncated to whole pixels.
        Point p = new Point((int) r.getCenterX(), (int) r.getCenterY());
        mouse(pane, MouseEvent.MOUSE_PRESSED, p, modifiers, clicks);
        mouse(pane, MouseEvent.MOUSE_RELEASED, p, modifiers, clicks);
    }
}
