package sos.reports;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * An abstract implementation of TableFormat, where every method returns an empty
 * <code>AttributeSet</code>.
 *
 * @see TableFormat
 */
public abstract class TableFormatAdapter implements TableFormat {
    /**
     * Returns the shared SimpleAttributeSet.EMPTY, never null, so subclasses override only the
     * levels they style.
     */
    public AttributeSet getCellAttributes(CellElement cell) {
	return SimpleAttributeSet.EMPTY;
    }
    
    public AttributeSet getTableAttributes(TableElement table) {
	return SimpleAttributeSet.EMPTY;
    }
    
    public AttributeSet getTierAttributes(TierElement tier) {
	return SimpleAttributeSet.EMPTY;
    }
}
