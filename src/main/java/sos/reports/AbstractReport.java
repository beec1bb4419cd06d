package sos.reports;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A base implementation of {@link Report}: it holds the report's theme and its
 * {@link ReportListener}s and tells them of changes. Subclasses supply the root element.
 */
public abstract class AbstractReport implements Report {

    private Theme theme;

    /**
     * Kept in the order added. A listener added twice is told twice, and each remove takes away
     * one registration.
     */
    private List listeners = new ArrayList();

    /**
     * Creates a report with a new, empty {@link DefaultTheme}.
     */
    protected AbstractReport() {
        this(new DefaultTheme());
    }

    /**
     * Creates a report using <code>theme</code>.
     *
     * @throws NullPointerException if <code>theme</code> is <code>null</code>
     */
    protected AbstractReport(Theme theme) {
        Utility.checkNull(theme);
        this.theme = theme;
    }

    public void addReportListener(ReportListener listener) {
        Utility.checkNull(listener);
        listeners.add(listener);
    }

    public void removeReportListener(ReportListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Returns <code>null</code>: a report made without a template has none.
     */
    public ReportTemplate getTemplate() {
        return null;
    }

    /**
     * Returns <code>false</code>: no element can be edited unless a subclass says so.
     */
    public boolean isElementEditable(Element element) {
        // Null is refused even though the answer never depends on the element, just as a subclass
        // would refuse it.
        Utility.checkNull(element);
        return false;
    }

    /**
     * Throws <code>UnsupportedOperationException</code>, since no element of this report is
     * editable.
     */
    public void setObject(Element element, Object object) {
        Utility.checkNull(element);
        throw new UnsupportedOperationException();
    }

    /**
     * Tells every registered listener of <code>event</code>, in the order they were added.
     */
    protected void fireReportChanged(ReportEvent event) {
        // A copy, so a listener may add or remove listeners while it is told.
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
            ((ReportListener) it.next()).reportChanged(event);
        }
    }
}
