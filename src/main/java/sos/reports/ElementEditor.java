package sos.reports;

import java.awt.Component;

import javax.swing.CellEditor;

/**
 * <code>ElementEditor</code>s display <code>Element</code>s for an interactive
 * editor.
 *
 * @hidden
 */
public interface ElementEditor extends CellEditor {
    /** The component positioned property change. */
    String POSITIONED = "elementEditor.componentPositioned";
    
    /**
     * Return the component that represents the current mouse location. Unlike
     * the <code>TableCellEditor</code> model where editing components maintain
     * their currency, <code>ElementEditors</code> produce components based on
     * the mouse pointer location relative to the containing
     * <code>JReportPane</code>'s <code>Report</code>.
     *
     * @param pane the relative <code>JReportPane</code>
     * @param mouseLocation the <code>Element</code> under the mouse
     * @return the <code>Component</code> used for editing
     */
    Component getMouseOverComponent(JReportPane pane, Element mouseLocation);
    
    /**
     * Return the component used to edit the given <code>Element</code>.
     *
     * @param pane the relative {@link JReportPane}
     * @param element the relative {@link Element}
     * @return the {@link Component} used for editing
     */
    Component getElementEditorComponent(JReportPane pane, Element element);
}
