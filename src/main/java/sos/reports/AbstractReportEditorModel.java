package sos.reports;

/**
 * A base implementation of the {@link ReportEditorModel} interface whose
 * {@link #reportChanged(ReportEvent)} does nothing.
 * Subclasses may override it where a different behavior is needed.
 */
public abstract class AbstractReportEditorModel implements ReportEditorModel {

  /**
   * Does nothing on purpose; report changes are ignored unless a subclass overrides this.
   */
  public void reportChanged(ReportEvent e) {
  }

}
