package sos.reports;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Paints a component rotated by theta radians around its top-left corner, shifted back into view.
 */
class JRotatedPanel extends JPanel {
    private double theta;
    private Component component;

    public JRotatedPanel(double theta, Component component) {
        this.theta = theta;
        this.component = component;
    }

    /**
     * Bounding box of the rotated component: width = w|cos|+h|sin|, height = w|sin|+h|cos|. At 90
     * degrees, 100x20 becomes 20x100.
     */
    public Dimension getPreferredSize() {
        // The component is laid out at its preferred width first, as it is painted, so that
        // wrapped text is measured as it shows.
        this.component.setSize(this.component.getPreferredSize());
        Dimension preferredSize = this.component.getPreferredSize();
        double width = preferredSize.getWidth();
        double height = preferredSize.getHeight();
        double abs = Math.abs(Math.sin(this.theta));
        double abs2 = Math.abs(Math.cos(this.theta));
        double d = width * abs2;
        double d2 = height * abs;
        double d3 = width * abs;
        double d4 = height * abs2;
        Dimension dimension = new Dimension();
        dimension.setSize(d + d2, d3 + d4);
        return dimension;
    }

    public void paintComponent(Graphics graphics) {
        Graphics2D graphics2D = (Graphics2D) graphics;
        Dimension preferredSize = this.component.getPreferredSize();
        this.component.setSize(preferredSize);
        Dimension preferredSize2 = this.component.getPreferredSize();
        this.component.setSize(preferredSize2);
        int height = (int) (preferredSize2.getHeight() * Math.sin(this.theta));
        int width = (int) (preferredSize2.getWidth() * Math.sin(this.theta));
        // Rotation about the origin moves the content out of the positive quadrant. A negative
        // angle is shifted down by w·sin, and a positive one right by h·sin.
        if (this.theta < 0.0d) {
            graphics2D.translate(0, Math.abs(width));
        } else {
            graphics2D.translate(Math.abs(height), 0);
        }
        graphics2D.rotate(this.theta);
        this.component.paint(graphics);
    }
}
