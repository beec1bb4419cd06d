/*
 * Serves as the Swing UI delegate for a JReportPane, turning a report's element tree into painted
 * views, selection changes, in-place editing and drag-and-drop. installUI binds one pane, builds a
 * RootView whose delegate the editor kit's ViewFactory creates for the report's root element, then
 * installs UIManager defaults, listeners and key bindings. Report changes reach damageRegion
 * through ReportChangeHandler or RootView.forwardReportEvent, which update the views, the
 * selection and editor models, then relayout or repaint. Sizing and painting first set the root
 * view's lengths to the pane's visible area inside insets and margin. Methods that take a pane
 * reject any pane other than the installed one with IllegalArgumentException.
 */
package sos.reports;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TooManyListenersException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

/**
 * Each instance keeps state for a single pane (reportPane, rootView, the listeners), so createUI
 * hands out a new instance for every component.
 */
public class BasicReportPaneUI  extends ReportPaneUI {
	/**
	 * Keys each action by its Action.NAME value, so an action whose name is already in the map
	 * replaces the earlier entry; a null array leaves the map unchanged.
	 */
	private void addActions(ActionMap map, Action[] actions) {
    if (actions == null) return;

    int index;
    Action action;
    
    for (index = 0; index < actions.length; index++) {
      action = actions[index];
      map.put(action.getValue(Action.NAME), action);
    }
  }

  /**
   * The clipboard names match the bindings of ctrl C, ctrl V and ctrl X in the ancestor input map;
   * the map is an ActionMapUIResource so replaceUIActionMap can later swap or clear it as
   * UI-owned.
   */
  private ActionMap createActionMap() {
    ActionMap map = new ActionMapUIResource();
    
    FocusAction focusAction = new FocusAction();
    
    map.put("requestFocus", focusAction);

    ReportEditorKit kit = reportPane.getEditorKit();
    
    Action cut = TransferHandler.getCutAction();
    map.put("cut-to-clipboard", cut);

    Action copy = TransferHandler.getCopyAction();
    map.put("copy-to-clipboard", copy);
    
    Action paste = TransferHandler.getPasteAction();
    map.put("paste-from-clipboard", paste);
    
    // Kit actions are added last, so a kit action named "cut-to-clipboard", for example, replaces
    // the TransferHandler action; with no kit only the four entries above exist.
    if (kit != null) addActions(map, kit.getActions());

    return map;
  }

  protected FocusListener createFocusListener() {
    return new FocusHandler();
  }

  protected MouseInputListener createMouseInputListener() {
    return new MouseInputHandler();
  }

  protected PropertyChangeListener createPropertyChangeListener() {
    return new PropertyChangeHandler();
  }

  /**
   * The argument is ignored; the pane is bound later, when installUI runs.
   */
  public static ComponentUI createUI(JComponent component) {
    return new BasicReportPaneUI();
  }

  /**
   * rootView.reportChanged fills area with the damaged rectangle and rr with any change in
   * preferred or minimum length; the selection and editor models are told afterwards, and only
   * then is the pane revalidated and repainted.
   */
  private void damageRegion(JReportPane c, ReportEvent changes) {
    if(c != reportPane) throw new IllegalArgumentException();

    Rectangle area = new Rectangle();
    ViewFactory vf = c.getEditorKit().getViewFactory();
    View.ResizeRequest rr = new View.ResizeRequest();
    
    rootView.reportChanged(changes, area, vf, rr);

    /* Check whether a layout is required. Do the layout and
     * repaint after the selection and editor models are notified.
     * Axis 0 is horizontal, axis 1 vertical.
     */
    boolean layoutRequired = (rr.getPreferredLengthChanged(1)
			      || rr.getPreferredLengthChanged(0)
			      || rr.getMinimumLengthChanged(1)
			      || rr.getMinimumLengthChanged(0));
    
    ReportSelectionModel sm = c.getSelectionModel();
    
    sm.reportChanged(changes);
    c.getEditorModel().reportChanged(changes);
        
    if(layoutRequired) {
    	c.revalidate(); // Validate the tree.
    	c.repaint();
    }
    else {
      // With no length change on either axis, layout is kept and only the rectangle gathered by
      // the view tree is redrawn.
      c.repaint(area); // Only repaint the damaged region.
    }
  }

  /**
   * Example: a root minimum width of 200 with component insets of 1 on each side and the default
   * margin of 3 gives 200 + 1 + 1 + 3 + 3 = 208.
   */
  public Dimension getMinimumSize(JComponent c) {
    if(c != reportPane) throw new IllegalArgumentException();

    // Sets the root view's lengths to the current visible area first, so the lengths it reports
    // are computed for that area.
    prepareRootViewForSizing();

    int minimumWidth = rootView.getMinimumLength(0);
    int minimumHeight = rootView.getMinimumLength(1);

    Insets componentInsets = c.getInsets();
    Insets editorInsets = ((JReportPane) c).getMargin();

    minimumWidth += componentInsets.left + componentInsets.right +
      editorInsets.left + editorInsets.right;

    minimumHeight += componentInsets.top + componentInsets.bottom +
      editorInsets.top + editorInsets.bottom;

    return new Dimension(minimumWidth, minimumHeight);
  }

  /**
   * Same sum as getMinimumSize, using preferred lengths; a root preferred height of 400 with
   * insets of 2 and a margin of 3 on each side gives 400 + 2 + 2 + 3 + 3 = 410.
   */
  public Dimension getPreferredSize(JComponent c) {
    if(c != reportPane) throw new IllegalArgumentException();

    prepareRootViewForSizing();

    int preferredWidth = rootView.getPreferredLength(0);
    int preferredHeight = rootView.getPreferredLength(1);

    Insets componentMargin = c.getInsets();
    Insets editorMargin = reportPane.getMargin();

    preferredWidth += componentMargin.left + componentMargin.right +
      editorMargin.left + editorMargin.right;

    preferredHeight += componentMargin.top + componentMargin.bottom +
      editorMargin.top + editorMargin.bottom;

    return new Dimension(preferredWidth, preferredHeight);
  }

  public View getRootView(JReportPane c) {
    if(c != reportPane) {
      throw new IllegalArgumentException();
    }

    return rootView;
  }

  /**
   * Gathers the views under the pointer into a LinkedHashSet, which keeps the order gatherViewsAt
   * adds them in and drops repeats; the first view returning a non-null tip wins, else the pane's
   * own tool tip text is used.
   */
  public String getToolTipText(JReportPane c, MouseEvent e) {
    if(c != reportPane) throw new IllegalArgumentException();
 
    Point location = e.getPoint();
    Set<View> views = new LinkedHashSet<View>();

    rootView.gatherViewsAt(location, views);

    Iterator<View> i = views.iterator();
    
    while(i.hasNext()) {
      View v = i.next();
      String toolTip = v.getToolTipText(location);
      if(toolTip != null) return toolTip;
    }

    return c.getToolTipText();
  }

  /**
   * Returns null while the pane has no width or height; otherwise the area inside insets and
   * margin in the pane's own coordinates.
   */
  private Rectangle getVisibleEditorRectangle() {
    Rectangle allocation = reportPane.getBounds();
    
    if(allocation.width <= 0 || allocation.height <= 0) {
      return null;
    }

    // getBounds is in the parent's coordinates, so the origin is reset before the insets are
    // applied.
    allocation.y = 0;
    allocation.x = 0;

    Insets insets = reportPane.getInsets();
    Insets margin = reportPane.getMargin();

    // Example: bounds 100x50, insets 1 and margin 3 on every side give x=4, y=4, width 92, height
    // 42; a pane narrower than its insets plus margin is clamped to width 0 rather than going
    // negative.
    allocation.x += insets.left + margin.left;
    allocation.y += insets.top + margin.top;
    allocation.width -= insets.left + insets.right + margin.left + margin.right;
    allocation.height -= insets.top + insets.bottom + margin.top + margin.bottom;
    
    allocation.width = Math.max(allocation.width, 0);
    allocation.height = Math.max(allocation.height, 0);
    
    return allocation;
  }

  /**
   * Replaces rootView with a fresh tree for the current report; it runs from installUI and again
   * when the "report" property changes, so views built for an old report are dropped.
   */
  private void initializeRootView() {
  	Element rootElement ;
  	
  	rootElement = reportPane.getReport().getRootElement();

    ViewFactory vf = reportPane.getEditorKit().getViewFactory();
    View rootElementView = vf.createView(rootElement);

    rootView = new RootView();
    rootView.setDelegate(rootElementView);
  }

  /**
   * Each property is replaced only when it is null or a UIResource, so a value the application set
   * itself survives a look-and-feel change while a UI-installed one is refreshed.
   */
  protected void installDefaults() {
    Font font = reportPane.getFont();
    
    if(font == null || font instanceof UIResource) {
      Font  uiFont = UIManager.getFont(FONT_KEY);
      reportPane.setFont(uiFont);
    }

    Color bg = reportPane.getBackground();

    if(bg == null || bg instanceof UIResource) {
      bg = UIManager.getColor(BACKGROUND_KEY);
      reportPane.setBackground(bg);
    }

    Color sbg = reportPane.getSelectionBackground();

    if(sbg == null || sbg instanceof UIResource) {
      sbg = UIManager.getColor(SELECTION_BACKGROUND_KEY);
      reportPane.setSelectionBackground(sbg);
    }

    Color sfg = reportPane.getSelectionForeground();

    if(sfg == null || sfg instanceof UIResource) {
      sfg = UIManager.getColor(SELECTION_FOREGROUND_KEY);
      reportPane.setSelectionForeground(sfg);
    }

    TraversalPolicy traversalPolicy = reportPane.getElementTraversalPolicy();
    
    if (traversalPolicy == null || traversalPolicy instanceof UIResource) {
      traversalPolicy = (TraversalPolicy) UIManager.get(TRAVERSAL_POLICY_KEY);
      reportPane.setElementTraversalPolicy(traversalPolicy);
    }
        
    // Set the TransferHandler.
    TransferHandler th = reportPane.getTransferHandler();
    
    if (th == null || th instanceof UIResource) {
      // Every pane receives the same static handler instance.
      reportPane.setTransferHandler(defaultTransferHandler);
    }
    
    installDropTargetListener();
    
    // install the default margin
    Insets margin = reportPane.getMargin();
    if (margin == null || margin instanceof UIResource) {
      reportPane.setMargin(UIManager.getInsets(MARGIN_KEY));
    }
  }
     
  /**
   * Runs from installDefaults and again on each "transferHandler" property change.
   */
  private void installDropTargetListener() {
    // Only a drop target installed by the UI gets the shared listener.
    DropTarget target = reportPane.getDropTarget();
    if (target instanceof UIResource) {
        // The listener is a static shared by all instances of this UI, created on first use.
        if (defaultDropTargetListener == null) {
            defaultDropTargetListener = new ReportPaneDropTargetListener();
        }
        try {
            // A listener added before, for another look and feel or transfer handler, goes first.
            target.removeDropTargetListener(defaultDropTargetListener);
            target.addDropTargetListener(defaultDropTargetListener);
        } catch (TooManyListenersException tmle) {
            // should not happen... swing drop target is multicast
        }
    }
  }

  /**
   * The input map comes from UIManager, which resolves the LazyInputMap registered in the static
   * block into an InputMap; a key only acts if this action map holds an action under the name it
   * is bound to.
   */
  protected void installKeyboardActions() {
    ActionMap am = createActionMap();
    SwingUtilities.replaceUIActionMap(reportPane, am);
    
    InputMap km = (InputMap)UIManager.get(ANCESTOR_INPUT_MAP_KEY);
    SwingUtilities.replaceUIInputMap(reportPane, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, km);
  }

  /**
   * One MouseInputHandler serves as both mouse and motion listener, so the state set on press
   * (selectedOnPress, dndArmedEvent, dispatchComponent) is seen by the drag and release handlers.
   */
  protected void installListeners() {
    focusListener = createFocusListener();
    mouseInputListener = createMouseInputListener();
    propertyChangeListener = createPropertyChangeListener();

    reportPane.addFocusListener(focusListener);
    reportPane.addMouseListener(mouseInputListener);
    reportPane.addMouseMotionListener(mouseInputListener);
    reportPane.addPropertyChangeListener(propertyChangeListener);
    installReportListener(reportPane.getReport());
  }
  
  private void installReportListener(Report report) {
  	report.addReportListener(reportListener);
  }
  
  /**
   * The root view is built before the listeners are added, since the report listener sends changes
   * straight to damageRegion, which needs rootView.
   */
  public void installUI(JComponent c) {
  	reportPane = ((JReportPane) c);

    initializeRootView();
    installDefaults();
    installListeners();
    installKeyboardActions();
  }
  
  /**
   * The whole clip is filled with the pane's background before the views paint over it.
   */
  public void paint(Graphics g, JComponent c) {
    Graphics2D g2 = (Graphics2D) g;

    paintBackground(g2, g.getClipBounds());
    paintReport(g2);
  }

  private void paintBackground(Graphics2D g2, Rectangle r) {
    g2.setPaint(reportPane.getBackground());
    g2.fill(r);
  }

  /**
   * A width change triggers revalidate and repaint, since the layout follows the width; a height
   * change only updates the root view's length.
   */
  private void paintReport(Graphics2D g) {
    Rectangle clip = getVisibleEditorRectangle();

    if(rootView.getLength(0) != clip.width) {
      rootView.setLength(0, clip.width);
      /* Do repaint and layout. */
      reportPane.revalidate();
      reportPane.repaint();
    }

    if(rootView.getLength(1) != clip.height) {
      rootView.setLength(1, clip.height);
    }
   
    // Moves the root view inside the insets and margin, e.g. to (4,4) with insets 1 and margin 3.
    rootView.setTopLeftCorner(clip.x,clip.y);
    rootView.paint(g);
  }

  /**
   * Prepare rootView for providing the minimum or preferred
   * size. This involves setting its lengths along the horizontal (0)
   * and vertical (1) axes to the "visible" editor width and height.
   */
  private void prepareRootViewForSizing() {
    Rectangle clip = getVisibleEditorRectangle();
    int currentWidth = rootView.getLength(0);
    // The null check skips resizing while the pane has no size yet; only a width change asks for a
    // new layout.
    if(clip != null && currentWidth != clip.width) {
      rootView.setLength(0, clip.width);
      /* Do layout. */
      reportPane.revalidate();
    }

    int currentHeight = rootView.getLength(1);
    if(clip != null && currentHeight != clip.height) {
      rootView.setLength(1, clip.height);
    }
  }

  /**
   * Removes entries by the same Action.NAME keys addActions used, so an entry put under that name
   * by another action is removed as well.
   */
  private void removeActions(ActionMap map, Action[] actions) {
    if (actions == null) {
      return;
    }

    int index;
    for (index = 0; index < actions.length; index++) {
      map.remove(actions[index].getValue(Action.NAME));
    }
  }

  /**
   * Clears only UIResource values, so the next UI's installDefaults installs its own while values
   * the application set remain.
   */
  protected void uninstallDefaults() {
    if(reportPane.getFont() instanceof UIResource) {
      reportPane.setFont(null);
    }

    if(reportPane.getBackground() instanceof UIResource) {
      reportPane.setBackground(null);
    }

    if(reportPane.getSelectionBackground() instanceof UIResource) {
      reportPane.setSelectionBackground(null);
    }

    if(reportPane.getSelectionForeground() instanceof UIResource) {
      reportPane.setSelectionForeground(null);
    }
  }
  
  /**
   * Passing null drops the UI-owned input and action maps installed by installKeyboardActions.
   */
  protected void uninstallKeyboardActions() {
  	SwingUtilities.replaceUIInputMap(reportPane, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
    SwingUtilities.replaceUIActionMap(reportPane, null);
  }

  /**
   * The report listener is removed from the pane's current report, the one it was moved to on the
   * latest "report" change.
   */
  protected void uninstallListeners() {
    uninstallReportListener(reportPane.getReport());
    
    reportPane.removeFocusListener(focusListener);
    reportPane.removeMouseListener(mouseInputListener);
    reportPane.removeMouseMotionListener(mouseInputListener);
    reportPane.removePropertyChangeListener(propertyChangeListener);
  }
  
  private void uninstallReportListener(Report report) {
  	report.removeReportListener(reportListener);
  }
  
  /**
   * Listeners go first, so no report or mouse event reaches this UI while its defaults and key
   * bindings are being removed.
   */
  public void uninstallUI(JComponent c) {
    uninstallListeners();
    uninstallDefaults();
    uninstallKeyboardActions();
  }

  /**
   * Makes TAB and shift TAB traverse focus only while the pane
   * is not editable.
   */
  void updateFocusTraversalKeys() {
  	
  	if (reportPane.getEditorKit() == null) return;
  	
    // The sets are copied into HashSets because AWT returns focus traversal key sets that cannot
    // be changed in place.
    Set<AWTKeyStroke> forward = reportPane.getFocusTraversalKeys
	  (KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);

    Set<AWTKeyStroke> backward = reportPane.getFocusTraversalKeys
      (KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);

    Set<AWTKeyStroke> newForward = new HashSet<AWTKeyStroke>(forward);
    Set<AWTKeyStroke> newBackward = new HashSet<AWTKeyStroke>(backward);

    // While editable, TAB and shift TAB are left to the input map, which binds them to
    // "advance-forward" and "advance-backward".
    if (reportPane.isEditable()) {
    	newForward.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    	newBackward.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,		KeyEvent.SHIFT_MASK));
    } else {
    	newForward.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    	newBackward.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
    }

    reportPane.setFocusTraversalKeys(
    		KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForward);

    reportPane.setFocusTraversalKeys(
    		KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackward);
  }

  public View elementToView(JReportPane c, Element element) {
  	if (c != reportPane) throw new IllegalArgumentException();

  	return rootView.elementToView(element);
  }
  
  public Set pointToElements(JReportPane c, Point point) {
  	throw new AssertionError("Internal Error: Please inform Acme Widgets of this error.");
  }

  /**
   * UIManager keys read by installDefaults and installKeyboardActions and filled in by the static
   * block below.
   */
  public static final Object ANCESTOR_INPUT_MAP_KEY = "sos.reports.JReportPane.ancestorInputMap";
  public static final Object BACKGROUND_KEY="sos.reports.JReportPane.background";
  public static final Object FONT_KEY = "sos.reports.JReportPane.font";
  public static final Object MARGIN_KEY = "sos.reports.JReportPane.margin";
  public static final Object SELECTION_BACKGROUND_KEY="sos.reports.JReportPane.selectionBackground";
  public static final Object SELECTION_FOREGROUND_KEY="sos.reports.JReportPane.selectionForeground";
  public static final Object TRAVERSAL_POLICY_KEY="sos.reports.JReportPane.elementTraversalPolicy";
  
  protected JReportPane reportPane;
  private transient RootView rootView;
    
  private MouseInputListener mouseInputListener;
  private FocusListener focusListener;
  private PropertyChangeListener propertyChangeListener;
  private ReportListener reportListener = new ReportChangeHandler();

  /**
   * Lazily cached by getMotionThreshold; null until the first drag gesture is checked.
   */
  private static Integer motionThreshold = null;

  static {
    UIDefaults table = UIManager.getDefaults();

    // Make sure we have a font.
    Object font = table.get("TextPane.font");

    if(font == null) {
      font = new FontUIResource("Serif", Font.PLAIN, 12);
    }

    Utility.initDefault(FONT_KEY, font);

    // Make sure we have a background.
    Object bg = table.get("window");

    if(bg == null) {
      bg = new ColorUIResource(Color.white);
    }

    Utility.initDefault(BACKGROUND_KEY, bg);

    // Make sure we have a selection background.
    Object selectionbg = table.get("textHighlight");

    if(selectionbg == null) {
      selectionbg = new ColorUIResource(SystemColor.textHighlight);
    }

    Utility.initDefault(SELECTION_BACKGROUND_KEY, selectionbg);

    // Make sure we have a selection foreground.
    Object selectionfg = table.get("textHighlightText");

    if(selectionfg == null) {
      selectionfg = new ColorUIResource(Color.white);
    }

    Utility.initDefault(SELECTION_FOREGROUND_KEY,selectionfg);

    // Make sure we have a margin
    Object margin = new InsetsUIResource(3, 3, 3, 3);
    Utility.initDefault(MARGIN_KEY, margin);
    
    // Make sure element traversal policy is set
    TraversalPolicy elementTraversalPolicy = new BasicTraversalPolicy();
    Utility.initDefault(TRAVERSAL_POLICY_KEY, elementTraversalPolicy);

    // ancestor input map
    UIDefaults.LazyInputMap ancestorInputMap =  new UIDefaults.LazyInputMap(new Object[] {
		    "ctrl C", 	"copy-to-clipboard",
			"ctrl V", 	"paste-from-clipboard",
			"ctrl X", 	"cut-to-clipboard",
			"COPY", 	"copy-to-clipboard",
			"PASTE", 	"paste-from-clipboard",
			"CUT", 		"cut-to-clipboard",
			"RIGHT",	"forward",
			"KP_RIGHT",	"forward",
			"LEFT",		"backward",
			"KP_LEFT",	"backward",
			"DOWN",		"down",
			"KP_DOWN",	"down",
			"UP",		"up",
			"KP_UP",	"up",
			"TAB", 		"advance-forward",
			"shift TAB", 	"advance-backward",
			"ESCAPE", 	"cancel-edit",
			"ENTER", 	"commit-edit",
			"alt DOWN", 	"narrow",
			"alt KP_DOWN", 	"narrow",
			"alt UP",		"widen",
			"alt KP_UP",	"widen",
			"ctrl DOWN", 	"jump-down",
			"ctrl KP_DOWN", "jump-down",
			"ctrl UP", 		"jump-up",
			"ctrl KP_UP", 	"jump-up",
			"ctrl RIGHT", 	"jump-forward",
			"ctrl KP_RIGHT","jump-forward",
			"ctrl LEFT", 	"jump-backward",
			"ctrl KP_LEFT", "jump-backward",
			"shift DOWN",		"selection-down",
			"shift KP_DOWN", 	"selection-down",
			"shift UP",			"selection-up",
			"shift KP_UP",		"selection-up",
			"shift RIGHT",		"selection-forward",
			"shift KP_RIGHT",	"selection-forward",
			"shift LEFT",		"selection-backward",
			"shift KP_LEFT", 	"selection-backward",
			"HOME", 		"begin",
			"ctrl HOME", 	"begin-report",
			"shift HOME",	"selection-begin",
			"END", 			"end",
			"ctrl END",		"end-report",
			"shift END", 	"selection-end",
			"ctrl A", 		"select-all",
			"ctrl BACK_SLASH","unselect",
			"F2", 			"begin-edit",
			"PAGE_UP",		"scroll-up",		
			"PAGE_DOWN",	"scroll-down",
			"shift PAGE_UP",	"selection-scroll-up",
			"shift PAGE_DOWN",	"selection-scroll-down"});	
		
	Utility.initDefault(ANCESTOR_INPUT_MAP_KEY, ancestorInputMap);
	}
	
  /**
   * Created by installDropTargetListener on first use.
   */
  private static DropTargetListener defaultDropTargetListener = null;
  private static final TransferHandler defaultTransferHandler = new DefaultTransferHandler();

  /**
   * Top of the view tree: it has no parent and refuses a new one, and it passes events it forwards
   * to damageRegion, the same path the report listener uses.
   */
  class RootView extends DelegatingView {
    public View getParent() {
      return null;
    }

    public void forwardReportEvent(ReportEvent event) {
      damageRegion(reportPane, event);
    }

    public void reportChanged(ReportEvent event, Rectangle area, ViewFactory factory,
        View.ResizeRequest request) {
      // After the views have updated, any edit in progress is ended with removeEditor.
      super.reportChanged(event, area, factory, request);

      if (reportPane.isEditing()) reportPane.removeEditor();
    }

    protected void setDelegate(View view) {
      super.setDelegate(view);
      // Makes this root the parent of the delegate view.
      view.setParent(this);
    }

    public void setParent(View view) {
      throw new UnsupportedOperationException();
    }

    public JReportPane getReportPane() {
      return reportPane;
    }
  }

  /**
   * Registered as "requestFocus"; enabled only while the pane is editable, so the action does
   * nothing on a read-only pane.
   */
  class FocusAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      reportPane.requestFocus();
    }
  
    public boolean isEnabled() {
      return reportPane.isEditable();
    }
  }


  class ReportChangeHandler implements ReportListener {
  	public void reportChanged(ReportEvent event) {
      damageRegion(reportPane, event);
    }
  }

  class FocusHandler implements FocusListener {
    /**
     * Repaints only the anchor element's view bounds when focus changes; nothing happens when
     * there is no anchor or it has no view.
     */
    private void repaintAnchorElement() {
	    ReportSelectionModel sm = reportPane.getSelectionModel();
	    Element anchor = sm.getAnchorSelectionElement();
	    
	    if(anchor == null) {
	      return;
	    }
	    
	    View view = rootView.elementToView(anchor);
	    
	    if(view == null) {
	      return;
	    }
	    
	    int x = view.getOffset(0);
	    int y = view.getOffset(1);
	    int w = view.getLength(0);
	    int h = view.getLength(1);
	    
	    reportPane.repaint(x, y, w, h);
    }

    public void focusGained(FocusEvent e) {
	    repaintAnchorElement();
	  }

    public void focusLost(FocusEvent e) {
	    repaintAnchorElement();
	  }
	}

  /**
   * Each property the pane fires is handled by name; any other name is ignored.
   */
  class PropertyChangeHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      String name = e.getPropertyName();
      
      // Moves the report listener from the old report to the new one before the view tree is
      // rebuilt, so later events from the old report no longer reach damageRegion.
      if("report".equals(name)) {
      	Report oldReport = (Report) e.getOldValue();
      	Report newReport = (Report) e.getNewValue();
      	uninstallReportListener(oldReport);
      	installReportListener(newReport);
      
      	initializeRootView();
      
      	reportPane.revalidate();
      	reportPane.repaint();
      	}
      
      	else if("margin".equals(name)) {
      		// An edit in progress ends before the new margin moves the layout.
      		if (reportPane.isEditing())  reportPane.removeEditor();
      	
		    reportPane.revalidate();
		    reportPane.repaint();
      	}

		else if("editorKit".equals(name)) {
    		// The map is null when the UI's action map is not installed, in which case only the
    		// traversal keys are updated.
    		ActionMap map = SwingUtilities.getUIActionMap(reportPane);
    	
    	if(map != null) {
      		Object oldValue = e.getOldValue();
    		
    		if(oldValue instanceof ReportEditorKit) {
          		Action[] actions = ((ReportEditorKit) oldValue).getActions();
          		removeActions(map, actions);
        	}
        	
    		Object newValue = e.getNewValue();
    		
        	if(newValue instanceof ReportEditorKit) {
        		Action[] actions = ((ReportEditorKit) newValue).getActions();
        		addActions(map, actions);
        	}

      	}

      	// Runs for every kit change, including a switch to a null kit, where
      	// updateFocusTraversalKeys returns at once.
      	updateFocusTraversalKeys();
      }

      else if("editable".equals(name)) {
      	updateFocusTraversalKeys();
      	}
    
      else if("selectionModel".equals(name)) {
      	reportPane.repaint();
      }
      
      else if("transferHandler".equals(name)) {
      	installDropTargetListener();
      }
    }
  }
  
  /**
   * While a drag is over a pane, selects the element that would receive the drop so it shows as
   * the insertion point, or clears the selection when none fits.
   */
  static class ReportPaneDropTargetListener extends DefaultDropTargetListener {
    private boolean canImport = true;
    private Transferable transferable;

    protected void updateInsertionLocation(JComponent component, Point location) {
       	JReportPane pane = (JReportPane) component;
    	Element dropTarget = findDropTarget(pane, location);
    	ReportSelectionModel sm = pane.getSelectionModel();
    	sm.getAnchorSelectionElement();

    	if (dropTarget == null) 
    		sm.clearSelection();
    	else
    		pane.changeSelection(dropTarget, false, false);
    }
    
    /**
     * Elements are checked in reverse of getElementsAt order, the same top-of-z-order-first search
     * mousePressed uses; the first element the model lets be selected singly is returned, else
     * null.
     */
    private Element findDropTarget(JReportPane pane, Point location) {
    	ReportPaneUI ui = pane.getUI();
    	ReportSelectionModel sm = pane.getSelectionModel();
    	Set<Element> elements = pane.getElementsAt(location);
    	List<Element> list = new ArrayList<Element>(elements);
    	Collections.reverse(list);

    	for (Element element:list) {
    		@SuppressWarnings("unused")
			View view = ui.elementToView(pane, element);
    		
    		if (sm.canSelect(element, false, false)) return element;
    	}
    	
    	return null;
    }
  }

  /**
   * Exports only the anchor element; it returns null, so nothing is transferred, when there is no
   * anchor or the anchor's object is null.
   */
  static class DefaultTransferHandler extends TransferHandler {
    protected Transferable createTransferable(JComponent c) {
	    JReportPane pane;
	    ReportSelectionModel sm;
	    Element first;

	    pane = (JReportPane) c;
		sm = pane.getSelectionModel();
		first = sm.getAnchorSelectionElement();
		
		if (first == null) return null;
		if (first.getObject() == null) return null;
	
		return new TransferableElement(pane, first);
    }

  /**
   * Only COPY is offered, so mapDragOperationFromModifiers gives COPY for this handler whatever
   * keys are held.
   */
  public int getSourceActions(JComponent c)  {
    return TransferHandler.COPY;
  }
}

  
  /**
   * Implements UIResource so installDefaults treats this policy as UI-owned and replaceable.
   */
  static class BasicTraversalPolicy extends PreorderTraversalPolicy implements UIResource {}	
	
  /**
   * Reads the desktop property DnD.gestureMotionThreshold once and caches it; if the property is
   * missing or not an Integer the caught exception or null leaves the fallback of 5 pixels.
   */
  private static int getMotionThreshold() {
    if (motionThreshold == null) {
      try {
        motionThreshold = ((Integer)Toolkit.getDefaultToolkit().
          getDesktopProperty("DnD.gestureMotionThreshold"));
      } catch (Exception e) {}

      if (motionThreshold == null) {
        motionThreshold = new Integer(5);
      }
    }

    return(motionThreshold).intValue();
    }
  
  /**
   * Turns left-button presses, releases and drags into in-place editing, selection changes and
   * drag exports; mouseMoved passes every pointer position to reportPane.mouseOver.
   */
  class MouseInputHandler extends MouseInputAdapter {
    /**
     * True if the selection was already adjusted when the mouse was
     * pressed, so the release needs no further selection adjustment.
     */
    private boolean selectedOnPress;

    private Component dispatchComponent;

    /**
     * The mouse press that armed a drag gesture, or null if none is armed.
     */
    private MouseEvent dndArmedEvent;

    /**
     * Returns NONE unless button 1 is held and the pane has a transfer handler; when the handler
     * offers COPY_OR_MOVE, ctrl picks COPY and otherwise MOVE.
     */
    protected int mapDragOperationFromModifiers(MouseEvent e) {
        int mods = e.getModifiersEx();
        if ((mods & InputEvent.BUTTON1_DOWN_MASK) !=
                InputEvent.BUTTON1_DOWN_MASK) {
            return TransferHandler.NONE;
        }

        JReportPane reportPane = getReportPane(e);
        TransferHandler th = getTransferHandler(reportPane);
        if (th == null) {
            return TransferHandler.NONE;
        }
        int dragOp = th.getSourceActions(reportPane);
        if (dragOp == TransferHandler.COPY_OR_MOVE) {
            if (e.isControlDown()) {
                dragOp = TransferHandler.COPY;
            } else {
                dragOp = TransferHandler.MOVE;
            }
        }
        return dragOp;
    }

    private TransferHandler getTransferHandler(JReportPane reportPane) {
        if(reportPane == null)
            return null;

        return reportPane.getTransferHandler();
    }

    /**
     * True when drag is enabled and any element under the pointer is already selected, so the
     * press that arms the drag is consumed.
     */
    protected boolean shouldConsume(MouseEvent me) {
        JReportPane reportPane = getReportPane(me);
        if(!reportPane.getDragEnabled())
            return false;

        Set<Element> elements = reportPane.getElementsAt(me.getPoint());
        ReportSelectionModel model = reportPane.getSelectionModel();

        for (Element element:elements) {
            if (model.isSelected(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With getSelectionNeededForDrag true, a drag needs an already selected element under the
     * pointer; otherwise any element the model could select singly is enough.
     */
    protected boolean isDragPossible(MouseEvent me) {
        JReportPane reportPane = getReportPane(me);
        if (!reportPane.getDragEnabled())
            return false;

        Set<Element> elements = reportPane.getElementsAt(me.getPoint());
        ReportSelectionModel selectionModel = reportPane.getSelectionModel();
        boolean selectionNeededForDrag = reportPane.getSelectionNeededForDrag();

        for (Element element:elements) {
            if (selectionNeededForDrag) {
                if (selectionModel.isSelected(element)) {
                    return true;
                }
            } else {
                if (selectionModel.canSelect(element, false, false)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null when the event did not come from a JReportPane.
     */
    protected JReportPane getReportPane(MouseEvent e) {
        Object o = e.getSource();
        if (o instanceof JReportPane) 
            return (JReportPane) o;
        return null;
    }
    
    public void mouseMoved(MouseEvent e) {
    	Point p = e.getPoint();
    	reportPane.mouseOver(p);
    }

    /**
     * Any earlier armed drag is dropped first, so a drag gesture never spans two presses.
     */
    public void mousePressed(MouseEvent e) {
      dndArmedEvent = null;

      if (shouldIgnore(e)) {
    	  selectedOnPress=false;
    	  return;
      }
      
      // Marks that the selection is handled on press, so the release only forwards to the
      // editor component.
      selectedOnPress = true;
      
      Point p = e.getPoint();
      Set<Element> elements = reportPane.getElementsAt(p);
      
      // The first element that editElement accepts gets the press forwarded to its editor
      // component; the press selects it only if the editor asks via shouldSelectCell and the
      // selection change succeeds.
      for (Element element:elements) {
    	  if (!reportPane.editElement(element, e)) continue;
  	    
    	  setDispatchComponent(e);
  	    
    	  forwardEventToEditorComponent(e);
  	    
  	    CellEditor editor = reportPane.getEditor();
  
  	    if (editor != null && editor.shouldSelectCell(e)) {    	  
  	    	if (reportPane.changeSelection(element, e.isControlDown(), e.isShiftDown()))
  	    		return;
  	   }
  	    break;
      }

      ElementEditor ee = reportPane.getEditor();
      
	  if ((ee == null) && reportPane.isRequestFocusEnabled()) {
      	reportPane.requestFocus();
      }
	 
	  // While an editor is active the press belongs to it, so neither drag arming nor selection
	  // happens.
	  if (ee != null) return; 
	  
	  
	  // Arms a drag at this press; the selection below still changes, and mouseDragged starts the
	  // export once the pointer moves far enough.
	  if (isDragPossible(e) && mapDragOperationFromModifiers(e) !=  TransferHandler.NONE) {
		  dndArmedEvent = e;

		  if (shouldConsume(e)) e.consume();
	  }
	  
      /* Search from the top element in z-order for selection changes. */
	  
	  List<Element> list = new ArrayList<Element>(elements);
	  // Elements are tried from the top of the z-order down, and the first one changeSelection
	  // accepts ends the search.
	  Collections.reverse(list);
      for (Element element:list) {
    	  if (reportPane.changeSelection(element, e.isControlDown(), e.isShiftDown())) return;
      }

      /* If the current event does not represent a toggling action,
       * turn off all selections.
       */
      if (!e.isControlDown() && !e.isShiftDown()) {
        	ReportSelectionModel sm = reportPane.getSelectionModel();
        	sm.clearSelection();
        }
      }

    /**
     * Converts the event into the dispatch component's coordinates and sends it there, only while
     * the pane is editing; returns whether it was sent.
     */
    private boolean forwardEventToEditorComponent(MouseEvent e) {
      if(dispatchComponent != null
	      && reportPane.isEditing()) {
    	  MouseEvent e2 = SwingUtilities.convertMouseEvent(reportPane, e, dispatchComponent);
    	  dispatchComponent.dispatchEvent(e2);
    	  return true;
      }
      
      return false;
    }

    private boolean shouldIgnore(MouseEvent e) {
      return e.isConsumed()
	      || !SwingUtilities.isLeftMouseButton(e)
	      || !reportPane.isEnabled();
    }

    /**
     * selectedOnPress is true whenever the press passed shouldIgnore, so adjustFocusAndSelection
     * runs only when the press was ignored but the release is not, e.g. when another listener
     * consumed the press.
     */
    public void mouseReleased(MouseEvent e) {
      dndArmedEvent = null;

      if (shouldIgnore(e))
	      return;
      
      if (selectedOnPress) {
	    	forwardEventToEditorComponent(e);
	    	dispatchComponent = null;
      }
      else {
    	  adjustFocusAndSelection(e);
    	  }
    }

    /**
     * Uses the deepest component under the point inside the editor component, so forwarded events
     * reach a nested child rather than its container.
     */
    private void setDispatchComponent(MouseEvent e) {
      Component c = reportPane.getEditorComponent();
      Point p = e.getPoint();
      Point p2 = SwingUtilities.convertPoint(reportPane, p, c);
      
      Component delegate =
          SwingUtilities.getDeepestComponentAt(c, p2.x, p2.y);

      dispatchComponent = delegate;
    }
    
    /** Sets the element selection and focus for the mouse event
        passed in. */
     void adjustFocusAndSelection(MouseEvent e) {
       if (shouldIgnore(e))
 	      return;

       Point p = e.getPoint();
       Set<Element> elements = reportPane.getElementsAt(p);
       
       for (Element element:elements) {
     	  if (!reportPane.editElement(element, e)) continue;
   	    
     	  setDispatchComponent(e);
   	    
     	  forwardEventToEditorComponent(e);
   	    
   	    CellEditor editor = reportPane.getEditor();
   
   	    if (editor != null && editor.shouldSelectCell(e)) {    	  
   	    	if (reportPane.changeSelection(element, e.isControlDown(), e.isShiftDown()))
   	    		return;
   	   }
   	    break;
       }
       
       ElementEditor ee = reportPane.getEditor();
       
 	  if ((ee == null) && reportPane.isRequestFocusEnabled()) {
       	reportPane.requestFocus();
       }
 	 
 	  if (ee != null) return; 
 	  
 	  List<Element> list = new ArrayList<Element>(elements);
 	  Collections.reverse(list);
       for (Element element:list) {
     		  if (reportPane.changeSelection(element, e.isControlDown(), e.isShiftDown()))
     			  return;
       }
       
       if (!e.isControlDown() && !e.isShiftDown()) {
       	ReportSelectionModel sm = reportPane.getSelectionModel();
       	sm.clearSelection();
       }
     }

    /**
     * While a drag is armed every drag event is consumed; example: with a threshold of 5, a press
     * at (10,10) and a drag to (16,12) give dx=6 > 5, so the export starts and the gesture is
     * disarmed.
     */
    public void mouseDragged(MouseEvent e) {
        if (dndArmedEvent != null) {
            e.consume();

            int dragAction = mapDragOperationFromModifiers(e);
            
            if (dragAction == TransferHandler.NONE)
              return;

            int dx = Math.abs(e.getX() - dndArmedEvent.getX());
            int dy = Math.abs(e.getY() - dndArmedEvent.getY());
            
            if (dx > getMotionThreshold() || dy > getMotionThreshold()) {
            	JReportPane c = getReportPane(e);
                TransferHandler dndHandler = getTransferHandler(c);
            
                dndHandler.exportAsDrag(c, dndArmedEvent, dragAction);
                dndArmedEvent = null;
            }
            
            return;
        }

        // Without an armed drag, events go to the active editor; with no editor, the selection
        // extends with shift semantics to the topmost element that accepts it.
        if (shouldIgnore(e)) return;

        forwardEventToEditorComponent(e);
        
        ElementEditor ee = reportPane.getEditor();
        if (ee == null) {
            Point p = e.getPoint();
            Set<Element> elements = reportPane.getElementsAt(p);
            List<Element> list = new ArrayList<Element>(elements);
            Collections.reverse(list);
            
            for (Element element:list) {
                if (reportPane.changeSelection(element, false, true)) return;
            }
        }
    }
  }
}
