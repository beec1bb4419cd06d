/*
 * Builds a three-row table of items, quantities and prices, turns it into a report through a table
 * template, and shows it in a report pane inside a scrolling window. The pane gets a cell
 * selection model and a text-field element editor, so the report can be clicked, walked with the
 * keys and edited.
 */
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import sos.reports.CellReportSelectionModel;
import sos.reports.DefaultElementEditor;
import sos.reports.DefaultReportEditorModel;
import sos.reports.JReportPane;
import sos.reports.TableReportTemplate;

/**
 * Shows a small table report that can be clicked, walked with the keys and edited.
 */
public class ReportExample {
    public static void main(String[] args) {
        // Swing components must be created and shown on the event dispatch thread, so all the
        // building happens inside this task.
        SwingUtilities.invokeLater(() -> {
            DefaultTableModel model = new DefaultTableModel(new Object[][] {
                {"Apples", "12", "0.40"},
                {"Bread", "2", "2.10"},
                {"Cheese", "1", "5.75"},
            }, new Object[] {"Item", "Quantity", "Price"});
            TableReportTemplate template = new TableReportTemplate("Example", TableReportTemplate.USE_COLUMN_NAMES, 0, 0, 0);
            JReportPane pane = new JReportPane(template.createReport(model));
            pane.setSelectionModel(new CellReportSelectionModel());
            DefaultReportEditorModel editors = new DefaultReportEditorModel();
            editors.setClassEditor(Object.class, new DefaultElementEditor(new JTextField()));
            pane.setEditorModel(editors);
            JFrame frame = new JFrame("Report example");
            // Closing the window ends the program.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // The scroll pane lets the report scroll when it grows larger than the 400 by 200
            // window.
            frame.add(new JScrollPane(pane));
            frame.setSize(400, 200);
            frame.setVisible(true);
        });
    }
}
