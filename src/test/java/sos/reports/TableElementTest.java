/*
 * Tests the table grid by building a fresh 4 by 4 report table per test and checking the results
 * of cell lookups, range checks, tier insertion and removal, event firing and tier-oriented
 * formats against hand-traced values. The grid helper wires a report to the table and attaches a
 * listener only after setup, so the events list holds just what each test triggers. The two small
 * helpers reduce cells to their content objects, so sets of cells can be compared as sets of
 * strings.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.text.SimpleAttributeSet;

import org.junit.jupiter.api.Test;

/**
 * The rules of the grid that table reports are built on.
 */
class TableElementTest {

    /**
     * Collects every event the listener from grid() receives; JUnit makes a new instance per test,
     * so each test starts with an empty list.
     */
    private List events = new ArrayList();

    /**
     * A 4 by 4 grid with a cell spanning rows 1 to 2 and columns 0 to 1, and one cell in each
     * other spot, in a report whose events are recorded.
     */
    private DefaultTableElement grid() {
        final DefaultTableElement grid = new DefaultTableElement(null, "Table");
        // The table needs a report whose root is itself before events can be fired through it.
        AbstractReport report = new AbstractReport() {
            public Element getRootElement() {
                return grid;
            }
        };
        grid.setReport(report);
        for (int i = 0; i < 4; i++) {
            grid.insertTier(TableElement.ROW, i, true, null, "Row" + i);
            grid.insertTier(TableElement.COLUMN, i, true, null, "Column" + i);
        }
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                grid.setCell(r, c, new DefaultObjectElement(r + "," + c, null, null), null);
            }
        }
        // The span covers rows 1 to 2 and columns 0 to 1, taking the place of four single cells,
        // so 16 - 4 + 1 = 13 cells remain.
        grid.setCell(1, 0, 2, 1, new DefaultObjectElement("span", null, null), null);
        // Added last so that none of the setup calls above land in the events list.
        report.addReportListener(event -> events.add(event));
        return grid;
    }

    private static Object object(CellElement cell) {
        return cell.getContent().getObject();
    }

    /**
     * Maps cells to their content objects, so results compare as plain string sets regardless of
     * cell identity.
     */
    private static HashSet objects(java.util.Set cells) {
        HashSet result = new HashSet();
        for (Object cell : cells) {
            result.add(object((CellElement) cell));
        }
        return result;
    }

    @Test
    void regionsAndTiersHoldTheCellsInThemOrEntirelyInThem() {
        DefaultTableElement grid = grid();
        assertEquals(13, grid.getCells().size());
        // Region rows 0 to 1 and columns 0 to 2 touches the span at (1,0), so it is included here
        // but not in the entirely-in-region set below, as the span reaches row 2.
        assertEquals(new HashSet(Arrays.asList("0,0", "0,1", "0,2", "span", "1,2")), objects(grid.getCellsInRegion(0, 0, 1, 2)));
        assertEquals(new HashSet(Arrays.asList("0,0", "0,1", "0,2", "1,2")), objects(grid.getCellsEntirelyInRegion(0, 0, 1, 2)));
        assertEquals(new HashSet(Arrays.asList("span", "2,2", "2,3")), objects(grid.getCellsInTier(TableElement.ROW, 2)));
        assertEquals(new HashSet(Arrays.asList("2,2", "2,3")), objects(grid.getCellsEntirelyInTier(TableElement.ROW, 2)));
        assertEquals("span", object(grid.getCellAt(2, 1)));
        assertEquals("span", object(grid.getCellStartingAt(1, 0)));
        // The span covers (2,1) but starts at (1,0), so no cell starts here.
        assertNull(grid.getCellStartingAt(2, 1));
        CellElement span = grid.getCellAt(1, 0);
        assertEquals(2, span.getLastTier(TableElement.ROW).getIndex());
        assertEquals(1, span.getLastTier(TableElement.COLUMN).getIndex());
        // Content sits one level below its cell, and the cell one level below the table.
        assertSame(grid, span.getContent().getParentElement().getParentElement());
    }

    @Test
    void badIndicesAndTierTypesAreRefused() {
        DefaultTableElement grid = grid();
        assertThrows(IndexOutOfBoundsException.class, () -> grid.getCellAt(4, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> grid.getCellsInRegion(0, 0, 0, 4));
        assertThrows(IndexOutOfBoundsException.class, () -> grid.getTierAt(TableElement.COLUMN, -1));
        // A tier type other than row or column is refused with an argument error, not an index
        // error.
        assertThrows(IllegalArgumentException.class, () -> grid.getTierCount(2));
        assertThrows(IllegalArgumentException.class, () -> grid.getCellsInTier(-1, 0));
        assertThrows(IllegalArgumentException.class, () -> grid.getCellAt(0, 0).getFirstTier(2));
        // A region whose first row 2 lies after its last row 1 is refused.
        assertThrows(IllegalArgumentException.class, () -> grid.setCell(2, 0, 1, 0, new DefaultObjectElement(null, null, null), null));
        assertThrows(IndexOutOfBoundsException.class, () -> grid.insertTier(TableElement.ROW, 5, true, null, null));
        // Removing 2 rows from index 3 would need a row 4, which a 4-row table lacks.
        assertThrows(IndexOutOfBoundsException.class, () -> grid.removeTiers(TableElement.ROW, 3, 2));
    }

    @Test
    void insertingAndRemovingTiersMovesShrinksAndDropsCells() {
        DefaultTableElement grid = grid();
        grid.setHeaderTierCount(TableElement.ROW, 2);
        grid.setFooterTierCount(TableElement.ROW, 1);
        // With rows 0 and 1 as header and row 3 as footer, the span across the insertion point now
        // reaches row 3 and the new row is empty at column 2.
        grid.insertTier(TableElement.ROW, 2, true, null, null);
        assertEquals(3, grid.getCellAt(1, 0).getLastTier(TableElement.ROW).getIndex());
        assertNull(grid.getCellAt(2, 2));
        grid.insertTier(TableElement.ROW, 3, false, null, null);
        assertEquals(2, grid.getCellAt(1, 0).getLastTier(TableElement.ROW).getIndex());
        assertNull(grid.getCellAt(3, 0));
        // Rows are now new, new, from 2 and from 3 after the first two; original row 2 therefore
        // sits at index 2, and the header rows go with rows 0 and 1.
        grid.removeTiers(TableElement.ROW, 0, 2);
        assertEquals("2,2", object(grid.getCellAt(2, 2)));
        assertEquals(0, grid.getHeaderTierCount(TableElement.ROW));
        grid.removeTiers(TableElement.COLUMN, 3, 1);
        assertEquals(3, grid.getTierCount(TableElement.COLUMN));
        assertTrue(grid.getTierAt(TableElement.ROW, 3).isFooter());
        grid.removeTiers(TableElement.ROW, 3, 1);
        assertEquals(0, grid.getFooterTierCount(TableElement.ROW));
        assertEquals(3, grid.getTierCount(TableElement.ROW));
    }

    @Test
    void changesAreToldAndAnAdjustingValueHoldsThemIntoOne() {
        DefaultTableElement grid = grid();
        // Rows 0 to 1 and columns 0 to 1 hold the cells 0,0 and 0,1 and the span, giving three
        // source elements in one event.
        grid.fireContentChanged(0, 0, 1, 1);
        assertEquals(1, events.size());
        ReportEvent content = (ReportEvent) events.get(0);
        assertEquals(3, content.getSourceElements().size());
        assertEquals(ReportEvent.ElementChange.CONTENT_CHANGE, content.getChange(grid.getCellAt(1, 0).getContent()).getType());
        grid.setValueIsAdjusting(true);
        grid.insertTier(TableElement.ROW, 4, true, null, null);
        grid.setCell(4, 0, new DefaultObjectElement("new", null, null), null);
        assertEquals(1, events.size());
        // Both changes made while adjusting arrive as a single structure change on the table once
        // adjusting ends.
        grid.setValueIsAdjusting(false);
        assertEquals(2, events.size());
        ReportEvent structure = (ReportEvent) events.get(1);
        assertEquals(ReportEvent.ElementChange.STRUCTURE_CHANGE, structure.getChange(grid).getType());
        assertSame(grid.getReport(), grid.getCellAt(4, 0).getContent().getReport());
    }

    @Test
    void aTierOrientedFormatCyclesThroughItsArraysByTierIndex() {
        DefaultTableElement grid = grid();
        grid.setHeaderTierCount(TableElement.ROW, 1);
        SimpleAttributeSet header = new SimpleAttributeSet();
        SimpleAttributeSet odd = new SimpleAttributeSet();
        SimpleAttributeSet even = new SimpleAttributeSet();
        // The second array gives cell attributes and the third gives column attributes, each
        // picked by column index modulo the array length; header rows take the first array.
        TableFormat format = TableFormats.createColumnOrientedTableFormat(new SimpleAttributeSet[] {header},
            new SimpleAttributeSet[] {even, odd}, new SimpleAttributeSet[] {odd, even});
        assertSame(header, format.getCellAttributes(grid.getCellAt(0, 3)));
        // Column 3 with a two-entry array picks entry 1, so cell (3,3) gets odd while column 3
        // itself gets even.
        assertSame(odd, format.getCellAttributes(grid.getCellAt(3, 3)));
        assertSame(even, format.getCellAttributes(grid.getCellAt(3, 2)));
        assertSame(even, format.getTierAttributes(grid.getTierAt(TableElement.COLUMN, 3)));
        // A column-oriented format gives rows no attributes of their own.
        assertSame(SimpleAttributeSet.EMPTY, format.getTierAttributes(grid.getTierAt(TableElement.ROW, 3)));
        assertFalse(TableFormats.createRowOrientedTableFormat(null, null, null).getCellAttributes(grid.getCellAt(1, 1)).isDefined("x"));
    }
}
