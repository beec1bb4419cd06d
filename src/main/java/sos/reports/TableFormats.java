/*
 * Holds a shared empty table format and static factories that build row-oriented, column-oriented
 * and composite TableFormat instances.
 */
package sos.reports;

import java.io.Serializable;

import javax.swing.text.AttributeSet;

/**
 * Utility class to access {@link TableFormat} implementations.
 */
public class TableFormats {
    /**
     * One shared instance serves every caller, returning SimpleAttributeSet.EMPTY for tables,
     * tiers and cells.
     */
    public static final TableFormat EMPTY_TABLE_FORMAT = new EmptyTableFormat();

    /**
     * Private so the class is used only through its static members.
     */
    private TableFormats() {
        super();
    }

    public static TableFormat createColumnOrientedTableFormat(AttributeSet[] headerCells,
            AttributeSet[] cells, AttributeSet[] columns) {
        return new TierOrientedTableFormat(TableElement.COLUMN, 
            headerCells, cells, columns);
    }

    public static TableFormat createCompositeTableFormat(TableFormat format1, TableFormat format2) {
        return new CompositeTableFormat(format1, format2);
    }

    /**
     * Takes the same arguments as the column-oriented factory; only the tier constant differs.
     */
    public static TableFormat createRowOrientedTableFormat(AttributeSet[] headerCells,
            AttributeSet[] cells, AttributeSet[] columns) {
        return new TierOrientedTableFormat(TableElement.ROW,
            headerCells, cells, columns);
    }

    static class EmptyTableFormat extends TableFormatAdapter implements Serializable {
    }
}
