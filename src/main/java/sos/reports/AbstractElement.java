package sos.reports;

import java.util.Collections;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;

/**
 * The parts that the elements of this package share: the parent, the report, and the attributes
 * named by a style name in the report's theme.
 */
abstract class AbstractElement implements Element {

    private Element parent;

    /**
     * Set only on a report's root element; the other elements answer their parent's report.
     */
    private Report report;

    private String styleName;

    AbstractElement(String styleName) {
        this.styleName = styleName;
    }

    /**
     * The style of the report's theme named by {@link #getStyleName}; empty where the theme has
     * none.
     */
    public AttributeSet getAttributes() {
        String name = getStyleName();
        Report report = getReport();
        // The theme is asked only when there is both a style name and a report, so an element not
        // yet in a report shows with no attributes.
        Style style = (name == null || report == null) ? null : report.getTheme().getStyle(name);
        return style == null ? SimpleAttributeSet.EMPTY : style;
    }

    public String getName() {
        return getStyleName();
    }

    public Object getObject() {
        return null;
    }

    public Element getParentElement() {
        return parent;
    }

    public Object getPrototypeObject() {
        return null;
    }

    /**
     * A root element answers the report it was given, even once it is nested in another report's
     * element; any other element answers its parent's report.
     */
    public Report getReport() {
        // A root's own report wins over its parent's. An element with neither a report nor a
        // parent answers null.
        if (report != null || parent == null) {
            return report;
        }
        return parent.getReport();
    }

    public void setParentElement(Element element) {
        parent = element;
    }

    /**
     * Returns the name of this element's style in the report's theme.
     */
    protected String getStyleName() {
        return styleName;
    }

    void setReport(Report report) {
        this.report = report;
    }

    /**
     * Tells the listeners of this element's report of <code>changes</code>, a map from the changed
     * elements to their {@link ReportEvent.ElementChange}s.
     */
    void fireChanges(Map changes) {
        Report report = getReport();
        // Only an AbstractReport has listeners to tell here. Under any other report, or with no
        // report at all, the changes are dropped.
        if (report instanceof AbstractReport) {
            ((AbstractReport) report).fireReportChanged(new DefaultReportEvent(report, changes));
        }
    }

    /**
     * Tells the report's listeners that <code>element</code> changed in the way <code>type</code>
     * names.
     */
    void fireChange(Element element, int type) {
        // A single change of one element, with no added or removed elements.
        fireChanges(Collections.singletonMap(element, new DefaultReportEvent.DefaultElementChange(type)));
    }
}
