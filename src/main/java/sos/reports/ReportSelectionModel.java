package sos.reports;

import java.util.Set;

/**
 * Defines the behaviour necessary for maintaining a group of selected
 * {@link Element Elements} for a {@link Report}.
 * 
 * @see javax.swing.ListSelectionModel
 */
public interface ReportSelectionModel {
    /**
     * Registers the listener interested in changes to the selected
     * {@link Element Elements} of the <code>Report</code>.
     * 
     * @see #removeReportSelectionListener
     */
    public void addReportSelectionListener(ReportSelectionListener reportSelectionListener);

    /**
     * Ensures that nothing is selected in the <code>Report</code>.
     */
    public void clearSelection();

    public Element getLeadSelectionElement();

    public Element getAnchorSelectionElement();


    public Set getSelectedElements();
    /**
     * Mirrors the valueIsAdjusting property of ListSelectionModel, named in the see tag;
     * ReportSelectionEvent carries the same kind of flag to listeners.
     */
    public boolean getValueIsAdjusting();
    public boolean canSelect(Element element, boolean toggle, boolean extend);
    public boolean isSelected(Element element);

    public void removeReportSelectionListener(ReportSelectionListener reportSelectionListener);
    public void reportChanged(ReportEvent event);

    /**
     * Every method that selects can throw NotSelectableException, including setting the lead or
     * anchor; canSelect asks whether select would take one element with the same toggle and extend flags.
     */
    public void select(
        Element element, 
        boolean toggle, 
        boolean extend) throws NotSelectableException;
    public void setAnchorSelectionElement(Element element) throws NotSelectableException;
    public void setLeadSelectionElement(Element element) throws NotSelectableException;
    public void setSelectedElements(Set elements) throws NotSelectableException;
    public void setValueIsAdjusting(boolean valueIsAdjusting);
}
