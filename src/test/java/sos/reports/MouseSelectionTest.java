/*
 * Drives cell selection in a report pane with mouse events dispatched straight to the pane, then
 * checks the selected elements, the selection painting and the rules of the selection model. Every
 * pane shows the same three-by-three DATA table, and show attaches the model under test. contents
 * turns row and column pairs into the cells' content elements, so the expected sets compare
 * directly with getSelectedElements. assertClicksSelect runs one fixed sequence of clicks against
 * any model, so the cell, template and composite models are held to the same results.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class MouseSelectionTest {

    /**
     * The first row holds h0 to h2, so it serves as a header row when show is given one header
     * row.
     */
    private static final Object[][] DATA = {{"h0", "h1", "h2"}, {"a", "b", "c"}, {"d", "e", "f"}};

    private static JReportPane show(ReportSelectionModel model, int headerRows) {
        Report report = new TableReportTemplate("cells", headerRows, 0, 0, 0).createReport(DATA);
        JReportPane pane = Panes.show(report, 0);
        pane.setSelectionModel(model);
        return pane;
    }

    /**
     * The HashSet ignores the order of the spots, and set equality then compares it with any Set
     * the model returns.
     */
    private static Set contents(JReportPane pane, int[][] spots) {
        Set result = new HashSet();
        for (int i = 0; i < spots.length; i++) {
            result.add(Panes.content(pane, spots[i][0], spots[i][1]));
        }
        return result;
    }

    /**
     * Clicks, ctrl-clicks, shift-clicks, drags and a click outside, checking the selection after
     * each.
     */
    private static void assertClicksSelect(ReportSelectionModel model) {
        JReportPane pane = show(model, 0);
        // A plain click at (1, 1) selects that one cell and makes it the anchor for the clicks
        // that follow.
        Panes.click(pane, 1, 1, 0, 1);
        assertEquals(contents(pane, new int[][] {{1, 1}}), model.getSelectedElements());
        // Ctrl-clicking (2, 2) adds the whole block from the anchor (1, 1) to (2, 2), which is
        // four cells, not just the cell clicked.
        Panes.click(pane, 2, 2, InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals(contents(pane, new int[][] {{1, 1}, {2, 2}, {1, 2}, {2, 1}}), model.getSelectedElements());
        // A second ctrl-click on (2, 2) takes that block away again, leaving only the anchor (1,
        // 1).
        Panes.click(pane, 2, 2, InputEvent.CTRL_DOWN_MASK, 1);
        assertEquals(contents(pane, new int[][] {{1, 1}}), model.getSelectedElements());
        Panes.click(pane, 0, 0, 0, 1);
        // After a plain click sets the anchor at (0, 0), a shift-click at (1, 1) selects the
        // two-by-two block between them.
        Panes.click(pane, 1, 1, InputEvent.SHIFT_DOWN_MASK, 1);
        assertEquals(contents(pane, new int[][] {{0, 0}, {0, 1}, {1, 0}, {1, 1}}), model.getSelectedElements());
        Panes.click(pane, 2, 2, 0, 1);
        Rectangle from = Panes.rectangle(pane, 2, 2);
        Rectangle to = Panes.rectangle(pane, 1, 1);
        // The drag presses at the top-left corner of cell (2, 2) and moves one pixel inside (1,
        // 1), which must select the block between the two cells.
        Panes.mouse(pane, MouseEvent.MOUSE_PRESSED, from.getLocation(), 0, 1);
        // The drag event carries a click count of zero.
        Panes.mouse(pane, MouseEvent.MOUSE_DRAGGED, new Point(to.x + 1, to.y + 1), 0, 0);
        assertEquals(contents(pane, new int[][] {{1, 1}, {1, 2}, {2, 1}, {2, 2}}), model.getSelectedElements());
        Panes.mouse(pane, MouseEvent.MOUSE_RELEASED, new Point(to.x + 1, to.y + 1), 0, 1);
        // A press two pixels in from the pane's bottom-right corner must leave the selection
        // empty.
        Panes.mouse(pane, MouseEvent.MOUSE_PRESSED, new Point(pane.getWidth() - 2, pane.getHeight() - 2), 0, 1);
        assertTrue(model.getSelectedElements().isEmpty());
    }

    @Test
    void clicksSelectWithACellSelectionModel() {
        assertClicksSelect(new CellReportSelectionModel());
    }

    @Test
    void clicksSelectThroughTemplateAndCompositeModels() {
        // The template model is given the name "cells", the same name show gives the report's
        // template, and it wraps a cell model.
        assertClicksSelect(new TemplateReportSelectionModel("cells", new CellReportSelectionModel()));
        CompositeReportSelectionModel composite = new CompositeReportSelectionModel(Arrays.asList(new CellReportSelectionModel()));
        // heard gathers the changed elements of every event the composite fires. More than one
        // element shows that the composite passes on its child's changes.
        Set heard = new HashSet();
        composite.addReportSelectionListener(event -> heard.addAll(event.getElementsChanged()));
        assertClicksSelect(composite);
        assertTrue(heard.size() > 1, "the composite reports its children's changes");
    }

    @Test
    void selectedCellsPaintInTheSelectionColoursAndTheAnchorHasABorder() {
        JReportPane pane = show(new CellReportSelectionModel(), 0);
        // Distinct selection colours let the painted image be searched for exact pixel values.
        pane.setSelectionBackground(Color.ORANGE);
        pane.setSelectionForeground(Color.BLUE);
        Panes.click(pane, 1, 1, 0, 1);
        Panes.click(pane, 1, 2, InputEvent.SHIFT_DOWN_MASK, 1);
        BufferedImage image = Panes.paint(pane);
        Rectangle anchor = Panes.rectangle(pane, 1, 1);
        Rectangle lead = Panes.rectangle(pane, 1, 2);
        // More than half of the lead cell's pixels must be the selection background, and some must
        // be the selection foreground, which is where its text is drawn.
        assertTrue(Panes.count(image, lead, Color.ORANGE, true) > lead.width * lead.height / 2);
        assertTrue(Panes.count(image, lead, Color.BLUE, true) > 0);
        // The anchor's whole top row of pixels must be darker orange. For example, an anchor 40
        // pixels wide gives exactly 40 such pixels.
        assertEquals(anchor.width, Panes.count(image, new Rectangle(anchor.x, anchor.y, anchor.width, 1),
            Color.ORANGE.darker(), true));
        // Cell (2, 2) lies outside the shift-selected block and must show none of the selection
        // background.
        assertEquals(0, Panes.count(image, Panes.rectangle(pane, 2, 2), Color.ORANGE, true));
    }

    @Test
    void aCellModelHoldsTheCellsOfOneTableAndTakesAnAnchorFirst() throws Exception {
        CellReportSelectionModel model = new CellReportSelectionModel();
        JReportPane first = show(model, 0);
        JReportPane second = show(new CellReportSelectionModel(), 0);
        model.select(Panes.content(first, 0, 0), false, false);
        // After a cell of the first pane's table and then a cell of the second pane's table are
        // selected, only the second cell remains, because the model holds cells of one table.
        model.select(Panes.content(second, 1, 1), true, false);
        assertEquals(Set.of(Panes.content(second, 1, 1)), model.getSelectedElements());
        CellReportSelectionModel fresh = new CellReportSelectionModel();
        // A model with nothing selected still accepts an anchor and gives back the same element.
        fresh.setAnchorSelectionElement(Panes.content(first, 2, 2));
        assertSame(Panes.content(first, 2, 2), fresh.getAnchorSelectionElement());
    }

    @Test
    void headerCellsAreSelectableOnlyWhenTheModelIsTold() {
        CellReportSelectionModel model = new CellReportSelectionModel();
        // With one header row, row 0 (h0 to h2) is the header.
        JReportPane pane = show(model, 1);
        // A click on a header cell selects nothing until header cells along the ROW tier are made
        // selectable; after that the same click makes it the lead.
        Panes.click(pane, 0, 1, 0, 1);
        assertTrue(model.getSelectedElements().isEmpty());
        model.setHeaderSelectable(TableElement.ROW, true);
        Panes.click(pane, 0, 1, 0, 1);
        assertSame(Panes.content(pane, 0, 1), model.getLeadSelectionElement());
    }
}
