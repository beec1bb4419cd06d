package sos.reports;

import java.util.Set;

/**
 * Creates <code>Report</code> objects and provides the themes that can be
 * applied to them.
 */
public interface ReportTemplate {
    /**
     * The basic report creation method.
     * Returns an empty <code>Report</code> object, of the appropriate class, based on this template.
     * The passed value must be the object this report is a snapshot section of.
     * 
     * @throws IllegalArgumentException if the passed value is in anyway illegal
     */
    public Report createReport(Object value) throws IllegalArgumentException;
    
    /**
     * Returns an empty <code>Report</code> object, of the appropriate class, based on this template,
     * using the passed theme.
     * The passed value must be the object this report is a snapshot section of.
     * 
     * @throws IllegalArgumentException if the passed value is in anyway illegal
     * @throws NullPointerException if the theme parameter is null
     */
    public Report createReport(Object value, Theme theme) throws IllegalArgumentException, NullPointerException;
    
    /**
     * Returns the default theme for this template.
     */
    public Theme getDefaultTheme();
    
    /**
     * Returns the user recognizable name of this template.
     */
    public String getName();
    
    /**
     * Returns all the themes known to this template.
     */
    public Set getThemes();
}
