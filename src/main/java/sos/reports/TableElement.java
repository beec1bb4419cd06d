package sos.reports;

import java.util.Set;

/** 
 * Supports {@link Element} behaviour for the various table aspects of a report.
 * Tables are organised in rows and columns, both referred to as tiers.
 */
public interface TableElement extends Element {
    /**
     * Tier type values for the tierType parameters below; any other value makes those methods
     * throw IllegalArgumentException, as their documentation states.
     */
    public static final int ROW = 0;
    /**
     * With a cell spanning rows 2 to 3 and columns 0 to 1, a region of rows 0 to 2 includes it in
     * getCellsInRegion but not in getCellsEntirelyInRegion, since it reaches row 3. getCellAt(3,
     * 1) returns that cell because the location lies inside its span, while getCellStartingAt(2,
     * 0) returns it because the cell starts there. The same contained versus entirely contained
     * split applies to a whole row or column in getCellsInTier and getCellsEntirelyInTier.
     */
    public static final int COLUMN = 1;

    /**
     * Returns the <code>Set</code> of {@link CellElement cells} in this table.
     */
    public Set getCells();
    
    /**
     * Returns the <code>Set</code> of {@link CellElement cells} that are completely contained in the 
     * <i>inclusive</i> region defined by the top-left cell and the bottom-right cell.
     *
     * @throws IndexOutOfBoundsException if any index is out of range
     */
    public Set getCellsEntirelyInRegion(int topRowIndex, int leftColumnIndex, int bottomRowIndex, int rightColumnIndex)
	throws IndexOutOfBoundsException;

    /**
     * Returns the <code>Set</code> of {@link CellElement cells} that are completely contained in 
     * a row or column of the table.
     *
     * @throws IllegalArgumentException if the tier type is not valid
     * @throws IndexOutOfBoundsException if the index is out of range
     */
    public Set getCellsEntirelyInTier(int tierType, int tierIndex) 
	throws IllegalArgumentException, IndexOutOfBoundsException;

    /**
     * Returns the <code>Set</code> of {@link CellElement cells} that are contained in the
     * <i>inclusive</i> region defined by the top-left cell and the bottom-right cell.
     *
     * @throws IndexOutOfBoundsException if any index is out of range
     */
    public Set getCellsInRegion(int topRowIndex, int leftColumnIndex, int bottomRowIndex, int rightColumnIndex) 
        throws IndexOutOfBoundsException;

    /**
     * Returns the <code>Set</code> of {@link CellElement cells} that are 
     * contained in a row or column of the table.
     *
     * @throws IllegalArgumentException if the tier type is not valid
     * @throws IndexOutOfBoundsException if the index is out of range
     */
    public Set getCellsInTier(int tierType, int tierIndex) 
	throws IllegalArgumentException, IndexOutOfBoundsException;
    
    /**
     * Returns the <code>CellElement</code> covering the table cell at the indexed location.
     * If the referenced location is part of a cell spanning multiple columns or rows, this method
     * returns the spanning cell.
     * 
     * @throws IndexOutOfBoundsException if any index is out of range
     */
    public CellElement getCellAt(int topRowIndex, int leftColumnIndex) 
	throws IndexOutOfBoundsException;
    
    /**
     * Returns the <code>CellElement</code> starting at the indexed location.
     * 
     * @throws IndexOutOfBoundsException if any index is out of range
     */
    public CellElement getCellStartingAt(int topRowIndex, int leftColumnIndex) 
	throws IndexOutOfBoundsException;
    
    /**
     * Returns the number of header tiers of the specified type.
     * <P>Returns <code>0</code> if there are no header <code>TierElement</code>s in the table.</p>
     */
    public int getHeaderTierCount(int tierType) throws IllegalArgumentException;

    /**
     * Returns the number of tiers of the specified type.
     * <P>Returns <code>0</code> if there are no <code>TierElement</code>s in the table.</p>
     */
    public int getTierCount(int tierType) throws IllegalArgumentException;

    /**
     * Returns the <code>TierElement</code> at the indexed location for the specified tier type.
     *
     * @throws IllegalArgumentException if the tier type is not valid
     * @throws IndexOutOfBoundsException if the index is out of range
     */
    public TierElement getTierAt(int tierType, int tierIndex) 
	throws IllegalArgumentException, IndexOutOfBoundsException;
    
    /**
     * Returns the number of footer tiers of the specified type.
     * <P>Returns <code>0</code> if there are no footer tiers in the table.</p>
     */
    public int getFooterTierCount(int tierType) throws IllegalArgumentException;
}
