package sos.reports;

/**
 * Decides the order in which the elements of a report are visited, as the keyboard actions of a
 * {@link JReportPane} walk them.
 *
 * @see JReportPane#getElementTraversalPolicy
 */
public interface TraversalPolicy {

    /**
     * Returns the first element of <code>report</code> in this order.
     */
    Element getFirstElement(Report report);

    /**
     * Returns the last element of <code>report</code> in this order.
     */
    Element getLastElement(Report report);

    /**
     * Returns the element after <code>element</code>, or <code>null</code> after the last one.
     */
    Element getElementAfter(Element element);

    /**
     * Returns the element before <code>element</code>, or <code>null</code> before the first one.
     */
    Element getElementBefore(Element element);
}
