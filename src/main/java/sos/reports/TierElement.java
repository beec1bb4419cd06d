/*
 * A table tier with its index, type, table, prototype cell and header or footer role.
 */
package sos.reports;

public interface TierElement
    extends Element
{
    
    int getIndex();
    CellElement getPrototypeCellElement();
    TableElement getTableElement();
    int getType();
    boolean isHeader();
    boolean isFooter();
    
}
