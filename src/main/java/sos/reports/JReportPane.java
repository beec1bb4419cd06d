package sos.reports;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.ComponentUI;

public class JReportPane extends JComponent implements Accessible, Scrollable {
    
    
    /**
     * The key of the editable bound property.
     * <p>Editable: <code>unsafe, advanced</code></p> 
     */
    public static final String EDITABLE_PROPERTY = "editable";
    
    /**
     * The key of the editor kit bound property.
     * <p>Editable: <code>unsafe, advanced</code></p> 
     */
    public static final String EDITOR_KIT_PROPERTY = "editorKit";
    
    /**
     * The key of the editor model bound property.
     * <p>Editable: <code>unsafe, advanced</code></p> 
     */
    public static final String EDITOR_MODEL_PROPERTY = "editorModel";

    /**
     * The key of the drag enabled bound property.
     */
    public static final String DRAG_ENABLED_PROPERTY = "dragEnabled";
    
    /**
     * The key of the margin bound property.
     */
    public static final String MARGIN_PROPERTY = "margin";
    
    /**
     * The key of the mouseOverEnabled bound property.
     */
    public static final String MOUSE_OVER_ENABLED_PROPERTY = "mouseOverEnabled";
    
    /**
     * The key of the report bound property.
     * <p>Editable: <code>unsafe, advanced</code></p> 
     */
    public static final String REPORT_PROPERTY = "report";
    
    /**
     * The key of the selectionBackground bound property.
     */
    public static final String SELECTION_BACKGROUND_PROPERTY = "selectionBackground";

    /**
     * The key of the selectionForeground bound property.
     */
    public static final String SELECTION_FOREGROUND_PROPERTY = "selectionForeground";
    
    /**
     * The key of the report selection model bound property.
     * <p>Editable: <code>unsafe, advanced</code></p> 
     */
    public static final String SELECTION_MODEL_PROPERTY = "selectionModel";
    
    /**
     * The key of the text highlighter bound property.
     */
    public static final String TEXT_HIGHLIGHTER_PROPERTY = "textHighlighter";
    
    private static final String uiClassID = "ReportPaneUI";
    
    
    /**
     * Ctrl+Tab and Ctrl+Shift+Tab move focus out of the pane, which leaves plain Tab free for
     * element key bindings.
     */
    private static Set managingFocusForwardTraversalKeys;
    private static Set managingFocusBackwardTraversalKeys;
    private static JReportPane lastFocusedComponent;
    
    
    static {
        // Runs once per class load, before any pane is made, so updateUI can find the UI class
        // under uiClassID.
        Utility.checkDeployment();
        Utility.initDefault(uiClassID, "sos.reports.BasicReportPaneUI");
    
        managingFocusForwardTraversalKeys = new HashSet();
        managingFocusForwardTraversalKeys.add(
            KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_MASK));
    
        managingFocusBackwardTraversalKeys = new HashSet();
        managingFocusBackwardTraversalKeys.add(
            KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
            (KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK)));
        
    }
    
    
    private PropertyChangeListener editorRemover = null;
    private boolean dragEnabled;
    private boolean editable = true;
    private boolean mouseOverEnabled = true;
    private boolean selectionNeededForDrag = true;
    private boolean surrendersFocusOnKeystroke;
    
    private Color selectionBackground;
    private Color selectionForeground;
    private Component editorComponent = null;
    private CellEditorListener editorListener = new DefaultCellEditorListener();
    private Element editingElement = null;
    private ElementEditor editor = null;
    private Insets margin;
    private Point mouseOverPoint = null;
    
    private Map mouseOvers = new HashMap();
    
    private ReportEditorKit editorKit;
    private ReportEditorModel editorModel;
    private ReportSelectionListener selectionListener;
    private ReportSelectionModel selectionModel;
    private Report report;
    private TextHighlighter textHighlighter;
    private TraversalPolicy traversalPolicy;
    
    
    /**
     * Creates a <code>JReportPane</code>.  A default <code>ReportEditorKit</code> 
     * is created, a default report is used for the report.
     * 
     * @see #createDefaultEditorKit
     * @see #createDefaultEditorModel
     * @see #setEditorKit
     */
    public JReportPane() {
        this(null, null);
    }
    
    /**
     * Creates a <code>JReportPane</code> with the specified report.  If 
     * <code>report</code> is <code>null</code> a default report is used. A default 
     * editor kit is created.
     * 
     * @param report                    The report that the <code>ReportPane</code> displays
     * 
     * @see #createDefaultEditorKit
     * @see #setEditorKit
     */
    public JReportPane(Report report) {
        this(report, null);
    }
    
    /**
     * Creates a <code>JReportPane</code> with the specified report and editor 
     * kit.  If <code>report</code> is <code>null</code> a default report is used; 
     * if <code>kit</code> is <code>null</code> a default editor kit is used.
     * 
     * @param report                    The report that the <code>ReportPane</code> displays
     * @param kit                       The editor kit
     */
    public JReportPane(Report report, ReportEditorKit kit) {
        super();
        
        // Null arguments are replaced with defaults before the fields are set; the report and kit
        // are never null afterwards.
        if (report == null)
            report = createDefaultReport();
        if (kit == null)
            kit = createDefaultEditorKit();
        this.report = report;
        this.editorKit = kit;
        this.editorModel = createDefaultEditorModel();
        this.selectionModel = createDefaultSelectionModel();
        // The default selection model is assigned directly, so this listener is not yet registered
        // with it; only setSelectionModel registers it.
        this.selectionListener = new SelectionHandler();
        // The kit is installed before updateUI, so the UI sees a fully set up pane.
        editorKit.install(this);
        addFocusListener(new FocusHandler());
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, managingFocusForwardTraversalKeys);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, managingFocusBackwardTraversalKeys);
        ToolTipManager.sharedInstance().registerComponent(this);
        setSurrendersFocusOnKeystroke(false);
        setAutoscrolls(true);
        // The UI is installed last, after the models and listeners, since the UI may read them.
        updateUI();
    }
    
    
    /**
     * Changes the selection.  If the model supports selecting and <code>element</code> 
     * is currently not part of the selection then it will be.  If toggle is 
     * <code>true</code> the selection state of <code>element</code> is toggled.  In other 
     * words, if <code>element</code> is part of the selection it will be deselected and 
     * vice versa.  If extend is <code>true</code> the selection is extended to
     * <code>element</code>.  
     * <p>This is a high level wrapper around the methods provided by the selection 
     * model.  A call to this method is equivalent to calling the corresponding 
     * method on the report selection model.</p>
     * <p>If this method successfully changes the selection and <code>autoscrolls</code> 
     * is <code>true</code> the element is scrolled to visible.  If this method cannot 
     * select <code>element</code> it is not scrolled to visible.</p>
     *
     * @param element                       The element to change the selection of
     * @param toggle                        Whether the selection is to be toggled
     * @param extend                        Whether the selection should be extended
     * 
     * @return  <code>false</code> if <code>element</code> not selectable; otherwise, 
     *          <code>true</code>
     *
     * @throws NullPointerException         If <code>element</code> is <code>null</code>
     *
     * @see ReportSelectionModel#canSelect
     * @see ReportSelectionModel#select
     */
    public boolean changeSelection(Element element, boolean toggle, boolean extend) {
        // The empty default model always throws here, so with the default model this returns false
        // and never scrolls.
        try {
            getSelectionModel().select(element, toggle, extend);
            if (getAutoscrolls())
                scrollElementToVisible(element);
            return true;
        } catch (NotSelectableException nse) {
            return false;
        }
    }
    
    /**
     * Creates and returns a default editor kit.  This method is called by the 
     * constructor when a new <code>ReportPane</code> is constructed with a 
     * <code>null</code> editor kit.
     * 
     * @return  A newly created default editor kit
     * 
     * @see DefaultReportEditorKit
     */
    protected ReportEditorKit createDefaultEditorKit() {
        return new DefaultReportEditorKit();
    }
    
    /**
     * Creates and returns a default editor model.  This method is called by the 
     * constructor when a new <code>ReportPane</code> is constructed.
     * <p>Note: By default this method always returns an 
     * <code>EmptyReportEditorModel</code>.</p>
     * 
     * @return  A newly created default editor model
     * 
     * @see EmptyReportEditorModel
     */
    protected ReportEditorModel createDefaultEditorModel() {
        return new EmptyReportEditorModel();
    }
    
    /**
     * Creates and returns a default report.  This method is called by the 
     * constructor when a new <code>ReportPane</code> is constructed with a 
     * <code>null</code> report.
     * <p>Note: Subclasses will only need to override this method if the type of 
     * report returned is not suitable.</p>
     * 
     * @return  A newly created default report
     * 
     * @see #createDefaultEditorKit
     */
    protected Report createDefaultReport() {
        return new DefaultReport();
    }
    
    /**
     * Creates and returns a default report selection model.  This method is called 
     * by the constructor when a new <code>ReportPane</code> is constructed.
     * <p>Note: By default this method always returns an 
     * <code>EmptyReportSelectionModel</code>.</p>
     * 
     * @return  A newly created default report selection model
     * 
     * @see EmptyReportSelectionModel
     */
    protected ReportSelectionModel createDefaultSelectionModel() {
        return new EmptyReportSelectionModel();
    }

    public Pageable getPageable(PageFormat pFormat) {
        return new ReportPageable(this, pFormat);
    }
    
    public Pageable getPageable(PageFormat pFormat,
                                HeaderFooterFactory factory,
                                Component underlaidWatermark,
                                Component overlaidWatermark) {
        return new ReportPageable(this, pFormat, factory, underlaidWatermark, overlaidWatermark);
    }
    
    public Pageable getFittedPageable(PageFormat pFormat) {
        return new FittedReportPageable(this, pFormat);
    }
    
    public Pageable getFittedPageable(PageFormat pFormat,
                                HeaderFooterFactory factory,
                                Component underlaidWatermark,
                                Component overlaidWatermark) {
        return new FittedReportPageable(this, pFormat, factory, underlaidWatermark, overlaidWatermark);
    }
    
    /**
     * Requests that <code>element</code> be edited.  If <code>element</code> can be edited the editor shall 
     * activate itself and install the editor component in the appropriate location of the report pane.  
     * The <code>event</code> parameter is the event that generated this edit.  It may be <code>null</code> 
     * if this request was not a result of some user action.
     * <p>This method does nothing if the report pane is not editable or not enabled.  If the report pane is 
     * already being edited the current editor is asked to stop editing; if it refuses, no edit is started.</p>
     * 
     * @param element                   The element to edit
     * @param event                     The event prompting the edit, can be <code>null</code>
     * 
     * @return  If the edit was successful <code>true</code> is returned
     * 
     * @throws NullPointerException     If <code>element</code> is <code>null</code>
     */
    public boolean editElement(Element element, EventObject event) {
        // An active edit must stop before a new one starts; if the current editor refuses, the old
        // edit stays and false is returned.
        if (editor != null && !editor.stopCellEditing())
            return false;
        if (!(isEditable() && isEnabled()))
            return false;
        if (!element.getReport().isElementEditable(element))
            return false;
        // The local editor shadows the field; the field is assigned only after every check passes,
        // so a failed attempt leaves the pane not editing.
        ElementEditor editor = getEditorModel().getEditor(element);
        if (editor == null)
            return false;
        
        if (!editor.isCellEditable(event))
            return false;
        
        // Mouse over adornments are cleared before the editor component is added so they do not
        // overlap it.
        stopMouseOver();
        editorComponent = editor.getElementEditorComponent(this, element);
        if (editorComponent instanceof JComponent)
            ((JComponent)editorComponent).setNextFocusableComponent(this);
        
        // If necessary install the CellEditorRemover.
        if (editorRemover == null) {
            KeyboardFocusManager fManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            editorRemover = new CellEditorRemover(fManager);
            fManager.addPropertyChangeListener("permanentFocusOwner", editorRemover);
        }
        
        // The editor is placed over the element's rectangle unless it opted out through the
        // "elementEditor.componentPositioned" client property.
        maybePositionComponent(editorComponent, element);
        // An index of -1 appends the editor component to the end of the child list.
        add(editorComponent, -1);

        editorComponent.validate();
        editorComponent.repaint();
        
        
        // The editor is recorded only after it is added, so isEditing, which tests
        // editorComponent, becomes true in the same step.
        editor.addCellEditorListener(editorListener);
        this.editor = editor;
        editingElement = element;
        
        return true;
    }
    
    /**
     * Returns true for any non-JComponent, and for a JComponent unless the given client property
     * equals Boolean.TRUE.
     */
    private boolean shouldPositionComponent(Component component, Object property) {
    
        if (!(component instanceof JComponent))
            return true;
        
        Object value=(((JComponent)component).getClientProperty(property));
        
        if (value == null || !value.equals(Boolean.TRUE)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    private void maybePositionComponent(Component component, Element element) {
        if (shouldPositionComponent(component, "elementEditor.componentPositioned")) {
            component.setBounds(getElementRectangle(element));
        }
    }
    
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) 
            accessibleContext = new AccessibleJReportPane();
        return accessibleContext;
    }
    
    /**
     * Returns whether drag support is enabled for the report pane.
     * <p>By default drag support is disabled.</p>
     *
     * @return  Whether drag support is enabled
     *
     * @see #setDragEnabled
     */
    public boolean getDragEnabled() {
        return dragEnabled;
    }
    
    /**
     * Returns the element which is currently being edited.  If the report pane is not currently editing 
     * <code>null</code> is returned.
     * 
     * @return  The element currently being edited, <code>null</code> if there is no current element being edited
     *
     * @see #getEditor
     * @see #getEditorComponent
     * @see #isEditing
     */
    public Element getEditingElement() {
        return editingElement;
    }
    
    /**
     * Returns the element editor that is being used to edit an element.  If the report pane is not 
     * editing <code>null</code> is returned.
     * 
     * @return  The element editor currently being used, <code>null</code> if the report pane is 
     *          not editing
     *
     * @see #getEditingElement
     * @see #getEditorComponent
     * @see #isEditing
     */
    public ElementEditor getEditor() {
        return editor;
    }
    
    /**
     * Returns the component that is handling the editing session.  If the report pane is not currently 
     * editing an element <code>null</code> is returned.
     * 
     * @return  The component that is handling the editing session, <code>null</code> if report pane is not editing
     *
     * @see #getEditor
     * @see #getEditingElement
     * @see #isEditing
     */
    public Component getEditorComponent() {
        return editorComponent;
    }
    
    /**
     * Returns the <code>ReportEditorKit</code> that is handling the report pane.
     * 
     * @return  The <code>ReportEditorKit</code> that is handling the report pane
     * 
     * @see #setEditorKit
     */
    public ReportEditorKit getEditorKit() {
        return editorKit;
    }
    
    /**
     * Returns the <code>ReportEditorModel</code> that determines how an 
     * element is to be edited.  If no model has explicitly been set 
     * a default one is constructed using the method 
     * <code>createDefaultEditorModel</code>.
     * 
     * @return  The current editor model
     * 
     * @see #createDefaultEditorModel
     * @see #setEditorModel
     * @see ReportEditorModel
     */
    public ReportEditorModel getEditorModel() {
        return editorModel;
    }
    
    /**
     * Returns the rectangular region that an element occupies in the report pane.  The location 
     * of this rectangle may change as the view hierarchy that the report pane uses is invalidated.
     * 
     * @return  The rectangular region that <code>element</code> occupies
     * 
     * @throws NullPointerException     If <code>element</code> is <code>null</code>
     */
    public Rectangle getElementRectangle(Element element) {
        // The view's offsets and lengths for axis 0 and axis 1 give x, width and y, height.
        View view = getUI().elementToView(this, element);
        int x = view.getOffset(0);
        int y = view.getOffset(1);
        int width = view.getLength(0);
        int height = view.getLength(1);
        return new Rectangle(x, y, width, height);
    }
    
    /**
     * Returns the current element traversal policy for the report pane.  This is 
     * not a bound property.
     * 
     * @return  The current element traversal policy
     *
     * @see #setElementTraversalPolicy
     */
    public TraversalPolicy getElementTraversalPolicy() {
        return traversalPolicy;
    }
    
    /**
     * Returns the last report pane to receive focus.
     * 
     * @return  The report pane which last received focus
     */
    static JReportPane getLastReportPaneWithFocus() {
        return lastFocusedComponent;
    }
    
    /**
     * Returns the margin that is set for the report pane.
     * 
     * @return  The current margin, may be <code>null</code>
     * 
     * @see #setMargin
     */
    public Insets getMargin() {
        return margin;
    }

    /**
     * Returns the preferred size of the viewport for a view component.  For example, the 
     * preferred size of a <code>JList</code> component is the size required to accommodate 
     * all the cells in its list.  However, the value of <code>preferredScrollableViewportSize</code> 
     * is the size required for <code>JList.getVisibleRowCount</code> rows.  Similary a 
     * <code>ReportPane's</code> <code>preferredScrollableViewportSize</code> is probably the 
     * view port required to accomodate some subset of the entire report.
     * <p>This method just relays to the <code>getPreferredSize</code> method.</p>
     * 
     * @return  The preferred size of the viewport for a view component
     * 
     * @see #getPreferredSize
     * @see JList#getPreferredScrollableViewportSize
     * @see JViewport#setSize
     */
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }
    
    
    /**
     * Returns the report that the report pane is displaying.
     * The report will not be <code>null</code>.
     * 
     * @return  The report being displayed
     *
     * @see #setReport
     * @see Report
     */
    public Report getReport() {
        return report;
    }
    
    /**
     * Order follows gatherViewsAt; views sharing an element give that element once.
     */
    public Set getElementsAt(Point p) {
        View rootView = getRootView();
        Set views = new LinkedHashSet();
        rootView.gatherViewsAt(p, views);
        Set elements = new LinkedHashSet();
        for (Iterator it=views.iterator(); it.hasNext();) {
            View view = (View)it.next();
            elements.add(view.getElement());
        }
        
        return elements;
    }
    
    private View getRootView() {
        return getUI().getRootView(this);
    }
    
    
    public int getScrollableBlockIncrement(Rectangle visibleRect,
                                        int orientation,
                                        int direction) {
        // A block scroll moves one full visible height or width.
        return (orientation == SwingConstants.VERTICAL) ?
            visibleRect.height : visibleRect.width;
    }
    
    /**
     * When the viewport has no height yet, for example before its first layout, the viewport's
     * parent height is used instead.
     */
    public boolean getScrollableTracksViewportHeight() {
        Container parent = getParent();
        if (parent instanceof JViewport) {
            int height = parent.getHeight();
            if (height == 0) {
                Container grandparent = parent.getParent();
                if (grandparent != null)
                    height = grandparent.getHeight();
            }
            // Stretches to fill the viewport only when the viewport is taller than the preferred
            // height, which avoids a scrollbar.
            return height > getPreferredSize().height;
        }
        else
            return false;
    }
    
    public boolean getScrollableTracksViewportWidth() {
        Container parent = getParent();
        if (parent instanceof JViewport)
            return (parent.getWidth() > getPreferredSize().width);
        else
            return false;
    }
    
    public int getScrollableUnitIncrement(Rectangle visibleRect,
                                    int orientation,
                                    int direction) {
        // A unit scroll is a fixed 20 pixels in either orientation.
        return 20;                                
    }

    /**
     * Returns the first selected element under the given point.  If there is no selected element there 
     * <code>null</code> is returned.
     * 
     * @param p                         The point to query for an element at
     * 
     * @return  The selected element under <code>p</code>, if there is no relevant element <code>null</code> is returned
     * 
     * @see ReportSelectionModel#isSelected
     * @see #getElementsAt
     */
    public Element getSelectionAt(Point p) {
        // Returns the first selected element in the order given by getElementsAt.
        Set set = getElementsAt(p);
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            Element element = (Element)iter.next();
            if (getSelectionModel().isSelected(element))
                return element;
        }
        
        return null;
    }
    
    /**
     * Returns the background color for selected elements.
     * 
     * @return  The color used for the background of selected elements
     * 
     * @see #setSelectionBackground
     */
    public Color getSelectionBackground() {
        return selectionBackground;
    }
    
    /**
     * Returns the foreground color for selected elements.
     * 
     * @return  The color used for the foreground of selected elements
     * 
     * @see #setSelectionForeground
     */
    public Color getSelectionForeground() {
        return selectionForeground;
    }
    
    /**
     * Returns the model which is used to determine whether an element is selected or not.
     * The model that is returned will not be <code>null</code>.
     * 
     * @return  The model used to determine if an element is selected or not
     * 
     * @see ReportSelectionModel
     * @see #setSelectionModel
     */
    public ReportSelectionModel getSelectionModel() {
        return selectionModel;
    }
    
    /**
     * Returns the state of the selection needed for drag flag.
     * This flag is used to determine whether an element needs to 
     * be selected for a drag session to begin.
     * <p>By default this flag is <code>true</code>.</p>
     * 
     * @return  The state of the selection needed for drag flag
     * 
     * @see #getDragEnabled
     * @see #setSelectionNeededForDrag
     */
    public boolean getSelectionNeededForDrag() {
        return selectionNeededForDrag;
    }
    
    /**
     * Returns the state of the surrendersFocusOnKeystroke property.
     * 
     * @return  The state of this simple property
     * 
     * @see #setSurrendersFocusOnKeystroke
     */
    public boolean getSurrendersFocusOnKeystroke() {
        return surrendersFocusOnKeystroke;
    }
    
    /**
     * Returns the text highlighter of this report pane.
     * @return  the <code>TextHighlighter</code> used by this report pane; 
     * <code>null</code> if none is set
     *
     * @see #setTextHighlighter
     */
    public TextHighlighter getTextHighlighter() {
        return textHighlighter;
    }
    
    /**
     * Returns the string to be used as the tool tip for <code>event</code>, as supplied by the UI.
     * 
     * @return  The string to be used as the tool tip at <code>event</code>
     * 
     * @see JComponent#getToolTipText
     */
    public String getToolTipText(MouseEvent event) {
        return getUI().getToolTipText(this, event);
    }
    
    /**
     * Returns the UI currently being used to render the report pane.
     * 
     * @return  The <code>ReportPaneUI</code> object
     * 
     * @see #setUI
     */
    public ReportPaneUI getUI() {
        return (ReportPaneUI) ui;
    }
    
    public String getUIClassID() {
        return uiClassID;
    }
    
    /**
     * Returns <code>true</code> if the report pane is editable.
     * <p>By default, a report pane is editable.</p>
     * 
     * @return  Whether the <code>JReportPane</code> is editable
     * 
     * @see #setEditable
     */
    public boolean isEditable() {
        return editable;
    }
    
    /**
     * Tells whether the report pane is in edit mode, i.e. if an element editor has been added 
     * to the report pane and that it is in the process of editing an element.
     * 
     * @return  <code>true</code> if the user is in the process of editing an element
     * 
     * @see #getEditor
     * @see #getEditorComponent
     * @see #getEditingElement
     */
    public boolean isEditing() {
        return (editorComponent != null);
    }
    
    /**
     * Overrides the default implementation of to ensure report panes are focusable.
     * 
     * @return  <code>true</code>
     * 
     * @see JComponent#isFocusable
     */
    public boolean isFocusable() {
        return true;
    }
    
    public boolean isMouseOverEnabled() {
        return mouseOverEnabled;
    }
    
    /**
     * Rebuilds the set of mouse over components for the views under p; p is in pane coordinates
     * and is kept so setBounds can replay it.
     */
    public void mouseOver(Point p) throws NullPointerException {
        Utility.checkNull(p);
        // When not editable or mouse over is off, the call returns early and mouseOverPoint is not
        // updated.
        if (!(isEditable() && isMouseOverEnabled())) 
            return;

        mouseOverPoint = p;
        Set views = new LinkedHashSet();
        getRootView().gatherViewsAt(p, views);
        
        // Remove mouseOvers for views which should no longer have mouseOvers.
        for (Iterator iter=mouseOvers.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            View viewWithMouseOver = (View)entry.getKey();
            if (views.contains(viewWithMouseOver))
                continue;
            // Mouse over components are assumed to be JComponents; another Component type stored
            // here would fail this cast.
            JComponent mouseOverComponent = (JComponent)entry.getValue();
            
            int x = mouseOverComponent.getX();
            int y = mouseOverComponent.getY();
            int width = mouseOverComponent.getWidth();
            int height = mouseOverComponent.getHeight();
            remove(mouseOverComponent);
            iter.remove();
            RepaintManager.currentManager(this).addDirtyRegion(this, x, y, width, height);
        }
        
        // Add mouseOvers for views which should have mouseOvers.
        ReportEditorModel model = getEditorModel();
        // Second pass removes views that already have or cannot get a component from the set, so
        // at the end views holds only newly added ones.
        for (Iterator iter=views.iterator(); iter.hasNext();) {
            View view = (View)iter.next();
            if (mouseOvers.containsKey(view))
                iter.remove();
            else {
                Element element = view.getElement();
            
                if (!element.getReport().isElementEditable(element)) {
                    iter.remove();
                    continue;
                }
                ElementEditor editor = model.getEditor(element);
                if (editor == null) {
                    iter.remove();
                    continue;
                }
                Component mouseOverComponent = editor.getMouseOverComponent(this, element);
                if (mouseOverComponent == null) {
                    iter.remove();
                    continue;
                }

                
                maybePositionComponent(mouseOverComponent, element);
                mouseOvers.put(view, mouseOverComponent);
                add(mouseOverComponent);
                mouseOverComponent.validate();
                int x = mouseOverComponent.getX();
                int y = mouseOverComponent.getY();
                int width = mouseOverComponent.getWidth();
                int height = mouseOverComponent.getHeight();
                RepaintManager.currentManager(this).addDirtyRegion(this, x, y, width, height);
            }
        } // outer for
        
        // If nothing new was added, dirty regions from the first pass are left for the normal
        // repaint cycle rather than painted at once.
        if (views.isEmpty())
            return;
        // Paints immediately so new adornments appear without waiting for the next repaint event.
        RepaintManager.currentManager(this).paintDirtyRegions();
        
    }
    
    // Forwards key bindings the report pane did not handle to the editor
    // component, starting an edit of the anchor element if needed.
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // The editor component is tried only when the pane's own bindings did not handle the key
        // and the pane itself owns focus.
        boolean retValue = super.processKeyBinding(ks, e, condition, pressed);

        // If the event wasn't consumed and one of the key bindings was hit,
        // check the editor.
        if (!retValue && condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT &&
            isFocusOwner()) {
            Component editorComp = getEditorComponent();
            
            if (editorComp == null) {
                if (e == null || e.getID() != KeyEvent.KEY_PRESSED)
                    return false;

                // If this is a key press try to initiate editing with it.
                int keyCode = e.getKeyCode();
                // Bare modifier keys and paging keys never start an edit, so navigation with them
                // does not open an editor.
                if (keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL ||
                    keyCode == KeyEvent.VK_ALT)
                    return false;
                if (keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_PAGE_DOWN)
                    return false;

                // A typed key edits the anchor element; with no anchor, the key is not forwarded.
                Element element = getSelectionModel().getAnchorSelectionElement();
                
                if (element != null) {
                    if (editElement(element, e)) {
                        editorComp = getEditorComponent();
                    }
                    else
                        return false;
                }
                else
                    return false;
            }
            if (editorComp instanceof JComponent) {
                JComponent component = (JComponent)editorComp;
                
                // The editor's WHEN_FOCUSED bindings are checked before its ancestor bindings, as
                // they are when the editor holds focus.
                InputMap inputMap = component.getInputMap(JComponent.WHEN_FOCUSED);
                Object binding = (inputMap != null) ? inputMap.get(ks) :
                                                      null;
                if (binding == null) {
                    inputMap = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                    binding = (inputMap != null) ? inputMap.get(ks) : null;
                }
                
                if (binding != null) {
                    ActionMap map = component.getActionMap();
                    Action action = (map != null) ? map.get(binding) : null;
                    
                    if (action != null && SwingUtilities.notifyAction(action, ks, e, component, e.getModifiers())) {
                        e.consume();
                        retValue = true;
                    }
                }
                // Focus moves to the editor even when no binding matched, as long as the property
                // is set.
                if (getSurrendersFocusOnKeystroke())
                    editorComp.requestFocus();
            }
        }
        return retValue;
    }
    
    /**
     * Removes the editor component and discards the current editing session.
     */
    public void removeEditor() {
        // Does nothing when not editing, so repeated calls are harmless.
        if (!isEditing())
            return;
            
        KeyboardFocusManager fManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        fManager.removePropertyChangeListener("permanentFocusOwner", editorRemover);
        
        editorRemover = null;
        Rectangle bounds = editorComponent.getBounds();
        remove(editorComponent);
        editorComponent = null;
        
        editor.removeCellEditorListener(editorListener);
        editor = null;
        
        editingElement = null;
        
        // Only the area the editor covered is repainted.
        repaint(bounds);
    }
    
    /**
     * Forgets this report pane as the last focused one when it is removed from its parent.
     */
    public void removeNotify() {
        super.removeNotify();
        
        // Keeps the static field from holding a pane that has left the hierarchy.
        if (lastFocusedComponent == this)
            lastFocusedComponent = null;
    }
    
    public void scrollElementToVisible(Element element) throws NullPointerException {
        View rootView = getRootView();
        View view = rootView.elementToView(element);
        if (view == null)
            return;
        int x = view.getOffset(0);
        int y = view.getOffset(1);
        int width = view.getLength(0);
        int height = view.getLength(1);
        Rectangle rect = new Rectangle(x, y, width, height);
        scrollRectToVisible(rect);
    }
    
    /**
     * Replays the last mouse over point after a move so adornments follow the content.
     */
    public void setBounds(int x, 
                        int y, 
                        int width, 
                        int height) {
                        
        int oldX = getX(), oldY = getY(), oldWidth = getWidth(), oldHeight = getHeight();
        super.setBounds(x, y, width, height);
        
        if (mouseOverPoint != null) {
            int px = (int)mouseOverPoint.getX();
            int py = (int)mouseOverPoint.getY();
            // Shifts the stored point by the change in origin; for example, moving from x 0 to x
            // 10 turns a stored x of 50 into 40.
            mouseOver(new Point(px-x+oldX, py-y+oldY));
        }
    }
    
    /**
     * Sets whether drag support should be enabled or not.
     * <p>This property is bound.</p>
     *
     * @param newValue          The new value of the <code>dragEnabled</code> property
     *
     * @throws HeadlessException    If <code>newValue</code> is <code>true</code> and 
     *              <code>GraphicsEnvironment.isHeadless</code> returns 
     *              <code>true</code>
     *
     * @see java.awt.GraphicsEnvironment#isHeadless
     * @see #getDragEnabled
     */
    public void setDragEnabled(boolean newValue) throws HeadlessException {
        // Drag needs a display; enabling it headless throws before any state changes, while
        // disabling is always allowed.
        if (newValue && GraphicsEnvironment.isHeadless())
            throw new HeadlessException();
        boolean oldValue = dragEnabled;
        dragEnabled = newValue;
        firePropertyChange(DRAG_ENABLED_PROPERTY, oldValue, newValue);
    }
    
    /**
     * Specifies whether a report pane should be editable.
     * <p>By default, a report pane is editable.</p>
     * 
     * @param newValue          Whether the report pane is editable.
     * 
     * @see #isEditable
     */
    public void setEditable(boolean newValue) {
        boolean oldValue = editable;
        editable = newValue;
        firePropertyChange(EDITABLE_PROPERTY, oldValue, newValue);
    }
    
    /**
     * Sets the editor kit to use for the report pane.  Setting an equal kit does nothing.
     * <p>This property is bound.</p>
     * 
     * @param newValue          The new editor kit to use to handle the report pane
     * 
     * @throws NullPointerException     If <code>newValue</code> is <code>null</code>
     * 
     * @see #getEditorKit
     */
    public void setEditorKit(ReportEditorKit newValue) {
        Utility.checkNull(newValue);
        // The old kit is compared with equals, so an equal but distinct kit is ignored and keeps
        // the installed one.
        if (editorKit.equals(newValue))
            return;
         
        // Always true here, since the constructor sets a kit and setters reject null.
        if (editorKit != null)
            editorKit.uninstall(this);
        ReportEditorKit oldValue = editorKit;
        editorKit = newValue;
        editorKit.install(this);
        firePropertyChange(EDITOR_KIT_PROPERTY, oldValue, newValue);
    }

    /**
     * Sets the editor model.  The editor model determines the editor used to edit a 
     * particular element.  Any current editor is removed.
     * <p>This property is bound.</p>
     * 
     * @param newValue          The editor model to use to determine which editor should be used to edit an element
     * 
     * @throws NullPointerException     If <code>newValue</code> is <code>null</code>
     * 
     * @see #createDefaultEditorModel
     * @see #getEditorModel
     */
    public void setEditorModel(ReportEditorModel newValue) {
        Utility.checkNull(newValue);
        // Any open edit is discarded without being committed, because its editor came from the old
        // model.
        removeEditor();
        ReportEditorModel oldValue = editorModel;
        editorModel = newValue;
        firePropertyChange(EDITOR_MODEL_PROPERTY, oldValue, newValue);
    }
    
    /**
     * Sets the element traversal policy for the report pane.  This property is not a bound property.
     * 
     * @param newValue          The traversal policy for the report pane.
     * 
     * @see #getElementTraversalPolicy
     * @see TraversalPolicy
     */
    public void setElementTraversalPolicy(TraversalPolicy newValue) {
        traversalPolicy = newValue;
    }
    
    /**
     * Sets margin to the given <code>Insets</code>.
     * <p>This property is bound.</p>
     *
     * @param newValue      The new value for the margin
     * 
     * @see #getMargin
     */
    public void setMargin(Insets newValue) {
        Insets oldValue = margin;
        margin = newValue;
        firePropertyChange(MARGIN_PROPERTY, oldValue, newValue);
        invalidate();
    }

    /**
     * Sets the mouse over enabled state of the report pane.  If <code>true</code> adornments will 
     * display as the user interacts with the report pane.  If <code>false</code> any current 
     * adornments are removed.
     * <p>This property is bound.</p>
     * 
     * @param newValue      If <code>true</code> the mouse over enabled feature is turned on
     * 
     * @see #isMouseOverEnabled
     */
    public void setMouseOverEnabled(boolean newValue) {
        boolean oldValue = mouseOverEnabled;
        mouseOverEnabled = newValue;
        
        if (!newValue)
            stopMouseOver();
        firePropertyChange(MOUSE_OVER_ENABLED_PROPERTY, oldValue, newValue);
    }
    
    /** 
     * Sets the report that the report pane will display.  Any current edit is asked to stop.
     * <p>This is a bound property.</p>
     * 
     * @param newValue          The report to be displayed
     *
     * @throws NullPointerException     If <code>newValue</code> is <code>null</code>
     * 
     * @see #getReport
     */
    public void setReport(Report newValue) throws NullPointerException {
        Utility.checkNull(newValue);        
        // Only asks the editor to stop; if it refuses, the edit stays open while the report
        // changes.
        stopEditing();
        Report oldValue = report;
        report = newValue;
        firePropertyChange(REPORT_PROPERTY, oldValue, newValue);
        repaint();
    }

    /**
     * Sets the background color of selected elements.
     * <p>This property is bound.</p>
     *
     * @param newValue          The color to use for the background of selected elements
     *
     * @see #getSelectionBackground
     */
    public void setSelectionBackground(Color newValue) {
        Color oldValue = selectionBackground;
        selectionBackground = newValue;
        firePropertyChange(SELECTION_BACKGROUND_PROPERTY, oldValue, newValue);
        // The property change always fires, but a repaint happens only when the color really
        // changed.
        if (!Utility.areEquivalent(oldValue, newValue))
            repaint();
    }

    /**
     * Sets the foreground color of selected elements.
     * <p>This property is bound.</p>
     *
     * @param newValue          The color to use for the foreground of selected elements
     *
     * @see #getSelectionForeground
     */
    public void setSelectionForeground(Color newValue) {
        Color oldValue = selectionForeground;
        selectionForeground = newValue;
        firePropertyChange(SELECTION_FOREGROUND_PROPERTY, oldValue, newValue);
        if (!Utility.areEquivalent(oldValue, newValue))
            repaint();
    }
    
    /**
     * Sets the model used to determine if an element is selected.
     * <p>This property is bound.</p>
     *
     * @param newValue          The new selection model
     *
     * @throws NullPointerException     If <code>newValue</code> is <code>null</code>
     *
     * @see ReportSelectionModel#removeReportSelectionListener
     * @see #getSelectionModel
     * @see ReportSelectionModel
     */
    public void setSelectionModel(ReportSelectionModel newValue) {
        Utility.checkNull(newValue);
        ReportSelectionModel oldValue = selectionModel;
        
        // Equal models are ignored, so the listener is never added twice to the same model.
        if (newValue.equals(oldValue))
            return;

        if (oldValue != null)
            oldValue.removeReportSelectionListener(selectionListener);
        
        selectionModel = newValue;
        // The listener must follow the current model, or selection changes on the new model would
        // not repaint.
        newValue.addReportSelectionListener(selectionListener);
        firePropertyChange(SELECTION_MODEL_PROPERTY, oldValue, newValue);
    }

    /**
     * Sets the <code>selectionNeededForDrag</code> property.
     * <p>This property is not bound.</p>
     *
     * @param newValue          If <code>true</code> the selection is needed for a drag session to commence
     *
     * @see #getDragEnabled
     * @see #getSelectionNeededForDrag
     * @see #setDragEnabled
     */
    public void setSelectionNeededForDrag(boolean newValue) {
        selectionNeededForDrag = newValue;
    }

    /**
     * Sets the surrendersFocusOnKeyStroke property.  If this property is <code>true</code> then when a 
     * keystroke is forwarded to the editor component, that component requests the focus.
     *
     * @param newValue          The value to be set
     *
     * @see #getSurrendersFocusOnKeystroke
     * @see #editElement
     */
    public void setSurrendersFocusOnKeystroke(boolean newValue) {
        surrendersFocusOnKeystroke = newValue;
    }
    
    /**
     * Sets the text highlighter to be used by this report pane.
     * <p>This property is bound.</p>
     * @param newValue the <code>TextHighlighter</code> to use
     */
    public void setTextHighlighter(TextHighlighter newValue) {
        TextHighlighter oldValue = textHighlighter;
        textHighlighter = newValue;
        firePropertyChange(TEXT_HIGHLIGHTER_PROPERTY, oldValue, newValue);
    }
    
    /**
     * Sets the <code>ReportPaneUI</code> that renders this report pane.
     * 
     * @param newValue          The new UI object
     * 
     * @see #getUI
     */
    public void setUI(ReportPaneUI newValue) {
        super.setUI(newValue);
    }
    
    /**
     * If an editor is currently installed this will request the editor to stop editing and 
     * accept the partially edited value as the element's new value.  If this report pane is 
     * not currently being edited <code>true</code> is returned.
     * 
     * @return  If editing is currently stopped <code>true</code> is returned
     * 
     * @see ElementEditor#stopCellEditing
     * @see #removeEditor
     */
    public boolean stopEditing() {
        if (!isEditing())
            return true;
        return editor.stopCellEditing();
    }
    
    /**
     * Removes all mouse over components from the report pane and forgets the last mouse over point.
     * <p>This method will not trigger a mouse over request.</p>
     */
    public void stopMouseOver() {
        mouseOverPoint = null;
        if (mouseOvers.size() > 0) {
            for (Iterator iter=mouseOvers.values().iterator(); iter.hasNext();) {
                JComponent mouseOverComponent = (JComponent)iter.next();
                // The bounds are read after remove; removing does not change bounds, so the old
                // area is still marked dirty.
                remove(mouseOverComponent);
                int x = mouseOverComponent.getX();
                int y = mouseOverComponent.getY();
                int width = mouseOverComponent.getWidth();
                int height = mouseOverComponent.getHeight();
                RepaintManager.currentManager(this).addDirtyRegion(this, x, y, width, height);
            }
            mouseOvers.clear();
            RepaintManager.currentManager(this).paintDirtyRegions();
        }
    }
    
    /**
     * Notification from the <code>UIManager</code> that the L&F has changed. 
     * Replaces the current UI object with the latest version from the 
     * <code>UIManager</code>.
     * 
     * @see JComponent#updateUI
     */
    public void updateUI() {
        ComponentUI ui = UIManager.getUI(this);
        // Checked only when assertions are on; otherwise a wrong UI type fails at the cast.
        assert(ui instanceof ReportPaneUI);
        setUI((ReportPaneUI)ui);
    }
    
    
    protected class AccessibleJReportPane extends AccessibleJComponent {
        protected AccessibleJReportPane() {
            super();
        }
        
        public AccessibleRole getAccessibleRole() {
            return AccessibleReportRole.REPORT;
        }
    }
    

    public interface HeaderFooterFactory {
        Component getHeaderComponent(Pageable pageable, int page);
        Component getFooterComponent(Pageable pageable, int page);
        Component getPrototypeHeaderComponent();
        Component getPrototypeFooterComponent();
    }
    
    // A reference to this listener is made at construction time only.
    // It is used for the lifetime of the this report pane.
    static class FocusHandler extends FocusAdapter {
        /**
         * Static, so it reads the pane from the event source and can serve any pane.
         */
        public void focusGained(FocusEvent event) {
            JReportPane reportPane = (JReportPane)event.getSource();
            lastFocusedComponent = reportPane;
        }
    }


    class SelectionHandler implements ReportSelectionListener {
        public void selectionChanged(ReportSelectionEvent event) {
            markDirty(event.getElementsChanged());
        }
        
        private void markDirty(Collection elements) {
            if (elements == null) 
                return;
            // The loop body is empty; each element is marked dirty in the update clause.
            for (Iterator it=elements.iterator(); it.hasNext(); markDirty((Element)it.next()));
        }
        
        private void markDirty(Element element) {
            View rootView = getRootView();
            View view = rootView.elementToView(element);
            // Elements with no view are skipped, since there is nothing to repaint.
            if (view == null)
                return;
            int x = view.getOffset(0);
            int y = view.getOffset(1);
            int width = view.getLength(0);
            int height = view.getLength(1);
            RepaintManager.currentManager(JReportPane.this).addDirtyRegion(JReportPane.this, 
                x, 
                y, 
                width, 
                height);
        }
        
        /**
         * Marks each non-null end; when anchor and lead are equal it marks neither.
         */
        private void markDirtyIfDifferent(Element anchor, Element lead) {
            if (anchor == null && lead == null)
                return;
            else if (anchor == null)
                markDirty(lead);
            else if (lead == null)
                markDirty(anchor);
            else if (!anchor.equals(lead)) {
                markDirty(anchor);
                markDirty(lead);
            }
        }
    }
    
    
    class DefaultCellEditorListener implements CellEditorListener {
        public void editingCanceled(ChangeEvent event) {
            removeEditor();
        }
        
        /**
         * Order matters: the editor and element are read before removeEditor clears them to null;
         * storing the value last means the report update runs with no editor installed.
         */
        public void editingStopped(ChangeEvent event) {
            // Read the edited value, remove the editor, then store the
            // value in the element's report.
            Element element = editingElement;
            // Assumes an edit is in progress; if this fires with no editing element, element is
            // null and this line throws.
            Report report = element.getReport();
            Object newValue = editor.getCellEditorValue();
            removeEditor();
            report.setObject(element, newValue);
            
        }
    }
    
    // Tracks the permanent focus owner. When the "terminateEditOnFocusLost"
    // client property is set and focus moves elsewhere in the report pane's
    // window, the current edit is stopped, or cancelled if it cannot stop.
    class CellEditorRemover implements PropertyChangeListener {
        KeyboardFocusManager focusManager;
        public CellEditorRemover(KeyboardFocusManager fm) {
            this.focusManager = fm;
        }
        /**
         * Runs on every permanent focus owner change while an edit is active; does nothing unless
         * the client property is exactly Boolean.TRUE.
         */
        public void propertyChange(PropertyChangeEvent event) {
            if (!isEditing() || getClientProperty("terminateEditOnFocusLost") != Boolean.TRUE)
                return;
            
            // Walks up the parent chain from the new focus owner to decide whether focus is still
            // inside this pane or has left it within the same top-level window.
            Component c = focusManager.getPermanentFocusOwner();
            while (c != null) {
                if (c == JReportPane.this)
                    // focus remains inside the report pane
                    return;
                else if ((c instanceof Window) ||
                            (c instanceof Applet && c.getParent() == null)) {
                    // Only a focus move within this pane's own window ends the edit; focus moving
                    // to another window leaves the edit alone.
                    if (c == SwingUtilities.getRoot(JReportPane.this)) {
                        // A stop that is refused falls back to cancel, so the edit always ends
                        // here.
                        if (!getEditor().stopCellEditing())
                            getEditor().cancelCellEditing();
                    }
                    break;
                }
                c = c.getParent();    
            }
        }
    }
    
    
    /**
     * Returns no editor for any element, so panes made with the default model never edit or show
     * mouse overs.
     */
    class EmptyReportEditorModel implements ReportEditorModel, Serializable {
        public ElementEditor getEditor(Element element) {
            Utility.checkNull(element);
            return null;
        }
        public void reportChanged(ReportEvent event) {
            Utility.checkNull(event);
        }
    }
    
    class EmptyReportSelectionModel implements ReportSelectionModel, Serializable {
        public void addReportSelectionListener(ReportSelectionListener listener) { }
        public boolean canSelect(Element element, boolean toggle, boolean extend) {
            Utility.checkNull(element);
            return false;
        }
        public void clearSelection() { }
        public Element getAnchorSelectionElement() {
            return null;
        }
        public Element getLeadSelectionElement() {
            return null;
        }
        public Set getSelectedElements() {
            return Collections.EMPTY_SET;
        }
        public boolean isSelected(Element element) {
            Utility.checkNull(element);
            return false;
        }
        public void removeReportSelectionListener(ReportSelectionListener listener) { }
        public void select(Element element, boolean toggle, boolean extend) throws NotSelectableException {
            Utility.checkNull(element);
            throw new NotSelectableException();
        }
        public boolean getValueIsAdjusting() {
            return false;
        }
        public void setAnchorSelectionElement(Element element) {
            Utility.checkNull(element);
        }
        public void setLeadSelectionElement(Element lead) {
            Utility.checkNull(lead);
        }
        /**
         * Only an empty set is accepted; any element makes it throw, since nothing is selectable.
         */
        public void setSelectedElements(Set elements) throws NotSelectableException {
            if (!elements.isEmpty()) {
                throw new NotSelectableException();
            }
        }
        public void setValueIsAdjusting(boolean adjusting) {
        }
        public void reportChanged(ReportEvent event) {
            Utility.checkNull(event);
        }
    }
    
    // Minimal report with an empty root element, used when no report is supplied.
    class DefaultReport extends AbstractReport {
        /**
         * The root has a null value, so the default report shows nothing.
         */
        private Element root = new DefaultObjectElement(null, null, null);
        DefaultReport() {
            ((DefaultObjectElement) root).setReport(this);
        }
        public Element getRootElement() {
            return root;
        }
    }
}
