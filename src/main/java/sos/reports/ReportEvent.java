package sos.reports;

import java.util.List;
import java.util.Set;

/**
 * Event describing changes to a {@link Report}.
 */
public interface ReportEvent {
    
    /**
     * Describes a change to an {@link Element}.
     */
    public interface ElementChange {
	
	/**
	 * Change type adding one or more children to an element.
	 */
	public final static int INSERTION = 0;
	
	/**
	 * Change type removing one or more children from an element.
	 */
	public final static int DELETION = 1;
	
	/**
	 * Change type modifying the structure of an element by adding, replacing, or removing children.
	 * @see #INSERTION
	 * @see #DELETION
	 */
	public final static int STRUCTURE_CHANGE = 2;
	
	/**
	 * Change type notifying that the contents of an element have changed.
	 */
	public final static int CONTENT_CHANGE = 3;
	
	/**
	 * Change type modifying attributes of the element.
	 * @see #ATTRIBUTE_SET_CHANGE
	 */
	public final static int ATTRIBUTE_CHANGE = 4;
	
	/**
	 * Change type replacing the element's attribute set with a new one.
	 */
	public final static int ATTRIBUTE_SET_CHANGE = 5;
	
	/**
	 * Gets a list of the children that were added by this change.
	 *
	 * @return list of added children.
	 */
	public List getChildrenAdded();
	
	/**
	 * Gets a list of the children that were removed by this change.
	 *
	 * @return list of removed children.
	 */
	public List getChildrenRemoved();
	
	/**
	 * Gets the change type that this object represents.
	 */
	public int getType();
	
    }
    
    /**
     * Gets the {@link Report} this event represents changes to.
     */
    public Report getReport();
    
    /**
     * Gets the set of elements that were the source of this event.
     *
     * @return set of source elements.
     */
    public Set getSourceElements();
    
    /**
     * Queries the change object for the <code>element</code>, if any, and returns it.
     */
    public ElementChange getChange(Element element);
    
}
