/*
 * Splits a report's view tree into printed pages that fit one page format, shrinking the body
 * uniformly when its content cannot be narrowed enough. The constructor does all the work:
 * initialize reserves header and footer strips, builds a root view from the report pane's editor
 * kit, picks a scale from the width, and cuts the content vertically into page-height pieces. Each
 * piece becomes a printable that paints its layers in a fixed order. The page list is built once,
 * and the count, formats and printables are read from it afterwards.
 */
package sos.reports;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;

class FittedReportPageable implements Pageable {
    private JReportPane reportPane;
    private PageFormat pageFormat;
    /**
     * Holds one ReportPagePrintable per page in print order; each one's stored index equals its
     * position here, because createPrintable uses the list size as the index.
     */
    private List pages = new ArrayList();
    private JReportPane.HeaderFooterFactory headerFooterFactory;
    /**
     * The header and footer rectangles are worked out once in initialize and reused for every
     * page; their heights stay zero when no factory or prototype is supplied.
     */
    private int headerX;
    private int headerY;
    private int headerWidth;
    private int headerHeight;
    private int footerX;
    private int footerY;
    private int footerWidth;
    private int footerHeight;
    private Component underlaidWatermark;
    private Component overlaidWatermark;
    /**
     * Shared stamp for header, footer and watermark components; it is attached to the report pane
     * only while each of them paints.
     */
    private CellRendererPane rendererPane = new CellRendererPane();
    /**
     * Set by determineScale; it is 1.0 unless the content's minimum width exceeds the imageable
     * width.
     */
    private double scale;
    /**
     * Kept from initialize so breakView can create the pieces that a view splits into.
     */
    private ViewFactory viewFactory;

    FittedReportPageable(JReportPane reportPane, PageFormat pageFormat) {
        this(reportPane, pageFormat, null, null, null);
    }

    FittedReportPageable(JReportPane reportPane, PageFormat pageFormat, JReportPane.HeaderFooterFactory headerFooterFactory, Component underlaidWatermark, Component overlaidWatermark) {
        // The pane and format are required; the factory and both watermarks may be null, and a
        // null one drops that layer.
        Utility.checkNull(reportPane);
        Utility.checkNull(pageFormat);
        this.reportPane = reportPane;
        this.pageFormat = pageFormat;
        this.headerFooterFactory = headerFooterFactory;
        this.underlaidWatermark = underlaidWatermark;
        this.overlaidWatermark = overlaidWatermark;
        initialize();
    }

    class ReportPagePrintable implements Printable {
        private View pageRootView;
        private int pageIndex;

        public ReportPagePrintable(View pageRootView, int pageIndex) {
            this.pageRootView = pageRootView;
            this.pageIndex = pageIndex;
        }

        /**
         * The page argument is not read; the piece carries its own index, which is passed to the
         * header and footer factory.
         */
        public int print(Graphics graphics, PageFormat pageFormat, int page) {
            // Only the format this pageable was laid out for is accepted, because the pieces were
            // sized from its imageable area; any other format raises IllegalArgumentException.
            if (pageFormat.equals(FittedReportPageable.this.pageFormat)) {
                Graphics2D graphics2D = (Graphics2D) graphics;
                // Layers go back to front: underlaid watermark, header, body, footer, overlaid
                // watermark, so the overlaid one covers all the others.
                printWatermark(graphics2D, FittedReportPageable.this.underlaidWatermark);
                if (FittedReportPageable.this.headerFooterFactory != null) {
                    printHeader(graphics2D);
                }
                // Scale the page content around its own top-left corner
                Graphics2D bodyGraphics = (Graphics2D) graphics2D.create();
                // The copy keeps the scale off graphics2D, so the header, footer and watermarks
                // print at full size; at scale 0.5, a point 100 units right of the offset lands 50
                // units right of it.
                bodyGraphics.translate(this.pageRootView.getOffset(0), this.pageRootView.getOffset(1));
                bodyGraphics.scale(FittedReportPageable.this.scale, FittedReportPageable.this.scale);
                bodyGraphics.translate(-this.pageRootView.getOffset(0), -this.pageRootView.getOffset(1));
                this.pageRootView.paint(bodyGraphics);
                bodyGraphics.dispose();
                if (FittedReportPageable.this.headerFooterFactory != null) {
                    printFooter(graphics2D);
                }
                printWatermark(graphics2D, FittedReportPageable.this.overlaidWatermark);
                // 0 equals Printable.PAGE_EXISTS.
                return 0;
            }
            throw new IllegalArgumentException();
        }

        private void printComponent(Graphics2D graphics2D, Component component, int x, int y, int width, int height) {
            // The renderer pane joins the report pane only for this paint, so the stamped
            // component sits inside the report pane's hierarchy, and it is removed again so that
            // it does not stay there as a child.
            FittedReportPageable.this.reportPane.add(FittedReportPageable.this.rendererPane);
            FittedReportPageable.this.rendererPane.paintComponent(graphics2D, component, null, x, y, width, height, true);
            FittedReportPageable.this.reportPane.remove(FittedReportPageable.this.rendererPane);
        }

        private void printWatermark(Graphics2D graphics2D, Component component) {
            if (component == null) {
                return;
            }
            // Watermarks cover the whole imageable area, truncated to whole units, and so lie
            // under or over the header and footer alike.
            printComponent(graphics2D, component, (int) FittedReportPageable.this.pageFormat.getImageableX(), (int) FittedReportPageable.this.pageFormat.getImageableY(), (int) FittedReportPageable.this.pageFormat.getImageableWidth(), (int) FittedReportPageable.this.pageFormat.getImageableHeight());
        }

        private void printHeader(Graphics2D graphics2D) {
            // The factory is asked afresh for each page, with this pageable and the page index,
            // and may return null to leave that page without a header.
            Component headerComponent = FittedReportPageable.this.headerFooterFactory.getHeaderComponent(FittedReportPageable.this, this.pageIndex);
            if (headerComponent == null) {
                return;
            }
            printComponent(graphics2D, headerComponent, FittedReportPageable.this.headerX, FittedReportPageable.this.headerY, FittedReportPageable.this.headerWidth, FittedReportPageable.this.headerHeight);
        }

        private void printFooter(Graphics2D graphics2D) {
            Component footerComponent = FittedReportPageable.this.headerFooterFactory.getFooterComponent(FittedReportPageable.this, this.pageIndex);
            if (footerComponent == null) {
                return;
            }
            printComponent(graphics2D, footerComponent, FittedReportPageable.this.footerX, FittedReportPageable.this.footerY, FittedReportPageable.this.footerWidth, FittedReportPageable.this.footerHeight);
        }
    }

    /**
     * Top of every view tree and of every piece: it reports no parent, refuses a new one, swallows
     * report events and supplies this pageable's report pane.
     */
    class RootView extends DelegatingView {
        RootView(View view) {
            super(view);
        }

        public View getParent() {
            return null;
        }

        protected DelegatingView createBrokenView(View view) {
            // Pieces split off a root are wrapped as roots too, so each page's view tree also ends
            // at a RootView.
            return new RootView(view);
        }

        public void setParent(View view) {
            throw new UnsupportedOperationException();
        }

        public void forwardReportEvent(ReportEvent reportEvent) {
        }

        public JReportPane getReportPane() {
            return FittedReportPageable.this.reportPane;
        }
    }

    /**
     * Returns the next broken piece, or null when no break exists. The first search covers offsets
     * 1 to length-1, with offset 0 weighted 1. Only when that finds nothing does it search the
     * overflow from length to preferredLength for its first acceptable break, whose recorder counts
     * from the view's start too.
     */
    private View breakView(int axis, View view, int length, int preferredLength) {
        // First look for a break within the available length, then beyond it
        ArrayBreakWeightRecorder recorder = new ArrayBreakWeightRecorder(length);
        recorder.setWeight(0, BreakWeightRecorder.BAD_BREAK_WEIGHT);
        recorder.setRange(1, length - 1);
        view.gatherBreakWeights(axis, recorder);
        // getBreakIndex yields -1 when no offset in the range is acceptable.
        int breakIndex = recorder.getBreakIndex();
        if (breakIndex == -1) {
            ArrayBreakWeightRecorder overflowRecorder = new ArrayBreakWeightRecorder(preferredLength);
            // The range is a start and a count; with length 600 and preferredLength 900 it covers
            // offsets 600 to 899, and the lowest forced break there is taken, so the piece runs
            // past the page as little as possible.
            overflowRecorder.setRange(length, preferredLength - length);
            view.gatherBreakWeights(axis, overflowRecorder);
            int overflowBreakIndex = overflowRecorder.getFirstIndexOfWeightAtLeast(BreakWeightRecorder.FORCED_BREAK_WEIGHT);
            if (overflowBreakIndex == -1) {
                // With no forced break anywhere, the view stays whole and oversized, and fit's
                // loop stops.
                return null;
            }
            breakIndex = overflowBreakIndex;
        }
        // The view is cut at breakIndex along the axis, and the remainder becomes its next broken
        // view, which is returned for the next page.
        view.breakView(axis, breakIndex, this.viewFactory);
        return view.getNextBrokenView(axis);
    }

    private int calculateMinimumLength(View view, int axis) {
        return view.getMinimumLength(axis);
    }

    private int calculatePreferredLength(View view, int axis) {
        return view.getPreferredLength(axis);
    }

    /**
     * Content that fits at its preferred or minimum width takes the full width at scale 1;
     * otherwise it is laid out at its minimum width and shrunk, so an imageable width of 500
     * against a minimum of 800 gives a scale of 0.625.
     */
    private void determineScale(int axis, View view, int length) {
        int preferredLength = calculatePreferredLength(view, axis);
        if (preferredLength <= length) {
            setLength(view, axis, length);
            this.scale = 1.0d;
            return;
        }
        int minimumLength = calculateMinimumLength(view, axis);
        // Minimum must not exceed preferred; this is checked only when assertions are enabled.
        assert minimumLength <= preferredLength;
        if (minimumLength <= length) {
            setLength(view, axis, length);
            this.scale = 1.0d;
            return;
        }
        setLength(view, axis, minimumLength);
        this.scale = ((double) length) / minimumLength;
    }

    /**
     * Walks the chain of pieces along the axis: a piece that fits at its preferred or minimum
     * length takes the full length and ends the loop, and any other is cut, its remainder looping
     * again.
     */
    private void fit(int axis, View view, int length) {
        while (view != null) {
            int preferredLength = calculatePreferredLength(view, axis);
            if (preferredLength <= length) {
                setLength(view, axis, length);
                return;
            }
            int minimumLength = calculateMinimumLength(view, axis);
            assert minimumLength <= preferredLength;
            if (minimumLength <= length) {
                setLength(view, axis, length);
                return;
            } else {
                // Laying the piece out at its preferred length first lets the break search see all
                // of its content, including the part past length.
                setLength(view, axis, preferredLength);
                view = breakView(axis, view, length, preferredLength);
            }
        }
    }

    /**
     * Every page places its piece at the same body corner.
     */
    private void createPrintable(View view, int x, int y) {
        setTopLeftCorner(view, x, y);
        this.pages.add(new ReportPagePrintable(view, this.pages.size()));
    }

    private void createPrintables(View view, int x, int y) {
        // Rows along axis 1 run in the outer loop and pieces along axis 0 in the inner one, so
        // every piece of a row is numbered before the next row starts.
        for (View rowView = view; rowView != null; rowView = rowView.getNextBrokenView(1)) {
            for (View pageView = rowView; pageView != null; pageView = pageView.getNextBrokenView(0)) {
                createPrintable(pageView, x, y);
            }
        }
    }

    public int getNumberOfPages() {
        return this.pages.size();
    }

    /**
     * Every page shares the one format; an index outside 0 to count-1 throws.
     */
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        if (pageIndex < 0 || pageIndex >= getNumberOfPages()) {
            throw new IndexOutOfBoundsException();
        }
        return this.pageFormat;
    }

    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        // An out-of-range index throws IndexOutOfBoundsException from the list.
        return (Printable) this.pages.get(pageIndex);
    }

    public JReportPane getReportPane() {
        return this.reportPane;
    }

    private void initialize() {
        int imageableX = (int) this.pageFormat.getImageableX();
        int imageableY = (int) this.pageFormat.getImageableY();
        int imageableWidth = (int) this.pageFormat.getImageableWidth();
        int imageableHeight = (int) this.pageFormat.getImageableHeight();
        this.headerHeight = 0;
        if (this.headerFooterFactory != null) {
            Component prototypeHeaderComponent = this.headerFooterFactory.getPrototypeHeaderComponent();
            if (prototypeHeaderComponent != null) {
                // The header height is taken once from the prototype's preferred height, and every
                // page's header is painted into this strip at the top of the imageable area.
                this.headerHeight = (int) prototypeHeaderComponent.getPreferredSize().getHeight();
                this.headerX = imageableX;
                this.headerY = imageableY;
                this.headerWidth = imageableWidth;
            }
        }
        this.footerHeight = 0;
        if (this.headerFooterFactory != null) {
            Component prototypeFooterComponent = this.headerFooterFactory.getPrototypeFooterComponent();
            if (prototypeFooterComponent != null) {
                this.footerHeight = (int) prototypeFooterComponent.getPreferredSize().getHeight();
                this.footerX = imageableX;
                // The footer sits flush with the imageable bottom: imageableY 72, height 648 and
                // footer height 30 give a footerY of 690.
                this.footerY = (imageableY + imageableHeight) - this.footerHeight;
                this.footerWidth = imageableWidth;
            }
        }
        // With a header of 20 and that footer, the body starts at 92 and is 598 tall.
        int bodyHeight = imageableHeight - this.headerHeight - this.footerHeight;
        int bodyY = imageableY + this.headerHeight;
        Element rootElement = this.reportPane.getReport().getRootElement();
        this.viewFactory = this.reportPane.getEditorKit().getViewFactory();
        View reportView = this.viewFactory.createView(rootElement);
        RootView rootView = new RootView(reportView);
        // Links the created view under the root, so climbing parents from any view ends at the
        // root.
        reportView.setParent(rootView);
        // Width is settled first because the page length depends on the scale: 598 at scale 0.625
        // lets 956 unscaled units go on each page, and they print at about 598 after scaling.
        determineScale(0, rootView, imageableWidth);
        fit(1, rootView, (int) (bodyHeight / this.scale));
        // Pages are created only after fitting, so the chain of broken pieces is complete.
        createPrintables(rootView, imageableX, bodyY);
    }

    private void setLength(View view, int axis, int length) {
        view.setLength(axis, length);
    }

    private void setTopLeftCorner(View view, int x, int y) {
        view.setTopLeftCorner(x, y);
    }
}
