/*
 * Checks that TableReportTemplate turns each kind of input it accepts into a table report, and
 * that a JReportPane lays out and paints that report. The helpers build the same grid of text in
 * several forms: a 2D array, a single column, a list, a list model, a map, a Swing table model and
 * a report table model. This lets one test run every input at two sizes. The other tests cover
 * null input, straddle markers that merge cells, column names as a first row, header and footer
 * tier counts, refused inputs, swapping the shown report and a pane with no report set.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class ShowTableReportTest {

    /**
     * Builds count rows of two cells, where row r holds "r<r>a" and "r<r>b". So rows(2) gives
     * {"r0a","r0b"},{"r1a","r1b"}, and each cell's text is unique and can be predicted from its
     * position.
     */
    private static Object[][] rows(int count) {
        Object[][] data = new Object[count][];
        for (int r = 0; r < count; r++) {
            data[r] = new Object[] {"r" + r + "a", "r" + r + "b"};
        }
        return data;
    }

    /**
     * Copies values into a raw DefaultListModel in array order, so the list input keeps the same
     * row order as the other inputs.
     */
    private static DefaultListModel listModel(Object[] values) {
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < values.length; i++) {
            model.addElement(values[i]);
        }
        return model;
    }

    /**
     * Maps each row's first cell to its second. LinkedHashMap keeps insertion order, so the rows
     * come out in data order; a duplicate first cell would replace the earlier row.
     */
    private static Map map(Object[][] data) {
        Map map = new LinkedHashMap();
        for (int i = 0; i < data.length; i++) {
            map.put(data[i][0], data[i][1]);
        }
        return map;
    }

    /**
     * Each supported input, small and large; the expected text of its last cell.
     */
    private static Object[][] inputs(int count) {
        Object[][] data = rows(count);
        Object[] column = new Object[count];
        for (int r = 0; r < count; r++) {
            column[r] = data[r][0];
        }
        AbstractReportTableModel reportModel = new ReportTableModels.Array2DTableModel(data);
        // The single-column inputs keep the "a" cells and the two-column inputs end in the "b"
        // cell. For count 5 the expected last texts are therefore "r4a" and "r4b".
        String last = "r" + (count - 1);
        return new Object[][] {
            {data, last + "b"},
            {column, last + "a"},
            {Arrays.asList(column), last + "a"},
            {listModel(column), last + "a"},
            {map(data), last + "b"},
            {new DefaultTableModel(data, new Object[] {"A", "B"}), last + "b"},
            {reportModel, last + "b"},
        };
    }

    @Test
    void everySupportedInputShowsItsCellsInAGridThatGrowsWithTheData() {
        Object[][] small = inputs(2);
        Object[][] large = inputs(5);
        for (int i = 0; i < small.length; i++) {
            // Both reports come from the same kind of input, 2 rows against 5, so a taller
            // preferred size for the large one shows that the grid grows with the data.
            JReportPane smallPane = Panes.show(new TableReportTemplate().createReport(small[i][0]), 0);
            JReportPane pane = Panes.show(new TableReportTemplate().createReport(large[i][0]), 0);
            assertTrue(pane.getPreferredSize().height > smallPane.getPreferredSize().height, "input " + i);
            TableElement table = (TableElement) pane.getReport().getRootElement();
            // The last column index is read from the table, not fixed, since the single-column
            // inputs have one column and the rest have two.
            int last = table.getTierCount(TableElement.COLUMN) - 1;
            assertEquals(large[i][1], Panes.text(pane, 4, last), "input " + i);
            BufferedImage image = Panes.paint(pane);
            // For each of the five rows, the last-column cells share a left edge, move strictly
            // downward and carry painted ink. This shows they are stacked in one column and that
            // each one draws its text.
            for (int r = 0; r < 5; r++) {
                Rectangle cell = Panes.rectangle(pane, r, last);
                assertEquals(Panes.rectangle(pane, 0, last).x, cell.x);
                assertTrue(r == 0 || cell.y > Panes.rectangle(pane, r - 1, last).y);
                assertTrue(Panes.ink(pane, image, cell) > 0, "input " + i + " row " + r);
            }
        }
    }

    @Test
    void nullGivesAnEmptyReportThatPaints() {
        // Built without Panes.show and sized by hand to 50 by 50; with no rows, the painted area
        // must carry no ink at all.
        JReportPane pane = new JReportPane(new TableReportTemplate().createReport(null));
        TableElement table = (TableElement) pane.getReport().getRootElement();
        assertEquals(0, table.getTierCount(TableElement.ROW));
        pane.setSize(50, 50);
        BufferedImage image = Panes.paint(pane);
        assertEquals(0, Panes.ink(pane, image, new Rectangle(0, 0, 50, 50)));
    }

    @Test
    void straddleMarkersMergeCells() {
        // Row 0's second cell holds the column straddle marker, so "wide" spans columns 0 and 1.
        // Row 2's first cell holds the row straddle marker, so "tall" spans rows 1 and 2.
        Object[][] data = {
            {"wide", TableReportTemplate.STRADDLE_PREVIOUS_COLUMN, "c"},
            {"tall", "e", "f"},
            {TableReportTemplate.STRADDLE_PREVIOUS_ROW, "h", "i"},
        };
        JReportPane pane = Panes.show(new TableReportTemplate().createReport(data), 0);
        TableElement table = (TableElement) pane.getReport().getRootElement();
        // Both grid positions return the same merged cell. Position (2,0) starts no cell of its
        // own, because the cell covering it begins at row 1.
        assertSame(table.getCellAt(0, 0), table.getCellAt(0, 1));
        assertSame(table.getCellAt(1, 0), table.getCellAt(2, 0));
        assertNull(table.getCellStartingAt(2, 0));
        Rectangle wide = Panes.rectangle(pane, 0, 0);
        Rectangle tall = Panes.rectangle(pane, 1, 0);
        // Each merged cell's far edge lines up with the unmerged neighbour in the row or column it
        // reaches into. Text read through (0,1) is the merged cell's "wide".
        assertEquals(Panes.rectangle(pane, 1, 1).x + Panes.rectangle(pane, 1, 1).width, wide.x + wide.width);
        assertEquals(Panes.rectangle(pane, 2, 1).y + Panes.rectangle(pane, 2, 1).height, tall.y + tall.height);
        assertEquals("wide", Panes.text(pane, 0, 1));
    }

    @Test
    void columnNamesFormAFirstRowAboveTheModelRows() {
        DefaultTableModel model = new DefaultTableModel(rows(3), new Object[] {"First", "Second"});
        // The constructor counts run header rows, header columns, footer rows, footer columns, as
        // the refusal cases below bear out. USE_COLUMN_NAMES as the header-row count turns the
        // model's column names into a first row, so three model rows give four table rows, with
        // model row 2's "r2b" at table row 3.
        TableReportTemplate template = new TableReportTemplate("t", TableReportTemplate.USE_COLUMN_NAMES, 0, 0, 0);
        JReportPane pane = Panes.show(template.createReport(model), 0);
        TableElement table = (TableElement) pane.getReport().getRootElement();
        assertEquals(4, table.getTierCount(TableElement.ROW));
        assertEquals("First", Panes.text(pane, 0, 0));
        assertEquals("Second", Panes.text(pane, 0, 1));
        assertEquals("r2b", Panes.text(pane, 3, 1));
        // The name row cannot be edited, while the model rows can.
        assertFalse(pane.getReport().isElementEditable(Panes.content(pane, 0, 0)));
        assertTrue(pane.getReport().isElementEditable(Panes.content(pane, 1, 0)));
    }

    @Test
    void headerAndFooterCountsMarkTheirTiers() {
        Object[][] data = {{"a", "b", "c"}, {"d", "e", "f"}, {"g", "h", "i"}, {"j", "k", "l"}};
        // With counts 1, 1, 2, 1 over a 4 by 3 grid: row 0 is a header and rows 2 and 3 are
        // footers. Column 0 is a header, column 2 a footer and column 1 neither.
        TableElement table = (TableElement) new TableReportTemplate("t", 1, 1, 2, 1)
            .createReport(data).getRootElement();
        assertEquals(1, table.getHeaderTierCount(TableElement.ROW));
        assertEquals(2, table.getFooterTierCount(TableElement.ROW));
        boolean[] rowHeaders = new boolean[4];
        boolean[] rowFooters = new boolean[4];
        for (int r = 0; r < 4; r++) {
            rowHeaders[r] = table.getTierAt(TableElement.ROW, r).isHeader();
            rowFooters[r] = table.getTierAt(TableElement.ROW, r).isFooter();
        }
        assertTrue(Arrays.equals(new boolean[] {true, false, false, false}, rowHeaders));
        assertTrue(Arrays.equals(new boolean[] {false, false, true, true}, rowFooters));
        assertTrue(table.getTierAt(TableElement.COLUMN, 0).isHeader());
        assertTrue(table.getTierAt(TableElement.COLUMN, 2).isFooter());
        assertFalse(table.getTierAt(TableElement.COLUMN, 1).isHeader() || table.getTierAt(TableElement.COLUMN, 1).isFooter());
    }

    @Test
    void unsupportedInputsAndTooSmallModelsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> new TableReportTemplate().createReport("text"));
        // Two header rows plus one footer row need three rows, but rows(2) has only two.
        assertThrows(IllegalArgumentException.class, () -> new TableReportTemplate("t", 2, 0, 1, 0).createReport(rows(2)));
        // One header column plus two footer columns need three columns, but rows(2) has only two.
        assertThrows(IllegalArgumentException.class, () -> new TableReportTemplate("t", 0, 1, 0, 2).createReport(rows(2)));
        // A count of -2 is refused when the template is made, before any data is seen.
        assertThrows(IllegalArgumentException.class, () -> new TableReportTemplate("t", -2, 0, 0, 0));
        // A null theme as the second argument fails with NullPointerException; no default theme is
        // used in its place.
        assertThrows(NullPointerException.class, () -> new TableReportTemplate().createReport(rows(1), null));
    }

    @Test
    void setReportShowsTheOtherReport() {
        JReportPane pane = Panes.show(new TableReportTemplate().createReport(rows(1)), 0);
        Report other = new TableReportTemplate().createReport(new Object[][] {{"other", "x"}, {"y", "z"}});
        pane.setReport(other);
        // The pane was sized for the old report, so it is resized to the new report's preferred
        // size before painting. This keeps cell (1,1) inside the painted area.
        pane.setSize(pane.getPreferredSize());
        BufferedImage image = Panes.paint(pane);
        assertEquals("other", Panes.text(pane, 0, 0));
        assertTrue(Panes.ink(pane, image, Panes.rectangle(pane, 1, 1)) > 0);
    }

    @Test
    void anEmptyPaneShowsItsDefaultReport() {
        // A pane made without a report still paints and takes mouse movement, and its report's
        // root element points back to that same report.
        JReportPane pane = new JReportPane();
        pane.setSize(40, 40);
        Panes.paint(pane);
        pane.mouseOver(new java.awt.Point(10, 10));
        assertSame(pane.getReport(), pane.getReport().getRootElement().getReport());
    }
}
