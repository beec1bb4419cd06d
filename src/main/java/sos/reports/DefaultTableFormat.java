package sos.reports;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * A default implementation of the <code>TableFormat</code> interface.
 *
 * @hidden
 */
public class DefaultTableFormat implements TableFormat, Serializable {
	/**
     * A marker String which indicates that these attributes apply to the
     * table itself.
     */
    private static final String TABLE_STRING = "Table";
    
	/**
     * A marker String which indicates that these attributes apply to rows.
     */
    private static final String ROW_STRING = "Row";
    
    /**
     * A marker String which indicates that these attributes apply to columns.
     */
    private static final String COLUMN_STRING = "Column";
    
	/**
     * A marker String which indicates that these attributes apply to either a
     * row or column.
     */
    private static final String TIER_STRING = "Tier";
    
    /**
     * A marker String which indicates that these attributes apply to all cells.
     */
    private static final String CELL_STRING = "Cell";
    
	/**
     * A marker String which indicates that these attributes apply specifically
     * to header tiers.
     */
    private static final String HEADER_STRING = "Header";
    
	/**
     * A marker String which indicates that these attributes apply specifically
     * to body tiers.
     */
    private static final String BODY_STRING = "Body";
    
	/**
     * A marker String which indicates that these attributes apply specifically
     * to footer tiers.
     */
    private static final String FOOTER_STRING = "Footer";
    
    /**
     * The Object which represents the type Header.
     */
    public static final Object HEADER = HEADER_STRING;
    
    /**
     * The Object which represents the type Body.
     */
    public static final Object BODY = BODY_STRING;
    
    /**
     * The Object which represents the type Footer.
     */
    public static final Object FOOTER = FOOTER_STRING;
    
    /** A map between positional strings, and their AttributeSets. */
    private Map<Object, AttributeSet> attributeMap =
        new HashMap<Object, AttributeSet>();
        
    /**
     * Build and return an <code>AttributeSet</code> which represents the
     * cumulative attributes contained in the given <code>List</code> of
     * <code>String</code>.
     */
    private AttributeSet buildAttributeSet(final List<?> names) {
        // Create result.
        SimpleAttributeSet result = new SimpleAttributeSet();
    
        // Build.
        for (Object name : names) {
            // A name with nothing registered under it is skipped, so callers may ask for every
            // possible key without first checking which ones were set.
            AttributeSet style = attributeMap.get(name);
            
            // Don't include nonexistent attribute sets.
            if (style == null)
                continue;
            
            // Names are visited from most to least specific, and each attribute keeps the first
            // value found, so an earlier name in the list overrides a later one for the same
            // attribute.
            Enumeration attributeNames = style.getAttributeNames();
            while (attributeNames.hasMoreElements()) {
                Object attributeName = attributeNames.nextElement();
                
                // Don't overwrite previously added attributes.
                if (result.isDefined(attributeName))
                    continue;
                    
                // Only the named attributes are copied. Any resolve parent of the source set is
                // left out, because getAttributeNames does not list it.
                result.addAttribute(attributeName, 
                                    style.getAttribute(attributeName));
            }
        }
        
        // With no matching names, this returns an empty set rather than null.
        return result;
    }
    
    /**
     * Return a String suitable for cell attribute identification.
     */
    private static String createCellString(int startRow, int startColumn, 
                                           int endRow, int endColumn) {
        // The key is "Cell" followed by four comma-separated numbers in the order startRow,
        // startColumn, endRow, endColumn. Rows 1 to 2 and columns 3 to 3 give "Cell1,3,2,3".
        // Lookups must use the same order as setCellAttributes.
        return new StringBuffer().append(CELL_STRING).
                                  append(startRow).
                                  append(",").
                                  append(startColumn).
                                  append(",").
                                  append(endRow).
                                  append(",").
                                  append(endColumn).
                                  toString();
    }
        
    /**
     * Return the cumulative attributes that apply to a given cell. These
     * attributes are included in the following order:
     *
     * <ol>
     * <li> Attributes that are specific to the given cell.
     * <li> Attributes that are specific to the given cell pertaining to its
     * position relative to column boundaries.
     * <li> Attributes that are specific to the given cell relative to row
     * boundaries.
     * <li> Attributes that are specific to the given cell from the top and
     * left.
     * <li> Attributes that are specific to a single column, regardless of row
     * span, and the cell contained within it.
     * <li> Attributes that are specific to a single row, regardless of column
     * span, and the cell contained within it.
     * <li> Attributes that are specific to a column position and all cells
     * which are contained within it.
     * <li> Attributes that are specific to a row position and all cells which
     * are contained within it.
     * <li> Attributes that are specific to all columns.
     * <li> Attributes that are specific to all rows.
     * <li> Attributes that are specific to all cells.
     * </ol>
     */
    public AttributeSet getCellAttributes(CellElement cellElement) {
        // List order is precedence order: buildAttributeSet keeps the first value it meets for
        // each attribute.
        return buildAttributeSet(getCellStyleNames(cellElement));
    }
        
    /**
     * Return a list of cell-specific style names that apply to the given cell.
     */
    static List<String> getCellStyleNames(CellElement cellElement) {
        // The empty prefix gives the plain cell style names.
        return getCellStyleNames(cellElement, "");
    }
    
    /**
     * Return a list of cell content-specific style names that apply to the
     * given cell.
     */
    static List<String> getCellContentStyleNames(CellElement cellElement) {
        // The "Content" prefix is passed on, but the name builder never inserts CONTENT_PREFIX
        // into any key, so this returns the same names as getCellStyleNames.
        return getCellStyleNames(cellElement, "Content");
    }
    
    /**
     * Return a list of style names that correspond to the various style names
     * that an element can use.
     */
    static List<String> getCellStyleNames(CellElement cellElement, 
                                          final String CONTENT_PREFIX) {
        // ---------------------- Determine Cell Area ------------------------
        
        List<String> list = new ArrayList<String>();
        // Axis 0 is rows and axis 1 is columns, throughout this class. A cell spanning several
        // tiers is keyed by its first and last tier on each axis.
        TierElement firstRow = cellElement.getFirstTier(0);
        TierElement lastRow = cellElement.getLastTier(0);
        TierElement firstColumn = cellElement.getFirstTier(1);
        TierElement lastColumn = cellElement.getLastTier(1);
        int startRowNumber = firstRow.getIndex();
        int endRowNumber = lastRow.getIndex();
        int startColumnNumber = firstColumn.getIndex();
        int endColumnNumber = lastColumn.getIndex();
        
        // ---------------------- Overall specificity ------------------------
        
        // Get specific attributes.
        list.add(createCellString(startRowNumber, startColumnNumber,
                                  endRowNumber, endColumnNumber));
        
        // Determine positions relative to the table's tier counts.
        TableElement tableElement = cellElement.getTableElement();
        int rowCount = tableElement.getTierCount(0);
        int columnCount = tableElement.getTierCount(1);
        // Indices counted from the far end are negative. With 10 rows, row 9 becomes -1 and row 0
        // becomes -10. This keeps them apart from the non-negative keys counted from the start.
        int relativeStartRowNumber = startRowNumber - rowCount;
        int relativeEndRowNumber = endRowNumber - rowCount;
        int relativeStartColumnNumber = startColumnNumber - columnCount;
        // The entry below uses relative numbers on both axes, so it counts from the bottom and the
        // right.
        int relativeEndColumnNumber = endColumnNumber - columnCount;
      
        // Get from-right attributes.
        list.add(createCellString(relativeStartRowNumber, 
                                  relativeStartColumnNumber,
                                  relativeEndRowNumber, 
                                  relativeEndColumnNumber));
        
        // Get from-top-right attributes.
        list.add(createCellString(relativeStartRowNumber, 
                                  startColumnNumber,
                                  relativeEndRowNumber, 
                                  endColumnNumber));
       
        // Get from-top-left attributes.
        list.add(createCellString(startRowNumber, 
                                  relativeStartColumnNumber,
                                  endRowNumber, 
                                  relativeEndColumnNumber));
        
        // -------------------------- Tier Category --------------------------
        
        String startRowTierCategory = getTierType(firstRow, lastRow);
        // A span is classed as Header only if its last tier is a header, and as Footer only if its
        // first tier is a footer. Spans that mix categories fall back to Body.
        String startColumnTierCategory = getTierType(firstColumn, lastColumn);
        
		// Get column attributes.
        if (startColumnNumber == endColumnNumber) {
            // These column names are added only when the cell spans a single column. Cells
            // spanning several columns never receive per-column cell styles. The category used
            // here comes from the row span, giving keys like "HeaderColumn2Cell".
            list.add(new StringBuffer().append(startRowTierCategory).
                                        append(COLUMN_STRING).
                                        append(startColumnNumber).
                                        append(CELL_STRING).
                                        toString());
                                        
           // Matches the key written by setColumnCellAttributes(set, column).
           list.add(new StringBuffer().append(COLUMN_STRING).
                                       append(startColumnNumber).
                                        append(CELL_STRING).
                                        toString());
           
           // A negative position matches a column counted from the right, so
           // setColumnCellAttributes(set, -1) styles cells in the last column.
           list.add(new StringBuffer().append(COLUMN_STRING).
                                       append(relativeStartColumnNumber).
                                        append(CELL_STRING).
                                        toString());
        } 
                    
		// Get row attributes.
        if (startRowNumber == endRowNumber) {
            // Likewise, row names are added only for cells spanning a single row. The category
            // comes from the column span, giving keys like "BodyRow3Cell".
            list.add(new StringBuffer().append(startColumnTierCategory).
                                        append(ROW_STRING).
                                        append(startRowNumber).
                                        append(CELL_STRING).
                                        toString());
          
            list.add(new StringBuffer().append(ROW_STRING).
                                        append(startRowNumber).
                                        append(CELL_STRING).
                                        toString());
            
            list.add(new StringBuffer().append(ROW_STRING).
                                        append(relativeStartRowNumber).
                                        append(CELL_STRING).
                                        toString());
        }
        
		// Get tier category column attributes.
        list.add(new StringBuffer().append(startRowTierCategory).
                                    append(COLUMN_STRING).
                                    append(CELL_STRING).
                                    toString());
        
        // Get tier category row attributes.
        list.add(new StringBuffer().append(startColumnTierCategory).
                                    append(ROW_STRING).
                                    append(CELL_STRING).
                                    toString());
        
        // Get cell attributes.
        list.add(CELL_STRING);
        
        // This list always ends with "Cell", the catch-all that has the lowest precedence.
        return list;
    }
    
    /**
     * Return the <code>String</code> representation of the given tier type
     * <code>Object</code>.
     */
    private static String getTierTypeString(Object type) {
        // The check uses reference identity, so only the HEADER, BODY and FOOTER constants pass.
        // An equal String built elsewhere throws, unless it happens to be the same interned
        // instance.
        if (type != HEADER && type != BODY && type != FOOTER)
            throw new IllegalArgumentException();
        // The constants are the marker Strings themselves, so the cast returns the key fragment
        // unchanged.
        return (String) type;
    }
    
    /**
     * Return the attributes that apply to a given <code>Table</code>. These
     * attributes generally contain properties such as grid color.
     */
    public AttributeSet getTableAttributes(TableElement tableElement) {
        // Table attributes come from the single "Table" key. They are not merged with any other
        // key.
        AttributeSet attributeSet = attributeMap.get(TABLE_STRING);
        if (attributeSet != null)
            return attributeSet;
        // Callers always get a non-null set.
        return SimpleAttributeSet.EMPTY;
    }
    
    /**
     * Return the attributes that apply to a given <code>Tier</code>. These
     * attributes are combined in the following order:
     *
     * <ol>
     * <li> Attributes that are specific to the given tier position.
     * <li> Attributes that are specific to the tier position, but offset from
     * the appropriate tier boundary (the left or right if it is a row, or the
     * top or bottom if it is a column).
     * <li> Attributes that are specific to the nature of the tier (Header,
     * Body, Footer).
     * <li> Attributes that are specific to the given tier type (column or row).
     * <li> Attributes that are specific to all tiers.
     * </ol>
     */
    public AttributeSet getTierAttributes(TierElement tierElement) {
        // Tier styles never include cell keys. Cell styles and tier styles are kept in separate
        // key families.
        List<String> list = getTierStyleNames(tierElement);
        return buildAttributeSet(list);
    }
    
    /**
     * Return a list of tier-specific style names that apply to the given tier.
     */
    static List<String> getTierStyleNames(TierElement tierElement) {
        List<String> list = new ArrayList<String>();
        // A type of 0 names a row and any other value names a column. Only the index on the tier's
        // own axis is used.
        int type = tierElement.getType();
        int index = tierElement.getIndex();
        String tierName = (type == 0? ROW_STRING : COLUMN_STRING);
        
        // Get straight specific attributes.
        list.add(new StringBuffer().append(tierName).
                                    append(index).
                                    toString());
        
        // Get from-right attributes
        int relativeIndex = index - tierElement.getTableElement().
                                    getTierCount(type);
        // A negative index counts from the end. In a table of 5 columns, column 4 also matches
        // "Column-1".
        list.add(new StringBuffer().append(tierName).
                                    append(relativeIndex).
                                    toString());
            
        // The category is "Header", "Footer" or "Body", checked in that order. A tier marked both
        // header and footer counts as Header.
        String tierCategory = getTierType(tierElement);
        
		// Get tier category attributes.
        list.add(new StringBuffer().append(tierCategory).
                                    append(tierName).
                                    toString());
        
        // Get row or column attributes.
        list.add(tierName);
        
        // Get tier attributes.
        list.add(TIER_STRING);
         
        return list;
    }
    
    /**
     * Return the String representation of <code>Tier</code> type.
     */
    private static String getTierType(TierElement tierElement) {
        // Header is tested before footer, so header takes precedence.
        if (tierElement.isHeader())
            return HEADER_STRING;
        else if (tierElement.isFooter())
            return FOOTER_STRING;
        else
            return BODY_STRING;
    }
    
    /**
     * Return the type attribute for the given <code>Tier</code> boundaries.
     */
    private static String getTierType(TierElement firstTier, TierElement lastTier) {
        // The last tier decides Header and the first tier decides Footer. A span is a header only
        // if it ends inside the header, and a footer only if it starts inside the footer.
        if (lastTier.isHeader())
            return HEADER_STRING;
        else if (firstTier.isFooter())
            return FOOTER_STRING;
        else
            return BODY_STRING;
    }
    
    /**
     * Associate the given Object with the given AttributeSet.
     */
    private void setAttributes(Object key, AttributeSet set) {
        // A null set is rejected here rather than stored, so later lookups never read null as
        // "unset". Setting the same key again replaces the earlier set.
        Utility.checkNull(set);
        attributeMap.put(key, set);
    }
       
    /**
     * Set the attributes that will be applied to all cells.
     *
     * @param set the attributes to apply
     */
    public void setCellAttributes(AttributeSet set) {
        setAttributes(CELL_STRING, set);
    }
        
    /**
     * Set the attributes that will be applied to a single cell.
     *
     * @param set the attributes to apply
     * @param row the cell's row location
     * @param column the cell's column location
     */
    public void setCellAttributes(AttributeSet set, int row, 
                                         int column) {
        // A single cell is stored as a one-by-one span, with start and end equal.
        setCellAttributes(set, row, column, row, column);
    }
    
    /**
     * Set the attributes that will be applied to a given cell.
     *
     * @param set the attributes to apply
     * @param startRow the starting row location
     * @param startColumn the starting column location
     * @param endRow the ending row location
     * @param endColumn the ending column location
     * @throws IllegalArgumentException if <b> endRow </b> is less than
     * <b> startRow </b>, or <b> endColumn </b> is less than
     * <b> startColumn </b>
     */
    public void setCellAttributes(AttributeSet set, 
                                         int startRow,
                                         int startColumn,
                                         int endRow,
                                         int endColumn) {
        // Check for invalid range.
        if (endRow < startRow || endColumn < startColumn)
            throw new IllegalArgumentException();
             
        // Add attributes to attribute map. 
        Object key = createCellString(startRow, startColumn, endRow,
                                      endColumn);
        // Only exact spans are matched. A style set for a range applies only to a cell whose span
        // is exactly that range, not to cells inside it.
        setAttributes(key, set);                       
    }
     
    /**
     * Set the attributes that will be applied to all columns. These attributes
     * will be applied to all columns, regardless of column position, alignment,
     * or span.
     *
     * @param set the attributes to apply
     */
    public void setColumnAttributes(AttributeSet set) {
        setAttributes(COLUMN_STRING, set);
    }
    
    /**
     * Set the attributes that will be applied to all columns at the given
     * position. These attributes will be applied to those columns which begin
     * at <b> position </b>, regardless of span.
     *
     * @param set the attributes to apply
     * @param position the column's position
     */
    public void setColumnAttributes(AttributeSet set, int position) {
        // Produces keys like "Column3", read by getTierStyleNames. A negative position targets
        // columns counted from the right.
        setTierAttributes(set, position, COLUMN_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all columns with the given
     * <code>Tier</code> type.
     *
     * @param set the attributes to apply
     * @param type the alignment type
     * @throws IllegalArgumentException if an invalid alignment type is given
     */
    public void setColumnAttributes(AttributeSet set, Object type) {
        setTierAttributes(set, type, COLUMN_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all cells within a column,
     * regardless of column alignment or span.
     *
     * @param set the attributes to apply
     * @param column the column position
     */
    public void setColumnCellAttributes(AttributeSet set, int column) {
        setTierCellAttributes(set, column, COLUMN_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all cells within a column
     * of the given <code>Tier</code> type.
     *
     * @param set the attributes to apply
     * @param type the alignment type
     * @throws IllegalArgumentException if an invalid alignment type is given
     */ 
    public void setColumnCellAttributes(AttributeSet set, Object type) {
        setTierCellAttributes(set, type, COLUMN_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all cells at the given
     * position within a column of the given <code>Tier</code> type.
     *
     * @param set the attributes to apply
     * @param position the column position
     * @param type the alignment type
     * @throws IllegalArgumentException if an invalid column type is given
     */ 
    public void setColumnCellAttributes(AttributeSet set, int position,
                                        Object type) {
        // Produces keys like "HeaderColumn2Cell". These are read only for cells in a single column
        // whose row-span category matches.
        setTierCellAttributes(set, position, type, COLUMN_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all rows. These attributes
     * will be applied to all rows, regardless of row position, alignment, or
     * span.
     *
     * @param set the attributes to apply
     */
    public void setRowAttributes(AttributeSet set) {
        setAttributes(ROW_STRING, set);
    }
    
    /**
     * Set the attributes that will be applied to all rows at the given
     * position. These attributes will be applied to those rows which begin
     * at <b> position </b>, regardless of span.
     *
     * @param set the attributes to apply
     * @param position the row position
     */
    public void setRowAttributes(AttributeSet set, int position) {
        setTierAttributes(set, position, ROW_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all rows with the given
     * <code>Tier</code> type.
     *
     * @param set the attributes to apply
     * @param type the alignment type
     * @throws IllegalArgumentException if an invalid alignment type is given
     */
    public void setRowAttributes(AttributeSet set, Object type) {
        setTierAttributes(set, type, ROW_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all cells within a row,
     * regardless of row alignment or span.
     *
     * @param set the attributes to apply
     * @param row the row position
     */
    public void setRowCellAttributes(AttributeSet set, int row) {
        setTierCellAttributes(set, row, ROW_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all cells within a row
     * of the given <code>Tier</code> type.
     *
     * @param set the attributes to apply
     * @param type the alignment type
     * @throws IllegalArgumentException if an invalid alignment type is given
     */ 
    public void setRowCellAttributes(AttributeSet set, Object type) {
        setTierCellAttributes(set, type, ROW_STRING);
    }
    
    /**
     * Set the attributes that will be applied to all cells at the given
     * position within a row of the given <code>Tier</code> type.
     *
     * @param set the attributes to apply
     * @param position the row position
     * @param type the alignment type
     * @throws IllegalArgumentException if an invalid row type is given
     */ 
    public void setRowCellAttributes(AttributeSet set, int position,
                                     Object type) {
        // Produces keys like "BodyRow3Cell". These are read only for cells in a single row whose
        // column-span category matches.
        setTierCellAttributes(set, position, type, ROW_STRING);                         
    }
    
    /**
     * Set the attributes that will be applied to the entire table.
     *
     * @param set the attributes to apply
     */
    public void setTableAttributes(AttributeSet set) {
        setAttributes(TABLE_STRING, set);
    }
    
    /**
     * Set the attributes that will be applied to all tiers.
     *
     * @param set the attributes to apply
     */
    public void setTierAttributes(AttributeSet set) {
        setAttributes(TIER_STRING, set);
    }
    
   /**
    * Set tier-specific attributes.
    */
   private void setTierAttributes(AttributeSet set, int position, 
                                  String tierName) {
        // Keys of the form tierName+position. The same form is rebuilt by getTierStyleNames, so
        // the two must stay in step.
        setAttributes(new StringBuffer().append(tierName).
                                         append(position).
                                         toString(), set);
    }
    
    /**
     * Set the attributes that will be applied to all cells within a tier,
     * regardless of tier alignment.
     *
     * @param set the attributes to apply
     * @param position the tier position
     * @param tierName the type of tier
     */
    private void setTierCellAttributes(AttributeSet set, int position,
                                       String tierName) {
        setAttributes(new StringBuffer().append(tierName).
                                         append(position).
                                         append(CELL_STRING).
                                         toString(), set);       
    }
    
    /**
     * Set the attributes that will be applied to all cells within a tier
     * at the given position.
     *
     * @param set the attributes to apply
     * @param position the tier position
     * @param type the tier type
     * @param tierName the type of tier
     * @throws IllegalArgumentException if an invalid tier type is given
     */
    private void setTierCellAttributes(AttributeSet set, int position,
                                       Object type, String tierName) {
        // An invalid type throws before anything is stored.
        setAttributes(new StringBuffer().append(getTierTypeString(type)).
                                         append(tierName).
                                         append(position).
                                         append(CELL_STRING).
                                         toString(), set);
    }
    
    /**
     * Set the attributes that will be applied to all cells within a tier
     * of the given type.
     *
     * @param set the attributes to apply
     * @param type the tier type
     * @param tierName the type of tier
     * @throws IllegalArgumentException if an invalid tier type is given
     */
    private void setTierCellAttributes(AttributeSet set, Object type, 
                                       String tierName) {
        setAttributes(new StringBuffer().append(getTierTypeString(type)).
                                         append(tierName).
                                         append(CELL_STRING).
                                         toString(), set);
    }
    
    /**
     * Set the attributes that will be applied to all tiers of the given type.
     *
     * @param set the attributes to apply
     * @param type the tier type
     * @param tierName the type of tier
     * @throws IllegalArgumentException if an invalid tier type is given
     */
    private void setTierAttributes(AttributeSet set, Object type, 
                                   String tierName) {
        setAttributes(new StringBuffer().append(getTierTypeString(type)).
                                         append(tierName).
                                         toString(), set);
    }
}
