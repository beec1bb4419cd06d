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
  * Returns the last tier of type <code>tierType</code> containing
  * this cell.
  */
 public TierElement getLastTier(final int tierType) throws IllegalArgumentException;
 
 /**
  * Counterpart of getLastTier: returns the first tier of type tierType containing this cell.
  */
 public TierElement getFirstTier(final int tierType) throws IllegalArgumentException;

 
 public TableElement getTableElement();
}
