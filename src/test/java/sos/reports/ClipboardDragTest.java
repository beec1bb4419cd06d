/*
 * Checks that copying from a report pane puts the selected cell's text, formatted as the pane
 * shows it, on a clipboard, and that a drag passing over the pane moves the cell selection with
 * the pointer. Each test builds a two-by-two table through show, whose theme gives cell 0,0 a
 * one-decimal format and cell 0,1 all capitals.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.text.DecimalFormat;

import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class ClipboardDragTest {

    private JReportPane show() {
        DefaultTheme theme = new DefaultTheme();
        // The pattern "0.0" rounds half-even, so the model value 2.25 shows as "2.2".
        ReportStyleConstants.setFormat(theme.getStyleContext().addStyle("Cell0,0Object", null), new DecimalFormat("0.0"));
        ReportStyleConstants.setAllCaps(theme.getStyleContext().addStyle("Cell0,1Object", null), true);
        Object[][] data = {{2.25, "quiet"}, {"c", "d"}};
        JReportPane pane = Panes.show(new TableReportTemplate().createReport(data, theme), 60);
        // Clicks select single cells through this model, and copy exports only what is selected.
        pane.setSelectionModel(new CellReportSelectionModel());
        return pane;
    }

    private static Object copy(JReportPane pane) throws Exception {
        Clipboard clipboard = new Clipboard("test");
        pane.getTransferHandler().exportToClipboard(pane, clipboard, TransferHandler.COPY);
        // Yields null when the export put nothing on the clipboard, as happens with an empty
        // selection.
        return clipboard.getContents(null) == null ? null : clipboard.getData(DataFlavor.stringFlavor);
    }

    @Test
    void copyPutsTheTextOfTheSelectedCellAsShownOnTheClipboard() throws Exception {
        JReportPane pane = show();
        // Nothing is selected yet, so nothing is exported.
        assertNull(copy(pane));
        Panes.click(pane, 0, 0, 0, 1);
        // The copied text is what the pane shows: "2.2", not 2.25. The next cell gives "QUIET",
        // not "quiet".
        assertEquals("2.2", copy(pane));
        Panes.click(pane, 0, 1, 0, 1);
        assertEquals("QUIET", copy(pane));
    }

    @Test
    void aDragPassingOverThePaneSelectsTheCellUnderItAndClearsOverEmptySpace() {
        JReportPane pane = show();
        BasicReportPaneUI.ReportPaneDropTargetListener listener = new BasicReportPaneUI.ReportPaneDropTargetListener();
        Rectangle cell = Panes.rectangle(pane, 1, 1);
        // A point one pixel inside cell 1,1 makes that cell the only selected element.
        listener.updateInsertionLocation(pane, new Point(cell.x + 1, cell.y + 1));
        assertEquals(java.util.Collections.singleton(Panes.content(pane, 1, 1)), pane.getSelectionModel().getSelectedElements());
        // A point two pixels in from the pane's top right corner, where no cell lies, clears the
        // selection.
        listener.updateInsertionLocation(pane, new Point(pane.getWidth() - 2, 2));
        assertTrue(pane.getSelectionModel().getSelectedElements().isEmpty());
    }
}
