/*
 * Paints a component turned by theta radians and reports the box that encloses the turned
 * component. Sizing and painting both lay the component out at its preferred size first.
 */
package sos.reports;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class JRotatedPanel extends JPanel {
    private double theta;
    private Component component;

    public JRotatedPanel(double theta, Component component) {
        this.theta = theta;
        this.component = component;
    }

    public Dimension getPreferredSize() {
        // The component is laid out at its preferred width first, as it is painted, so that
        // wrapped text is measured as it shows.
        this.component.setSize(this.component.getPreferredSize());
        Dimension preferredSize = this.component.getPreferredSize();
        double width = preferredSize.getWidth();
        double height = preferredSize.getHeight();
        double sin = Math.abs(Math.sin(this.theta));
        double cos = Math.abs(Math.cos(this.theta));
        Dimension dimension = new Dimension();
        // Gives the enclosing box of a width-by-height rectangle turned by theta: a 100 by 20
        // component turned a quarter turn needs 20 by 100.
        dimension.setSize(width * cos + height * sin, width * sin + height * cos);
        return dimension;
    }

    public void paintComponent(Graphics graphics) {
        Graphics2D graphics2D = (Graphics2D) graphics;
        Dimension preferredSize = this.component.getPreferredSize();
        this.component.setSize(preferredSize);
        Dimension laidOutSize = this.component.getPreferredSize();
        this.component.setSize(laidOutSize);
        // Rotation swings content out of view, to negative x for a positive angle and to negative
        // y for a negative one, so the origin is shifted first: at a quarter turn, 100 by 20
        // shifts 20 right, and at minus a quarter turn it shifts 100 down.
        int height = (int) (laidOutSize.getHeight() * Math.sin(this.theta));
        int width = (int) (laidOutSize.getWidth() * Math.sin(this.theta));
        if (this.theta < 0.0d) {
            graphics2D.translate(0, Math.abs(width));
        } else {
            graphics2D.translate(Math.abs(height), 0);
        }
        graphics2D.rotate(this.theta);
        this.component.paint(graphics);
    }
}
