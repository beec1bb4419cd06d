package sos.reports;

/**
 * Controller which supplies editing access to a report.
 */
public interface ReportEditorModel {
    
    /**
     * Gets an <code>ElementEditor</code> that should be used to edit <code>element</code>.
     *
     * @param element element that may be edited via the element editor this model provides.
     * @return element editor that should be used for <code>element</code>.  If <code>element</code> cannot be edited, <code>null</code> may be returned.
     */
    public ElementEditor getEditor(Element element);
    
    /**
     * Notifies this edit model that the report it is registered to has changed.
     */
    public void reportChanged(ReportEvent reportEvent);
    
}
