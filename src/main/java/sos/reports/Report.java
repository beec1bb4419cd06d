package sos.reports;

/**
 * A tree of {@link Element}s representing the high level, permanent representation of a report's content.
 */
public interface Report {
    
    /**
     * Adds {@link ReportListener} <code>listener</code> to a list of listeners which this report notifies when it changes.
     */
    public void addReportListener(ReportListener listener);
    
    /**
     * Gets this report's tree of {@link Element} objects.
     */
    public Element getRootElement();
    
    /**
     * Gets this report's default theme, that is, the theme it will use when it creates elements.
     */
    public Theme getTheme();
    
    /**
     * Gets the {@link ReportTemplate} from which this report obtained its {@link Theme}.
     * @see #getTheme
     */
    public ReportTemplate getTemplate();
    
    /**
     * Queries this report to see if <code>element</code> can be edited.
     * @param element element to test for editability.
     * @return <code>true</code> if the element can be edited; <code>false</code> otherwise.
     */
    public boolean isElementEditable(Element element);
    
    /**
     * Removes the given <code>listener</code> from the list of listeners notified by this report.
     */
    public void removeReportListener(ReportListener listener);
    
    /**
     * Sets the object in the <code>element</code>'s content.  The element must be an {@link ObjectElement}.
     * Following a successful call to <code>setObject</code>, the content element must be replaced with another element tree corresponding to the newly supplied object.
     */
    public void setObject(Element element, Object object);
    
}
