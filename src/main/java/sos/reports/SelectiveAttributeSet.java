/*
 * Combines two attribute sets into one read-only view in which the first set's values take
 * precedence. Single-name queries go straight to the two sets, while counting, enumeration,
 * copying and equality use a lazily built flat SimpleAttributeSet merging both sets and their
 * resolve-parent chains.
 */
package sos.reports;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * An <code>AttributeSet</code> that looks up attributes in the first of its two
 * <code>AttributeSet</code>s and falls back to the second.
 * 
 * <p>The flattened view used for counting, enumerating and copying is built once
 * and is not updated if the underlying sets change.</p>
 */
class SelectiveAttributeSet implements AttributeSet {
    private AttributeSet first;
    private AttributeSet second;
    private transient SimpleAttributeSet flattenedAttributeSet;

    public SelectiveAttributeSet(AttributeSet first, AttributeSet second) {
	super();

	Utility.checkNull(first);
	Utility.checkNull(second);

	this.first = first;
	this.second = second;
    }

    public boolean containsAttribute(Object name, Object value) {
	// The first set's non-null value wins; the second is consulted only when the first has none. A
	// null value matches when the first set has no value for the name.
	Object attribute = first.getAttribute(name);

	if (value == null && attribute == null) {
	    return true;
	} else if (attribute != null) {
	    return attribute.equals(value);
	} else {
	    attribute = second.getAttribute(name);

	    if (attribute != null) {
		return attribute.equals(value);
	    } else {
		return value == null;
	    }
	}
    }

    public boolean containsAttributes(AttributeSet attributes) {
	Enumeration attributeNames = attributes.getAttributeNames();

	while (attributeNames.hasMoreElements()) {
	    Object name = attributeNames.nextElement();

	    // Each name must match with its own value; the first mismatch ends the check, and an empty
	    // argument set yields true.
	    if (!containsAttribute(name, attributes.getAttribute(name))) {
		return false;
	    }
	}

	return true;
    }

    public AttributeSet copyAttributes() {
	flattenAttributeSets();

	// Every call returns the same cached instance.
	return flattenedAttributeSet;
    }

    /**
     * The first set's chain is copied before the second's and defined names are skipped, so e.g.
     * Bold true in first and false in second flattens to Bold true.
     */
    private void flattenAttributeSets() {
	if (flattenedAttributeSet != null) {
	    return;
	}

	flattenedAttributeSet = new SimpleAttributeSet();

	flattenAttributeSet(flattenedAttributeSet, first);
	flattenAttributeSet(flattenedAttributeSet, second);
    }

    private static void flattenAttributeSet(SimpleAttributeSet target, AttributeSet source) {
	while (source != null) {
	    copyAttributes(target, source);

	    // Walks up the resolve parents so inherited attributes are included, the nearer set being
	    // copied first and so winning over its parents.
	    source = source.getResolveParent();
	}
    }

    private static void copyAttributes(SimpleAttributeSet target, AttributeSet source) {
	Enumeration attributeNames = source.getAttributeNames();

	while (attributeNames.hasMoreElements()) {
	    Object name = attributeNames.nextElement();

	    if (!target.isDefined(name)) {
		target.addAttribute(name, source.getAttribute(name));
	    }
	}
    }

    public Object getAttribute(Object name) {
	Object attribute = first.getAttribute(name);

	if (attribute != null) {
	    return attribute;
	} else {
	    return second.getAttribute(name);
	}
    }

    public int getAttributeCount() {
	flattenAttributeSets();

	return flattenedAttributeSet.getAttributeCount();
    }

    public Enumeration getAttributeNames() {
	flattenAttributeSets();

	return flattenedAttributeSet.getAttributeNames();
    }

    public AttributeSet getResolveParent() {
	// No parent is exposed because the flattened view already folds in both resolve chains.
	return null;
    }

    public boolean isDefined(Object name) {
	return first.isDefined(name) || second.isDefined(name);
    }

    public boolean isEqual(AttributeSet attributes) {
	flattenAttributeSets();

	return flattenedAttributeSet.isEqual(attributes);
    }
}
