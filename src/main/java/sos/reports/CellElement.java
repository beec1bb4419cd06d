package sos.reports;

/**
 * A structural element representing a single cell.
 */

public interface CellElement extends Element {
 
 /**
  * Returns the content of this cell.
  */
 public Element getContent();
 
 /**
  * Returns the last tier of the column at <code>columnIndex</code> containing
  * this cell.
  */
 public TierElement getLastTier(final int columnIndex) throws IllegalArgumentException;
 
 /**
  * Counterpart of getLastTier: returns the first tier of the column at columnIndex containing this
  * cell.
  */
 public TierElement getFirstTier(final int columnIndex) throws IllegalArgumentException;

 
 public TableElement getTableElement();
}
