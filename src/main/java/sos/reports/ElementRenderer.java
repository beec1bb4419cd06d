package sos.reports;

import java.awt.Component;

/**
 * A <code>ElementRenderer</code> is responsible for rendering an
 * arbitrary <code>Component</code> into a location on an
 * <code>Element</code>.  When drawing the <code>Element</code>,
 * the instance of this <code>Component</code> will be drawn within the
 * bounds of the <code>Element</code>.
 *
 * @see ElementEditor
 * @hidden
 */
public interface ElementRenderer {
    /**
     * Returns the <code>Component</code> that is to be drawn within the bounds
     * of <code>element</code>.
     *
     * @param report the <code>JReportPane</code> that is rendering
     * @param element the <code>Element</code> to render
     * @return the Component drawn within the bounds of the Element
     */		  
    Component getElementRendererComponent(JReportPane report, Element element);
}
