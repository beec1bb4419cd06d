package sos.reports;

import java.util.EventListener;

/**
 * Listener which receives event notifications ({@link ReportEvent} objects) from a {@link Report}.
 */
public interface ReportListener extends EventListener {
    
    /**
     * A Report calls this on every registered listener when the report changes.
     */
    public void reportChanged(ReportEvent reportEvent);
}
