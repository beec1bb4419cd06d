package sos.reports;

import java.awt.Point;

/**
 * A base class for component views.
 */
public abstract class AbstractView implements View {

  /** The parent of this view. */
  private View parent;

  /**
   * Events travel up the parent chain; a view without a parent drops the event.
   */
  public void forwardReportEvent(ReportEvent e) {
    View parent = getParent();
    if (parent != null) {
      parent.forwardReportEvent(e);
    }
  }
  
  /** Sets the parent of this view. */
  public void setParent(View parent) {
    this.parent = parent;
  }
  
  public View getParent() {
    return parent;
  }
  
  /**
   * The default is an empty string rather than null.
   */
  public String getText() {return "";}
  
  public String getToolTipText(Point p) {
    return ReportStyleConstants.getToolTip(getElement().getAttributes());
  }
  
  /**
   * Resolved through the parent chain. A detached view throws AssertionError instead of returning
   * null.
   */
  public JReportPane getReportPane() {
    View parent = getParent();
    if (parent == null) {
      throw new AssertionError("Internal Error: Please inform Northwind Labs of this error.");
    }
    return parent.getReportPane(); 
  }

  }
