/*
 * Exercises in-place editing in a report pane built from a DefaultTableModel whose column names
 * form header row 0, so pane row r shows model row r - 1. The model counts each setValueAt in
 * writes and refuses edits to column 3. editors() maps String, Boolean and Integer to a text
 * field, a check box and a shared combo box editor. The tests cover how edits start, commit and
 * cancel, which cells refuse an edit, and the combo box arrow shown under the pointer.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class EditingTest {

    /**
     * Counts real writes, so a test can tell a changed value from a commit of an unchanged one.
     */
    private int writes;

    private DefaultTableModel model = new DefaultTableModel(new Object[][] {
        {"text", Boolean.FALSE, Integer.valueOf(1), "fixed"},
        {"more", Boolean.TRUE, Integer.valueOf(2), "fixed"},
    }, new Object[] {"Text", "Flag", "Number", "Fixed"}) {
        // Column 3 is read-only, so pane cell 1,3 must refuse an edit.
        public boolean isCellEditable(int row, int column) {
            return column != 3;
        }

        public void setValueAt(Object value, int row, int column) {
            writes++;
            super.setValueAt(value, row, column);
        }
    };

    /**
     * Kept in a field so that a test can turn off its mouse-over arrow after the pane is built.
     */
    private DefaultElementEditor combo = new DefaultElementEditor(new JComboBox(new Object[] {1, 2, 3}));

    private JReportPane show(ReportEditorModel editors) {
        TableReportTemplate template = new TableReportTemplate("editing", TableReportTemplate.USE_COLUMN_NAMES, 0, 0, 0);
        JReportPane pane = Panes.show(template.createReport(model), 0);
        pane.setSelectionModel(new CellReportSelectionModel());
        pane.setEditorModel(editors);
        return pane;
    }

    private DefaultReportEditorModel editors() {
        DefaultReportEditorModel editors = new DefaultReportEditorModel();
        editors.setClassEditor(String.class, new DefaultElementEditor(new JTextField()));
        editors.setClassEditor(Boolean.class, new DefaultElementEditor(new JCheckBox()));
        editors.setClassEditor(Integer.class, combo);
        return editors;
    }

    @Test
    void aDoubleClickEditsAndEnterWritesTheModelAndGrowsTheLayout() {
        JReportPane pane = show(editors());
        // One click only selects; the double click that follows starts the edit of "text" (model
        // 0,0).
        Panes.click(pane, 1, 0, 0, 1);
        assertFalse(pane.isEditing());
        Panes.click(pane, 1, 0, 0, 2);
        JTextField field = (JTextField) pane.getEditorComponent();
        assertEquals("text", field.getText());
        // The editor lies exactly over the cell's rectangle and is a child of the pane itself.
        assertEquals(Panes.rectangle(pane, 1, 0), field.getBounds());
        assertSame(pane, field.getParent());
        // Saved before the commit so the test can show that the layout widens for the longer text.
        int width = pane.getPreferredSize().width;
        field.setText("a much longer text than before");
        // Firing the field's action, as Enter does, commits: one write, and both the model and the
        // pane show the new text.
        field.postActionEvent();
        assertFalse(pane.isEditing());
        assertEquals(1, writes);
        assertEquals("a much longer text than before", model.getValueAt(0, 0));
        assertEquals("a much longer text than before", Panes.text(pane, 1, 0));
        assertTrue(pane.getPreferredSize().width > width);
    }

    @Test
    void checkBoxAndComboBoxChoicesCommitAndEqualValuesWriteNothing() {
        JReportPane pane = show(editors());
        List dirty = new ArrayList();
        // For the length of the call, this manager records each component marked for repaint, to
        // prove the editor is painted as soon as the edit starts; the finally removes it even if
        // the call throws.
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                dirty.add(c);
            }
        });
        try {
            // Pane cell 1,1 is model 0,1, a Boolean, so the check box editor starts; editElement
            // returns true when an edit begins.
            assertTrue(pane.editElement(Panes.content(pane, 1, 1), null));
        } finally {
            RepaintManager.setCurrentManager(null);
        }
        assertTrue(dirty.contains(pane.getEditorComponent()), "the editor shows as the edit starts");
        ((JCheckBox) pane.getEditorComponent()).doClick();
        // A single click on the check box commits at once, turning FALSE into TRUE in the model.
        assertEquals(Boolean.TRUE, model.getValueAt(0, 1));
        // Pane cell 2,2 is model 1,2, the Integer 2; picking 3 in the combo box commits without
        // Enter, and the pane shows "3".
        assertTrue(pane.editElement(Panes.content(pane, 2, 2), null));
        ((JComboBox) pane.getEditorComponent()).setSelectedItem(3);
        assertEquals(3, model.getValueAt(1, 2));
        assertEquals("3", Panes.text(pane, 2, 2));
        // Two writes so far: one from the check box and one from the combo box.
        assertEquals(2, writes);
        // Committing the text field with its unchanged "text" leaves writes at 2, since equal
        // values are not written.
        assertTrue(pane.editElement(Panes.content(pane, 1, 0), null));
        ((JTextField) pane.getEditorComponent()).postActionEvent();
        assertEquals(2, writes);
        assertFalse(pane.isEditing());
        int[] stops = {0};
        // Counts stops of the Boolean editor that pane cell 2,1 (model 1,1, TRUE) uses.
        pane.getEditorModel().getEditor(Panes.content(pane, 2, 1)).addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                stops[0]++;
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        // A single click on cell 2,1 both starts the check box edit and toggles it, TRUE to FALSE,
        // and the editor stops exactly once.
        Panes.click(pane, 2, 1, 0, 1);
        assertEquals(Boolean.FALSE, model.getValueAt(1, 1));
        assertEquals(1, stops[0], "the release goes to the check box the press started, not to a new edit");
    }

    @Test
    void f2AndTypingEditTheAnchorAndEscapeCancels() {
        JReportPane pane = show(editors());
        // The click makes cell 2,0 the anchor, which begin-edit then edits.
        Panes.click(pane, 2, 0, 0, 1);
        pane.getActionMap().get("begin-edit").actionPerformed(new java.awt.event.ActionEvent(pane, 0, "begin-edit"));
        assertSame(Panes.content(pane, 2, 0), pane.getEditingElement());
        ((JTextField) pane.getEditorComponent()).setText("changed");
        // cancel-edit drops the typed "changed", leaves "more" in the model and takes the editor
        // out of the pane.
        pane.getActionMap().get("cancel-edit").actionPerformed(new java.awt.event.ActionEvent(pane, 0, "cancel-edit"));
        assertFalse(pane.isEditing());
        assertEquals("more", model.getValueAt(1, 0));
        assertEquals(0, pane.getComponentCount());
        // A key press of 'x' passed as the starting event, as when the user types into a selected
        // cell.
        KeyEvent typed = new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_X, 'x');
        assertTrue(pane.editElement(pane.getSelectionModel().getAnchorSelectionElement(), typed));
        assertTrue(pane.isEditing());
        // Writing any model cell changes the report, and that ends the edit in progress.
        model.setValueAt("elsewhere", 0, 2);
        assertFalse(pane.isEditing(), "a report change ends the edit");
    }

    @Test
    void headersUneditableCellsClassesWithoutEditorsAndLockedPanesStartNothing() {
        // Only String gets an editor here, so the Boolean cell 1,1 has none.
        DefaultReportEditorModel editors = new DefaultReportEditorModel();
        editors.setClassEditor(String.class, new DefaultElementEditor(new JTextField()));
        JReportPane pane = show(editors);
        // Cell 0,0 is in the header row, 1,3 is in the read-only column and 1,1 has no editor, so
        // each call returns false.
        assertFalse(pane.editElement(Panes.content(pane, 0, 0), null));
        assertFalse(pane.editElement(Panes.content(pane, 1, 3), null));
        assertFalse(pane.editElement(Panes.content(pane, 1, 1), null));
        // Either a non-editable or a disabled pane blocks an edit; only once both are restored
        // does cell 1,0 start.
        pane.setEditable(false);
        assertFalse(pane.editElement(Panes.content(pane, 1, 0), null));
        pane.setEditable(true);
        pane.setEnabled(false);
        assertFalse(pane.editElement(Panes.content(pane, 1, 0), null));
        pane.setEnabled(true);
        assertTrue(pane.editElement(Panes.content(pane, 1, 0), null));
    }

    @Test
    void theComboBoxArrowShowsWhileThePointerIsOverItsCell() {
        // The editors are wrapped in a TemplateReportEditorModel under the report's template name
        // "editing"; the arrow checks below run with it.
        JReportPane pane = show(new TemplateReportEditorModel("editing", editors()));
        Rectangle cell = Panes.rectangle(pane, 1, 2);
        Point over = new Point(cell.x + 2, cell.y + 2);
        // Moving over the Integer cell 1,2 adds one component, the arrow, 20 pixels wide at the
        // cell's right edge and as tall as the cell.
        Panes.mouse(pane, MouseEvent.MOUSE_MOVED, over, 0, 0);
        assertEquals(1, pane.getComponentCount());
        Component arrow = pane.getComponent(0);
        assertEquals(new Rectangle(cell.x + cell.width - 20, cell.y, 20, cell.height), arrow.getBounds());
        Rectangle text = Panes.rectangle(pane, 1, 0);
        // Moving on to the text cell 1,0 removes the arrow.
        Panes.mouse(pane, MouseEvent.MOUSE_MOVED, new Point(text.x + 2, text.y + 2), 0, 0);
        assertEquals(0, pane.getComponentCount());
        Panes.mouse(pane, MouseEvent.MOUSE_MOVED, over, 0, 0);
        // Turning mouse-over off for the pane removes an arrow that is already showing.
        pane.setMouseOverEnabled(false);
        assertEquals(0, pane.getComponentCount());
        pane.setMouseOverEnabled(true);
        Panes.mouse(pane, MouseEvent.MOUSE_MOVED, over, 0, 0);
        // While the combo box edits, the pane's only child is the combo box itself, not an arrow.
        assertTrue(pane.editElement(Panes.content(pane, 1, 2), null));
        assertEquals(1, pane.getComponentCount());
        assertTrue(pane.getComponent(0) instanceof JComboBox);
        // With the combo editor's own mouse-over off, moving to a point one pixel to the right,
        // still in the cell, shows no arrow.
        combo.setMouseOverEnabled(false);
        pane.removeEditor();
        Panes.mouse(pane, MouseEvent.MOUSE_MOVED, new Point(over.x + 1, over.y), 0, 0);
        assertEquals(0, pane.getComponentCount());
    }
}
