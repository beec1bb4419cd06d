package sos.reports;

import java.io.Serializable;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * A {@link TableFormat} that styles the tiers of one type, and the cells in them, by the tier's
 * index, cycling through the given arrays: tier <code>i</code> takes entry <code>i</code> modulo
 * the array's length. A cell in a header tier of the other type takes its entry from the header
 * cell array.
 */
class TierOrientedTableFormat implements TableFormat, Serializable {

    private int tierType;

    private AttributeSet[] headerCells;

    private AttributeSet[] cells;

    private AttributeSet[] tiers;

    /**
     * @param tierType {@link TableElement#ROW} or {@link TableElement#COLUMN}
     * @param headerCells attributes for the header cells of each tier; may be <code>null</code>
     * @param cells attributes for the other cells of each tier; may be <code>null</code>
     * @param tiers attributes for each tier; may be <code>null</code>
     * @throws IllegalArgumentException if the tier type is not valid
     */
    TierOrientedTableFormat(int tierType, AttributeSet[] headerCells, AttributeSet[] cells, AttributeSet[] tiers) {
        // The cross tier is later found as 1 - tierType, so only these two types can be taken.
        if (tierType != TableElement.ROW && tierType != TableElement.COLUMN) {
            throw new IllegalArgumentException();
        }
        this.tierType = tierType;
        this.headerCells = headerCells;
        this.cells = cells;
        this.tiers = tiers;
    }

    private static AttributeSet cycle(AttributeSet[] sets, int index) {
        // A null or empty array, or a null entry, gives the empty set, so this never returns null.
        // With 3 entries, tier 4 takes entry 1 (4 % 3 = 1).
        if (sets == null || sets.length == 0 || sets[index % sets.length] == null) {
            return SimpleAttributeSet.EMPTY;
        }
        return sets[index % sets.length];
    }

    public AttributeSet getCellAttributes(CellElement cell) {
        int index = cell.getFirstTier(tierType).getIndex();
        // This takes the other tier type as 1 - tierType, which holds only while ROW and COLUMN
        // are 0 and 1.
        boolean header = cell.getFirstTier(1 - tierType).isHeader();
        return cycle(header ? headerCells : cells, index);
    }

    public AttributeSet getTableAttributes(TableElement table) {
        return SimpleAttributeSet.EMPTY;
    }

    public AttributeSet getTierAttributes(TierElement tier) {
        // Tiers of the other type always get the empty set, whatever the arrays hold.
        if (tier.getType() != tierType) {
            return SimpleAttributeSet.EMPTY;
        }
        return cycle(tiers, tier.getIndex());
    }
}
