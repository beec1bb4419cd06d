/*
 * Checks that a report pane built from a live Swing table or list model shows each change to that
 * model, read back from what the pane paints. Each test builds its pane through show, which puts
 * it in a scroll pane and installs a selection model and an editor model that count the report
 * events they hear. The test then changes the model, and column revalidates the scroll pane,
 * paints the pane and reads the texts of the first column. The two counters are instance fields
 * shared by both installed models, and JUnit makes a fresh instance for each test, so each test
 * starts at zero.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class LiveUpdateTest {

    /**
     * Counts reportChanged calls on the selection model that show installs; it is compared with
     * editorHeard so that both models must be told of every change.
     */
    private int selectionHeard;

    private int editorHeard;

    /**
     * The scroll pane around the pane that show made last; column validates it again so that a
     * report that grew or shrank gets a new size.
     */
    private JScrollPane scroll;

    /**
     * A pane in a scroll pane just its size, as a caller's window holds it.
     */
    private JReportPane show(Object model, int headerRows) {
        // The header row argument is 0 for no header, or TableReportTemplate.USE_COLUMN_NAMES to
        // put the model's column names in a first row, which the tests then read as "Name".
        JReportPane pane = new JReportPane(new TableReportTemplate("live", headerRows, 0, 0, 0).createReport(model));
        scroll = new JScrollPane(pane);
        // addNotify makes the scroll pane displayable without a window, so its layout of the
        // viewport and pane runs as it would inside a shown frame.
        scroll.addNotify();
        // Because the size starts at the pane's first preferred size, later inserted rows make the
        // pane taller than the viewport, and removed rows can leave the viewport taller than the
        // pane.
        scroll.setSize(pane.getPreferredSize());
        scroll.validate();
        pane.setSelectionModel(new CellReportSelectionModel() {
            public void reportChanged(ReportEvent event) {
                selectionHeard++;
            }
        });
        // getEditor gives null for every element, so this model only counts the report events the
        // pane passes on.
        pane.setEditorModel(new AbstractReportEditorModel() {
            public ElementEditor getEditor(Element element) {
                return null;
            }

            public void reportChanged(ReportEvent event) {
                editorHeard++;
            }
        });
        return pane;
    }

    /**
     * The texts the pane shows in the first column, top to bottom, after validating the scroll
     * pane and painting the pane at the size it is given there.
     */
    private String column(JReportPane pane) {
        scroll.validate();
        // The pane must fill a taller viewport and keep its own preferred height otherwise. For
        // example, a preferred height of 40 in a viewport 60 high gives 60, and a preferred height
        // of 80 gives 80. This shows that the scroll pane laid the pane out again after the
        // change.
        assertEquals(Math.max(pane.getPreferredSize().height, scroll.getViewport().getHeight()), pane.getHeight());
        BufferedImage image = Panes.paint(pane);
        TableElement table = (TableElement) pane.getReport().getRootElement();
        StringBuffer result = new StringBuffer();
        // Counts rows with the table's current row tier count, so inserted and removed rows are
        // read as the report holds them now.
        for (int r = 0; r < table.getTierCount(TableElement.ROW); r++) {
            // Some pixel of each first cell must differ from the pane's background, so the row is
            // painted and not only present in the report.
            assertTrue(Panes.ink(pane, image, Panes.rectangle(pane, r, 0)) > 0);
            // Texts are joined with single spaces. For example, rows a, inserted and b give "a
            // inserted b".
            result.append(r == 0 ? "" : " ").append(Panes.text(pane, r, 0));
        }
        return result.toString();
    }

    private static DefaultTableModel tableModel() {
        return new DefaultTableModel(new Object[][] {{"a", "1"}, {"b", "2"}}, new Object[] {"Name", "Value"});
    }

    /**
     * header is the expected text of the header row's first cell followed by a space, or empty
     * when headerRows is 0.
     */
    private void assertTableModelChangesShow(int headerRows, String header) {
        DefaultTableModel model = tableModel();
        JReportPane pane = show(model, headerRows);
        model.insertRow(1, new Object[] {"inserted", "3"});
        assertEquals(header + "a inserted b", column(pane));
        model.addRow(new Object[] {"added", "4"});
        assertEquals(header + "a inserted b added", column(pane));
        model.removeRow(0);
        assertEquals(header + "inserted b added", column(pane));
        model.setValueAt("changed", 2, 0);
        assertEquals(header + "inserted b changed", column(pane));
        // Replacing a row inside the data vector fires no event on its own; fireTableDataChanged
        // then tells the report that all rows may have changed.
        model.getDataVector().set(0, new java.util.Vector(java.util.Arrays.asList("refreshed", "5")));
        model.fireTableDataChanged();
        assertEquals(header + "refreshed b changed", column(pane));
        // The model fired five changes, so each counter must reach at least five, and both must
        // hold the same count.
        assertEquals(editorHeard, selectionHeard);
        assertTrue(editorHeard >= 5);
    }

    @Test
    void tableModelRowsInsertedRemovedAndChangedShowInThePane() {
        assertTableModelChangesShow(0, "");
    }

    @Test
    void theColumnNameRowStaysFirstThroughTheChanges() {
        assertTableModelChangesShow(TableReportTemplate.USE_COLUMN_NAMES, "Name ");
    }

    @Test
    void removingTheSelectedRowDropsTheSelectionAndTheNextClickSelects() {
        DefaultTableModel model = tableModel();
        JReportPane pane = show(model, 0);
        CellReportSelectionModel selection = new CellReportSelectionModel();
        pane.setSelectionModel(selection);
        // Presses and releases at the centre of cell (1, 1), the cell holding "2", with no
        // modifier keys and a click count of one.
        Panes.click(pane, 1, 1, 0, 1);
        // This removes the row of the selected cell, so the selection must drop the cell instead
        // of holding an element that is no longer in the report.
        model.removeRow(1);
        column(pane);
        assertEquals(null, selection.getLeadSelectionElement());
        assertTrue(selection.getSelectedElements().isEmpty());
        // After the removal, cell (0, 1) holds "1", and a single click there must select exactly
        // that cell.
        Panes.click(pane, 0, 1, 0, 1);
        assertEquals(java.util.Collections.singleton(Panes.content(pane, 0, 1)), selection.getSelectedElements());
    }

    @Test
    void listModelChangesShowInThePane() {
        // The list model gives a report of one column with one row for each element, shown without
        // a header row.
        DefaultListModel model = new DefaultListModel();
        model.addElement("one");
        model.addElement("two");
        JReportPane pane = show(model, 0);
        model.addElement("three");
        model.add(0, "zero");
        assertEquals("zero one two three", column(pane));
        model.removeElement("one");
        model.set(1, "TWO");
        assertEquals("zero TWO three", column(pane));
        model.removeElementAt(0);
        assertEquals("TWO three", column(pane));
    }
}
