package sos.reports;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

import javax.swing.text.AttributeSet;
import javax.swing.text.Position;

class NestedView extends AbstractView implements View {

	private Element element;
	private Element nestedElement;
	private View root;

	NestedView(Element element, View root, Element nestedElement) {
		this.element = element;
		this.root = root;
		this.nestedElement = nestedElement;
	}

	Element getNestedElement() {
		return nestedElement;
	}

	public void breakView(int axis, int axisPosition, ViewFactory factory)
			throws IllegalArgumentException, NullPointerException {
		root.breakView(axis, axisPosition, factory);
	}

	public void gatherBreakWeights(int axis, BreakWeightRecorder recorder) {
		root.gatherBreakWeights(axis, recorder);
	}

	public void gatherViewsAt(Point p, Collection coll) {
		Rectangle bounds = new Rectangle(root.getOffset(0),
				root.getOffset(1), root.getLength(0),
				root.getLength(1));
		// Both this view and the nested views under the point are collected.
		if (bounds.contains(p)) {
			coll.add(this);
		}

		root.gatherViewsAt(p, coll);
	}

	public void gatherViewsWithin(Rectangle rect, Collection coll) {
		if (rect.intersects(root.getOffset(0), root.getOffset(1),
				root.getLength(0), root.getLength(1))) {
			coll.add(this);
		}

		root.gatherViewsWithin(rect, coll);
	}

	public int getLength(int axis) {
		return root.getLength(axis);
	}

	public int getMinimumLength(int axis) {
		return root.getMinimumLength(axis);
	}

	public int getOffset(int axis) {
		return root.getOffset(axis);
	}

	public int getPreferredLength(int axis) {
		return root.getPreferredLength(axis);
	}

	public Element getElement() {
		return element;
	}

	public String getText() {
		return "";
	}

	public String getToolTipText(Point p) {
		return root.getToolTipText(p);
	}

	public View elementToView(Element e) {
		if (e == element) {
			return this;
		}

		return root.elementToView(e);
	}

	public void reportChanged(ReportEvent re, Rectangle bounds,
			ViewFactory factory, View.ResizeRequest resizeRequest) {
		// When its own element changes, the nested report is rebuilt from the element's current
		// object. The theme falls back to the template's default.
		if (re.getSourceElements().contains(element)) {

			// The object instance may be changing. We need to create a new
			// report, if it will be a different object.
			Object object = element.getObject();
			AttributeSet attrs = element.getAttributes();
			ReportTemplate template = ReportStyleConstants
					.getReportTemplate(attrs);
			Theme theme = ReportStyleConstants.getTheme(attrs);
			if (theme == null) {
				theme = template.getDefaultTheme();
			}

			// create a new nested report
			Report nestedReport = template.createReport(object, theme);

			// register the ObjectView as a listener
			nestedReport.addReportListener((ObjectView) getParent());

			// set the root element of the nested report
			nestedElement = nestedReport.getRootElement();

			// The children elements of the ObjectElement should be notified of
			// the creation of the nested report
			nestedElement.setParentElement(element);
			((ObjectElement) element).setNestedRootElement(nestedElement);

			// get the view for the nested document
			View nestedView = factory.createView(nestedElement);
			nestedView.setParent(this);

			// reset the size of the view to be the same as the size of the old
			// view
			int x = getOffset(0);
			int y = getOffset(1);
			int width = getLength(0);
			int height = getLength(1);

			root = nestedView;

			// update the bounds rectangle with the current bounds
			bounds.x = x;
			bounds.y = y;
			bounds.width = width;
			bounds.height = height;

			// update the ResizeRequest with the change
			resizeRequest.setMinimumLengthChanged(0);
			resizeRequest.setMinimumLengthChanged(1);
			resizeRequest.setPreferredLengthChanged(0);
			resizeRequest.setPreferredLengthChanged(1);
		} else {
			// Changes to other elements are passed down to the nested view.
			root.reportChanged(re, bounds, factory, resizeRequest);
		}

	}

	public void setLength(int axis, int length) {
		root.setLength(axis, length);
	}

	public void setTopLeftCorner(int x, int y) {
		root.setTopLeftCorner(x, y);
	}

	public void paint(Graphics g) {
		Rectangle objectBounds = new Rectangle(root.getOffset(0),
				root.getOffset(1), root.getLength(0), root
						.getLength(1));

		if (!g.getClipBounds().intersects(objectBounds)) {
			return;
		}

		AttributeSet attributes = element.getAttributes();
		// The background is drawn before root, so the nested content paints over it.
		Utility.paintBackground(g, getReportPane(), attributes, element, objectBounds);

		root.paint(g);
	}

	public View getNextBrokenView(int axis) {
		return root.getNextBrokenView(axis);
	}

	public View getPreviousBrokenView(int axis) {
		return root.getPreviousBrokenView(axis);
	}

	public Rectangle positionToRectangle(Position pos) {
		throw new AssertionError(
				"Internal Error: Please inform Side of Software of this error.");
	}

	public void gatherPositionsAt(Point p, Collection coll) {
		throw new AssertionError(
				"Internal Error: Please inform Side of Software of this error.");
	}
}
