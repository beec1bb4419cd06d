package sos.reports;

/**
 * An interface used to create <code>View</code> objects from
 * <code>Element</code>s.
 */

public interface ViewFactory {
    /**
     * creates a view from an element
     */
    View createView(Element elem);
}
