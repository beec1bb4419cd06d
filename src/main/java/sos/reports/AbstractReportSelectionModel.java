package sos.reports;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A base implementation of {@link ReportSelectionModel}.
 */
public abstract class AbstractReportSelectionModel implements ReportSelectionModel, Serializable {

  /**
   * This list contains all those {@link ReportSelectionListener}
   * that have been registered with this model.
   */
  private List listeners = new ArrayList();

  /**
   * Indicates if this selection is currently being modified by the user
   * by means of a series of individual actions.
   */
  private boolean isAdjusting = false;
  /**
   * Creates a new instance.
   */
  protected AbstractReportSelectionModel() {
  }

  /**
   * Null listeners are ignored. The same listener added twice is stored twice and is notified
   * twice.
   */
  public void addReportSelectionListener(ReportSelectionListener listener) {
    if (listener == null) {
      return;
    }
    listeners.add(listener);
  }

  /**
   * Fires a {@link ReportSelectionEvent} with an empty selection, notifying the registered 
   * {@link ReportSelectionListener}s of the adjusting state of this model.
   * @param isAdjusting a boolean indicating if the selection is currently being modified.
   */
  protected void fireSelectionChanged(boolean isAdjusting) {
    // The event carries an empty set, so listeners learn only that the adjusting flag changed, not
    // a new selection.
    fireSelectionChanged(new ReportSelectionEvent(this, Collections.EMPTY_SET, isAdjusting));
  }
  
  /**
   * Fires a {@link ReportSelectionEvent} notifying the registered 
   * {@link ReportSelectionListener}s of the specified state.
   * @param e the selection event to send to the listeners.
   * @see #fireSelectionChanged(boolean)
   */
  protected void fireSelectionChanged(ReportSelectionEvent e) {
    // Listeners are called in registration order on the calling thread. A listener that adds or
    // removes listeners during this loop can make the ArrayList iterator throw
    // ConcurrentModificationException.
    for (ReportSelectionListener listener : (List<ReportSelectionListener>) listeners)
      listener.selectionChanged(e);
  }
  
  /**
   * Fires a {@link ReportSelectionEvent} notifying the registered 
   * {@link ReportSelectionListener}s of the new selection.
   * @param newSelection the new selection
   */
  protected void fireSelectionChanged(Set newSelection) {
    fireSelectionChanged(new ReportSelectionEvent(this, newSelection, getValueIsAdjusting()));
  }

  public boolean getValueIsAdjusting() {
    return isAdjusting;
  }


  /**
   * A null listener is ignored. For a listener added twice, one call removes only one
   * registration.
   */
  public void removeReportSelectionListener(ReportSelectionListener listener) {
    if (listener == null) {
      return;
    }
    listeners.remove(listener);
  }

  public void reportChanged(ReportEvent e) {
  }

  public void setValueIsAdjusting(boolean isAdjusting) {
    // No event is fired when the flag is unchanged, so repeated calls with the same value stay
    // silent.
    if (this.isAdjusting == isAdjusting) {
      return;
    }
    this.isAdjusting = isAdjusting;
    fireSelectionChanged(isAdjusting);
  }

}
