/*
 * Prints report panes through their Pageable forms into one image per page and checks where each
 * cell was drawn. RecordingRenderer is set on the Table style, so each cell is drawn by a label
 * that, when painted, adds the current value of the page field to the shared printed map, marked
 * "part" when it was clipped. print advances page as it walks the pages, so the records are only
 * right when labels paint during print. The checks then read printed and the images: page counts,
 * that each cell prints whole on one page, the order of rows across pages, the effect of break
 * styles, headers, footers, overlays and scaling. A few tests call break weight recorders and
 * broken views directly.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEventThread.class)
class PrintingTest {

    /**
     * For each object printed, the pages it showed on and whether it showed whole there.
     */
    private Map printed = new HashMap();

    /**
     * Index of the page being printed, set by print's loop and read by every RecordingRenderer
     * label when it paints.
     */
    private int page;

    /**
     * Styles set through style() go into this theme, and reports made with it afterwards take them
     * up.
     */
    private DefaultTheme theme = new DefaultTheme();

    /**
     * Renders each cell's object as a label that records where it is printed.
     */
    private class RecordingRenderer implements ElementRenderer {
        /**
         * Makes a new label on each call; only its paint override does the recording.
         */
        public Component getElementRendererComponent(JReportPane pane, final Element element) {
            return new JLabel(String.valueOf(element.getObject())) {
                public void paint(Graphics g) {
                    // The clip bounds intersected with the label's own bounds give the part of the
                    // label on this page. An empty part means the label is off the page, and
                    // nothing is recorded.
                    Rectangle shown = g.getClipBounds().intersection(new Rectangle(getSize()));
                    if (!shown.isEmpty()) {
                        List pages = (List) printed.get(getText());
                        if (pages == null) {
                            printed.put(getText(), pages = new ArrayList());
                        }
                        // A whole showing is recorded as an Integer page and a clipped one as a
                        // string such as "2 part", so the checks can tell them apart with
                        // instanceof.
                        pages.add(shown.equals(new Rectangle(getSize())) ? (Object) Integer.valueOf(page) : page + " part");
                    }
                    super.paint(g);
                }
            };
        }
    }

    private MutableAttributeSet style(String name) {
        MutableAttributeSet style = theme.getStyle(name);
        // Returns the existing style of that name or adds an empty one, so repeated settings on
        // one name build up in the same style.
        return style != null ? style : theme.getStyleContext().addStyle(name, null);
    }

    private JReportPane pane(int rows, int columns, String text) {
        // The recorder is set on the Table style again for each pane, so every cell of the new
        // report is drawn by it.
        ReportStyleConstants.setRenderer(style("Table"), new RecordingRenderer());
        Object[][] data = new Object[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // A cell's text is the prefix plus "row,column", such as "row 3,1", and the same
                // text is the cell's key in printed.
                data[r][c] = text + r + "," + c;
            }
        }
        return new JReportPane(new TableReportTemplate().createReport(data, theme));
    }

    private static PageFormat format(int width, int height) {
        Paper paper = new Paper();
        // The paper is 20 points larger in each direction, with a 10 point margin, so the
        // imageable area is exactly width by height with its corner at (10, 10).
        paper.setSize(width + 20, height + 20);
        paper.setImageableArea(10, 10, width, height);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    /**
     * Prints every page into an image of its own.
     */
    private List print(Pageable pageable) throws Exception {
        return print(pageable, 1);
    }

    /**
     * Prints every page into an image of its own, at <code>scale</code> device pixels a point.
     */
    private List print(Pageable pageable, double scale) throws Exception {
        List images = new ArrayList();
        for (page = 0; page < pageable.getNumberOfPages(); page++) {
            PageFormat format = pageable.getPageFormat(page);
            // The image is the page size times the scale. For example, a 220 by 170 point page at
            // 300/72 gives 916 by 708 pixels after truncation.
            BufferedImage image = new BufferedImage((int) (format.getWidth() * scale), (int) (format.getHeight() * scale),
                BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            // The clip reaches well past the image on every side, leaving any narrowing of it to
            // the printable.
            g.setClip(-1000, -1000, 10000, 10000);
            g.scale(scale, scale);
            // Every page index below getNumberOfPages must print and answer PAGE_EXISTS.
            assertEquals(Printable.PAGE_EXISTS, pageable.getPrintable(page).print(g, format, page));
            g.dispose();
            images.add(image);
        }
        return images;
    }

    /**
     * Checks that each cell printed whole on exactly one page; returns the page of each.
     */
    private Map assertEachCellPrintedWholeOnce(int rows, int columns, String text) {
        Map pages = new HashMap();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                List shown = (List) printed.get(text + r + "," + c);
                // A missing entry counts as zero showings, so the failure message names the cell.
                assertEquals(1, shown == null ? 0 : shown.size(), r + "," + c + " " + shown);
                // The one showing must be whole, an Integer page, not a clipped "part" record.
                assertTrue(shown.get(0) instanceof Integer, r + "," + c + " " + shown);
                pages.put(text + r + "," + c, shown.get(0));
            }
        }
        return pages;
    }

    @Test
    void aTallReportBreaksBetweenRowsOntoSeveralPages() throws Exception {
        JReportPane pane = pane(40, 2, "row ");
        Pageable pageable = pane.getPageable(format(300, 150));
        // This is the average row height, rounded down by integer division.
        int rowHeight = pane.getPreferredSize().height / 40;
        // The page count must be at least the number of full page heights the rows fill. For
        // example, 40 rows of 16 points make 640, and 640 / 150 gives 4.
        assertTrue(pageable.getNumberOfPages() >= 40 * rowHeight / 150);
        List images = print(pageable);
        Map pages = assertEachCellPrintedWholeOnce(40, 2, "row ");
        int previous = 0;
        for (int r = 0; r < 40; r++) {
            int p = ((Integer) pages.get("row " + r + ",0")).intValue();
            // Each row is on the page of the row before it or on the next page, and both of its
            // cells share that page, so pages break only between rows and in order.
            assertTrue(p == previous || p == previous + 1);
            assertEquals(p, pages.get("row " + r + ",1"));
            previous = p;
        }
        // The last row lies on the last page, so no empty page follows it.
        assertEquals(pageable.getNumberOfPages() - 1, previous);
        assertEquals(pageable.getNumberOfPages(), images.size());
    }

    /**
     * HTML label text of eight lines. The test requires the row holding it to overrun a page 100
     * points tall.
     */
    private static final String TALL = "<html>line<br>line<br>line<br>line<br>line<br>line<br>line<br>line<br>";

    @Test
    void aRowTallerThanAPageIsBrokenUnlessItsCellIsKeptTogether() throws Exception {
        JReportPane pane = pane(3, 1, TALL);
        print(pane.getPageable(format(300, 100)));
        // The key is TALL plus "1,0". The middle row must be recorded at least twice, with a
        // clipped "part" among its records.
        List shown = (List) printed.get(TALL + "1,0");
        assertTrue(shown.size() >= 2 && shown.toString().indexOf("part") > 0, printed.toString());
        for (int r = 0; r < 3; r++) {
            // Every cell of the single column is kept together vertically. The second pane is made
            // after these styles are set, so its report takes them up.
            ReportStyleConstants.setKeptTogetherVertically(style("Cell" + r + ",0"), true);
        }
        printed.clear();
        print(pane(3, 1, TALL).getPageable(format(300, 100)));
        assertEachCellPrintedWholeOnce(3, 1, TALL);
    }

    @Test
    void aWideReportGivesPagesAcross() throws Exception {
        JReportPane pane = pane(2, 8, "a rather long cell text ");
        int width = pane.getPreferredSize().width;
        // Pages a third of the report's width must give at least three pages across.
        Pageable pageable = pane.getPageable(format(width / 3, 400));
        assertTrue(pageable.getNumberOfPages() >= 3);
        print(pageable);
        Map pages = assertEachCellPrintedWholeOnce(2, 8, "a rather long cell text ");
        // Both cells of the last column share a page, and that page is the last one.
        assertEquals(pages.get("a rather long cell text 0,7"), pages.get("a rather long cell text 1,7"));
        assertEquals(pageable.getNumberOfPages() - 1, pages.get("a rather long cell text 1,7"));
    }

    @Test
    void theRowsAfterATallRowKeptTogetherPrintOnTheFollowingPages() throws Exception {
        ReportStyleConstants.setRenderer(style("Table"), new RecordingRenderer());
        Object[][] data = new Object[30][2];
        for (int r = 0; r < 30; r++) {
            data[r] = new Object[] {"r" + r + ",0", "r" + r + ",1"};
        }
        // Twenty-four lines plus "end" make the row too tall to share a 300 point page. Both cells
        // of row 5 hold this text and are kept together.
        String tall = "<html>" + "tall line<br>".repeat(24) + "end</html>";
        data[5] = new Object[] {tall, tall};
        ReportStyleConstants.setKeptTogetherVertically(style("Cell5,0"), true);
        ReportStyleConstants.setKeptTogetherVertically(style("Cell5,1"), true);
        JReportPane pane = new JReportPane(new TableReportTemplate().createReport(data, theme));
        // The plain pageable and the fitted pageable must both give the tall row a page of its
        // own.
        Pageable[] pageables = {pane.getPageable(format(200, 300)), pane.getFittedPageable(format(200, 300))};
        for (int i = 0; i < 2; i++) {
            printed.clear();
            print(pageables[i]);
            Map pages = new HashMap();
            for (int r = 0; r < 30; r++) {
                List shown = (List) printed.get(r == 5 ? tall : "r" + r + ",0");
                // Row 5 is looked up by the tall text that both its cells share, so it has two
                // records. Every other row must have one whole record.
                assertEquals(r == 5 ? 2 : 1, shown.size(), r + " " + shown);
                assertTrue(r == 5 || shown.get(0) instanceof Integer, r + " " + shown);
                // Splitting on the space takes the page number from either an Integer or a "n
                // part" string.
                pages.put(r, Integer.valueOf(String.valueOf(shown.get(0)).split(" ")[0]));
            }
            assertEquals(((Integer) pages.get(4)) + 1, pages.get(5));
            assertEquals(((Integer) pages.get(5)) + 1, pages.get(6), "the tall row has a page of its own");
            assertEquals(pageables[i].getNumberOfPages() - 1, pages.get(29));
        }
    }

    @Test
    void pageBreaksKeepsOrphansAndWidowsDecideWhereRowsBreak() throws Exception {
        // Row 3 starts a page, row 12 is kept with the next row, row 14 is kept with the previous
        // row, and at least four rows go together at the end of the table.
        ReportStyleConstants.setPageBreak(style("Row3"), true);
        ReportStyleConstants.setKeptWithNext(style("Row12"), true);
        ReportStyleConstants.setKeptWithPrevious(style("Row14"), true);
        ReportStyleConstants.setWidowRowCount(style("Table"), 4);
        JReportPane pane = pane(20, 1, "r");
        int rowHeight = pane.getPreferredSize().height / 20;
        // The page holds ten and a half rows. For example, rows 16 points high give 168 points, so
        // ten whole rows fit where no style decides otherwise.
        print(pane.getPageable(format(200, rowHeight * 10 + rowHeight / 2)));
        Map pages = assertEachCellPrintedWholeOnce(20, 1, "r");
        int[] firsts = new int[20];
        // Rows are walked from last to first, so each page's entry ends up holding its lowest row.
        for (int r = 19; r >= 0; r--) {
            firsts[((Integer) pages.get("r" + r + ",0")).intValue()] = r;
        }
        assertEquals(3, firsts[1], "a page break starts a page at row 3");
        assertTrue(firsts[2] != 13 && firsts[2] != 14, "rows 12 to 14 stay together");
        assertTrue(firsts[2] <= 16, "four rows go on together at the end");
    }

    @Test
    void headersFootersAndWatermarksPrintOnEveryPage() throws Exception {
        JReportPane pane = pane(30, 1, "r");
        final JPanel header = new JPanel();
        header.setBackground(Color.RED);
        header.setPreferredSize(new java.awt.Dimension(50, 10));
        final JPanel footer = new JPanel();
        footer.setBackground(Color.BLUE);
        footer.setPreferredSize(new java.awt.Dimension(50, 12));
        JPanel under = new JPanel();
        under.setBackground(Color.YELLOW);
        JPanel over = new JPanel();
        // The overlay is not opaque, so only its green border, 2 pixels wide, paints over the
        // page.
        over.setOpaque(false);
        over.setBorder(javax.swing.BorderFactory.createLineBorder(Color.GREEN, 2));
        JReportPane.HeaderFooterFactory factory = new JReportPane.HeaderFooterFactory() {
            public Component getHeaderComponent(Pageable pageable, int page) {
                return header;
            }

            public Component getFooterComponent(Pageable pageable, int page) {
                return footer;
            }

            public Component getPrototypeHeaderComponent() {
                return header;
            }

            public Component getPrototypeFooterComponent() {
                return footer;
            }
        };
        Pageable[] pageables = {pane.getPageable(format(200, 150), factory, under, over),
            pane.getFittedPageable(format(200, 150), factory, under, over)};
        for (int i = 0; i < 2; i++) {
            List images = print(pageables[i]);
            assertTrue(images.size() > 1);
            for (int p = 0; p < images.size(); p++) {
                BufferedImage image = (BufferedImage) images.get(p);
                // The imageable area starts at (10, 10) and is 150 high. So the 10-high header
                // fills y 10 to 19, the 12-high footer fills y 148 to 159, and the underlay shows
                // between them. (10, 80) lies on the overlay's left border.
                assertTrue(Panes.count(image, new Rectangle(10, 10, 200, 10), Color.RED, true) > 1000, "header");
                assertTrue(Panes.count(image, new Rectangle(10, 148, 200, 12), Color.BLUE, true) > 1000, "footer");
                assertTrue(Panes.count(image, new Rectangle(10, 20, 200, 128), Color.YELLOW, true) > 1000, "underlay");
                assertEquals(Color.GREEN.getRGB(), image.getRGB(10, 80), "overlay");
            }
        }
    }

    @Test
    void theFittedPageableScalesAWideReportToThePageWidthAndBreaksOnlyBetweenRows() throws Exception {
        JReportPane pane = pane(30, 6, "a rather long cell text ");
        int width = pane.getPreferredSize().width;
        Pageable pageable = pane.getFittedPageable(format(width / 2, 200));
        List images = print(pageable);
        Map pages = assertEachCellPrintedWholeOnce(30, 6, "a rather long cell text ");
        for (int r = 0; r < 30; r++) {
            // The fitted pageable keeps each row's first and last columns on one page, so it never
            // splits a row across pages.
            assertEquals(pages.get("a rather long cell text " + r + ",0"), pages.get("a rather long cell text " + r + ",5"));
        }
        int rowsPerPage = 0;
        for (int r = 0; r < 30; r++) {
            // Counts the rows printed on page 0.
            rowsPerPage += ((Integer) pages.get("a rather long cell text " + r + ",0")).intValue() == 0 ? 1 : 0;
        }
        int rowHeight = pane.getPreferredSize().height / 30;
        // After scaling to the page width, rows are shorter than at full size, so more rows fit on
        // a 200 point page than 200 / rowHeight.
        assertTrue(rowsPerPage > 200 / rowHeight, "scaled rows are shorter");
        BufferedImage first = (BufferedImage) images.get(0);
        // The right 40 points of the imageable area hold ink, so the scaled table reaches the
        // page's right edge. Apart from one pixel just past the imageable area, the right margin
        // must stay white.
        assertTrue(Panes.count(first, new Rectangle(10 + width / 2 - 40, 10, 40, 200), Color.WHITE, false) > 0);
        assertEquals(0, Panes.count(first, new Rectangle(10 + width / 2 + 1, 0, first.getWidth() - width / 2 - 11, 220), Color.WHITE, false));
    }

    @Test
    void cellBackgroundsMeetOnScaledPages() throws Exception {
        Object[][] data = new Object[6][8];
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 8; c++) {
                data[r][c] = "cell " + r + "," + c;
                // A checkerboard of cells: half fill yellow through a background Fill and half
                // through the plain background colour.
                if ((r + c) % 2 == 0) {
                    ReportStyleConstants.setBackgroundFill(style("Cell" + r + "," + c), Fill.YELLOW);
                } else {
                    StyleConstants.setBackground(style("Cell" + r + "," + c), Color.YELLOW);
                }
            }
        }
        JReportPane pane = new JReportPane(new TableReportTemplate().createReport(data, theme));
        java.awt.Dimension size = pane.getPreferredSize();
        // The fitted pageable prints at two fifths of the width at scale 1. The plain pageable
        // prints at 300/72 device pixels a point.
        List images = print(pane.getFittedPageable(format(size.width * 2 / 5, size.height)), 1);
        images.addAll(print(pane.getPageable(format(size.width, size.height)), 300 / 72.0));
        for (int i = 0; i < images.size(); i++) {
            BufferedImage image = (BufferedImage) images.get(i);
            Rectangle table = null;
            // Takes the bounding box of all yellow pixels as the table's extent on the page.
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    if (image.getRGB(x, y) == Color.YELLOW.getRGB()) {
                        table = table == null ? new Rectangle(x, y, 1, 1) : table.union(new Rectangle(x, y, 1, 1));
                    }
                }
            }
            // No white pixel may lie inside that box, so the backgrounds of neighbouring cells
            // must meet without gaps after scaling.
            assertEquals(0, Panes.count(image, table, Color.WHITE, true), "page " + i);
        }
    }

    @Test
    void aReportThatFitsGivesOnePage() throws Exception {
        JReportPane pane = pane(3, 2, "small ");
        Pageable pageable = pane.getPageable(format(400, 400));
        // A report that fits the page gives one page from the fitted pageable too.
        assertEquals(1, pageable.getNumberOfPages());
        print(pageable);
        assertEachCellPrintedWholeOnce(3, 2, "small ");
        assertEquals(1, pane.getFittedPageable(format(400, 400)).getNumberOfPages());
    }

    @Test
    void breakWeightViewsKeepToTheWindowsTheyAreMadeIn() {
        // A recorder of ten slots with an excellent break weight on slot 6 and a window of 0 to 5.
        ArrayBreakWeightRecorder recorder = new ArrayBreakWeightRecorder(10);
        recorder.setWeight(6, BreakWeightRecorder.EXCELLENT_BREAK_WEIGHT);
        recorder.setRange(0, 5);
        BreakWeightRecorder view = recorder.createView(3, 5);
        assertEquals(2, view.getRangeLength());
        // The view covers only part of the window, and slot 6 is outside it, so no break index is
        // found.
        assertEquals(-1, view.getBreakIndex(), "slot 6 lies outside the recorder's window");
        // A view made from a view stays inside its parent's window, so it is shorter than the
        // three slots asked for.
        assertEquals(1, view.createView(1, 4).getRangeLength());
    }

    /**
     * Breaks the view of the cell at (0, column), whose text sits at its bottom right, at
     * <code>position</code> along <code>axis</code>, and returns it.
     */
    private View broken(JReportPane pane, int column, int axis, int position) {
        // Takes the cell's view, not its content's, so the break cuts through the cell's insets or
        // its content.
        View cell = pane.getUI().elementToView(pane, ((TableElement) pane.getReport().getRootElement()).getCellAt(0, column));
        cell.breakView(axis, position, pane.getEditorKit().getViewFactory());
        return cell;
    }

    @Test
    void cellsAndTheirContentsBrokenInTheirInsetsOrContentsKeepEachPartOnce() {
        for (int c = 0; c < 3; c++) {
            MutableAttributeSet cell = style("Cell0," + c);
            // Each cell is at least 300 wide and 200 high with no padding, and its text is aligned
            // to the bottom.
            ReportStyleConstants.setMinimumWidth(cell, 300);
            ReportStyleConstants.setMinimumHeight(cell, 200);
            ReportStyleConstants.setPadding(cell, 0);
            ReportStyleConstants.setHorizontalAlignment(cell, 2);
            ReportStyleConstants.setVerticalAlignment(cell, ReportStyleConstants.ALIGN_BOTTOM);
        }
        // The content of cell (0, 2) gets a green border 2 pixels wide, so a cut through it can be
        // checked for a border edge at the cut.
        ReportStyleConstants.setBorderThickness(style("Cell0,2Object"), 2);
        ReportStyleConstants.setBorderFill(style("Cell0,2Object"), Fill.GREEN);
        JReportPane pane = Panes.show(new TableReportTemplate().createReport(new Object[][] {{"a", "b", "a longer text"}}, theme), 0);
        Element a = Panes.content(pane, 0, 0);
        View aView = pane.getUI().elementToView(pane, a);
        // A cut 20 points down a cell 200 high with its text at the bottom leaves the whole
        // content in the lower portion.
        View upper = broken(pane, 0, 1, 20);
        View lower = upper.getNextBrokenView(1);
        List children = new ArrayList();
        ((CellView) upper).gatherChildren(children);
        assertEquals(List.of(), children, "the content went to the lower portion");
        ((CellView) lower).gatherChildren(children);
        assertSame(lower, ((View) children.get(0)).getParent());
        assertNull(upper.elementToView(a));
        assertSame(aView, lower.elementToView(a));
        List found = new ArrayList();
        // A point and an area inside the upper portion must each find the portion itself, so found
        // ends with it twice.
        upper.gatherViewsAt(new Point(upper.getOffset(0) + 1, upper.getOffset(1) + 1), found);
        upper.gatherViewsWithin(new Rectangle(upper.getOffset(0), upper.getOffset(1), 300, 10), found);
        assertEquals(List.of(upper, upper), found);

        View left = broken(pane, 1, 0, 20);
        // The left portion of a horizontally broken cell is given an empty report event, with an
        // empty rectangle and a new resize request.
        left.reportChanged(new DefaultReportEvent(pane.getReport(), new HashMap()), new Rectangle(),
            pane.getEditorKit().getViewFactory(), new View.ResizeRequest());
        View content = pane.getUI().elementToView(pane, Panes.content(pane, 0, 2));
        // Cuts cell (0, 2) through the middle of its content. Its text sits at the right of a
        // 300-wide cell with no padding, so a content 80 wide is cut at 260.
        View right = broken(pane, 2, 0, 300 - content.getLength(0) / 2).getNextBrokenView(0);
        right.setTopLeftCorner(0, 0);
        // After the right portion is moved to (0, 0), the content piece after the cut must start
        // at 0 along x.
        assertEquals(0, content.getNextBrokenView(0).getOffset(0), "the piece after the break starts the portion");

        // The content is cut 5 points down, and the lower piece is given the content's parent and
        // placed at y 100 before it is painted alone.
        content.breakView(1, 5, pane.getEditorKit().getViewFactory());
        View piece = content.getNextBrokenView(1);
        piece.setParent(content.getParent());
        piece.setTopLeftCorner(0, 100);
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, 400, 300);
        piece.paint(g);
        g.dispose();
        // The two pixel rows at the piece's top edge, where the cut is, must show no green, while
        // green must appear in the two rows at y 95 and 96.
        assertEquals(0, Panes.count(image, new Rectangle(3, 100, 10, 2), Color.GREEN, true), "no border at the cut");
        assertTrue(Panes.count(image, new Rectangle(3, 95, 10, 2), Color.GREEN, true) > 0);
    }

    @Test
    void aBrokenDelegatingViewsNewSegmentHasItsContainerAsParent() {
        JReportPane pane = Panes.show(new TableReportTemplate().createReport(new Object[][] {{"a"}}), 0);
        View cell = pane.getUI().elementToView(pane, ((TableElement) pane.getReport().getRootElement()).getCellAt(0, 0));
        // Wraps the content's view and parents the wrapper to the cell, so the test can check the
        // parent of the new segment that breaking creates.
        DelegatingView wrapper = new DelegatingView(pane.getUI().elementToView(pane, Panes.content(pane, 0, 0)));
        wrapper.setParent(cell);
        wrapper.breakView(1, 5, pane.getEditorKit().getViewFactory());
        // The segment after a vertical cut 5 points down must have the wrapper's container, the
        // cell view, as its parent.
        assertSame(cell, wrapper.getNextBrokenView(1).getParent());
    }
}
