package sos.reports;

import java.util.Collections;
import java.util.Set;

/**
 * A base implementation of {@link ReportTemplate}.
 */
public abstract class AbstractReportTemplate implements ReportTemplate {

  
  /**
   * Creates a new instance.
   */
  protected AbstractReportTemplate() {}

  public Report createReport(Object model) throws IllegalArgumentException {
    return createReport(model, getDefaultTheme());
  }

  /**
   * A new DefaultTheme is created on every call, so two calls return different instances.
   */
  public Theme getDefaultTheme() {
    return new DefaultTheme();
  }

  public Set getThemes() {
    // The set holds exactly one theme and is immutable.
    return Collections.singleton(getDefaultTheme());
  }
  
  /**
   * Returns the name of this report template.
   */
  public String toString() {return getName();}
}
