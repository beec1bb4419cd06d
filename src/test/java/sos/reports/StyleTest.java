/*
 * Checks that styles in a DefaultTheme change how a table report lays out and paints. Each test
 * fetches or adds named styles through style(), sets attributes on them, then builds a report
 * against that theme with show(). It then measures cell rectangles and counts painted pixels. As
 * the tests use them, "Table", "RowN" and "ColumnN" style tiers, "Cellr,c" styles a cell's box,
 * and "Cellr,cObject" styles its content. Further tests cover table formats, attribute inheritance
 * and the identity of attribute keys across class loaders.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DecimalFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class StyleTest {

    /**
     * JUnit Jupiter makes a new instance for each test method, so each test starts from its own
     * theme and no styles leak between tests.
     */
    private DefaultTheme theme = new DefaultTheme();

    /**
     * Returns the theme's style of that name, or else adds an empty style with no parent to the
     * theme's style context. Either way, attributes set on the result take effect in reports made
     * with this theme.
     */
    private MutableAttributeSet style(String name) {
        MutableAttributeSet style = theme.getStyle(name);
        return style != null ? style : theme.getStyleContext().addStyle(name, null);
    }

    /**
     * extraWidth goes on to Panes.show. The fill-proportion test passes 100 and expects column 1
     * to come out exactly 100 pixels wider.
     */
    private JReportPane show(Object[][] data, int extraWidth) {
        return Panes.show(new TableReportTemplate().createReport(data, theme), extraWidth);
    }

    /**
     * An attribute set holding only a background fill, used below as row, column or cell
     * attributes of a table format.
     */
    private static SimpleAttributeSet background(Fill fill) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        ReportStyleConstants.setBackgroundFill(set, fill);
        return set;
    }

    /**
     * Shrinks r by inset on every side. inside(box, 2) drops the 2-pixel border, so only the area
     * inside it is counted.
     */
    private static Rectangle inside(Rectangle r, int inset) {
        return new Rectangle(r.x + inset, r.y + inset, r.width - 2 * inset, r.height - 2 * inset);
    }

    @Test
    void textStylesChangeThePaintedText() {
        // Each style targets one cell's content: (0,1) gets 30-point text, (1,1) bold magenta,
        // (2,0) a two-decimal format and (2,1) all caps. Cell (1,0) stays plain for comparison.
        StyleConstants.setFontSize(style("Cell0,1Object"), 30);
        StyleConstants.setBold(style("Cell1,1Object"), true);
        StyleConstants.setForeground(style("Cell1,1Object"), Color.MAGENTA);
        ReportStyleConstants.setFormat(style("Cell2,0Object"), new DecimalFormat("0.00"));
        ReportStyleConstants.setAllCaps(style("Cell2,1Object"), true);
        JReportPane pane = show(new Object[][] {{"Same", "Big"}, {"Same", "Same"}, {3.14159, "caps"}}, 0);
        BufferedImage image = Panes.paint(pane);
        // Row 0 holds the 30-point cell, so its content is taller than a plain cell's content in
        // row 1.
        assertTrue(Panes.rectangle(pane, 0, 1).height > Panes.rectangle(pane, 1, 0).height);
        // Cells (1,0) and (1,1) hold the same word, so the extra ink in (1,1) comes from the bold
        // and colour alone.
        assertTrue(Panes.ink(pane, image, Panes.rectangle(pane, 1, 1)) > Panes.ink(pane, image, Panes.rectangle(pane, 1, 0)));
        assertTrue(Panes.count(image, Panes.rectangle(pane, 1, 1), Color.MAGENTA, true) > 10);
        assertEquals(0, Panes.count(image, Panes.rectangle(pane, 1, 0), Color.MAGENTA, true));
        // The "0.00" DecimalFormat rounds 3.14159 to "3.14".
        assertEquals("3.14", Panes.text(pane, 2, 0));
        assertEquals("CAPS", Panes.text(pane, 2, 1));
    }

    @Test
    void cellBackgroundBordersPaddingAndAlignmentShape() {
        // The box gets a 2-pixel green border and 5 pixels of padding, so the content starts 2 + 5
        // = 7 pixels in from the box's left and top edges.
        MutableAttributeSet cell = style("Cell0,0");
        ReportStyleConstants.setBackgroundFill(cell, Fill.YELLOW);
        ReportStyleConstants.setBorderThickness(cell, 2);
        ReportStyleConstants.setBorderFill(cell, Fill.GREEN);
        ReportStyleConstants.setPadding(cell, 5);
        ReportStyleConstants.setHorizontalAlignment(style("Cell0,1"), 2);
        // Bottom alignment on column 1, plus the 30-point "tall" in the same row, leaves "right"
        // room to move. So its bottom edge must match its cell's bottom while its top lies below
        // the cell's top.
        ReportStyleConstants.setVerticalAlignment(style("Column1"), ReportStyleConstants.ALIGN_BOTTOM);
        StyleConstants.setFontSize(style("Cell0,2Object"), 30);
        JReportPane pane = show(new Object[][] {{"boxed", "right", "tall"}, {"a", "widewidewide", "b"}}, 0);
        BufferedImage image = Panes.paint(pane);
        TableElement table = (TableElement) pane.getReport().getRootElement();
        Rectangle box = pane.getElementRectangle(table.getCellAt(0, 0));
        Rectangle content = Panes.rectangle(pane, 0, 0);
        assertEquals(box.x + 7, content.x);
        assertEquals(box.y + 7, content.y);
        // The top two pixel rows of the box must be entirely green, that is 2 × width pixels.
        assertEquals(2 * box.width, Panes.count(image, new Rectangle(box.x, box.y, box.width, 2), Color.GREEN, true));
        // More than half of the area inside the border must be yellow; the text covers part of the
        // rest.
        assertTrue(Panes.count(image, inside(box, 2), Color.YELLOW, true) > box.width * box.height / 2);
        Rectangle right = Panes.rectangle(pane, 0, 1);
        Rectangle column = Panes.rectangle(pane, 1, 1);
        // The short "right" ends where the longer "widewidewide" below it ends and is narrower
        // than it, so it sits at the right of its column.
        assertEquals(column.x + column.width, right.x + right.width);
        assertTrue(right.width < column.width);
        Rectangle rowCell = pane.getElementRectangle(table.getCellAt(0, 1));
        assertEquals(rowCell.y + rowCell.height, right.y + right.height);
        assertTrue(right.y > rowCell.y);
    }

    @Test
    void rotationWrappingAndHtmlLayTheTextOut() {
        // Cell (0,0) is turned a quarter turn and kept on one line, so its content must be well
        // over 1.5 times taller than wide. Cells (0,1) and (0,2) hold the same words, but only
        // (0,1) wraps.
        ReportStyleConstants.setRotation(style("Cell0,0Object"), Math.PI / 2);
        ReportStyleConstants.setWrapped(style("Cell0,0Object"), false);
        ReportStyleConstants.setWrapped(style("Cell0,2Object"), false);
        JReportPane pane = show(new Object[][] {
            {"rotated text", "one two three", "one two three"},
            {"<html><b>bold</b></html>", "x", "x"}}, 0);
        Rectangle rotated = Panes.rectangle(pane, 0, 0);
        assertTrue(rotated.height > 3 * rotated.width / 2);
        Rectangle wrapped = Panes.rectangle(pane, 0, 1);
        Rectangle unwrapped = Panes.rectangle(pane, 0, 2);
        assertTrue(unwrapped.width > 2 * wrapped.width);
        BufferedImage image = Panes.paint(pane);
        // Walks up from the bottom of the unwrapped cell to its lowest inked pixel row, the base
        // of its single line. Ink in the wrapped cell below that row shows the wrapped text
        // carries on onto further lines.
        int bottom = unwrapped.y + unwrapped.height - 1;
        while (Panes.ink(pane, image, new Rectangle(unwrapped.x, bottom, unwrapped.width, 1)) == 0) {
            bottom--;
        }
        Rectangle line = new Rectangle(wrapped.x, bottom + 1, wrapped.width, wrapped.y + wrapped.height - bottom - 1);
        assertTrue(Panes.ink(pane, image, line) > 0, "the wrapped text goes on below the unwrapped line");
        Rectangle html = Panes.rectangle(pane, 1, 0);
        // The HTML string paints as its word only: the content is under 60 pixels wide yet inked,
        // which is too narrow for the full markup.
        assertTrue(html.width < 60 && Panes.ink(pane, image, html) > 0, "only the word shows, not the tags");
    }

    @Test
    void wrappedTextKeepsEachWordWholeOnALineOfItsOwn() {
        ReportStyleConstants.setWrapped(style("Cell0,1Object"), false);
        JReportPane dates = show(new Object[][] {{"2026-12-12", "2026-12-12"}}, 0);
        // Wrapping does not split the hyphenated word, so the wrapped copy in (0,0) is at least as
        // wide as the unwrapped copy in (0,1).
        assertTrue(Panes.rectangle(dates, 0, 0).width >= Panes.rectangle(dates, 0, 1).width);
        // With one word to a line, and no blank lines, the rows grow by a line a word.
        JReportPane words = show(new Object[][] {{"alpha", "", ""}, {"", "alpha beta", ""}, {"", "", "alpha beta gamma delta"}}, 0);
        int one = Panes.rectangle(words, 0, 0).height;
        int line = Panes.rectangle(words, 1, 1).height - one;
        assertTrue(line > 0);
        assertEquals(one + 3 * line, Panes.rectangle(words, 2, 2).height);
    }

    @Test
    void rotatedTextShowsWholeWhateverItsNeighbours() {
        ReportStyleConstants.setRotation(style("Cell0,0Object"), Math.PI / 2);
        ReportStyleConstants.setWrapped(style("Cell0,0Object"), false);
        JReportPane alone = show(new Object[][] {{"rotated text"}}, 0);
        BufferedImage aloneImage = Panes.paint(alone);
        JReportPane pane = show(new Object[][] {{"rotated text", "x"}}, 0);
        BufferedImage image = Panes.paint(pane);
        Rectangle unwrapped = Panes.rectangle(pane, 0, 0);
        // The rotated, unwrapped cell is measured alone and again beside a short neighbour. Its
        // rectangle and every pixel inside it must match, so the neighbour neither narrows nor
        // clips it.
        assertEquals(Panes.rectangle(alone, 0, 0), unwrapped);
        for (int x = unwrapped.x; x < unwrapped.x + unwrapped.width; x++) {
            for (int y = unwrapped.y; y < unwrapped.y + unwrapped.height; y++) {
                assertEquals(aloneImage.getRGB(x, y), image.getRGB(x, y), "one line, as alone");
            }
        }
        // A fresh theme drops the unwrapped setting, so both rotated cells now wrap. "rotated
        // text" then takes two lines and, on its side, grows wider than the single word "rotated".
        theme = new DefaultTheme();
        ReportStyleConstants.setRotation(style("Cell0,0Object"), Math.PI / 2);
        ReportStyleConstants.setRotation(style("Cell0,1Object"), Math.PI / 2);
        JReportPane wrapped = show(new Object[][] {{"rotated text", "rotated"}}, 0);
        assertTrue(Panes.rectangle(wrapped, 0, 0).width > Panes.rectangle(wrapped, 0, 1).width, "two wrapped lines");
    }

    @Test
    void columnPrototypesAndMinimumSizesWidenTheirTiers() {
        // Column 0 gets 20-point text, and its prototype sizes the column as if that text were its
        // content. The null prototype leaves column 1 sized by its own data.
        StyleConstants.setFontSize(style("Column0"), 20);
        TableReportTemplate template = new TableReportTemplate();
        template.setColumnPrototypes(new Object[] {"WWWWWWWWWWWW", null});
        JReportPane prototyped = Panes.show(template.createReport(new Object[][] {{"a", "b"}}, theme), 0);
        JReportPane filled = show(new Object[][] {{"WWWWWWWWWWWW", "b"}}, 0);
        // The report holding "a" with the prototype must get the same column widths as a report
        // whose cell actually holds the prototype text.
        assertEquals(Panes.rectangle(filled, 0, 0).width, Panes.rectangle(prototyped, 0, 0).width);
        assertEquals(Panes.rectangle(filled, 0, 1).width, Panes.rectangle(prototyped, 0, 1).width);
        // Minimum width 300 and height 80 on (0,0)'s content force its rectangle to at least that
        // size, even for the single letter "m".
        ReportStyleConstants.setMinimumWidth(style("Cell0,0Object"), 300);
        ReportStyleConstants.setMinimumHeight(style("Cell0,0Object"), 80);
        JReportPane pane = show(new Object[][] {{"m", "r"}}, 0);
        Rectangle content = Panes.rectangle(pane, 0, 0);
        assertTrue(content.width >= 300 && content.height >= 80, content.toString());
        assertTrue(pane.getMinimumSize().width <= pane.getPreferredSize().width);
    }

    @Test
    void gridLinesCushionsAndFillProportionShapeTheTable() {
        MutableAttributeSet table = style("Table");
        // Horizontal grid lines are 3 red pixels and vertical ones 2 blue pixels. Row 1 gets a
        // 10-pixel cushion before it and column 0 a 6-pixel cushion after it. Fill proportions 0
        // and 3 send all spare width to column 1.
        ReportStyleConstants.setHorizontalGridThickness(table, 3);
        ReportStyleConstants.setHorizontalGridFill(table, Fill.RED);
        ReportStyleConstants.setVerticalGridThickness(table, 2);
        ReportStyleConstants.setVerticalGridFill(table, Fill.BLUE);
        ReportStyleConstants.setRowCushionBefore(style("Row1"), 10);
        ReportStyleConstants.setColumnCushionAfter(style("Column0"), 6);
        ReportStyleConstants.setFillProportion(style("Column0"), 0);
        ReportStyleConstants.setFillProportion(style("Column1"), 3);
        Object[][] data = {{"a", "b"}, {"c", "d"}};
        JReportPane narrow = show(data, 0);
        JReportPane pane = show(data, 100);
        BufferedImage image = Panes.paint(pane);
        Rectangle a = Panes.rectangle(pane, 0, 0);
        Rectangle b = Panes.rectangle(pane, 0, 1);
        Rectangle c = Panes.rectangle(pane, 1, 0);
        // Row 1's content starts 3 (grid) + 10 (cushion) pixels after row 0's content ends. Column
        // 1's content starts 6 (cushion) + 2 (grid) pixels after column 0's content ends.
        assertEquals(a.y + a.height + 3 + 10, c.y);
        assertEquals(a.x + a.width + 6 + 2, b.x);
        Rectangle line = new Rectangle(a.x, a.y + a.height, b.x + b.width - a.x, 3);
        // The band under row 0 runs from a's left edge to b's right edge and is 3 pixels tall. The
        // expected red count leaves out 2 × 3 pixels, the size of the crossing with the 2-pixel
        // vertical line.
        assertEquals(line.width * 3 - 2 * 3, Panes.count(image, line, Color.RED, true));
        assertEquals(a.height * 2, Panes.count(image, new Rectangle(b.x - 2, a.y, 2, a.height), Color.BLUE, true));
        // Given 100 extra pixels, column 0 with proportion 0 keeps its narrow width and column 1
        // takes all 100.
        assertEquals(Panes.rectangle(narrow, 0, 0).width, a.width);
        assertEquals(Panes.rectangle(narrow, 0, 1).width + 100, b.width);
    }

    @Test
    void tableFormatsStyleRowsColumnsAndCells() {
        DefaultTableFormat cells = new DefaultTableFormat();
        cells.setCellAttributes(background(Fill.GREEN));
        // The cell format gives every cell green and cell (0,0) red. The row format gives row
        // tiers a yellow set, then an empty set. The composite of rows before cells goes on the
        // table style.
        cells.setCellAttributes(background(Fill.RED), 0, 0);
        TableFormat rows = TableFormats.createRowOrientedTableFormat(null,
            new SimpleAttributeSet[] {background(Fill.YELLOW), new SimpleAttributeSet()}, null);
        // The column format is never put on the table; it is only queried directly below.
        TableFormat columns = TableFormats.createColumnOrientedTableFormat(null, null,
            new SimpleAttributeSet[] {background(Fill.BLUE)});
        ReportStyleConstants.setTableFormat(style("Table"), TableFormats.createCompositeTableFormat(rows, cells));
        JReportPane pane = show(new Object[][] {{"a", "b"}, {"c", "d"}, {"e", "f"}}, 0);
        BufferedImage image = Panes.paint(pane);
        TableElement table = (TableElement) pane.getReport().getRootElement();
        // Rows 0 and 2 are yellow even at (0,0), where the cell format says red, so the row format
        // listed first wins. Row 1's empty set lets the cell green show through, and the two row
        // sets repeat, which makes row 2 yellow again.
        Color[][] expected = {{Color.YELLOW, Color.YELLOW}, {Color.GREEN, Color.GREEN}, {Color.YELLOW, Color.YELLOW}};
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 2; c++) {
                Rectangle cell = pane.getElementRectangle(table.getCellAt(r, c));
                assertTrue(Panes.count(image, cell, expected[r][c], true) > cell.width * cell.height / 2, r + "," + c);
            }
        }
        // Queried on its own, the column format gives column 1 blue though only one column set
        // exists, and gives Fill.NONE for a row tier. The cell format still reports red for (0,0).
        AttributeSet column = columns.getTierAttributes(table.getTierAt(TableElement.COLUMN, 1));
        assertEquals(Fill.BLUE, ReportStyleConstants.getBackgroundFill(column));
        assertEquals(Fill.NONE, ReportStyleConstants.getBackgroundFill(columns.getTierAttributes(table.getTierAt(TableElement.ROW, 0))));
        assertEquals(Fill.RED, ReportStyleConstants.getBackgroundFill(cells.getCellAttributes(table.getCellAt(0, 0))));
    }

    @Test
    void inheritedAttributesReachTheContentsAndOthersStay() {
        StyleConstants.setFontSize(style("Table"), 26);
        ReportStyleConstants.setBackgroundFill(style("Table"), Fill.PINK);
        StyleConstants.setForeground(style("Row1"), Color.RED);
        JReportPane plain = Panes.show(new TableReportTemplate().createReport(new Object[][] {{"a"}, {"b"}}), 0);
        JReportPane pane = show(new Object[][] {{"a"}, {"b"}}, 0);
        // Resolving row 1's content yields the table's 26-point size and row 1's red, but not the
        // table's background fill. Row 0's content resolves to black.
        AttributeSet content = new DefaultReportEditorKit.AttributeResolution(Panes.content(pane, 1, 0));
        assertEquals(26, StyleConstants.getFontSize(content));
        assertEquals(Color.RED, StyleConstants.getForeground(content));
        assertNull(content.getAttribute(ReportStyleConstants.BackgroundFill));
        assertEquals(Color.BLACK, StyleConstants.getForeground(new DefaultReportEditorKit.AttributeResolution(Panes.content(pane, 0, 0))));
        // The 26-point table text makes row 0 more than 1.5 times as tall as in the report built
        // without this theme.
        assertTrue(Panes.rectangle(pane, 0, 0).height > Panes.rectangle(plain, 0, 0).height * 3 / 2);
        BufferedImage image = Panes.paint(pane);
        assertTrue(Panes.count(image, Panes.rectangle(pane, 1, 0), Color.RED, true) > 10);
    }

    @Test
    void theKeysAreTheSameWhicheverClassOfThemIsReadFirst() throws Exception {
        URL classes = ReportStyleConstants.class.getProtectionDomain().getCodeSource().getLocation();
        // Loads fresh copies of the key classes in a new loader whose parent is the platform
        // loader, so they are not shared with the test's own copies. Reading ObjectConstants first
        // must still give the same AllCaps key that ReportStyleConstants exposes, and that key
        // must count as inherited.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
            Object nested = Class.forName(ReportStyleConstants.ObjectConstants.class.getName(), true, loader)
                .getField("AllCaps").get(null);
            Class keys = Class.forName(ReportStyleConstants.class.getName(), true, loader);
            assertSame(nested, keys.getField("AllCaps").get(null));
            assertEquals(Boolean.TRUE, keys.getMethod("isAttributeInherited", Object.class).invoke(null, nested));
        }
        // Padding read through TableConstants is the very object read through
        // ReportStyleConstants.
        assertSame(ReportStyleConstants.TableConstants.Padding, ReportStyleConstants.Padding);
    }
}
