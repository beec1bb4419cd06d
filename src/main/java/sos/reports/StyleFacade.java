/*
 * Presents an AttributeSet as an immutable Style, substituting font size, underline and foreground
 * values in attribute lookups. Every mutator and listener method throws
 * UnsupportedOperationException, getName and getResolveParent return null, and the other queries
 * are delegated unchanged to the wrapped set.
 */
package sos.reports;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * A read-only <code>Style</code> implementation that facades an existing <code>AttributeSet</code>,
 * optionally overriding its font size, underline and foreground attributes.
 */
class StyleFacade implements Style {
    private AttributeSet attributeSet;
    /**
     * A null fontSize or foreground, or a false shouldUnderline, means no override for that
     * attribute.
     */
    private Integer fontSize;
    private boolean shouldUnderline;
    private Color foreground;

    StyleFacade(AttributeSet attributeSet, Integer fontSize, boolean shouldUnderline, Color foreground) {
	super();

	this.attributeSet = attributeSet;
	this.fontSize = fontSize;
	this.shouldUnderline = shouldUnderline;
	this.foreground = foreground;
    }

    public void addAttribute(Object name, Object value) {
	throw new UnsupportedOperationException();
    }

    public void addAttributes(AttributeSet attributes) {
	throw new UnsupportedOperationException();
    }

    public void addChangeListener(ChangeListener listener) {
	throw new UnsupportedOperationException();
    }

    public boolean containsAttribute(Object name, Object value) {
	return attributeSet.containsAttribute(name, value);
    }

    public boolean containsAttributes(AttributeSet attributes) {
	return attributeSet.containsAttributes(attributes);
    }

    public AttributeSet copyAttributes() {
	return attributeSet.copyAttributes();
    }

    public Object getAttribute(Object name) {
	// Overrides are checked before the wrapped set, so a fontSize of 14 is returned for FontSize
	// even if the set holds 12; a false underline flag falls through to the set rather than
	// forcing false, and a null name throws NullPointerException here.
	if (name.equals(StyleConstants.FontSize) && (fontSize != null)) {
	    return fontSize;
	} else if (name.equals(StyleConstants.Underline) && shouldUnderline) {
	    return Boolean.TRUE;
	} else if (name.equals(StyleConstants.Foreground) && (foreground != null)) {
	    return foreground;
	} else {
	    return attributeSet.getAttribute(name);
	}
    }

    /**
     * Count, names, containment and equality reflect only the wrapped set, so an overridden
     * attribute the set lacks is neither counted nor enumerated.
     */
    public int getAttributeCount() {
	return attributeSet.getAttributeCount();
    }

    public Enumeration getAttributeNames() {
	return attributeSet.getAttributeNames();
    }

    public String getName() {
	return null;
    }

    public AttributeSet getResolveParent() {
	// The wrapped set's own parent is not exposed.
	return null;
    }

    public boolean isDefined(Object name) {
	return attributeSet.isDefined(name);
    }

    public boolean isEqual(AttributeSet attributes) {
	return attributeSet.isEqual(attributes);
    }

    public void removeAttribute(Object name) {
	throw new UnsupportedOperationException();
    }

    public void removeAttributes(AttributeSet attributes) {
	throw new UnsupportedOperationException();
    }

    public void removeAttributes(Enumeration names) {
	throw new UnsupportedOperationException();
    }

    public void removeChangeListener(ChangeListener listener) {
	throw new UnsupportedOperationException();
    }

    public void setResolveParent(AttributeSet parent) {
	throw new UnsupportedOperationException();
    }
}
