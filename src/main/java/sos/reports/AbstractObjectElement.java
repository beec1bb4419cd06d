package sos.reports;

/**
 * A base implementation of {@link ObjectElement}. Subclasses supply the object, and may supply
 * the prototype object and the style name.
 */
public abstract class AbstractObjectElement extends AbstractElement implements ObjectElement {

    private Element nestedRootElement;

    /**
     * Creates an element with no style name.
     */
    protected AbstractObjectElement() {
        this(null);
    }

    /**
     * Creates an element whose attributes are the theme's style named <code>styleName</code>.
     */
    protected AbstractObjectElement(String styleName) {
        super(styleName);
    }

    public Element getNestedRootElement() {
        return nestedRootElement;
    }

    public void setNestedRootElement(Element e) {
        nestedRootElement = e;
    }

    /**
     * Tells the report's listeners that this element's object changed from
     * <code>oldObject</code> to <code>newObject</code>.
     */
    protected void fireObjectChanged(Object oldObject, Object newObject) {
        // The old and new objects are not passed on, so listeners learn only that the content
        // changed and must read the object again.
        fireChange(this, ReportEvent.ElementChange.CONTENT_CHANGE);
    }
}
