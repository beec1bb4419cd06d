package sos.reports;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;

/**
 * This attribute set internally caches results of {@link AttributeSet#getAttribute(Object)} for faster access.
 * Cache access is not thread safe.
 */
class CachingAttributeSet implements AttributeSet, Serializable {

    /**
     * {@code Object myAttributeName -> Object myAttributeValue}
     */
    private Map cache = new HashMap();
    /**
     * The wrapped set. Any lookup not yet cached goes to it, and the count, the names and the
     * resolve parent always come from it.
     */
    private AttributeSet attributes;
    
    CachingAttributeSet(final AttributeSet attributes) {
        Utility.checkNull(attributes);
        this.attributes = attributes;
    }
    
    /**
     * Creates a new instance using the specified cache map and the specified attribute set.
     * @param cache a map containing {@code (key, value)} pairs corresponding to previously retrieved attributes
     * @param attributes the underlying attributes.
     */
    private CachingAttributeSet(final Map cache, final AttributeSet attributes) {
        // Skips the null check of the other constructor; copyAttributes passes the attributes of
        // an existing instance.
        this.cache = cache;
        this.attributes = attributes;
    }

    public boolean containsAttribute(final Object name, final Object value) {
        // Cached values are not refreshed when the underlying set changes; flush or flushKey must
        // be called. A cached null falls through to the underlying set.
        final Object cached = cache.get(name);
        
        if (cached != null) {
            return cached.equals(value);
        }
        return attributes.containsAttribute(name, value);
    }

    public boolean containsAttributes(final AttributeSet attrs) {
        throw new AssertionError("Internal Error: Please inform Northwind Labs of this error.");
    }

    public AttributeSet copyAttributes() {
        // The copy gets its own HashMap, so flushing one cache does not clear the other, but both
        // wrap the same underlying set.
        return new CachingAttributeSet(new HashMap(cache), attributes);
    }

    void flush() {cache.clear();}
    
    void flushKey(final Object key) {
        cache.remove(key);
    }
      
    public Object getAttribute(final Object name) {
        // containsKey is used rather than a null check, so null results are cached too and are not
        // looked up again.
        if (cache.containsKey(name)) {
            return cache.get(name);
        }
        
        final Object result = attributes.getAttribute(name);
        cache.put(name, result);
        
        return result;
    }

    public int getAttributeCount() {
        return attributes.getAttributeCount();
    }

    public Enumeration getAttributeNames() {
        return attributes.getAttributeNames();
    }

    public AttributeSet getResolveParent() {
        return attributes.getResolveParent();
    }

    public boolean isDefined(final Object name) {
        // A cached null does not count as undefined; the underlying set decides.
        if (cache.get(name) != null) {
            return true;
        }
        return attributes.isDefined(name);
    }

    public boolean isEqual(final AttributeSet attributes) {
        throw new AssertionError("Internal Error: Please inform Northwind Labs of this error.");
    }
}
