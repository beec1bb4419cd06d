package sos.reports;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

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

    private static final ViewFactory viewFactory = new DefaultViewFactory();

    /**
     * Paints the renderer components of leaf views without adding them to the pane.
     */
    private transient CellRendererPane rendererPane;

    public Action[] getActions() {
        return new Action[0];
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
        if (rendererPane == null) {
            rendererPane = new CellRendererPane();
        }
        rendererPane.paintComponent(g, component, null, x - xTranslation, y - yTranslation, fullWidth, fullHeight,
            true);
    }

    /**
     * Creates an {@link ObjectView} for an object element, a {@link CellView} for a cell and a
     * {@link TableView} for a table.
     */
    static class DefaultViewFactory implements ViewFactory, Serializable {
        public View createView(Element element) {
            if (element instanceof ObjectElement) {
                return new ObjectView((ObjectElement) element, this);
            } else if (element instanceof CellElement) {
                return new CellView((CellElement) element, this);
            } else if (element instanceof TableElement) {
                return new TableView((TableElement) element, this);
            }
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
                if (cell.getFirstTier(TableElement.ROW) != null) {
                    result.add(cell.getFirstTier(TableElement.ROW));
                    result.add(cell.getFirstTier(TableElement.COLUMN));
                }
                result.add(cell.getTableElement());
            } else if (!(element instanceof TierElement) && element.getParentElement() != null) {
                result.add(element.getParentElement());
            }
            return result;
        }

        public Object getAttribute(Object key) {
            Object value = element.getAttributes().getAttribute(key);
            AttributeSet format = value == null ? getFormatAttributes() : null;
            if (format != null) {
                value = format.getAttribute(key);
            }
            if (value == null && ReportStyleConstants.isAttributeInherited(key)) {
                for (Iterator it = getEnclosingElements().iterator(); value == null && it.hasNext();) {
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
            return flatten().getAttributeCount();
        }

        public boolean isDefined(Object name) {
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
            return null;
        }
    }
}
