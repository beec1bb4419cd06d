/*
 * Combines two table formats. For every cell, table and tier it asks both formats and joins their
 * attribute sets into a new SelectiveAttributeSet, with the first format's set passed first.
 * Nothing is cached, so each call queries both formats again.
 */
package sos.reports;

import java.io.Serializable;

import javax.swing.text.AttributeSet;

class CompositeTableFormat
  implements TableFormat, Serializable
{
  /**
   * Combine two formats.
   */
  public
  CompositeTableFormat( TableFormat tableFormat1, TableFormat tableFormat2 )
  {
    super();
    
    // Both formats are checked for null before either is stored.
    Utility.checkNull( tableFormat1 );
    Utility.checkNull( tableFormat2 );
    
    this.tableFormat1 = tableFormat1;
    this.tableFormat2 = tableFormat2;
  }
  
  
  
  /**
   * @see TableFormat#getCellAttributes(CellElement)
   */
  public AttributeSet
  getCellAttributes( CellElement cellElement )
  {
    // Both formats are queried on every call, and a new combined set is built each time.
    AttributeSet s1 = this.tableFormat1.getCellAttributes( cellElement );
    AttributeSet s2 = this.tableFormat2.getCellAttributes( cellElement );
    
    AttributeSet result = new SelectiveAttributeSet( s1, s2 );
    
    return result;
  }
  
  
  
  /**
   * @see TableFormat#getTableAttributes(TableElement)
   */
  public AttributeSet
  getTableAttributes( TableElement tableElement )
  {
    AttributeSet s1 = this.tableFormat1.getTableAttributes( tableElement );
    AttributeSet s2 = this.tableFormat2.getTableAttributes( tableElement );
    
    AttributeSet result = new SelectiveAttributeSet( s1, s2 );
    
    return result;
  }
  
  
  
  /**
   * @see TableFormat#getTierAttributes(TierElement)
   */
  public AttributeSet
  getTierAttributes( TierElement tierElement )
  {
    AttributeSet s1 = this.tableFormat1.getTierAttributes( tierElement );
    AttributeSet s2 = this.tableFormat2.getTierAttributes( tierElement );
    
    AttributeSet result = new SelectiveAttributeSet( s1, s2 );
    
    return result;
  }
  
  
  
  private TableFormat tableFormat1;
  private TableFormat tableFormat2;
}
