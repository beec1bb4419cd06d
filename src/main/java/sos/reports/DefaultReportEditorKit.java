package sos.reports;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.CellRendererPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * The editor kit that a {@link JReportPane} uses unless it is given another: its view factory
 * lays out tables, cells and objects, and its actions serve the keys that
 * {@link BasicReportPaneUI} binds.
 */
public class DefaultReportEditorKit implements ReportEditorKit, Serializable {

    /**
     * One factory is shared by every kit; it holds no state of its own.
     */
    private static final ViewFactory viewFactory = new DefaultViewFactory();

    /**
     * Paints the renderer components of leaf views without adding them to the pane.
     */
    private transient CellRendererPane rendererPane;

    /**
     * The actions find their pane from the event and keep no per-pane state, so every kit shares
     * them. The arguments after the direction are extend, repeat and wrap: the JUMP actions
     * repeat, the ADVANCE actions wrap, and the SELECTION actions extend.
     */
    private static final Action[] actions = {
        new MoveAction(FORWARD_ACTION_NAME, MoveAction.FORWARD, false, false, false),
        new MoveAction(BACKWARD_ACTION_NAME, MoveAction.BACKWARD, false, false, false),
        new MoveAction(DOWN_ACTION_NAME, MoveAction.DOWN, false, false, false),
        new MoveAction(UP_ACTION_NAME, MoveAction.UP, false, false, false),
        new MoveAction(ADVANCE_FORWARD_ACTION_NAME, MoveAction.FORWARD, false, false, true),
        new MoveAction(ADVANCE_BACKWARD_ACTION_NAME, MoveAction.BACKWARD, false, false, true),
        new MoveAction(JUMP_FORWARD_ACTION_NAME, MoveAction.FORWARD, false, true, false),
        new MoveAction(JUMP_BACKWARD_ACTION_NAME, MoveAction.BACKWARD, false, true, false),
        new MoveAction(JUMP_DOWN_ACTION_NAME, MoveAction.DOWN, false, true, false),
        new MoveAction(JUMP_UP_ACTION_NAME, MoveAction.UP, false, true, false),
        new MoveAction(BEGIN_ACTION_NAME, MoveAction.BEGIN, false, false, false),
        new MoveAction(END_ACTION_NAME, MoveAction.END, false, false, false),
        new MoveAction(BEGIN_REPORT_ACTION_NAME, MoveAction.BEGIN_REPORT, false, false, false),
        new MoveAction(END_REPORT_ACTION_NAME, MoveAction.END_REPORT, false, false, false),
        new MoveAction(NARROW_ACTION_NAME, MoveAction.NARROW, false, false, false),
        new MoveAction(WIDEN_ACTION_NAME, MoveAction.WIDEN, false, false, false),
        new MoveAction(SCROLL_UP_ACTION_NAME, MoveAction.SCROLL_UP, false, false, false),
        new MoveAction(SCROLL_DOWN_ACTION_NAME, MoveAction.SCROLL_DOWN, false, false, false),
        new MoveAction(SELECTION_FORWARD_ACTION_NAME, MoveAction.FORWARD, true, false, false),
        new MoveAction(SELECTION_BACKWARD_ACTION_NAME, MoveAction.BACKWARD, true, false, false),
        new MoveAction(SELECTION_UP_ACTION_NAME, MoveAction.UP, true, false, false),
        new MoveAction(SELECTION_DOWN_ACTION_NAME, MoveAction.DOWN, true, false, false),
        new MoveAction(SELECTION_BEGIN_ACTION_NAME, MoveAction.BEGIN, true, false, false),
        new MoveAction(SELECTION_END_ACTION_NAME, MoveAction.END, true, false, false),
        new MoveAction(SELECTION_SCROLL_UP_ACTION_NAME, MoveAction.SCROLL_UP, true, false, false),
        new MoveAction(SELECTION_SCROLL_DOWN_ACTION_NAME, MoveAction.SCROLL_DOWN, true, false, false),
        new SelectAllAction(),
        new UnselectAction(),
        new BeginEditAction(),
        new CancelEditAction(),
        new CommitEditAction(),
    };

    /**
     * Returns an action for each name that the input map of {@link BasicReportPaneUI} binds, but
     * for the clipboard ones, which the pane's transfer handler serves.
     */
    public Action[] getActions() {
        // The array is copied, so a caller that changes it cannot change the shared actions.
        return actions.clone();
    }

    /**
     * Returns <code>null</code>: this kit offers no mouse-over components of its own; the element
     * editors offer them.
     */
    public Component getMouseOverComponent(View mouseOverView) {
        return null;
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    /**
     * Does nothing: the pane's UI installs this kit's actions.
     */
    public void install(JReportPane reportPane) {
    }

    public void uninstall(JReportPane reportPane) {
    }

    /**
     * Paints <code>component</code> laid out at its full size, so that the part of it starting at
     * (<code>xTranslation</code>, <code>yTranslation</code>) shows at (<code>x</code>,
     * <code>y</code>), as a broken view shows its piece of the whole.
     */
    public void paintComponent(Graphics g, Component component, int x, int y, int fullWidth, int fullHeight,
            int xTranslation, int yTranslation) {
        // The field is transient, so it is null after deserialization; it is made here on the
        // first paint.
        if (rendererPane == null) {
            rendererPane = new CellRendererPane();
        }
        // The component is offset by the translation. For example, a view at x 50 that shows the
        // part starting at xTranslation 120 paints the component at -70, so that point 120 of the
        // component lands at 50.
        rendererPane.paintComponent(g, component, null, x - xTranslation, y - yTranslation, fullWidth, fullHeight,
            true);
    }

    /**
     * The elements of the pane's report that its selection model can select, in the order of
     * the pane's traversal policy.
     */
    static List getSelectableElements(JReportPane pane, boolean extend) {
        List result = new ArrayList();
        TraversalPolicy policy = pane.getElementTraversalPolicy();
        // The walk ends only when the policy answers null after the last element. Every call walks
        // the whole report once.
        for (Element e = policy.getFirstElement(pane.getReport()); e != null; e = policy.getElementAfter(e)) {
            if (pane.getSelectionModel().canSelect(e, false, extend)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Moves the selection to the element a direction names, seen from the lead; with
     * <code>extend</code>, the selection extends there from the anchor.
     */
    static class MoveAction extends ReportAction {

        static final int FORWARD = 0;
        static final int BACKWARD = 1;
        static final int DOWN = 2;
        static final int UP = 3;
        static final int BEGIN = 4;
        static final int END = 5;
        static final int BEGIN_REPORT = 6;
        static final int END_REPORT = 7;
        static final int NARROW = 8;
        static final int WIDEN = 9;
        static final int SCROLL_DOWN = 10;
        static final int SCROLL_UP = 11;

        private int direction;

        private boolean extend;

        /**
         * Whether the move repeats as far as it reaches.
         */
        private boolean repeat;

        /**
         * Whether a move past the last element goes on from the first, and back.
         */
        private boolean wrap;

        MoveAction(String name, int direction, boolean extend, boolean repeat, boolean wrap) {
            super(name);
            this.direction = direction;
            this.extend = extend;
            this.repeat = repeat;
            this.wrap = wrap;
        }

        public void actionPerformed(ActionEvent event) {
            JReportPane pane = getReportPane(event);
            // As a click on another element does, a move first stops the edit.
            if (pane == null || pane.getElementTraversalPolicy() == null || !pane.stopEditing()) {
                return;
            }
            // The lead may be null. FORWARD and BACKWARD then start from the report's ends, and
            // the other directions find nothing.
            Element lead = pane.getSelectionModel().getLeadSelectionElement();
            // The selectable elements and their rectangles, gathered once for all the steps.
            Map rectangles = new LinkedHashMap();
            Element target = move(pane, lead, rectangles);
            // Only directions that always move strictly on may repeat. BEGIN and END can answer
            // the element they start from, so repeating them would never end.
            for (Element next = target; repeat && next != null; next = move(pane, next, rectangles)) {
                target = next;
            }
            // Wrapping starts again from no element, which only FORWARD and BACKWARD turn into the
            // report's first or last selectable element.
            if (target == null && wrap) {
                target = move(pane, null, rectangles);
            }
            if (target != null) {
                pane.changeSelection(target, false, extend);
            }
        }

        private boolean canSelect(JReportPane pane, Element element) {
            return element != null && pane.getSelectionModel().canSelect(element, false, extend);
        }

        /**
         * The first selectable element from <code>element</code> on, walking forward or back.
         */
        private Element seek(JReportPane pane, Element element, boolean forward) {
            TraversalPolicy policy = pane.getElementTraversalPolicy();
            // Answers null if no selectable element lies that way.
            while (element != null && !canSelect(pane, element)) {
                element = forward ? policy.getElementAfter(element) : policy.getElementBefore(element);
            }
            return element;
        }

        /**
         * The element this move reaches from <code>from</code>, or <code>null</code>.
         */
        private Element move(JReportPane pane, Element from, Map rectangles) {
            TraversalPolicy policy = pane.getElementTraversalPolicy();
            Report report = pane.getReport();
            // The cases for a null start are tested before the plain null check below, so that
            // FORWARD and BACKWARD with no lead start at the ends.
            if (direction == BEGIN_REPORT || (direction == FORWARD && from == null)) {
                return seek(pane, policy.getFirstElement(report), true);
            } else if (direction == END_REPORT || (direction == BACKWARD && from == null)) {
                return seek(pane, policy.getLastElement(report), false);
            } else if (from == null) {
                return null;
            } else if (direction == FORWARD) {
                return seek(pane, policy.getElementAfter(from), true);
            } else if (direction == BACKWARD) {
                return seek(pane, policy.getElementBefore(from), false);
            } else if (direction == WIDEN) {
                // Takes the nearest selectable ancestor; the root's answer is null.
                Element e = from.getParentElement();
                while (e != null && !canSelect(pane, e)) {
                    e = e.getParentElement();
                }
                return e;
            } else if (direction == NARROW) {
                // This relies on the policy placing an element's descendants right after it. The
                // walk stops at the first element the start does not enclose.
                for (Element e = policy.getElementAfter(from); e != null && encloses(from, e); e = policy.getElementAfter(e)) {
                    if (canSelect(pane, e)) {
                        return e;
                    }
                }
                return null;
            }
            return moveInPlane(pane, from, rectangles);
        }

        private static boolean encloses(Element outer, Element inner) {
            // The test is strict: an element does not enclose itself.
            for (Element e = inner.getParentElement(); e != null; e = e.getParentElement()) {
                if (e == outer) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The nearest selectable element in this move's direction by the elements' rectangles,
         * which are gathered into <code>rectangles</code> when it is empty.
         */
        private Element moveInPlane(JReportPane pane, Element from, Map rectangles) {
            // The rectangles are gathered only on the first in-plane step, and repeated steps of
            // one action reuse them.
            if (rectangles.isEmpty()) {
                for (Iterator it = getSelectableElements(pane, extend).iterator(); it.hasNext();) {
                    Element e = (Element) it.next();
                    rectangles.put(e, pane.getElementRectangle(e));
                }
            }
            Rectangle lead = pane.getElementRectangle(from);
            int visible = pane.getVisibleRect().height;
            Element best = null;
            long bestScore = Long.MAX_VALUE;
            for (Iterator it = rectangles.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Element e = (Element) entry.getKey();
                Rectangle r = (Rectangle) entry.getValue();
                // The candidate must overlap the lead horizontally. For example, a lead at x 100
                // with width 50 overlaps a candidate at x 140 with width 80, since 140 < 150 and
                // 100 < 220. The lead itself never counts.
                boolean column = r.x < lead.x + lead.width && lead.x < r.x + r.width && e != from;
                long aside = Math.abs(r.x - lead.x);
                long score;
                if (direction == DOWN && column && r.y >= lead.y + lead.height) {
                    // Vertical distance is weighted 100000 times the horizontal offset, so the
                    // nearest row wins and the offset only breaks ties. For example, 30 below with
                    // offset 5 scores 3000005, which beats 40 below with offset 0 at 4000000.
                    score = (r.y - lead.y) * 100000L + aside;
                } else if (direction == UP && column && r.y + r.height <= lead.y) {
                    score = (lead.y - r.y) * 100000L + aside;
                } else if (direction == SCROLL_DOWN && column && r.y > lead.y) {
                    // This seeks the element nearest one visible height past the lead. For
                    // example, with a height of 300 and the lead at y 100, a candidate at y 390
                    // scores 10 * 100000 plus its offset.
                    score = Math.abs(r.y - lead.y - visible) * 100000L + aside;
                } else if (direction == SCROLL_UP && column && r.y < lead.y) {
                    score = Math.abs(lead.y - visible - r.y) * 100000L + aside;
                } else if (direction == BEGIN && r.y == lead.y) {
                    score = r.x;
                } else if (direction == END && r.y == lead.y) {
                    // The score is negated so that the rightmost element wins.
                    score = -r.x;
                } else {
                    continue;
                }
                // The comparison is strict, so on equal scores the earlier element in traversal
                // order wins; the LinkedHashMap keeps that order.
                if (score < bestScore) {
                    best = e;
                    bestScore = score;
                }
            }
            return best;
        }
    }

    /**
     * Selects every element of the report that the selection model can select.
     */
    static class SelectAllAction extends ReportAction {
        SelectAllAction() {
            super(SELECT_ALL_ACTION_NAME);
        }

        public void actionPerformed(ActionEvent event) {
            JReportPane pane = getReportPane(event);
            if (pane == null || pane.getElementTraversalPolicy() == null) {
                return;
            }
            try {
                // The LinkedHashSet keeps the traversal order of the elements.
                pane.getSelectionModel().setSelectedElements(new LinkedHashSet(getSelectableElements(pane, false)));
            } catch (NotSelectableException x) {
                // The model refused some of them; what it took stays selected.
            }
        }
    }

    static class UnselectAction extends ReportAction {
        UnselectAction() {
            super(UNSELECT_ACTION_NAME);
        }

        public void actionPerformed(ActionEvent event) {
            JReportPane pane = getReportPane(event);
            if (pane != null) {
                pane.getSelectionModel().clearSelection();
            }
        }
    }

    /**
     * Edits the lead, or the anchor where there is no lead.
     */
    static class BeginEditAction extends ReportAction {
        BeginEditAction() {
            super(BEGIN_EDIT_ACTION_NAME);
        }

        public void actionPerformed(ActionEvent event) {
            JReportPane pane = getReportPane(event);
            if (pane == null) {
                return;
            }
            Element element = pane.getSelectionModel().getLeadSelectionElement();
            // Falls back to the anchor when there is no lead.
            if (element == null) {
                element = pane.getSelectionModel().getAnchorSelectionElement();
            }
            if (element != null && pane.editElement(element, event)) {
                // The editor takes the keyboard, as after a double-click.
                pane.getEditorComponent().requestFocus();
            }
        }
    }

    static class CancelEditAction extends ReportAction {
        CancelEditAction() {
            super(CANCEL_EDIT_ACTION_NAME);
        }

        public void actionPerformed(ActionEvent event) {
            JReportPane pane = getReportPane(event);
            // Does nothing when no edit is in progress.
            if (pane != null && pane.getEditor() != null) {
                pane.getEditor().cancelCellEditing();
            }
        }
    }

    /**
     * Stops the edit, writing the editor's value to the element.
     */
    static class CommitEditAction extends ReportAction {
        CommitEditAction() {
            super(COMMIT_EDIT_ACTION_NAME);
        }

        public void actionPerformed(ActionEvent event) {
            JReportPane pane = getReportPane(event);
            if (pane != null) {
                // The result is not checked; if the editor refuses to stop, the edit stays open.
                pane.stopEditing();
            }
        }
    }

    /**
     * Creates an {@link ObjectView} for an object element, a {@link CellView} for a cell and a
     * {@link TableView} for a table.
     */
    static class DefaultViewFactory implements ViewFactory, Serializable {
        public View createView(Element element) {
            // The tests run in this order, so an element that is both an ObjectElement and a
            // CellElement gets an ObjectView.
            if (element instanceof ObjectElement) {
                return new ObjectView((ObjectElement) element, this);
            } else if (element instanceof CellElement) {
                return new CellView((CellElement) element, this);
            } else if (element instanceof TableElement) {
                return new TableView((TableElement) element, this);
            }
            // A TierElement, or any other kind of element, has no view here.
            throw new IllegalArgumentException("No view for " + element);
        }
    }

    /**
     * The attributes an element shows with: its own, then those the {@link TableFormat} of its
     * table gives a table, tier or cell, then, for the keys that
     * {@link ReportStyleConstants#isAttributeInherited} names, those of the elements enclosing it
     * (a content's cell, a cell's tiers and table, a nested table's outer element).
     */
    static class AttributeResolution implements AttributeSet {

        private Element element;

        AttributeResolution(Element element) {
            Utility.checkNull(element);
            this.element = element;
        }

        /**
         * The attributes the table format gives the element, or <code>null</code> if it is no
         * table, tier or cell.
         */
        private AttributeSet getFormatAttributes() {
            if (element instanceof TableElement) {
                TableElement table = (TableElement) element;
                return ReportStyleConstants.getTableFormat(table.getAttributes()).getTableAttributes(table);
            } else if (element instanceof TierElement) {
                TierElement tier = (TierElement) element;
                return ReportStyleConstants.getTableFormat(tier.getTableElement().getAttributes())
                    .getTierAttributes(tier);
            } else if (element instanceof CellElement) {
                CellElement cell = (CellElement) element;
                // A tier's prototype cell lies in no row or in no column, so no format places it.
                if (cell.getFirstTier(TableElement.ROW) == null || cell.getFirstTier(TableElement.COLUMN) == null) {
                    return null;
                }
                return ReportStyleConstants.getTableFormat(cell.getTableElement().getAttributes())
                    .getCellAttributes(cell);
            }
            return null;
        }

        /**
         * The elements whose inherited attributes this element takes, nearest first.
         */
        private List getEnclosingElements() {
            List result = new ArrayList();
            if (element instanceof CellElement) {
                CellElement cell = (CellElement) element;
                // Rows come before columns, so a value from the cell's first row wins over one
                // from its first column. The table comes last.
                for (int type = TableElement.ROW; type <= TableElement.COLUMN; type++) {
                    if (cell.getFirstTier(type) != null) {
                        result.add(cell.getFirstTier(type));
                    }
                }
                result.add(cell.getTableElement());
            } else if (!(element instanceof TierElement) && element.getParentElement() != null) {
                result.add(element.getParentElement());
            }
            return result;
        }

        public Object getAttribute(Object key) {
            Object value = element.getAttributes().getAttribute(key);
            // The format is asked only when the element's own attributes lack the key, so the
            // element's own values override the format's.
            AttributeSet format = value == null ? getFormatAttributes() : null;
            if (format != null) {
                value = format.getAttribute(key);
            }
            if (value == null && ReportStyleConstants.isAttributeInherited(key)) {
                for (Iterator it = getEnclosingElements().iterator(); value == null && it.hasNext();) {
                    // Each enclosing element resolves the key in the same way, with its own format
                    // and its own enclosing elements.
                    value = new AttributeResolution((Element) it.next()).getAttribute(key);
                }
            }
            return value;
        }

        /**
         * The element's own and formatted attributes, flattened into one set.
         */
        private AttributeSet flatten() {
            SimpleAttributeSet result = new SimpleAttributeSet();
            // Resolve parents are walked too, so names from a style's parent count. Keys that only
            // inheritance supplies are left out, although getAttribute still answers them.
            AttributeSet[] sets = {element.getAttributes(), getFormatAttributes()};
            for (int i = 0; i < sets.length; i++) {
                for (AttributeSet set = sets[i]; set != null; set = set.getResolveParent()) {
                    for (Enumeration names = set.getAttributeNames(); names.hasMoreElements();) {
                        Object name = names.nextElement();
                        if (!result.isDefined(name)) {
                            result.addAttribute(name, getAttribute(name));
                        }
                    }
                }
            }
            return result;
        }

        public int getAttributeCount() {
            // Every call flattens the sets again.
            return flatten().getAttributeCount();
        }

        public boolean isDefined(Object name) {
            // This counts inherited values, which getAttributeNames does not list.
            return getAttribute(name) != null;
        }

        public boolean isEqual(AttributeSet attributes) {
            return flatten().isEqual(attributes);
        }

        public AttributeSet copyAttributes() {
            return flatten();
        }

        public Enumeration getAttributeNames() {
            return flatten().getAttributeNames();
        }

        public boolean containsAttribute(Object name, Object value) {
            return Utility.areEquivalent(value, getAttribute(name));
        }

        public boolean containsAttributes(AttributeSet attributes) {
            for (Enumeration names = attributes.getAttributeNames(); names.hasMoreElements();) {
                Object name = names.nextElement();
                if (!containsAttribute(name, attributes.getAttribute(name))) {
                    return false;
                }
            }
            return true;
        }

        public AttributeSet getResolveParent() {
            // There is no resolve parent: inheritance is already folded into getAttribute.
            return null;
        }
    }
}
