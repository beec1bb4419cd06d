/*
 * Adapts arrays, 2D arrays, lists, list models, maps and other table models to the
 * ReportTableModel interface through static factories, each returning a nested wrapper that holds
 * the caller's data rather than a copy, except that the map wrapper snapshots its keys. The
 * wrappers supply the TableModel basics on top of AbstractReportTableModel: counts, cell reads
 * and, where editable, cell writes. The list-model and table-model wrappers register a listener on
 * their source when built, so later changes to the source are re-announced as table events from
 * the wrapper.
 */
package sos.reports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Factory methods for report <code>TableModel</code>s.
 */
class ReportTableModels {
    /**
     * Creates a report <code>TableModel</code> that is modelled on an array.
     */
    static ReportTableModel fromArray(Object[] data) {
        // Arrays.asList gives a fixed-size list backed by the array, so cell edits write back into
        // the caller's array and the row count cannot change.
        List list = Arrays.asList(data);
        return new ListTableModel(list);
    }

    /**
     * Creates a report <code>TableModel</code> that is modelled on a 2D array.
     */
    static ReportTableModel fromArray2D(Object[][] data) {
        return new Array2DTableModel(data);
    }

    /**
     * Creates a report <code>TableModel</code> that is modelled on aggregating
     * a list as a collection of rows.
     */
    static ReportTableModel fromList(List data) {
        return new ListTableModel(data);
    }
    
    /**
     * Creates a report <code>TableModel</code> that is modelled on aggregating
     * a <i>list model</i> as a collection of rows.
     */
    static ReportTableModel fromListModel(ListModel data) {
        return new ListModelTableModel(data);
    }

    /**
     * Creates a report <code>TableModel</code> that is modelled on a <i>map</i>.
     */
    static ReportTableModel fromMap(Map data) {
        return new MapTableModel(data);
    }

    /**
     * This is the <code>TableModel</code> implementation used when creating a set of report elements 
     * without any instance data.
     */
    static ReportTableModel fromNull() {
        return new NullTableModel();
    }

    /**
     * Creates a report <code>TableModel</code> that is modelled on a <i>table model</i>.
     */
    static ReportTableModel fromTableModel(TableModel data) {
        return new TableModelTableModel(data);
    }

    /**
     * States include:
     * <ul>
     *   <li>unequal row lengths within a single <code>Array2DTableModel</code> are <b>not</b> represented</li>
     * </ul>
     */
    static class Array2DTableModel extends AbstractReportTableModel {
        /**
         * Held by reference, so edits change the caller's array; cells are indexed directly, with
         * no bounds checks of the wrapper's own.
         */
        private Object[][] data;

        Array2DTableModel(Object[][] data) {
            super();

            this.data = data;
        }

        public int getColumnCount() {
            // An empty array has no row 0 to measure, and a null first row is treated the same
            // way; e.g. new Object[3][] gives 3 rows and 0 columns.
            if (data.length == 0) {
                return 0;
            } else if (data[0] == null) {
                return 0;
            } else {
                return data[0].length;
            }
        }

        public int getRowCount() {
            return data.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return data[rowIndex][columnIndex];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            data[rowIndex][columnIndex] = aValue;
        }
    }

    /**
     * Each list item is one row in a single column; reads and writes ignore the column index, so a
     * list of 4 items is a 4 by 1 table.
     */
    static class ListTableModel extends AbstractReportTableModel {
        private List data;

        ListTableModel(List data) {
            super();

            this.data = data;
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return data.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return data.get(rowIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // List.set replaces the item in place; a list that does not support set throws
            // UnsupportedOperationException here.
            data.set(rowIndex, aValue);
        }
    }

    static class ListModelTableModel extends AbstractReportTableModel {
        private ListModel data;

        ListModelTableModel(ListModel data) {
            super();

            this.data = data;
            // Registering here means every later change to the list model reaches this wrapper's
            // table listeners.
            data.addListDataListener(new ListChangeListener());
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return data.getSize();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return data.getElementAt(rowIndex);
        }

        /**
         * Maps list intervals one to one onto table rows: index0 becomes the first row and index1
         * the last, so an interval added at 2..4 fires rows inserted 2 to 4.
         */
        class ListChangeListener implements ListDataListener {
            public void contentsChanged(ListDataEvent event) {
                int firstRow = event.getIndex0();
                int lastRow = event.getIndex1();
                fireTableRowsUpdated(firstRow, lastRow);
            }

            public void intervalAdded(ListDataEvent event) {
                int firstRow = event.getIndex0();
                int lastRow = event.getIndex1();
                fireTableRowsInserted(firstRow, lastRow);
            }

            public void intervalRemoved(ListDataEvent event) {
                int firstRow = event.getIndex0();
                int lastRow = event.getIndex1();
                fireTableRowsDeleted(firstRow, lastRow);
            }
        }
    }

    /**
     * Two-column view of a map, with keys in column 0 and their values in column 1.
     */
    static class MapTableModel extends AbstractReportTableModel {
        private List keys;
        private Map map;

        MapTableModel(Map map) {
            super();

            this.map = map;
            // Row order is fixed here from the key set's iteration order; keys added to the map
            // later get no row, and a removed key keeps its row with a null value.
            keys = new ArrayList(map.keySet());
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return keys.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Object key = keys.get(rowIndex);

            if (columnIndex == 0) {
                return key;
            } else {
                // Any column other than 0 returns the value, so column 1 and larger indices behave
                // alike.
                return map.get(key);
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * The column is not checked here; isCellEditable limits edits to column 1, and putting an
         * existing key only replaces its value, so rows keep their order.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            Object key = keys.get(rowIndex);
            map.put(key, aValue);
        }
    }

    /**
     * This is the <code>TableModel</code> implementation used when creating a set of report elements 
     * without any instance data.
     * The required behaviour of this class is for all the operations which <b>do use instance data</b>
     * to throw an <code>IllegalArgumentException</code>.
     */
    static class NullTableModel extends AbstractReportTableModel {
        /**
         * A 0 by 0 table, so a caller that respects the counts never reaches getValueAt.
         */
        public int getColumnCount() {
            return 0;
        }

        public int getRowCount() {
            return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Forwards every query and edit, including column classes and names, to the wrapped model.
     */
    static class TableModelTableModel extends AbstractReportTableModel {
        private TableModel data;

        TableModelTableModel(TableModel data) {
            super();

            this.data = data;
            data.addTableModelListener(new TableModelChangeListener());
        }

        public Class getColumnClass(int columnIndex) {
            return data.getColumnClass(columnIndex);
        }

        public int getColumnCount() {
            return data.getColumnCount();
        }

        public String getColumnName(int columnIndex) {
            return data.getColumnName(columnIndex);
        }

        public int getRowCount() {
            return data.getRowCount();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return data.getValueAt(rowIndex, columnIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return data.isCellEditable(rowIndex, columnIndex);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            data.setValueAt(aValue, rowIndex, columnIndex);
        }

        class TableModelChangeListener implements TableModelListener {
            public void tableChanged(TableModelEvent event) {
                int firstRow = event.getFirstRow();
                int lastRow = event.getLastRow();
                int column = event.getColumn();
                int type = event.getType();
                // The event is rebuilt with this wrapper as its source, so report listeners see
                // the wrapper rather than the inner model; row range, column and type pass through
                // unchanged.
                TableModelEvent tableModelEvent = new TableModelEvent(TableModelTableModel.this, firstRow, lastRow, column, type);

                fireTableChanged(tableModelEvent);
            }
        }
    }
}
