package sos.reports;

import java.awt.Component;

import javax.swing.Action;

/**
 * Object which supplies the view factory, mouse-over components, and actions for an instance of {@link JReportPane}.
 */
public interface ReportEditorKit {
    
    /**
     * Each value must be distinct, because the actions are told apart by these names. The copy,
     * cut, paste, select-all, read-only and writable values are the same strings Swing's
     * DefaultEditorKit uses for its actions of those names.
     */
    public final static String ADVANCE_FORWARD_ACTION_NAME = "advance-forward";
    public final static String ADVANCE_BACKWARD_ACTION_NAME = "advance-backward";
    public final static String BACKWARD_ACTION_NAME = "backward";
    public final static String BEGIN_ACTION_NAME = "begin";
    public final static String BEGIN_EDIT_ACTION_NAME = "begin-edit";
    public final static String BEGIN_REPORT_ACTION_NAME = "begin-report";
    public final static String BOLD_ACTION_NAME = "bold";
    public final static String CANCEL_EDIT_ACTION_NAME = "cancel-edit";
    public final static String CLEAR_ACTION_NAME = "clear";
    public final static String CLEAR_SEARCH_ACTION_NAME = "clear-search";
    public final static String COMMIT_EDIT_ACTION_NAME = "commit-edit";
    public final static String COPY_ACTION_NAME = "copy-to-clipboard";
    public final static String CUT_ACTION_NAME = "cut-to-clipboard";
    public final static String DOWN_ACTION_NAME = "down";
    public final static String END_ACTION_NAME = "end";
    public final static String END_REPORT_ACTION_NAME = "end-report";
    public final static String ERROR_FEEDBACK_ACTION_NAME = "provide-error-feedback";
    public final static String FIND_BACKWARD_ACTION_NAME = "find-backward";
    public final static String FIND_FORWARD_ACTION_NAME = "find-forward";
    public final static String FORWARD_ACTION_NAME = "forward";
    public final static String ITALIC_ACTION_NAME = "italics";
    public final static String JUMP_BACKWARD_ACTION_NAME = "jump-backward";
    public final static String JUMP_FORWARD_ACTION_NAME = "jump-forward";
    public final static String JUMP_DOWN_ACTION_NAME = "jump-down";
    public final static String JUMP_UP_ACTION_NAME = "jump-up";
    public final static String NARROW_ACTION_NAME = "narrow";
    public final static String PASTE_ACTION_NAME = "paste-from-clipboard";
    public final static String READ_ONLY_ACTION_NAME = "set-read-only";
    public final static String SCROLL_DOWN_ACTION_NAME = "scroll-down";
    public final static String SCROLL_UP_ACTION_NAME = "scroll-up";
    public final static String SELECT_ALL_ACTION_NAME = "select-all";
    public final static String SELECTION_BACKWARD_ACTION_NAME = "selection-backward";
    public final static String SELECTION_BEGIN_ACTION_NAME = "selection-begin";
    public final static String SELECTION_DOWN_ACTION_NAME = "selection-down";
    public final static String SELECTION_END_ACTION_NAME = "selection-end";
    public final static String SELECTION_FORWARD_ACTION_NAME = "selection-forward";
    public final static String SELECTION_SCROLL_DOWN_ACTION_NAME = "selection-scroll-down";
    public final static String SELECTION_SCROLL_UP_ACTION_NAME = "selection-scroll-up";
    public final static String SELECTION_UP_ACTION_NAME = "selection-up";
    public final static String STRIKE_THROUGH_ACTION_NAME = "strike-through";
    public final static String UNDERLINE_ACTION_NAME = "underline";
    public final static String UNSELECT_ACTION_NAME = "unselect";
    public final static String UP_ACTION_NAME = "up";
    public final static String WIDEN_ACTION_NAME = "widen";
    public final static String WRITABLE_ACTION_NAME = "set-writable";
    
    /**
     * Gets the commands this object installs into a report pane with {@link #install(JReportPane)}.
     */
    public Action[] getActions();
    
    /**
     * Gets the component, if any, that should be provided in a tool-tip when the mouse moves over <code>mouseOverView</code>.
     */
    public Component getMouseOverComponent(View mouseOverView);
    
    /**
     * Gets the factory that should be used by {@link ReportPaneUI}s whose report panes use this editor kit.
     */
    public ViewFactory getViewFactory();
    
    /**
     * Installs any user interface features into a report pane that this editor kit provides.
     */
    public void install(JReportPane reportPane);
    
    /**
     * Uninstalls the features that this editor kit provides from the given <code>reportPane</code>.
     * Typically, this simply reverses the operation of {@link #install}.
     */
    public void uninstall(JReportPane reportPane);
    
}
