/*
 * A map whose get falls back to a parent map when this map has no entry or a null value.
 */
package sos.reports;

import java.util.HashMap;
import java.util.Map;

class InheritableHashMap extends HashMap {
    private Map parentMap;

    InheritableHashMap(Map map) {
        this.parentMap = map;
    }

    public Object get(Object key) {
        Object value = super.get(key);
        return value != null ? value : this.parentMap.get(key);
    }
}
