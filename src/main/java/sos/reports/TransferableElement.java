package sos.reports;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries an element out of a {@link JReportPane} as its text, as the pane shows it.
 */
class TransferableElement implements Transferable {

    private String text;

    /**
     * Takes the text that <code>pane</code>'s view of <code>element</code> shows now.
     */
    TransferableElement(JReportPane pane, Element element) {
        // The text is taken once, here, so later changes to the element do not change what is
        // transferred.
        View view = pane.getUI().elementToView(pane, element);
        // An element with no view transfers as an empty string, never null.
        this.text = view == null ? "" : view.getText();
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.stringFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.stringFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Only the string flavor is offered; any other flavor throws.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return text;
    }
}
