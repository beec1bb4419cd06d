package sos.reports;

import javax.swing.table.AbstractTableModel;

/**
 * Abstract base class for implementing models containing tabular data.
 */
public abstract class AbstractReportTableModel extends AbstractTableModel implements ReportTableModel {

  /**
   * Returns null by default, which means no prototype value is provided.
   */
  public Object getPrototypeValueAt(int rowIndex, int columnIndex) {
    return null;
  }
  
  /**
   * {@inheritDoc}
   * The default implementation returns
   * "Cell" + rowIndex + "," + columnIndex + "Object" where rowIndex and columnIndex are the respective parameters.
   */
  public String getStyleNameAt(int rowIndex, int columnIndex) {
    // Example: row 2, column 5 gives "Cell2,5Object", which differs from the cell style name
    // "Cell2,5".
    return "Cell" + rowIndex + "," + columnIndex + "Object";
  }

  public String getTableStyleName() {
    return "Table";
  }

  public String getCellStyleNameAt(int rowIndex, int columnIndex) {
    return "Cell" + rowIndex + "," + columnIndex;
  } 

  public String getColumnStyleNameAt(int columnIndex) {
    return "Column" + columnIndex;
  }

  public String getRowStyleNameAt(int rowIndex) {
    return "Row" + rowIndex;
  }

}
