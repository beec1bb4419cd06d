/*
 * Shows one report element as formatted text, or through the element's own renderer, and measures
 * and paints it inside the report pane. The sizing and painting paths both configure one of two
 * static text panes shared by every LeafView. So a returned component holds only until the next
 * prepare call on any view. Preferred and minimum sizes are computed lazily, with -1 meaning not
 * computed, and are recomputed on setWidth, setHeight and reportChanged. Page breaking splits a
 * view into fragments linked right and down. Each fragment keeps the element's full size plus its
 * own translation, so it paints the whole content shifted and clipped to its slice.
 */
package sos.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;

class LeafView extends AbstractAxisExplicitReportElementView {

	/**
	 * Shared by all views; every prepare call overwrites its style, text, wrapping and size, and
	 * the HTML pane below is chosen instead when the text is HTML.
	 */
	private static final JWrapPane standardTextComponent = new JWrapPane();
	private static final JWrapPane htmlTextComponent = new JWrapPane();
	private static final Set harmlessAttributes = new HashSet();
	/**
	 * Top-left corner set by setTopLeftCorner, used for hit testing and painting.
	 */
	private int x;
	private int y;
	/**
	 * Visible size of this fragment; starts at Integer.MAX_VALUE and is cut down to the break
	 * position by the break methods.
	 */
	private int width = Integer.MAX_VALUE;
	private int height = Integer.MAX_VALUE;
	/**
	 * Size of the whole unbroken element, copied into each fragment when it is created, so every
	 * fragment lays out the content identically.
	 */
	private int fullWidth;
	private int fullHeight;
	/**
	 * -1 marks a size not yet computed; the getters then call updatePrefs.
	 */
	private int preferredWidth = -1;
	private int preferredHeight = -1;
	private int minWidth = -1;
	private int minHeight = -1;
	private Element element;
	/**
	 * Auto-fit result; -1 means none cached.
	 */
	private int cachedFontSize = -1;
	/**
	 * Fragment links built by breakHorizontally and breakVertically; a view with no previous links
	 * is the top-left piece.
	 */
	private LeafView nextHorizontalView;
	private LeafView nextVerticalView;
	private LeafView previousHorizontalView;
	private LeafView previousVerticalView;
	/**
	 * Offset of this fragment inside the full element; paint subtracts it so content and borders
	 * line up with the other fragments.
	 */
	private int xTranslation;
	private int yTranslation;
	/**
	 * Fragments created by the break methods receive this same instance rather than resolving the
	 * element again.
	 */
	private AttributeSet cachedStyle;

	static {
		// Not opaque, so the background painted first in paint is not covered by the text pane.
		standardTextComponent.setOpaque(false);
		htmlTextComponent.setOpaque(false);
		htmlTextComponent.setEditorKit(new HTMLEditorKit());
		harmlessAttributes.add(StyleConstants.Background);
		harmlessAttributes.add(ReportStyleConstants.BackgroundFill);
		harmlessAttributes.add(ReportStyleConstants.HorizontalGridThickness);
		harmlessAttributes.add(ReportStyleConstants.VerticalGridThickness);
		harmlessAttributes.add(ReportStyleConstants.HorizontalAlignment);
		harmlessAttributes.add(ReportStyleConstants.KeptWithNext);
	}

	/**
	 * Full size starts unbounded until setWidth and setHeight give real values.
	 */
	public LeafView(Element element) {
		this.element = element;
		this.fullWidth = Integer.MAX_VALUE;
		this.fullHeight = Integer.MAX_VALUE;
		DefaultReportEditorKit.AttributeResolution res = new DefaultReportEditorKit.AttributeResolution(
				element);
		cachedStyle = new CachingAttributeSet(res);
	}

	/**
	 * Used only by the break methods; width and height stay Integer.MAX_VALUE and position stays
	 * 0,0 until the caller sets them.
	 */
	private LeafView(Element element, AttributeSet cachedAttributes,
			int fullWidth, int fullHeight, int xTrans, int yTrans) {
		this.element = element;
		this.cachedStyle = cachedAttributes;
		this.fullWidth = fullWidth;
		this.fullHeight = fullHeight;
		this.xTranslation = xTrans;
		this.yTranslation = yTrans;
	}

	private AttributeSet getAttributes() {
		return cachedStyle;
	}

	/**
	 * A null object gives an empty string without touching the format; otherwise the format runs
	 * first and the all-caps rule after, so "abc" becomes "ABC".
	 */
	private String formatObject(AttributeSet attributes, Object obj) {
		if (obj == null) {
			return "";
		}

		String text = ReportStyleConstants.getFormat(attributes).format(obj);

		if (ReportStyleConstants.isAllCaps(attributes)) {
			text = text.toUpperCase();
		}

		return text;
	}

	/**
	 * BasicHTML.isHTMLString checks for a leading html tag, so only such text goes through the
	 * HTML editor kit.
	 */
	private JWrapPane selectTextComponent(String text) {
		if (BasicHTML.isHTMLString(text)) {
			return htmlTextComponent;
		}
		return standardTextComponent;
	}

	/**
	 * Sizing falls back to the prototype object when the element has none, so an empty cell is
	 * still measured against typical content; painting does not do this.
	 */
	public Component prepareRendererForSizing() {
		Object value = element.getObject();
		if (value == null) {
			value = element.getPrototypeObject();
		}

		AttributeSet attributes = getAttributes();

		// if the element is specified to use a particular renderer, use it
		ElementRenderer renderer = ReportStyleConstants
				.getRenderer(attributes);
		if (renderer != null) {
			return renderer.getElementRendererComponent(getReportPane(),
					element);
		}

		String text = formatObject(attributes, value);
		JWrapPane textComponent = selectTextComponent(text);

		// No font size is passed here, so sizing never auto-fits and uses the style's own size.
		textComponent.setLogicalStyle(new StyleFacade(attributes, null, false,
				null));
		textComponent.setText(text);

		boolean wrapped = ReportStyleConstants.isWrapped(attributes);

		textComponent.setWrapped(wrapped);

		JComponent componentToRender;

		double rotationRadians = ReportStyleConstants.getRotation(attributes);

		// An exact 0.0 means no rotation; any other value wraps the pane in a rotating panel.
		if (rotationRadians == 0.0) {
			componentToRender = textComponent;
		} else {
			componentToRender = new JRotatedPanel(rotationRadians, textComponent);
		}

		// Wrapped text gets the full cell size so lines break at its width; unwrapped text gets an
		// unbounded size so the width does not constrain it.
		if (wrapped) {
			componentToRender.setSize(fullWidth, fullHeight);
		}
		else {
			componentToRender.setSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}
		return componentToRender;
	}

	/**
	 * Binary search over font sizes 4 to 72, measured against this view's height. Low is taken to
	 * fit without being tested and 72 is never tried, so the result lies in 4..71. If even size 4
	 * is too tall, 4 is returned. The result is cached until setWidth, setHeight or a change of the
	 * element clears it.
	 */
	private Integer determineAutoFitFontSize(AttributeSet attributes,
			JTextPane textComponent, String text) {
		// Invariant: low is assumed to fit and high not. Example: if sizes up to 20 fit, the
		// queries run 38, 21, 12, 16, 18, 19, 20 and stop when the next query equals low, giving
		// 20.
		int maxFontSize = 72;
		int minFontSize = 4;

		int autoFitFontSize;

		if (cachedFontSize != -1) {
			autoFitFontSize = cachedFontSize;
		} else {
			int low = minFontSize;
			int high = maxFontSize;
			while (true) {
				int query = low + (high - low) / 2;
				// the binary search cannot narrow the range any further
				if (query == low) {
					autoFitFontSize = query;
					cachedFontSize = query;
					break;
				}
				// Each probe overwrites the shared pane's style and text;
				// prepareRendererForPainting sets the final style afterwards.
				textComponent.setLogicalStyle(new StyleFacade(attributes,
						new Integer(query), false, null));
				textComponent.setText(text);

				Dimension d = textComponent.getPreferredSize();

				// Measured against this fragment's height, not fullHeight. Before setHeight the
				// height is Integer.MAX_VALUE, so every probe fits and the result is 71.
				if (d.height <= height) {
					low = query;
				} else {
					high = query;
				}
			}
		}

		return new Integer(autoFitFontSize);
	}

	/**
	 * Without auto-fit this returns the FontSize attribute as it stands, which is null when the
	 * set has none.
	 */
	private Integer determineFontSize(AttributeSet attributes,
			JTextPane textComponent, String text) {
		if (ReportStyleConstants.isAutoFit(attributes)) {
			return determineAutoFitFontSize(attributes, textComponent, text);
		}
		return (Integer) attributes.getAttribute(StyleConstants.FontSize);
	}

	/**
	 * The painting path uses only the element's object, so a null object paints empty text rather
	 * than the prototype.
	 */
	public Component prepareRendererForPainting() {
		Object value = element.getObject();

		AttributeSet attributes = getAttributes();

		JReportPane reportPane = getReportPane();

		// if the element is specified to use a particular renderer, use it
		ElementRenderer renderer = ReportStyleConstants
				.getRenderer(attributes);
		if (renderer != null) {
			return renderer.getElementRendererComponent(reportPane, element);
		}

		// The selection state only chooses the text colour further down; no other painting depends
		// on it.
		ReportSelectionModel selectionModel = reportPane.getSelectionModel();
		boolean selected = false;

		// A view counts as selected if its element or any ancestor is selected. For a cell, it
		// also counts if every row it spans, or every column it spans, is selected. Tier type 0 is
		// rows and 1 is columns.
		Element walker = this.element;
		while (walker != null) {
			selected = selectionModel.isSelected(walker);

			if (selected) {
				break;
			}

			if (walker instanceof CellElement) {
				CellElement cellElem = (CellElement) walker;
				// A first and last tier that differ mean the cell spans several rows or columns.
				TierElement row = cellElem.getFirstTier(0);
				TierElement endRow = cellElem.getLastTier(0);
				TierElement col = cellElem.getFirstTier(1);
				TierElement endCol = cellElem.getLastTier(1);

				/* row and column selection */
				if (row != endRow) {
					boolean allRowsSelected = true;
					TableElement tableElem = cellElem.getTableElement();
					int startIndex = row.getIndex();
					int endIndex = endRow.getIndex();
					// A cell spanning rows 2 to 4 counts as selected only if rows 2, 3 and 4 are
					// all selected; one gap ends the check for rows.
					for (int i = startIndex; i <= endIndex; i++) {
						TierElement currRow = tableElem.getTierAt(0, i);
						if (!selectionModel.isSelected(currRow)) {
							allRowsSelected = false;
							break;
						}
					}
					if (allRowsSelected) {
						selected = true;
						break;
					}
				} else {
					// A single-row cell needs only its own row selected.
					selected = selectionModel.isSelected(row);
					if (selected) {
						break;
					}
				}

				if (col != endCol) {
					boolean allColsSelected = true;
					TableElement tableElem = cellElem.getTableElement();
					int startIndex = col.getIndex();
					int endIndex = endCol.getIndex();
					for (int i = startIndex; i <= endIndex; i++) {
						TierElement currCol = tableElem.getTierAt(1, i);
						if (!selectionModel.isSelected(currCol)) {
							allColsSelected = false;
							break;
						}
					}
					if (allColsSelected) {
						selected = true;
						break;
					}
				} else {
					selected = selectionModel.isSelected(col);
					if (selected) {
						break;
					}
				}
			}

			// Climbs toward the root; the loop ends at a null parent or at the first selected
			// ancestor.
			walker = walker.getParentElement();
		}

		// text will be formatted potentially twice
		String text = formatObject(attributes, value);
		JWrapPane textComponent = selectTextComponent(text);
		textComponent.setWrapped(ReportStyleConstants.isWrapped(attributes));

		// Size is set before the font size is determined, so auto-fit probes measure at the full
		// cell width.
		textComponent.setSize(fullWidth, fullHeight);
		Integer size = determineFontSize(attributes, textComponent, text);
		Color fontColor = null;

		// Selection colour overrides the style's foreground; with neither, the pane's foreground
		// is used.
		if (selected) {
			fontColor = reportPane.getSelectionForeground();
		} else {
			fontColor = (Color) attributes.getAttribute(StyleConstants.Foreground);
			if (fontColor == null) {
				fontColor = reportPane.getForeground();
			}
		}

		textComponent.setLogicalStyle(new StyleFacade(attributes, size, false,
				fontColor));
		textComponent.setText(text);

		// The shared pane still holds highlights from the previous view painted, so they are
		// cleared first.
		Highlighter highlighter = textComponent.getHighlighter();
		highlighter.removeAllHighlights();

		TextHighlighter textHighlighter = reportPane.getTextHighlighter();
		if (textHighlighter != null) {
			List<Highlighter.Highlight> highlights = (List<Highlighter.Highlight>) textHighlighter
					.getHighlights(element);
			for (Highlighter.Highlight highlight : highlights) {
				int start = highlight.getStartOffset();
				int end = highlight.getEndOffset();
				Highlighter.HighlightPainter painter = highlight.getPainter();
				// A highlight whose offsets fall outside the text is skipped silently.
				try {
					highlighter.addHighlight(start, end, painter);
				} catch (BadLocationException e) {
				}
			}
		}

		return textComponent;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * Hit testing uses this fragment's bounds, not the full element size.
	 */
	public void gatherViewsAt(Point p, Collection coll) {
		if (Utility.containsPoint(p, x, y, width, height)) {
			coll.add(this);
		}
	}

	public void gatherViewsWithin(Rectangle rect, Collection coll) {
		if (Utility.intersects(rect, x, y, width, height)) {
			coll.add(this);
		}
	}

	/**
	 * Rejects a break for kept-together views or one inside a border. With fullWidth 100, left
	 * border 2 and right border 3, positions 2 to 96 are accepted and 97 is rejected.
	 */
	protected void breakHorizontally(int axisPosition, ViewFactory factory) {
		AttributeSet attrs = getAttributes();

		if (ReportStyleConstants.isKeptTogetherHorizontally(attrs)) {
			throw new InvalidBreakPosition(axisPosition);
		}

		if (axisPosition < (int) ReportStyleConstants
				.getLeftBorderThickness(attrs)) {
			throw new InvalidBreakPosition(axisPosition);
		}

		if (axisPosition >= (fullWidth - (int) ReportStyleConstants
				.getRightBorderThickness(attrs))) {
			throw new InvalidBreakPosition(axisPosition);
		}
		/*
		 * the invalid condition of a negative or too large break offset should 
		 * be handled for the leaf cell
		 */

		int xTrans = xTranslation + axisPosition;
		int yTrans = yTranslation;

		// Breaking at 40 a fragment whose translation is 0 gives a new right fragment with
		// translation 40, and this fragment's width becomes 40.
		nextHorizontalView = new LeafView(element, cachedStyle, fullWidth,
				fullHeight, xTrans, yTrans);

		nextHorizontalView.previousHorizontalView = this;
		width = axisPosition;

		// If this view was already split downward, the lower piece is broken at the same position
		// and its new right piece is linked below the new right piece, keeping the fragments a
		// grid.
		if (nextVerticalView != null) {
			nextVerticalView.breakHorizontally(axisPosition, factory);
			LeafView verticalNextHorizontal = nextVerticalView.nextHorizontalView;
			nextHorizontalView.nextVerticalView = verticalNextHorizontal;
		}
	}

	/**
	 * Mirror of breakHorizontally on the vertical axis, checked against the top and bottom borders
	 * and fullHeight.
	 */
	protected void breakVertically(int axisPosition, ViewFactory factory) {
		AttributeSet attrs = getAttributes();

		if (ReportStyleConstants.isKeptTogetherVertically(attrs)) {
			throw new InvalidBreakPosition(axisPosition);
		}

		if (axisPosition < (int) ReportStyleConstants
				.getTopBorderThickness(attrs)) {
			throw new InvalidBreakPosition(axisPosition);
		}

		if (axisPosition >= (fullHeight - (int) ReportStyleConstants
				.getBottomBorderThickness(attrs))) {
			throw new InvalidBreakPosition(axisPosition);
		}
		/*
		 * the invalid condition of a negative or too large break offset should 
		 * be handled for the leaf cell
		 */

		int xTrans = xTranslation;
		// The new lower fragment is shifted down by the break position within the full element.
		int yTrans = yTranslation + axisPosition;

		nextVerticalView = new LeafView(element, cachedStyle, fullWidth,
				fullHeight, xTrans, yTrans);

		nextVerticalView.previousVerticalView = this;
		height = axisPosition;

		// Keeps the grid of fragment links consistent when this view was already split to the
		// right.
		if (nextHorizontalView != null) {
			nextHorizontalView.breakVertically(axisPosition, factory);
			LeafView horizontalNextVertical = nextHorizontalView.nextVerticalView;
			nextVerticalView.nextHorizontalView = horizontalNextVertical;
		}
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Computed lazily; the first call to any size getter fills all four values at once.
	 */
	public int getMinimumHeight() {
		if (minHeight == -1) {
			updatePrefs();
		}

		return minHeight;
	}

	public int getMinimumWidth() {
		if (minWidth == -1) {
			updatePrefs();
		}

		return minWidth;
	}

	/**
	 * Adds border thicknesses to the renderer's sizes and then raises the minimums to the style
	 * minimums. Example: preferred 50x20 with 1-pixel borders gives 52x22; minimum width 30+2=32
	 * with a style minimum of 40 gives 40.
	 */
	private void updatePrefs() {
		// a renderer is used which knows its own preferences
		Component component = prepareRendererForSizing();
		Dimension d = component.getPreferredSize();
		Dimension min = component.getMinimumSize();

		AttributeSet attributes = getAttributes();

		int topThickness = (int) ReportStyleConstants
				.getTopBorderThickness(attributes);
		int bottomThickness = (int) ReportStyleConstants
				.getBottomBorderThickness(attributes);
		int leftThickness = (int) ReportStyleConstants
				.getLeftBorderThickness(attributes);
		int rightThickness = (int) ReportStyleConstants
				.getRightBorderThickness(attributes);
		int styleHeight = (int) ReportStyleConstants.getMinimumHeight(attributes);
		int styleWidth = (int) ReportStyleConstants.getMinimumWidth(attributes);

		preferredWidth = d.width + leftThickness + rightThickness;
		preferredHeight = d.height + topThickness + bottomThickness;
		minWidth = min.width + leftThickness + rightThickness;
		minHeight = min.height + topThickness + bottomThickness;

		minWidth = Math.max(minWidth, styleWidth);
		minHeight = Math.max(minHeight, styleHeight);
	}

	public int getPreferredHeight() {
		if (preferredHeight == -1) {
			updatePrefs();
		}

		return preferredHeight;
	}

	public int getPreferredWidth() {
		if (preferredWidth == -1) {
			updatePrefs();
		}

		return preferredWidth;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Only the top-left fragment takes the new height as its full height; other fragments keep the
	 * full height they were created with. The auto-fit cache is cleared and sizes are recomputed
	 * at once.
	 */
	protected void setHeight(int height) {
		this.height = height;
		if (previousHorizontalView == null && previousVerticalView == null) {
			// the top-left portion of the view
			fullHeight = height;
		}
		cachedFontSize = -1;
		updatePrefs();
	}

	public void setTopLeftCorner(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Same rules as setHeight, for the horizontal axis.
	 */
	protected void setWidth(int width) {
		this.width = width;
		if (previousHorizontalView == null && previousVerticalView == null) {
			// the top-left portion of the view
			fullWidth = width;
		}
		cachedFontSize = -1;
		updatePrefs();
	}

	/**
	 * With fullWidth 100, left border 2 and right border 3, the good fill covers up to 100 and
	 * fillEnd then re-marks from 97 as bad. The bad fill must come after the good one.
	 */
	protected void gatherHorizontalBreakWeights(BreakWeightRecorder recorder) {
		AttributeSet attributes = getAttributes();
		if (ReportStyleConstants.isKeptTogetherHorizontally(attributes)) {
			recorder.fill(BreakWeightRecorder.BAD_BREAK_WEIGHT);
		} else {
			int leftThickness = (int) ReportStyleConstants
					.getLeftBorderThickness(attributes);
			int rightThickness = (int) ReportStyleConstants
					.getRightBorderThickness(attributes);

			// Border regions are bad breaks and the content range good ones. A view that is kept
			// together is a bad break throughout.
			recorder.fill(0, leftThickness, BreakWeightRecorder.BAD_BREAK_WEIGHT);
			int startRightBorderPos = fullWidth - rightThickness;
			recorder.fill(leftThickness, fullWidth, BreakWeightRecorder.GOOD_BREAK_WEIGHT);
			recorder.fillEnd(startRightBorderPos, BreakWeightRecorder.BAD_BREAK_WEIGHT);
		}
	}

	/**
	 * Same scheme as the horizontal weights, using the top and bottom borders and fullHeight.
	 */
	protected void gatherVerticalBreakWeights(BreakWeightRecorder recorder) {
		AttributeSet attributes = getAttributes();
		if (ReportStyleConstants.isKeptTogetherVertically(attributes)) {
			recorder.fill(BreakWeightRecorder.BAD_BREAK_WEIGHT);
		} else {
			int topThickness = (int) ReportStyleConstants
					.getTopBorderThickness(attributes);
			int bottomThickness = (int) ReportStyleConstants
					.getBottomBorderThickness(attributes);

			recorder.fill(0, topThickness, BreakWeightRecorder.BAD_BREAK_WEIGHT);
			int startBottomBorderPos = fullHeight - bottomThickness;
			recorder.fill(topThickness, fullHeight, BreakWeightRecorder.GOOD_BREAK_WEIGHT);
			recorder.fillEnd(startBottomBorderPos, BreakWeightRecorder.BAD_BREAK_WEIGHT);
		}
	}

	/**
	 * Matches by equals, not identity.
	 */
	public View elementToView(Element e) {
		if (element.equals(e)) {
			return this;
		}

		return null;
	}

	/**
	 * On a change to this element, bounds is set to this fragment's current rectangle. Sizes are
	 * recomputed, and only the axes whose value changed are flagged: axis 0 is width and 1 is
	 * height.
	 */
	public void reportChanged(ReportEvent e, Rectangle bounds,
			ViewFactory factory, View.ResizeRequest resizeRequest) {
		if (e.getSourceElements().contains(element)) {
			// This view changed, rebuild some of our data structures and alert
			// our parent
			bounds.x = this.x;
			bounds.y = this.y;
			bounds.width = this.width;
			bounds.height = this.height;

			// Old values are saved before updatePrefs overwrites them. If they were never computed
			// they are -1, so any real result counts as a change.
			int prefWidth = preferredWidth;
			int prefHeight = preferredHeight;
			int minWidth = this.minWidth;
			int minHeight = this.minHeight;
			cachedFontSize = -1;
			updatePrefs();
			if (prefWidth != preferredWidth) {
				resizeRequest.setPreferredLengthChanged(0);
			}
			if (minWidth != this.minWidth) {
				resizeRequest.setMinimumLengthChanged(0);
			}

			if (prefHeight != preferredHeight) {
				resizeRequest.setPreferredLengthChanged(1);
			}
			if (minHeight != this.minHeight) {
				resizeRequest.setMinimumLengthChanged(1);
			}
		}
	}

	public String getText() {
		return formatObject(getAttributes(), element.getObject());
	}

	/**
	 * Builds the painting renderer just to ask it for a tooltip; without one, the superclass
	 * answer is used.
	 */
	public String getToolTipText(Point p) {

		Component component = prepareRendererForPainting();
		if (component instanceof JComponent) {
			JComponent jComponent = (JComponent) component;
			String toolTip = jComponent.getToolTipText();
			if (toolTip != null) {
				return toolTip;
			}
		}
		return super.getToolTipText(p);

	}

	/**
	 * Skips all work when this fragment lies outside the clip.
	 */
	public void paint(Graphics g) {

		if (!Utility.intersects(g.getClipBounds(), x, y, width, height)) {
			return;
		}

		AttributeSet attributes = getAttributes();

		JReportPane reportPane = getReportPane();

		// paint the background first
		Utility.paintBackground(g, reportPane, attributes, element, x, y, width, height);

		// paint the cell contents
		Component component = prepareRendererForPainting();
		double rotationRadians = ReportStyleConstants.getRotation(attributes);

		// Rotation is applied here, after prepareRendererForPainting, and wraps a custom renderer
		// too.
		if (rotationRadians != 0.0) {
			component = new JRotatedPanel(rotationRadians, component);
		}
		((DefaultReportEditorKit) reportPane.getEditorKit()).paintComponent(g,
				component, x, y, fullWidth, fullHeight, xTranslation,
				yTranslation);

		// Borders use the full size from the cell's origin, as the contents do, and are drawn last,
		// on top of the contents.
		Utility.paintBorders(g, reportPane, attributes, element, x - xTranslation, y - yTranslation,
				fullWidth, fullHeight);
	}

	/**
	 * These four return the fragment links set by the break methods, and each is null at the edge
	 * of the grid.
	 */
	protected View getNextHorizontalBrokenView() {
		return nextHorizontalView;
	}

	protected View getNextVerticalBrokenView() {
		return nextVerticalView;
	}

	protected View getPreviousHorizontalBrokenView() {
		return previousHorizontalView;
	}

	protected View getPreviousVerticalBrokenView() {
		return previousVerticalView;
	}

	/**
	 * A leaf view has no text positions; both position methods always throw AssertionError.
	 */
	public Rectangle positionToRectangle(Position pos) {
		throw new AssertionError(
				"Internal Error: Please inform Side of Software of this error.");
	}

	public void gatherPositionsAt(Point p, Collection coll) {
		throw new AssertionError(
				"Internal Error: Please inform Side of Software of this error.");
	}
}
