package sos.reports;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A {@code ReportTemplate} that generates reports from table-like
 * models.
 *
 */
public class TableReportTemplate 
    extends AbstractReportTemplate
    implements ReportTemplate, Serializable
{
    /**
     * Used by report table models to indicate that a cell straddles
     * the previous cell in the row. The marker is matched with equals, so any model value equal
     * to this string is also treated as a straddle marker.
     */
    public static final Object STRADDLE_PREVIOUS_ROW = "straddlePreviousRow";
    
    /**
     * Used by report table models to indicate that a cell straddles
     * the previous cell in the column.
     */
    public static final Object STRADDLE_PREVIOUS_COLUMN = "straddlePreviousColumn";
    
    /**
     * An {@code int} value for {@code numHeaderRows} that indicates
     * that the column names are to be shown in an extra header row
     * prepended to the table.
     */
    public static final int USE_COLUMN_NAMES = -1;
    
    /**
     * numHeaderRows is either USE_COLUMN_NAMES or zero or more, and the other three counts are
     * never negative, as the constructor enforces.
     */
    private int numHeaderRows;
    private int numHeaderColumns;
    private int numFooterRows;
    private int numFooterColumns;
    
    /**
     * TemplateReportEditorModel and TemplateReportSelectionModel look up their per-template models
     * by this name, so templates with the same name share those models.
     */
    private String name;
    
    private Map styleNames = new HashMap();
    
    /**
     * When not null, this array needs an entry for every model column, because TableReport reads
     * it at each column index.
     */
    private Object[] prototypeColumnValues;
    
    /**
     * Creates a new {@code TableReportTemplate} with a default name
     * and no header or footer columns.
     */
    public TableReportTemplate() {
        this("Table Report Template");
    }
    
    /**
     * Creates a new {@code TableReportTemplate} with the specified
     * name and no header or footer columns. 
     *
     * @param name the name for this {@code TableReportTemplate}
     */
    public TableReportTemplate(String name) {
        this(name, 0, 0, 0, 0);
    }
    
    /**
     * Creates a new {@code TableReportTemplate} with the specified
     * name and dimensions.
     *
     * @param name the name of this {@code TableReportTemplate}
     * @param numHeaderRows the number of rows at the top of the
     * generated table or {@code USE_COLUMN_NAMES}
     * @param numHeaderColumns the number of columns at the left of 
     * the generated table
     * @param numFooterRows the number of rows at the bottom of the
     * generated table
     * @param numFooterColumns the number of columns at the right of 
     * the generated table
     * @throws IllegalArgumentException if numHeaderColumns, 
     * numFooterRows or numFooterColumns are less than zero, or if
     * numHeaderRows is less than zero and not {@code USE_COLUMN_NAMES}
     */
    public TableReportTemplate(String name,
                               int numHeaderRows,
                               int numHeaderColumns,
                               int numFooterRows,
                               int numFooterColumns)
    {
        
        // USE_COLUMN_NAMES is negative, so it has to be let through before the general negative
        // check.
        if (numHeaderRows != USE_COLUMN_NAMES
            && numHeaderRows < 0)
        {
            throw new IllegalArgumentException();
        }
        
        if (numHeaderColumns < 0
            || numFooterRows < 0
            || numFooterColumns < 0)
        {
            throw new IllegalArgumentException();
        }
        
        this.name = name;
        this.numHeaderRows = numHeaderRows;
        this.numHeaderColumns = numHeaderColumns;
        this.numFooterRows = numFooterRows;
        this.numFooterColumns = numFooterColumns;
    }
    
    /**
     * Returns a {@code Report} generated from the specified object
     * and theme.  The object should be a {@code ReportTableModel},
     * {@code TableModel}, {@code Array}, {@code List}, {@code
     * ListModel}, {@code Map} or {@code null}.
     *
     * @param object the object from which the report is generated
     * @param theme the theme used by the report
     * @return {@code Report}
     * @throws IllegalArgumentException if object is not {@code null}
     * and not one of the supported types
     */
    public Report createReport(Object object,
                               Theme theme)
        throws IllegalArgumentException
    {
        
        // ReportTableModel is tested first, so such a model is used directly rather than wrapped.
        // Object[][] is tested before Object[] because every Object[][] is also an Object[].
        ReportTableModel tableModel;
        if (object instanceof ReportTableModel) {
            tableModel = (ReportTableModel) object;
        } else if (object instanceof TableModel) {
            tableModel = 
                ReportTableModels.fromTableModel((TableModel) object);
        } else if (object instanceof Object[][]) {
            tableModel = 
                ReportTableModels.fromArray2D((Object[][]) object);
        } else if (object instanceof Object[]) {
            tableModel = 
                ReportTableModels.fromArray((Object[]) object);
        } else if (object instanceof List) {
            tableModel = 
                ReportTableModels.fromList((List) object);
        } else if (object instanceof ListModel) {
            tableModel = 
                ReportTableModels.fromListModel((ListModel) object);
        } else if (object instanceof Map) {
            tableModel = 
                ReportTableModels.fromMap((Map) object);
        } else {
            // null is accepted and converted through fromNull, while any other unsupported type is
            // rejected.
            if (object == null) {
                tableModel = ReportTableModels.fromNull();
            } else {
                throw new IllegalArgumentException("object is not a list or table");
            }
        }
        
        Report report = new TableReport(tableModel, theme);
        return report;
        
    }
    
    /**
     *
     * Returns the name of this TableReportTemplate.
     *
     * @return {@code String}
     */
    public String getName() {
        return name;
    }
    
    /**
     *
     * Sets the column prototypes to the specified prototypes.  The 
     * prototypes are used as the prototypes of the column tiers.
     *
     * @param prototypes the {@code Object[]} of prototypes for each
     * column
     */
    public void setColumnPrototypes(Object[] prototypes) {
        // The array is stored as given and read only when a TableReport is built, so later changes
        // affect only reports created afterwards.
        prototypeColumnValues = prototypes;
    }
    
    /**
     * A {@code Report} implementation generated from a {@code
     * ReportTableModel}.
     */
    class TableReport
        extends AbstractReport
        implements Report
    {
        private ReportTableModel tableModel;
        private DefaultTableElement grid;
        
        /**
         * This builds the tiers, the cells and their spans, then the header and footer counts, and
         * finally registers for model changes. It throws IllegalArgumentException when the model
         * has fewer rows or columns than the header and footer need.
         */
        TableReport(ReportTableModel tableModel,
                    Theme theme) {
            
            super(theme);
            
            this.tableModel = tableModel;
            
            int numRows = tableModel.getRowCount();
            int numColumns = tableModel.getColumnCount();
            
            int numHeaderRows;
            // When the column names form the header, no model rows count as header rows, so the
            // row check below covers only the footer rows.
            if (TableReportTemplate.this.numHeaderRows == USE_COLUMN_NAMES) {
                numHeaderRows = 0;
            } else {
                numHeaderRows = TableReportTemplate.this.numHeaderRows;
            }
            
            // For example, 2 header rows and 1 footer row require at least 3 model rows.
            if (numRows < numHeaderRows + TableReportTemplate.this.numFooterRows) {
                throw new IllegalArgumentException("Too few rows for header and footer.");
            }
            
            if (numColumns < TableReportTemplate.this.numHeaderColumns + TableReportTemplate.this.numFooterColumns) {
                throw new IllegalArgumentException("Too few columns for header and footer.");
            }
            
            int gridNumRows;
            if (TableReportTemplate.this.numHeaderRows == USE_COLUMN_NAMES) {
                gridNumRows = numRows + 1;
            } else {
                gridNumRows = numRows;
            }
            
            int bodyNumRows = gridNumRows - numHeaderRows - numFooterRows;
            int bodyNumColumns = numColumns - numHeaderColumns - numFooterColumns;
            
            String tableStyleName = tableModel.getTableStyleName();
            grid = new DefaultTableElement(tableModel, tableStyleName);
            grid.setReport(this);
            // tier type 0 holds the rows, tier type 1 the columns
            for (int r = 0; r < gridNumRows; ++r) {
                String s = tableModel.getRowStyleNameAt(r);
                grid.insertTier(0, r, true, null, s);
            }
            for (int c = 0; c < numColumns; ++c) {
                String s = tableModel.getColumnStyleNameAt(c);
                grid.insertTier(1, c, true, null, s);
            }
            
            for (int c = 0; c < numColumns; ++c) {
                
                if (prototypeColumnValues != null) {
                    Object o = prototypeColumnValues[c];
                    DefaultObjectElement e =
                        new DefaultObjectElement(o, null, null);
                    grid.setTierPrototype(1,
                                          c, e, null);
                }
                
                // grid rows are shifted down by one when the column names form a header row
                int rowOffset = 0;
                // The header cell of column c goes into grid row 0. Its text is read from the
                // model's column name each time it is asked for.
                if (TableReportTemplate.this.numHeaderRows == USE_COLUMN_NAMES) {
                    
                    HeaderContentElement header = new HeaderContentElement();
                    grid.setCell(0, c, header, null);
                    
                    rowOffset = 1;
                    
                } 
                
                // Straddle markers are skipped because the cell that starts the span already
                // covers them.
                for (int r = 0; r < numRows; ++r) {
                    
                    Object o = tableModel.getValueAt(r, c);
                    if (STRADDLE_PREVIOUS_COLUMN.equals(o)
                        || STRADDLE_PREVIOUS_ROW.equals(o)) 
                    {
                        continue;
                    }
                    
                    // The span grows down while the cells below hold STRADDLE_PREVIOUS_ROW, and
                    // right while the cells to the right hold STRADDLE_PREVIOUS_COLUMN. For
                    // example, if (1,0) and (2,0) are row markers and (0,1) is a column marker,
                    // the cell at (0,0) covers rows 0 to 2 and columns 0 to 1.
                    int rend = r;
                    for (int rr = r + 1; rr < numRows; ++rr) {
                        o = tableModel.getValueAt(rr, c);
                        if (!STRADDLE_PREVIOUS_ROW.equals(o)) {
                            break;
                        }
                        rend = rr;
                    }
                    
                    int cend = c;
                    for (int cc = c + 1; cc < numColumns; ++cc) {
                        o = tableModel.getValueAt(r, cc);
                        if (!STRADDLE_PREVIOUS_COLUMN.equals(o)) {
                            break;
                        }
                        cend = cc;
                    }
                    
                    CellContentElement e = new CellContentElement();
                    String cellStyleName = tableModel.getCellStyleNameAt(r, c);
                    // Grid rows are model rows shifted by rowOffset, so with column names shown,
                    // model cell (0,0) lands at grid (1,0).
                    grid.setCell(r + rowOffset, c, rend + rowOffset, cend, e, cellStyleName);
                    
                }
            }
            
            // With USE_COLUMN_NAMES the header tier count here is 0, so the column-name row is not
            // marked as a header tier.
            grid.setHeaderTierCount(0, numHeaderRows);
            grid.setHeaderTierCount(1, TableReportTemplate.this.numHeaderColumns);
            grid.setFooterTierCount(0, TableReportTemplate.this.numFooterRows);
            grid.setFooterTierCount(1, TableReportTemplate.this.numFooterColumns);
            
            // The listener is added last, so model events reach only a fully built grid. No
            // reference to it is kept, so this report never unregisters it.
            TableChangeListener l = new TableChangeListener();
            tableModel.addTableModelListener(l);
            
        }
        
        public Element getRootElement() {
            return grid;
        }
        
        public ReportTemplate getTemplate() {
            return TableReportTemplate.this;
        }
        
        /**
         * Only body cells can be edited, and only where the model's isCellEditable allows it for
         * the mapped model row. Header cells and all other elements return false.
         */
        public boolean isElementEditable(Element element) {
            super.isElementEditable(element);
            
            if (!(element instanceof CellContentElement)) {
                return false;
            }
            
            CellContentElement cce = (CellContentElement) element;
            return cce.isEditable();
            
        }
        
        /**
         * After Utility.checkNull, this rejects an element that belongs to another report, or any
         * element that is not a body cell.
         */
        public void setObject(Element element,
                              Object object) {
            
            Utility.checkNull(element);
            
            if (element.getReport() != this) {
                throw new IllegalArgumentException();
            }
            
            if (!(element instanceof CellContentElement)) {
                throw new IllegalArgumentException();
            }
            
            ((CellContentElement) element).setObject(object);
            
        }
        
        class HeaderContentElement
            extends AbstractObjectElement
        {
            HeaderContentElement() { }
            
            public Object getObject() {
                CellElement c = (CellElement) getParentElement();
                TierElement t = c.getFirstTier(1);
                int col = t.getIndex();
                
                return tableModel.getColumnName(col);
                
            }
            
        }
        
        class CellContentElement
            extends AbstractObjectElement
        {
            CellContentElement() { }
            
            /**
             * Nothing is cached. Each read maps the cell's current first row tier back to a model
             * row, so the value follows tier insertions and removals.
             */
            public Object getObject() {
                CellElement c = (CellElement) getParentElement();
                TierElement rt = c.getFirstTier(0);
                TierElement ct = c.getFirstTier(1);
                int r = rt.getIndex();
                int col = ct.getIndex();
                r = rowToModel(r);
                return tableModel.getValueAt(r, col);
            }
            
            public Object getPrototypeObject() {
                CellElement c = (CellElement) getParentElement();
                TierElement rt = c.getFirstTier(0);
                TierElement ct = c.getFirstTier(1);
                int r = rt.getIndex();
                int col = ct.getIndex();
                r = rowToModel(r);
                return tableModel.getPrototypeValueAt(r, col);
            }
            
            protected String getStyleName() {
                CellElement c = (CellElement) getParentElement();
                TierElement rt = c.getFirstTier(0);
                TierElement ct = c.getFirstTier(1);
                int r = rt.getIndex();
                int col = ct.getIndex();
                r = rowToModel(r);
                return tableModel.getStyleNameAt(r, col);
            }
            
            boolean isEditable() {
                CellElement c = (CellElement) getParentElement();
                int r = c.getFirstTier(0).getIndex();
                int col = c.getFirstTier(1).getIndex();
                r = rowToModel(r);
                return tableModel.isCellEditable(r, col);
            }
            
            /**
             * This undoes the shift used when placing cells: with column names shown, grid row 1
             * is model row 0.
             */
            int rowToModel(int r) {
                if (TableReportTemplate.this.numHeaderRows == USE_COLUMN_NAMES) {
                    return r - 1;
                } else {
                    return r;
                }
            }
            
            /**
             * The model is written, and an event fired, only when Utility.areEquivalent judges the
             * new value to differ from the old one.
             */
            void setObject(Object newObject) {
                CellElement c = (CellElement) getParentElement();
                int row = c.getFirstTier(0).getIndex();
                int col = c.getFirstTier(1).getIndex();
                row = rowToModel(row);
                
                Object oldObject = tableModel.getValueAt(row, col);
                if (!Utility.areEquivalent(oldObject, newObject)) {
                    tableModel.setValueAt(newObject, row, col);
                    fireObjectChanged(oldObject, newObject);
                }
            }
            
        }
        
        class TableChangeListener
            implements TableModelListener
        {
            /**
             * Model rows r1 to r2 inclusive each get a new row tier and a new cell per column. An
             * insert of rows 3 to 5 adds 3 tiers. setValueIsAdjusting brackets the whole batch.
             */
            private void handleInsert(TableModelEvent e) {
                
                int r1 = e.getFirstRow();
                int r2 = e.getLastRow();
                
                // This holds one null per inserted row and serves as both the prototype list and
                // the style-name list for insertTiers.
                List list = Collections.nCopies(r2 - r1 + 1, null);
                grid.setValueIsAdjusting(true);
                
                int r = (TableReportTemplate.this.numHeaderRows == TableReportTemplate.USE_COLUMN_NAMES) 
                    ? 1 
                    : 0;
                
                System.err.println("Inserting tiers...");
                grid.insertTiers(0, r1 + r, true, list, list);
                
                int numColumns = ((TableModel) grid.getObject()).getColumnCount();
                for (int rr = r1; rr <= r2; ++rr) {
                    for (int c = 0; c < numColumns; ++c) {
                        
                        System.err.println("Setting cell...");
                        
                        CellContentElement ce = new CellContentElement();
                        grid.setCell(rr + r, c, ce, null);
                        
                    }
                }
                
                System.err.println("End of change.");
                
                grid.setValueIsAdjusting(false);
            }
            
            /**
             * One row tier is removed per deleted model row, starting at the grid row of r1.
             * Deleting rows 2 to 4 removes 3 tiers.
             */
            private void handleDelete(TableModelEvent e) {
                
                int r1 = e.getFirstRow();
                int r2 = e.getLastRow();
                
                int num = r2 - r1 + 1;
                int r = (TableReportTemplate.this.numHeaderRows == TableReportTemplate.USE_COLUMN_NAMES) 
                    ? 1 
                    : 0;
                grid.removeTiers(0, r1 + r, num);
                
            }
            
            private void handleUpdate(TableModelEvent e) {
                
                int col = e.getColumn();
                int r1 = e.getFirstRow();
                int r2 = e.getLastRow();
                
                if (r1 == TableModelEvent.HEADER_ROW) {
                    
                    grid.setValueIsAdjusting(true);
                    grid.removeTiers(0, 0, grid.getTierCount(0));
                    grid.removeTiers(1, 0, grid.getTierCount(1));
                    grid.setValueIsAdjusting(false);
                    
                    throw new AssertionError("Internal Error: Please inform Northwind Labs of this error.");
                    
                } else if (col == TableModelEvent.ALL_COLUMNS) {
                    
                    // An all-columns update refreshes from r1 to the last model row across every
                    // column, not only up to r2. With column names shown, r1 = 2 in a 10-row model
                    // refreshes grid rows 3 to 10.
                    int r = (TableReportTemplate.this.numHeaderRows == TableReportTemplate.USE_COLUMN_NAMES) 
                        ? 1 
                        : 0;
                    
                    TableModel tableModel = (TableModel) grid.getObject();
                    int numColumns = tableModel.getColumnCount();
                    int numRows = tableModel.getRowCount();
                    grid.fireContentChanged(r1 + r, 0, (numRows - 1) + r, numColumns - 1);
                    
                } else {
                    
                    int r = (TableReportTemplate.this.numHeaderRows == TableReportTemplate.USE_COLUMN_NAMES) 
                        ? 1 
                        : 0;
                    
                    // A single-column update refreshes only rows r1 to r2 of that column, shifted
                    // by the header offset.
                    grid.fireContentChanged(r1 + r, col, r2 + r, col);
                    
                }
                
            }
            
            public void tableChanged(TableModelEvent e) {
                
                int type = e.getType();
                switch(type) {
                case TableModelEvent.UPDATE:
                    handleUpdate(e);
                    break;
                case TableModelEvent.INSERT:
                    handleInsert(e);
                    break;
                case TableModelEvent.DELETE:
                    handleDelete(e);
                    break;
                default:
                    // Other event types fail only when assertions are enabled; otherwise they are
                    // ignored.
                    assert false : ("Unrecognized table model event: " + type);
                }
                
            }
            
        }
        
    }
    
}
