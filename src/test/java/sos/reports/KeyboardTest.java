/*
 * Drives a report pane's keyboard actions by looking up each key stroke in the input map and
 * running the bound action directly, then checks the lead, anchor and size of a
 * CellReportSelectionModel. show builds a table of rows by 3 cells, each holding "cell r,c", with
 * no header row. The tests cover moving, jumping, extending, paging, select all, the order of
 * traversal, stepping into a nested report and out again, and editing from the keyboard.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class KeyboardTest {

    private JReportPane pane;

    /**
     * Shared with each test's pane, so the assertions read the lead and anchor from it.
     */
    private CellReportSelectionModel selection = new CellReportSelectionModel();

    private void show(int rows) {
        Object[][] data = new Object[rows][3];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 3; c++) {
                data[r][c] = "cell " + r + "," + c;
            }
        }
        pane = Panes.show(new TableReportTemplate().createReport(data), 0);
        pane.setSelectionModel(selection);
    }

    /**
     * Runs the action bound to the key, as a key press does.
     */
    private void key(String stroke) {
        // The input map gives the action's name, and the action map gives the action under that
        // name.
        Object name = pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(stroke));
        Action action = pane.getActionMap().get(name);
        action.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, (String) name));
    }

    private void select(int row, int column) {
        // Selects just this cell without toggling or extending, so later keys start from it.
        pane.changeSelection(Panes.content(pane, row, column), false, false);
    }

    private void assertLead(int row, int column) {
        assertSame(Panes.content(pane, row, column), selection.getLeadSelectionElement());
    }

    @Test
    void everyBoundNameButTheClipboardOnesHasAnActionOfTheKit() {
        show(3);
        InputMap map = pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        Set bound = new HashSet();
        // Gathers every bound action name; the clipboard names are removed because the kit has no
        // actions for them.
        for (KeyStroke stroke : map.allKeys()) {
            bound.add(map.get(stroke));
        }
        bound.remove(ReportEditorKit.COPY_ACTION_NAME);
        bound.remove(ReportEditorKit.CUT_ACTION_NAME);
        bound.remove(ReportEditorKit.PASTE_ACTION_NAME);
        Set named = new HashSet();
        Action[] actions = new DefaultReportEditorKit().getActions();
        for (int i = 0; i < actions.length; i++) {
            assertTrue(actions[i] instanceof ReportAction);
            named.add(actions[i].getValue(Action.NAME));
        }
        // The names left must match the kit's action names exactly, each action a ReportAction, so
        // no key lacks an action and no action lacks a key.
        assertEquals(bound, named);
    }

    @Test
    void arrowsAndTabMoveToTheNearestCell() {
        show(3);
        // With nothing selected, RIGHT lands on the first cell 0,0. UP and LEFT at the edge stay
        // put, while shift TAB from 0,0 wraps to the last cell 2,2 and TAB wraps back.
        key("RIGHT");
        assertLead(0, 0);
        key("RIGHT");
        assertLead(0, 1);
        key("DOWN");
        assertLead(1, 1);
        key("LEFT");
        assertLead(1, 0);
        key("UP");
        assertLead(0, 0);
        key("UP");
        assertLead(0, 0);
        key("LEFT");
        assertLead(0, 0);
        key("shift TAB");
        assertLead(2, 2);
        key("TAB");
        assertLead(0, 0);
        assertEquals(1, selection.getSelectedElements().size());
    }

    @Test
    void jumpsAndEndsReachTheFarthestCell() {
        show(3);
        select(1, 1);
        // ctrl DOWN and ctrl UP reach the ends of the column, HOME and END the ends of the row,
        // and ctrl LEFT, ctrl RIGHT, ctrl HOME and ctrl END the first and last cells of the table.
        key("ctrl DOWN");
        assertLead(2, 1);
        key("ctrl UP");
        assertLead(0, 1);
        select(1, 1);
        key("HOME");
        assertLead(1, 0);
        key("END");
        assertLead(1, 2);
        key("ctrl LEFT");
        assertLead(0, 0);
        key("ctrl RIGHT");
        assertLead(2, 2);
        key("ctrl HOME");
        assertLead(0, 0);
        key("ctrl END");
        assertLead(2, 2);
    }

    /**
     * Walks forward with getElementAfter, inserting each element at the front so the list comes
     * out reversed, then walks back from the last element with getElementBefore. Both walks stop
     * on null, and the two lists must be equal.
     */
    private static void assertBackwardIsForwardReversed(TraversalPolicy policy, Report report) {
        List forward = new ArrayList();
        for (Element e = policy.getFirstElement(report); e != null; e = policy.getElementAfter(e)) {
            forward.add(0, e);
        }
        List backward = new ArrayList();
        for (Element e = policy.getLastElement(report); e != null; e = policy.getElementBefore(e)) {
            backward.add(e);
        }
        assertEquals(forward, backward);
    }

    @Test
    void theTraversalGoesBackThroughWhatItPassesGoingForth() {
        // Both cells of the second row straddle the row above, giving spanned cells that the two
        // walks must meet in matching order.
        pane = Panes.show(new TableReportTemplate().createReport(new Object[][] {{"a", "b"},
            {TableReportTemplate.STRADDLE_PREVIOUS_ROW, TableReportTemplate.STRADDLE_PREVIOUS_ROW}}), 0);
        assertBackwardIsForwardReversed(pane.getElementTraversalPolicy(), pane.getReport());
        // A second report whose root table has only one inserted row and one inserted column,
        // checked with the same policy.
        final DefaultTableElement grid = new DefaultTableElement(null, "Table");
        AbstractReport tiersOnly = new AbstractReport() {
            public Element getRootElement() {
                return grid;
            }
        };
        grid.setReport(tiersOnly);
        grid.insertTier(TableElement.ROW, 0, true, null, "Row0");
        grid.insertTier(TableElement.COLUMN, 0, true, null, "Column0");
        assertBackwardIsForwardReversed(pane.getElementTraversalPolicy(), tiersOnly);
    }

    @Test
    void shiftedKeysExtendTheSelectionFromTheAnchor() {
        show(3);
        // From anchor 0,0, shift RIGHT and shift DOWN cover rows 0-1 by columns 0-1, 4 cells.
        // shift END takes the lead to column 2 for 2 by 3, 6 cells. shift LEFT and shift UP bring
        // the lead to 0,1 for 1 by 2, 2 cells, and shift HOME brings it back to the anchor, 1
        // cell.
        select(0, 0);
        key("shift RIGHT");
        key("shift DOWN");
        assertSame(Panes.content(pane, 0, 0), selection.getAnchorSelectionElement());
        assertLead(1, 1);
        assertEquals(4, selection.getSelectedElements().size());
        key("shift END");
        assertEquals(6, selection.getSelectedElements().size());
        key("shift LEFT");
        key("shift UP");
        assertEquals(2, selection.getSelectedElements().size());
        key("shift HOME");
        assertLead(0, 0);
        assertEquals(1, selection.getSelectedElements().size());
    }

    @Test
    void selectAllAndUnselect() {
        show(3);
        // The 3 by 3 table gives 9 cells; ctrl BACK_SLASH then clears them all.
        key("ctrl A");
        assertEquals(9, selection.getSelectedElements().size());
        key("ctrl BACK_SLASH");
        assertTrue(selection.getSelectedElements().isEmpty());
    }

    @Test
    void pageKeysMoveAboutOneVisibleHeight() {
        // With 30 rows the pane is taller than the 100-pixel scroll pane, so there is room to
        // page.
        show(30);
        JScrollPane scroll = new JScrollPane(pane);
        scroll.setSize(pane.getWidth() + 30, 100);
        // Laying out the scroll pane and its viewport here gives getVisibleRect the viewport's
        // height.
        scroll.doLayout();
        scroll.getViewport().doLayout();
        int visible = pane.getVisibleRect().height;
        select(0, 1);
        key("PAGE_DOWN");
        Rectangle lead = pane.getElementRectangle(selection.getLeadSelectionElement());
        // step is one row's height: PAGE_DOWN must keep column 1, move the lead down by the
        // visible height give or take one row, and scroll it into view.
        int step = Panes.rectangle(pane, 1, 1).y - Panes.rectangle(pane, 0, 1).y;
        assertEquals(Panes.rectangle(pane, 0, 1).x, lead.x);
        assertTrue(Math.abs(lead.y - Panes.rectangle(pane, 0, 1).y - visible) <= step, lead + " " + visible);
        assertTrue(pane.getVisibleRect().intersects(lead));
        // shift PAGE_UP brings the lead back to the top row and extends from the anchor, so more
        // than two cells are selected; PAGE_UP at the top stays on 0,1.
        key("shift PAGE_UP");
        assertLead(0, 1);
        assertTrue(selection.getSelectedElements().size() > 2);
        key("PAGE_UP");
        assertLead(0, 1);
    }

    @Test
    void narrowAndWidenMoveIntoANestedReportAndOut() {
        DefaultTheme theme = new DefaultTheme();
        // The style of outer cell 0,1 names an inner template, so the nested array shows as a
        // report inside that cell.
        ReportStyleConstants.setReportTemplate(theme.getStyleContext().addStyle("Cell0,1Object", null),
            new TableReportTemplate("inner"));
        Object[][] data = {{"a", new Object[][] {{"x", "y"}}}};
        pane = Panes.show(new TableReportTemplate("outer").createReport(data, theme), 0);
        pane.setSelectionModel(selection);
        select(0, 1);
        Element outer = selection.getLeadSelectionElement();
        // alt DOWN moves the lead into the nested report's first cell "x"; alt UP goes back to the
        // outer cell, and at the outermost level alt UP leaves it there.
        key("alt DOWN");
        Element inner = selection.getLeadSelectionElement();
        assertEquals("x", inner.getObject());
        key("alt UP");
        assertSame(outer, selection.getLeadSelectionElement());
        key("alt UP");
        assertSame(outer, selection.getLeadSelectionElement());
    }

    @Test
    void f2EditsTheLeadEscapeCancelsAndEnterOrAMoveCommits() {
        show(3);
        DefaultReportEditorModel editors = new DefaultReportEditorModel();
        final Set focused = new HashSet();
        // The Object editor covers every cell; requestFocus is overridden to record the call, so
        // the test can check that the editor asks for focus.
        editors.setClassEditor(Object.class, new DefaultElementEditor(new JTextField() {
            public void requestFocus() {
                focused.add(this);
            }
        }));
        pane.setEditorModel(editors);
        // With no lead yet, F2 starts no edit.
        key("F2");
        assertFalse(pane.isEditing());
        select(1, 2);
        key("F2");
        assertSame(Panes.content(pane, 1, 2), pane.getEditingElement());
        assertTrue(focused.contains(pane.getEditorComponent()));
        // F2 edits the lead 1,2, with the editor laid over exactly that cell.
        assertEquals(Panes.rectangle(pane, 1, 2), pane.getEditorComponent().getBounds());
        // ESCAPE removes the editor and keeps the old text.
        key("ESCAPE");
        assertFalse(pane.isEditing());
        assertNull(pane.getEditorComponent());
        assertEquals("cell 1,2", Panes.text(pane, 1, 2));
        key("F2");
        ((JTextField) pane.getEditorComponent()).setText("cell 1,2X");
        // ENTER commits the new text.
        key("ENTER");
        assertFalse(pane.isEditing());
        assertEquals("cell 1,2X", Panes.text(pane, 1, 2));
        key("F2");
        ((JTextField) pane.getEditorComponent()).setText("moved");
        // A move while editing commits "moved" first, then takes the lead down to 2,2.
        key("DOWN");
        assertFalse(pane.isEditing());
        assertEquals("moved", Panes.text(pane, 1, 2));
        assertLead(2, 2);
    }
}
