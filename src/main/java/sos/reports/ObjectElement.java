package sos.reports;

/**
 * An element within a report which is backed by a Java Object (a TableCell or a
 * DataElement for example). ObjectElements may also contain other elements.
 */
public interface ObjectElement extends Element {

	/**
	 * Returns the element which is the root element of the report (potentially
	 * a different report than the report where this ObjectElement occurs) which
	 * represents the current Object for this ObjectElement. If the current
	 * object instance has not yet been processed, then the nested root element
	 * will be <code>null</code>. It is the responsibility of ObjectViews which
	 * use ObjectElements to create these nested reports and to set the root
	 * elements using {@link #setNestedRootElement(Element)}.
	 */
	Element getNestedRootElement();

	/**
	 * Sets the root element of the report which this ObjectElement contains.
	 * 
	 * @param e
	 *            the root element of the nested report. <code>null</code>
	 *            signifies that the contained object needs to be reprocessed.
	 */
	void setNestedRootElement(Element e);
}
