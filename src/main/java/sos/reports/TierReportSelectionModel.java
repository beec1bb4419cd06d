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
        int min = model.getMinSelectionIndex();
        int max = model.getMaxSelectionIndex();
        if (min < 0 || max < 0) {
            return new int[0];
        }
        int[] buffer = new int[max - min + 1];
        int count = 0;
        for (int i = min; i <= max; i++) {
            if (model.isSelectedIndex(i)) {
                buffer[count++] = i;
            }
        }
        int[] result = new int[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }
}
