/*
 * Checks three features of the report pane. A content style that names a report template makes its
 * cell show a nested report of the cell's value. A tooltip set in a content style shows over that
 * content while the pane's own tooltip shows elsewhere. A text highlighter paints its ranges with
 * their painter. The styles are added to a DefaultTheme's style context before the report is made,
 * under names that tie them to the object of one cell.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class NestedTooltipHighlightTest {

    @Test
    void aContentStyleWithATemplateShowsThatTemplatesReportOfTheValue() {
        DefaultTheme theme = new DefaultTheme();
        // This style belongs to the object in cell (0, 1). It gives that object the "inner"
        // template, so the two-item list there is shown as a nested table, and it makes the text
        // italic.
        javax.swing.text.Style holderStyle = theme.getStyleContext().addStyle("Cell0,1Object", null);
        ReportStyleConstants.setReportTemplate(holderStyle, new TableReportTemplate("inner"));
        javax.swing.text.StyleConstants.setItalic(holderStyle, true);
        Object[][] data = {{"outer", Arrays.asList("first", "second")}, {"x", "y"}};
        JReportPane pane = Panes.show(new TableReportTemplate("outer").createReport(data, theme), 0);
        ObjectElement holder = (ObjectElement) Panes.content(pane, 0, 1);
        TableElement inner = (TableElement) holder.getNestedRootElement();
        // The nested table has one row for each list item, so it has two rows.
        assertEquals(2, inner.getTierCount(TableElement.ROW));
        assertEquals("inner", inner.getReport().getTemplate().getName());
        Rectangle outerCell = pane.getElementRectangle(holder);
        BufferedImage image = Panes.paint(pane);
        for (int r = 0; r < 2; r++) {
            // Each nested content must lie inside the outer cell, be painted and show its own
            // item's text. Its resolved attributes must also come out italic, taken from the
            // holder's style.
            Element content = inner.getCellAt(r, 0).getContent();
            Rectangle cell = pane.getElementRectangle(content);
            assertTrue(outerCell.contains(cell));
            assertTrue(Panes.ink(pane, image, cell) > 0);
            assertEquals(r == 0 ? "first" : "second", pane.getUI().elementToView(pane, content).getText());
            assertTrue(javax.swing.text.StyleConstants.isItalic(new DefaultReportEditorKit.AttributeResolution(content)));
        }
        // Two nested rows make the holder's cell more than one and a half times as tall as a plain
        // cell. For example, a plain cell 20 high means the holder must be over 30.
        assertTrue(outerCell.height > Panes.rectangle(pane, 1, 1).height * 3 / 2);
    }

    @Test
    void theToolTipOfAContentShowsOverItAndThePanesElsewhere() {
        DefaultTheme theme = new DefaultTheme();
        // The tooltip style belongs to the object in cell (1, 0), which holds "b", so cell (0, 0)
        // has no tooltip of its own.
        ReportStyleConstants.setToolTip(theme.getStyleContext().addStyle("Cell1,0Object", null), "about b");
        JReportPane pane = Panes.show(new TableReportTemplate().createReport(new Object[][] {{"a"}, {"b"}}, theme), 40);
        pane.setToolTipText("the pane");
        Rectangle b = Panes.rectangle(pane, 1, 0);
        // Each test point lies two pixels inside a cell's top-left corner. A MOUSE_MOVED event
        // carries that location to getToolTipText.
        assertEquals("about b", pane.getToolTipText(event(pane, new Point(b.x + 2, b.y + 2))));
        Rectangle a = Panes.rectangle(pane, 0, 0);
        assertEquals("the pane", pane.getToolTipText(event(pane, new Point(a.x + 2, a.y + 2))));
    }

    private static MouseEvent event(JReportPane pane, Point p) {
        return new MouseEvent(pane, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false);
    }

    @Test
    void highlightedRangesPaintWithTheirPainter() {
        JReportPane pane = Panes.show(new TableReportTemplate().createReport(new Object[][] {{"highlight me"}}), 0);
        DefaultTextHighlighter highlighter = new DefaultTextHighlighter();
        pane.setTextHighlighter(highlighter);
        Element content = Panes.content(pane, 0, 0);
        Rectangle cell = Panes.rectangle(pane, 0, 0);
        // Before any highlight is added, the cell shows no orange, so the orange counted later can
        // only come from the highlight.
        assertEquals(0, Panes.count(Panes.paint(pane), cell, Color.ORANGE, true));
        final Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(Color.ORANGE);
        // Offsets 0 to 9 cover the first nine characters, "highlight", and leave " me" outside the
        // range.
        highlighter.addHighlight(content, new Highlighter.Highlight() {
            public int getStartOffset() {
                return 0;
            }

            public int getEndOffset() {
                return 9;
            }

            public Highlighter.HighlightPainter getPainter() {
                return painter;
            }
        });
        BufferedImage image = Panes.paint(pane);
        int left = Panes.count(image, new Rectangle(cell.x, cell.y, cell.width / 2, cell.height), Color.ORANGE, true);
        // More orange pixels in the left half than the cell has pixel rows means the highlight is
        // wider than one pixel column. The cell's last three pixel columns must stay free of
        // orange.
        assertTrue(left > cell.height, "the start of the text is highlighted");
        assertTrue(Panes.count(image, new Rectangle(cell.x + cell.width - 3, cell.y, 3, cell.height), Color.ORANGE, true) == 0);
    }
}
