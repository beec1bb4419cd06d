package sos.reports;

/**
 * An {@link ObjectElement} holding a fixed object and prototype object.
 */
public class DefaultObjectElement extends AbstractObjectElement {

    private Object object;

    private Object prototypeObject;

    /**
     * Creates an element for <code>object</code>.
     *
     * @param object the element's object; may be <code>null</code>
     * @param prototypeObject the object used for sizing where there is no object; may be
     *     <code>null</code>
     * @param styleName the name of the element's style in the report's theme; may be
     *     <code>null</code>
     */
    public DefaultObjectElement(Object object, Object prototypeObject, String styleName) {
        // There is no setter, so the objects stay as given, and this class itself never has to
        // report an object change.
        super(styleName);
        this.object = object;
        this.prototypeObject = prototypeObject;
    }

    public Object getObject() {
        return object;
    }

    public Object getPrototypeObject() {
        return prototypeObject;
    }
}
