package sos.reports;

import javax.accessibility.AccessibleRole;

/**
 * An AccessibleRole describes the role of a Accessible object.
 * The roles in AccessibleReportRole are intended for user-interface components
 * and objects within those components.
 */
public class AccessibleReportRole extends AccessibleRole {
  
  /**
   * Creates a new instance of an accessible report role.
   * Use the <code>equals()</code> method
   * to determine which role a particular role object represents.
   *
   * @param key The locale-independent key for the role.
   */
  protected AccessibleReportRole(String key) {
    // AccessibleBundle stores the key, and toDisplayString uses it to look up the localized name
    // of the role.
    super(key);
  }
  
  /** Object containing a report. */ 
  public static final AccessibleReportRole REPORT = new AccessibleReportRole("report"); 
 
}
