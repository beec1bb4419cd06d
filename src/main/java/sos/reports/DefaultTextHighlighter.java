package sos.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.Highlighter;

/**
 * A default implementation of the <code>TextHighlighter</code> interface.
 *
 * @hidden
 */
public class DefaultTextHighlighter implements TextHighlighter {
    /** A map between Element and their associated Highlights. */
    private Map<Element, List<Highlighter.Highlight>> map =
        new HashMap<Element, List<Highlighter.Highlight>>();
    
    /**
     * Create a new <code>DefaultTextHighlighter</code>.
     */
    public DefaultTextHighlighter() { }
    
    /**
     * Add the given <code>Highlight</code> to the given <code>Element</code>.
     *
     * @param element the <code>Element</code> to add the <code>Highlight</code>
     *                to
     * @param hl the <code>Highlight</code> to add to the <code>Element</code>
     */
    public void addHighlight(Element element, Highlighter.Highlight hl) {
        // An element's list is created lazily on its first highlight.
        List<Highlighter.Highlight> list = map.get(element);
        if (list == null) {
            // Create a new List.
            list = new ArrayList<Highlighter.Highlight>();
            
            // Add the new List to the map using the element as a key.
            map.put(element, list);
        }
        
        // Add the Highlight to the List.
        list.add(hl);
    }
    
    /**
     * Remove all Highlights.
     */
    public void clear() {
        map.clear();
    }
    
    /**
     * Return the list of Highlights associated with the given
     * <code>Element</code>.
     *
     * @param element the <code>Element</code> to return <code>Highlight</code>
     * objects for
     * @return an unmodifiable list of the <code>Highlight</code> objects
     * associated with this <code>Element</code>. If there are none, an empty
     * List is returned.
     */
    public List<Highlighter.Highlight> getHighlights(Element element) {
        // Get highlights.
        List<Highlighter.Highlight> list = map.get(element);
        
        // No highlights are associated with this element.
        if (list == null)
            return Collections.emptyList();
        
        // A read-only view, not a copy, so later adds and removes for this element show through
        // it.
        return Collections.unmodifiableList(list);
    }
    
    /**
     * Remove all Highlights for the given <code>Element</code>.
     *
     * @param element the <code>Element</code> to remove all
     *                <code>Highlights</code> from
     */
    public void removeAllHighlights(Element element) {
        // Removing an element with no highlights is a no-op.
        map.remove(element);
    }
    
    /**
     * Remove the given <code>Highlight</code> for the given
     * <code>Element</code>.
     *
     * @param element the <code>Element</code> to remove the given
     *                <code>Highlight</code> for.
     * @param hl the <code>Highlight</code> to remove from
     *              the <code>Element</code>.
     */
    public void removeHighlight(Element element, Highlighter.Highlight hl) {
        // Check to see if any highlights exist for this element.
        List<Highlighter.Highlight> list = map.get(element);
        // Only the first equal highlight is removed. When the list becomes empty its map entry is
        // dropped, so the map never holds empty lists.
        if (list != null) {
            // Remove the highlight from the List.
            list.remove(hl);
            
            // If the list has emptied, remove the Element from the map.
            if (list.isEmpty())
                map.remove(element);
        }
    }
}
