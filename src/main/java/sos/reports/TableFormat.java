package sos.reports;

import javax.swing.text.AttributeSet;

/**
 * Provides the <code>AttributeSet</code> instances required by a table.
 *
 * <p>Implementation of this interface should be safe to use between multiple <code>TableElement</code>
 * instances -- stateless is best.</p>
 *
 * @see TableFormatAdapter
 */
public interface TableFormat {
    /**
     * Gets the <code>AttributeSet</code> for a cell using the passed cell for context information.
     */
    public AttributeSet getCellAttributes(CellElement cell);

    /**
     * Gets the <code>AttributeSet</code> for the table using the passed table for context information.
     */
    public AttributeSet getTableAttributes(TableElement table);

    /**
     * Gets the <code>AttributeSet</code> for a tier (<b>row or column</b>) using
     * the passed tier for context information.
     */
    public AttributeSet getTierAttributes(TierElement tier);
}
