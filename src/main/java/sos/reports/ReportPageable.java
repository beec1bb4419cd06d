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

/**
 * Pageable which prints the report of a report pane, broken into pages.
 */
class ReportPageable implements Pageable {
    
    /**
     * Report pane to print.
     */
    private JReportPane reportPane;
    
    /**
     * Page format of the pages generated.  All of this object's pages use this format.
     */
    private PageFormat pageFormat;
    
    /**
     * List of pages this object creates.
     */
    private List pages = new ArrayList();
    
    /**
     * Page header and footer factory; <code>null</code> if no headers and footers are printed.
     */
    private JReportPane.HeaderFooterFactory headerFooterFactory;
    
    /**
     * Header x position, built in {@link #initialize()}.
     */
    private int headerX;
    
    /**
     * Header y position, built in {@link #initialize()}.
     */
    private int headerY;
    
    /**
     * Header width, built in {@link #initialize()}.
     */
    private int headerWidth;
    
    /**
     * Header height, built in {@link #initialize()}.
     */
    private int headerHeight;
    
    /**
     * Footer x position, built in {@link #initialize()}.
     */
    private int footerX;
    
    /**
     * Footer y position, built in {@link #initialize()}.
     */
    private int footerY;
    
    /**
     * Footer width, built in {@link #initialize()}.
     */
    private int footerWidth;
    
    /**
     * Footer height, built in {@link #initialize()}.
     */
    private int footerHeight;
    
    /**
     * Component used as underlaid watermark, if any; <code>null</code> if not used.
     */
    private Component underlaidWatermark;
    
    /**
     * Component used as overlaid watermark, if any; <code>null</code> if not used.
     */
    private Component overlaidWatermark;
    
    /**
     * <code>CellRendererPane</code> used to print header, footer, underlaid watermark, and overlaid watermark.
     */
    private CellRendererPane rendererPane = new CellRendererPane();
    
    /**
     * View factory of the report pane's editor kit, used to create and break the views.
     */
    private ViewFactory viewFactory;
    
    /**
     * Constructs a new ReportPageable for <code>reportPane</code> using dimensions of <code>pageFormat</code>.  No page headers, footers, or watermarks are used.
     *
     * @param reportPane report pane to print.
     * @param pageFormat page format describing page size and printable margins.
     */
    ReportPageable(JReportPane reportPane, PageFormat pageFormat) {
	// Passing null for the factory and both watermarks means no headers, footers or watermarks are
	// printed.
	this(reportPane, pageFormat, null, null, null);
    }
    
    /**
     * Constructs a new ReportPageable for <code>reportPane</code> using dimensions of <code>pageFormat</code>, using <code>headerFooterFactory</code> to create headers and footers, and using the specified underlaid and overlaid watermark components on each page.
     *
     * @param reportPane report pane to print; must not be <code>null</code>.
     * @param pageFormat page format describing page size and printable margins; must not be <code>null</code>.
     * @param headerFooterFactory page header and footer factory for creating headers and footers; may be <code>null</code> (in which case, no headers and footers are used).
     * @param underlaidWatermark component for use as an underlaid watermark; may be <code>null</code>.
     * @param overlaidWatermark component for use as an overlaid watermark; may be <code>null</code>.
     */
    ReportPageable(JReportPane reportPane, PageFormat pageFormat, JReportPane.HeaderFooterFactory headerFooterFactory, Component underlaidWatermark, Component overlaidWatermark) {
	
	Utility.checkNull(reportPane);
	Utility.checkNull(pageFormat);
	
	this.reportPane = reportPane;
	this.pageFormat = pageFormat;
	this.headerFooterFactory = headerFooterFactory;
	this.underlaidWatermark = underlaidWatermark;
	this.overlaidWatermark = overlaidWatermark;
	
	// All pagination happens here, once. Later changes to the report are not reflected in the page
	// count or in the pages.
	initialize();
	
    }
    
    /**
     * The first pass looks for a break within the first breakLength positions, with position 0
     * given weight 1. If that finds none, a second pass takes the first acceptable break from
     * breakLength onward; its recorder counts from the view's start, so an index of 530 breaks at 530.
     */
    private View breakView(int axis, View view, int breakLength, int destinationSpan) {
	// Prefer a break within the first breakLength positions.
	BreakWeightRecorder recorder = new ArrayBreakWeightRecorder(breakLength);
	recorder.setWeight(0, BreakWeightRecorder.BAD_BREAK_WEIGHT);
	// Only consider break weights from position 1 to breakLength - 1.
	recorder.setRange(1, breakLength - 1);
	view.gatherBreakWeights(axis, recorder);
	int breakIndex = recorder.getBreakIndex();
	if (breakIndex == -1) {
	    // Consider all other positions.
	    recorder = new ArrayBreakWeightRecorder(destinationSpan);
	    // Consider the positions from breakLength onward.
	    recorder.setRange(breakLength, destinationSpan - breakLength);
	    view.gatherBreakWeights(axis, recorder);
	    // Forced, good and excellent breaks are all acceptable.
	    int secondBreakIndex = recorder.getFirstIndexOfWeightAtLeast(BreakWeightRecorder.FORCED_BREAK_WEIGHT);
	    // No break point exists, so the view stays whole and fit stops for this region.
	    if (secondBreakIndex == -1) {
		// There is no way to reduce this view any further.
		return null;
	    } else {
		// Locate the first break point in the second part of the view.
		breakIndex = secondBreakIndex;
	    }
	}
	// The view is split at breakIndex, and the remainder becomes the next broken view along axis.
	view.breakView(axis, breakIndex, viewFactory);
	return view.getNextBrokenView(axis);
    }
    
    private int calculateMinimumLength(View view, int axis) {
	return view.getMinimumLength(axis);
    }
    
    private int calculatePreferredLength(View view, int axis) {
	return view.getPreferredLength(axis);
    }
    
    /**
     * Sizes <code>region</code> along <code>axis</code> to fit into <code>destinationSpan</code>, breaking it along <code>axis</code> while it does not fit.
     * @param axis axis to limit to <code>destinationSpan</code>.
     * @param region view to break into pieces.
     * @param destinationSpan size of the destination.
     */
    private void fit(int axis, View region, int destinationSpan) {
	// Each pass either sizes the region to destinationSpan and stops, or breaks it and continues
	// with the remainder. Example: with span 500, preferred 1200 and minimum 800, the length is
	// set to 1200, the region is broken near 500, and the rest is fitted in turn.
	int minimumSpan;
	int preferredLength;
	while (region != null) {
	    preferredLength = calculatePreferredLength(region, axis);
	    if (preferredLength <= destinationSpan) {
		// The preferred size of this region fits within the destination span.
		setLength(region, axis, destinationSpan);
		break;
	    }
	    // This region does not fit.  See if its minimum size fits.
	    minimumSpan = calculateMinimumLength(region, axis);
	    // This assertion holds the rule that a view's minimum length never exceeds its preferred
	    // length.
	    assert minimumSpan <= preferredLength;
	    if (minimumSpan <= destinationSpan) {
		// This region's minimum size fits.  Expand this region to fit.
		setLength(region, axis, destinationSpan);
		break;
	    }
	    // This region's minimum size does not fit either.  Break it and continue with the remainder.
	    setLength(region, axis, preferredLength);
	    region = breakView(axis, region, destinationSpan, preferredLength);
	}
    }
    
    /**
     * Places <code>view</code> at (<code>x</code>, <code>y</code>) and adds a page printing it.
     *
     * @param view view to print on the new page.
     * @param x x-origin of the page's view.
     * @param y y-origin of the page's view.
     */
    private void createPrintable(View view, int x, int y) {
	setTopLeftCorner(view, x, y);
	// The index is taken before the add, so page indices start at 0 and have no gaps.
	int pageIndex = pages.size();
	ReportPagePrintable printable = new ReportPagePrintable(view, pageIndex);
	pages.add(printable);
    }
    
    /**
     * Pages are ordered by the axis-1 pieces. Each axis-1 piece contributes all of its axis-0
     * pieces before the next one. Every page is placed at the same (x, y).
     */
    private void createPrintables(View region, int x, int y) {
	// Walk the pieces broken along axis 1.
	while (region != null) {
	    // Walk each piece's pieces broken along axis 0.
	    View entry = region;
	    while (entry != null) {
		createPrintable(entry, x, y);
		entry = entry.getNextBrokenView(0);
	    }
	    
	    region = region.getNextBrokenView(1);
	}
    }
    
    public int getNumberOfPages() {
	return pages.size();
    }
    
    /**
     * Gets the page format for page <code>pageIndex</code>.
     * All pages share the same page format.
     *
     * @param pageIndex index of the page format within the page range (0 &le; <code>pageIndex</code> &lt; {@link #getNumberOfPages}).
     * @return page format.
     * @throws IndexOutOfBoundsException <code>pageIndex</code> is out of bounds (&lt; 0 or &ge; {@link #getNumberOfPages}).
     */
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
	if (pageIndex < 0 || pageIndex >= getNumberOfPages()) {
	    throw new IndexOutOfBoundsException();
	}
	return pageFormat;
    }
    
    /**
     * Gets the <code>Printable</code> instance responsible for rendering the page specified by the page index.
     * @param pageIndex index of the desired <code>Printable</code> (0 &le; <code>pageIndex</code> &lt; {@link #getNumberOfPages}).
     * @return <code>Printable</code> instance responsible for rendering the requested page.
     * @throws IndexOutOfBoundsException if <code>pageIndex</code> is out of bounds.
     */
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
	// A bad index makes List.get throw IndexOutOfBoundsException, as documented above.
	return (Printable) pages.get(pageIndex);
    }
    
    /**
     * @return report pane this object prints.
     */
    public JReportPane getReportPane() {
	return reportPane;
    }
    
    private void initialize() {
	
	int left = (int) pageFormat.getImageableX();
	int top  = (int) pageFormat.getImageableY();
	int imageableWidth = (int) pageFormat.getImageableWidth();
	int imageableHeight = (int) pageFormat.getImageableHeight();
	
	// Determine the header's height, if a header factory exists.
	headerHeight = 0;
	if (headerFooterFactory != null) {
	    Component prototypeHeader = headerFooterFactory.getPrototypeHeaderComponent();
	    if (prototypeHeader != null) {
		// A prototype's preferred height sets the header height for every page. A null factory or
		// a null prototype leaves the height at 0.
		headerHeight = (int) prototypeHeader.getPreferredSize().getHeight();
		headerX = left;
		headerY = top;
		headerWidth = imageableWidth;
	    }
	}
	
	// As before, determine footer height.
	footerHeight = 0;
	if (headerFooterFactory != null) {
	    Component prototypeFooter = headerFooterFactory.getPrototypeFooterComponent();
	    if (prototypeFooter != null) {
		footerHeight = (int) prototypeFooter.getPreferredSize().getHeight();
		footerX = left;
		// footerY uses top and imageableHeight before the adjustment below. Example: with top 72, height
		// 648 and footer 20, footerY is 72 + 648 - 20 = 700.
		footerY = top + imageableHeight - footerHeight;
		footerWidth = imageableWidth;
	    }
	}
	
	// Adjust the imageable height for header and footer.
	imageableHeight -= headerHeight + footerHeight;
	// The report area lies between header and footer. Example: with header 30 and footer 20,
	// imageableHeight 648 becomes 598 and top 72 becomes 102.
	top += headerHeight;
	
	Element rootElement = reportPane.getReport().getRootElement();
	
	// Get the view factory.  This is needed to break the view.
	viewFactory = reportPane.getEditorKit().getViewFactory();
	
	// Wrap the report's view in a root view, which is then fitted and broken into pages.
	View rootView = viewFactory.createView(rootElement);
	RootView root = new RootView(rootView);
	// The delegate's parent is set here because RootView itself refuses setParent.
	rootView.setParent(root);
	
	// Width is fitted before height, so the breaks along axis 1 act on views already sized along
	// axis 0.
	fit(0, root, imageableWidth);
	fit(1, root, imageableHeight); // Do not include the header's and footer's heights.
	createPrintables(root, left, top);
	
    }
    
    /**
     * Sets the length of the view <code>view</code> along <code>axis</code> to <code>length</code>.
     */
    private void setLength(View view, int axis, int length) {
	view.setLength(axis, length);
    }
    
    /**
     * Sets the view <code>view</code> to have its top-left corner at (<code>x</code>, <code>y</code>).
     */
    private void setTopLeftCorner(View view, int x, int y) {
	view.setTopLeftCorner(x, y);
    }
    
    /**
     * The root view for a report being paginated.
     * It has no parent and delegates to the view created for the report's root element.
     */
    class RootView extends DelegatingView {
	
	RootView(View delegate) {
	    super(delegate);
	}
	
	public View getParent() {
	    return null;
	}
	
	/**
	 * Every broken piece is wrapped in its own RootView, so each page root also has no parent and
	 * ignores report events.
	 */
	protected DelegatingView createBrokenView(View nextBrokenDelegate) {
	    return new RootView(nextBrokenDelegate);
	}
	
	public void forwardReportEvent(ReportEvent reportEvent) {
	    // This is the root view of a printout, so the report event is ignored.
	}
	
	/**
	 * @throws UnsupportedOperationException always, since the root view has no parent.
	 */
	public void setParent(View newParent) {
	    throw new UnsupportedOperationException();
	}
	
	public JReportPane getReportPane() {
	    return ReportPageable.this.reportPane;
	}
	
    }
    
    class ReportPagePrintable implements Printable {
	
	private View pageRootView;
	
	private int pageIndex;
	
	/**
	 * Constructs a <code>ReportPagePrintable</code> to render <code>pageRootView</code> as page <code>pageIndex</code>.
	 */
	public ReportPagePrintable(View pageRootView, int pageIndex) {
	    this.pageRootView = pageRootView;
	    this.pageIndex = pageIndex;
	}
	
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
	    
	    // Header, footer and watermark positions were computed from the stored format, so any
	    // other format is rejected.
	    if (!pageFormat.equals(ReportPageable.this.pageFormat)) {
		throw new IllegalArgumentException();
	    }
	    
	    Graphics2D g2d = (Graphics2D) graphics;
	    
	    // Paint the underlaid watermark, if there is one.
	    printWatermark(g2d, underlaidWatermark);
	    
	    java.util.List components = new ArrayList();
	    
	    // Display the header and footer, if any.
	    if (headerFooterFactory != null) {
		printHeader(g2d);
	    }
	    
	    // The order is underlaid watermark, header, report content, footer, then overlaid
	    // watermark. The overlaid watermark is drawn last so it appears above everything else.
	    pageRootView.paint(graphics);
	    
	    if (headerFooterFactory != null) {
		printFooter(g2d);
	    }
	    
	    // Paint the overlaid watermark, if there is one.
	    printWatermark(g2d, overlaidWatermark);
	    
	    return Printable.PAGE_EXISTS;
	    
	}
	
	/**
	 * Paints the watermark component over the imageable area, if there is one.
	 */
	private void printWatermark(Graphics2D g2d, Component c) {
	    
	    // Check whether this page has the watermark.
	    if (c == null) {
		return;
	    }
	    
	    // Print the watermark component.
	    rendererPane.paintComponent(g2d, c, null, (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(), (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight(), true);
	    
	}
	
	/**
	 * Paints this page's header, if the factory supplies one.
	 */
	private void printHeader(Graphics2D g2d) {
	    // The factory receives this page's own index, fixed when the page was created. A null
	    // component skips the header on this page only.
	    Component header = headerFooterFactory.getHeaderComponent(ReportPageable.this, pageIndex);
	    if (header == null) {
		return;
	    }
	    rendererPane.paintComponent(g2d, header, null, headerX, headerY, headerWidth, headerHeight, true);
	}
	
	/**
	 * Paints this page's footer, if the factory supplies one.
	 */
	private void printFooter(Graphics2D g2d) {
	    Component footer = headerFooterFactory.getFooterComponent(ReportPageable.this, pageIndex);
	    if (footer == null) {
		return;
	    }
	    rendererPane.paintComponent(g2d, footer, null, footerX, footerY, footerWidth, footerHeight, true);
	}
	
    }
    
}
