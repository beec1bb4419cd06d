package sos.reports;

import javax.swing.table.TableModel;

/**
 * A 2D data store for report instances.
 * Provides the report specific <code>Element</code> structure for the underlying data.
 * 
 * @see javax.swing.table.TableModel
 */
public interface ReportTableModel extends TableModel {
    /**
     * Style names are looked up separately for cell, column, row and whole table, so each level
     * can name its own style.
     */
    public String getCellStyleNameAt(int rowIndex, int columnIndex);
    public String getColumnStyleNameAt(int columnIndex);
    public String getRowStyleNameAt(int rowIndex);
    public String getStyleNameAt(int rowIndex, int columnIndex);
    public String getTableStyleName();
    public Object getPrototypeValueAt(int rowIndex, int columnIndex);
}
