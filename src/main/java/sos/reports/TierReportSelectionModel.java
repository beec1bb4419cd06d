package sos.reports;

import javax.swing.ListSelectionModel;

/**
 * Helpers for the tier selections, each a {@link ListSelectionModel} of tier indices, that
 * {@link CellReportSelectionModel} keeps.
 */
class TierReportSelectionModel {

    private TierReportSelectionModel() {
    }

    /**
     * Returns the selected indices of <code>model</code> in increasing order.
     */
    static int[] getSelectedIndices(ListSelectionModel model) {
        // When nothing is selected, this gives an empty array, not null.
        return model.getSelectedIndices();
    }
}
