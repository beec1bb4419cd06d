package sos.reports;

import javax.swing.text.AttributeSet;

/**
 * An <code>Element</code> represents an atomic piece of a report.
 *
 * @hidden
 */
public interface Element {
    /**
     * Returns a set of attributes for the element.
     *
     * @return an <code>AttributeSet</code> describing the element
     */
    AttributeSet getAttributes();
    
    /**
     * Return this <code>Element</code>'s name.
     *
     * @return a String that contains this <code>Element</code>'s name
     */
    String getName();
    
    /**
     * Return this <code>Element</code>'s associated <code>Object</code>.
     *
     * @return The <code>Object</code> that provides values /specific/ to
     *         this <code>Element</code>.
     */
    Object getObject();
    
    /**
     * Gets the parent of the element.
     */
    Element getParentElement();
    
    /**
     * Returns the prototype object.
     *
     * @return the <code>Object</code> that is used as a prototype
     */
    Object getPrototypeObject();
    
    /**
     * Return the containing <code>Report</code>.
     *
     * @return the containing <code>Report</code>
     */
    Report getReport();
   
    /**
     * Sets this <code>Element</code>'s parent <code>Element</code>.
     *
     * @param element the containing <code>Element</code>
     */
    void setParentElement(Element element);
}
