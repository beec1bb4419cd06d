/*
 * Lays out, paints and hit-tests one report cell: a single content view surrounded by border,
 * padding and alignment insets, which can be split into linked portions along x and y. The public
 * constructor builds the first portion. Each break shrinks the current portion and creates a new
 * one after it, and the new portion shares the same element and cached style but keeps its own
 * insets and may hold no content view. Border and padding are reserved only on outer edges: left
 * and top on portions without a parent on that axis, right and bottom on portions with no next
 * portion. setWidth and setHeight derive the content length and alignment insets, setTopLeftCorner
 * offsets the content past reserved space and inset, and break weights, painting and hit-testing
 * all walk that same layout.
 */
package sos.reports;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;

/**
 * Presentation aspects of an element.
 */
class CellView
  extends AbstractAxisExplicitReportElementView
{
  
  
  /**
   * Builds the first, unbroken portion. The factory makes the content view for the element's
   * content, the view gets this portion as its parent, and the resolved style is wrapped in a
   * caching set that every later portion of the cell shares. Insets, width and height start at 0
   * until setWidth and setHeight run.
   */
  public
  CellView( CellElement element, ViewFactory factory )
  {
    this.cellElement = element;
    
    this.view = factory.createView( element.getContent() );
    this.view.setParent( this );
    
    DefaultReportEditorKit.AttributeResolution style
      = new DefaultReportEditorKit.AttributeResolution( element );
    this.cachedStyle = new CachingAttributeSet( style );
  }
  
  
  
  /**
   * Used only by the two break methods to create the portion that follows this one. In those calls
   * exactly one of the two parents is set, and the view is null when the break falls inside an
   * inset, so the new portion holds only empty space.
   */
  private
  CellView( CellView horizontalParent, CellView verticalParent,
            View view, CellElement element,
            CachingAttributeSet cachedStyle,
            int insetLeft, int insetRight,
            int insetTop, int insetBottom )
  {
    this.horizontalParent = horizontalParent;
    this.verticalParent = verticalParent;
    this.view = view;
    this.cellElement = element;
    this.cachedStyle = cachedStyle;
    this.insetLeft = insetLeft;
    this.insetRight = insetRight;
    this.insetTop = insetTop;
    this.insetBottom = insetBottom;
    // Bottom insets passed on by a break are never negative in a consistent layout.
    assert insetBottom >= 0 : insetBottom;
    
    // A portion that holds only inset space has no child to attach.
    if ( view != null )
      this.view.setParent( this );
  }
  
  
  
  /**
   * Only a portion with neither parent accepts change events. Portions produced by a break throw,
   * so events must go to the first portion, which forwards them to whatever view it still holds.
   */
  public void
  reportChanged( ReportEvent event, Rectangle bounds, ViewFactory factory,
                 ResizeRequest request )
  {
    if ( horizontalParent != null || verticalParent != null )
      throw new UnsupportedOperationException();
    
    // A break inside the left or top inset hands the view on to the next portion, so the first
    // portion may hold none.
    if ( view != null )
      view.reportChanged( event, bounds, factory, request );
  }
  
  
  
  /**
   * Adds at most one child, the content view, and nothing when this portion holds only inset
   * space.
   */
  public void
  gatherChildren( List result )
  {
    if ( view != null )
      result.add( view );
  }
  
  
  /**
   * Matches the cell element itself first. Any other element is looked up in the content view, and
   * a portion without a view yields null.
   */
  public View
  elementToView( Element modelElement )
  {
    if ( cellElement.equals( modelElement ) )
      return this;
    else
      return view == null ? null : view.elementToView( modelElement );
  }
  
  
  
  /**
   * The same cached set is shared by every portion split from one cell, so style lookups stay
   * consistent across portions.
   */
  private AttributeSet
  getAttributes()
  {
    return this.cachedStyle;
  }
  
  
  
  /**
   * The total border thickness on the left side (including padding) of the
   * part.
   */
  private int
  getLeftReserved()
  {
    // A portion to the right of a horizontal break does not repeat the left border and padding.
    if ( horizontalParent != null )
      return 0;
    
    AttributeSet attributes = getAttributes();
    
    // Each value is cast to int separately before the two are added. For example, a padding of 3
    // and a border of 1 reserve 4 pixels.
    int result
      = (int)ReportStyleConstants.getLeftPadding( attributes )
        + (int)ReportStyleConstants.getLeftBorderThickness( attributes );
    
    return result;
  }
  
  
  
  /**
   * The total border thickness on the right side (including padding) of the
   * part.
   */
  private int
  getRightReserved()
  {
    // Once this portion has been broken on its right it has a next portion and stops reserving the
    // right border. Code that needs the old value must read it before the next portion is set.
    if ( nextHorizontalPortion != null )
      return 0;
    
    AttributeSet attributes = getAttributes();
    
    int result
      = (int)ReportStyleConstants.getRightPadding( attributes )
        + (int)ReportStyleConstants.getRightBorderThickness( attributes );
    
    return result;
  }
  
  
  
  /**
   * The total border thickness on the top side (including padding) of the part.
   */
  private int
  getTopReserved()
  {
    // A portion below a vertical break does not repeat the top border and padding.
    if ( verticalParent != null )
      return 0;
    
    AttributeSet attributes = getAttributes();
    
    int result
      = (int)ReportStyleConstants.getTopPadding( attributes )
        + (int)ReportStyleConstants.getTopBorderThickness( attributes );
    
    return result;
  }
  
  
  
  /**
   * The total border thickness on the bottom side (including padding) of the
   * part.
   */
  private int
  getBottomReserved()
  {
    // Once broken at the bottom, this portion reserves no bottom border; the portion below it
    // does.
    if ( nextVerticalPortion != null )
      return 0;
    
    AttributeSet attributes = getAttributes();
    
    int result
      = (int)ReportStyleConstants.getBottomPadding( attributes )
        + (int)ReportStyleConstants.getBottomBorderThickness( attributes );
    
    return result;
  }
  
  
  
  /**
   * Splits at x, measured from this portion's left edge, so that this portion keeps [0, x) and a
   * new right-hand portion gets the rest. The three cases are a break inside the left inset, a
   * break past the content view inside the right inset, and a break through the content view
   * itself. If this portion was already broken vertically, the portion below is broken at the same
   * x too, so the portions still form a grid.
   */
  protected void
  breakHorizontally( int x, ViewFactory viewFactory )
  {
    // x must lie inside the current width; a break at 0 or at the width itself is out of range.
    if ( x < 0 || x >= this.width )
      throw new IndexOutOfBoundsException(
        "Break position out of range: " + x );
    
    int leftReserved = getLeftReserved();
    
    // Breaks inside the left border and padding are rejected, including one exactly at its end.
    // With leftReserved 4, any x from 0 through 4 throws.
    if ( x <= leftReserved )
      throw new InvalidBreakPosition(x);
    
    View newView;
    int newInsetLeft;
    int newInsetRight;
    
    
    /* If the position is within the inset on the left side, 
     * the left inset is truncated there.
     */
    if ( x <= leftReserved + this.insetLeft )
    {
      // For example, with leftReserved 3, insetLeft 6 and x 5, the new portion gets a left inset
      // of 4 and this one keeps 2. The whole right inset and the view move to the new portion, so
      // this portion's right inset drops to 0.
      newInsetLeft = leftReserved + this.insetLeft - x;
      newInsetRight = this.insetRight;
      newView = this.view;
      
      this.insetLeft = x - leftReserved;
      this.insetRight = 0;
      this.view = null;
    }
    else
    {
      /* If the break position is after the view, 
       * the right inset is truncated there.
       */
      int viewSize = this.view.getLength(0);
      // break_ is the offset into the content view. With leftReserved 2, insetLeft 4 and x 10,
      // break_ is 4. Only a value past the view's length counts as a break in the right inset; a
      // break exactly at the view's end goes to the view-splitting branch.
      int break_ = x - this.insetLeft - leftReserved;
      
      if ( break_ > viewSize )
      {
        // Read before nextHorizontalPortion is assigned below, so the right border is still
        // counted here.
        int rightReserved = getRightReserved();
        int width = getWidth();
        
        newInsetLeft = 0;
        // For example, with width 30, rightReserved 2 and x 25, the new portion gets a right inset
        // of 3 and holds no view.
        newInsetRight = width - rightReserved - x;
        newView = null;
        
        // This portion keeps the part of its right inset before x. An inset of 8 becomes 5 in the
        // example above.
        this.insetRight -= newInsetRight;
      }
      
      /* Otherwise, the view is split, and the view is put in the new cell.
       */
      else
      {
        newInsetLeft = 0;
        newInsetRight = this.insetRight;
        
        this.insetRight = 0;
        // If the content view already has a following piece on axis 0, that piece is taken as it
        // is. Otherwise the view is broken at break_ and its new following piece is taken.
        newView = this.view.getNextBrokenView( 0 );
        if ( newView == null )
        {
          this.view.breakView( 0, break_, viewFactory );
          newView = this.view.getNextBrokenView( 0 );
        }
      }
    }
    
    
    // The new portion records this one as its horizontal parent and copies the top and bottom
    // insets, because a horizontal break does not change the vertical layout.
    nextHorizontalPortion
      = new CellView(
          this, null, newView, this.cellElement, this.cachedStyle, newInsetLeft,
          newInsetRight, this.insetTop, this.insetBottom
        );
    
    // This portion now ends at the break position.
    width = x;
    
    // If this portion was already broken vertically, the portion below is broken at the same x.
    // Its new right piece becomes the new portion's lower neighbor, which keeps the links between
    // the four pieces consistent.
    if ( this.nextVerticalPortion != null )
    {
      this.nextVerticalPortion.breakHorizontally( x, viewFactory );
      
      CellView verticalPortion = this.nextVerticalPortion.nextHorizontalPortion;
      nextHorizontalPortion.nextVerticalPortion = verticalPortion;
    }
  }
  
  
  
  /**
   * Mirrors breakHorizontally on the vertical axis, with y measured from this portion's top edge.
   * Here each branch creates the following portion itself, which records this one as its vertical
   * parent and copies the left and right insets. A portion already broken horizontally passes the
   * same y to its right neighbor and links the resulting pieces.
   */
  protected void
  breakVertically( int y, ViewFactory viewFactory )
  {
    // y must lie inside the current height.
    if ( y < 0 || y >= this.height )
      throw new IndexOutOfBoundsException(
        "Break position out of range: " + y );
    
    int topReserved = getTopReserved();
    
    // Breaks inside the top border and padding, or exactly at its end, are rejected.
    if ( y <= topReserved )
      throw new InvalidBreakPosition(y);
    
    View newView;
    int newInsetTop;
    int newInsetBottom;
    
    
    /* If the position is within the inset on the top side, 
     * the top inset is truncated there.
     */
    if ( y <= topReserved + this.insetTop )
    {
      // For example, with topReserved 2, insetTop 5 and y 4, the new portion gets a top inset of 3
      // and this one keeps 2. All of the bottom inset, and the view, move to the new portion.
      newInsetTop = topReserved + this.insetTop - y;
      this.insetTop = y - topReserved;
      
      newInsetBottom = this.insetBottom;
      this.insetBottom = 0;
      
      // The new portion below receives the whole view and the rest of the top inset.
      nextVerticalPortion
        = new CellView(
            null, this, this.view, this.cellElement, this.cachedStyle,
            this.insetLeft, this.insetRight, newInsetTop, newInsetBottom
          );
      // This portion keeps only the top part of its inset and no content.
      this.view = null;
    }
    else
    {
      /* If the break position is after the view, 
       * bottom inset is truncated there.
       */
      int viewSize = this.view.getLength(1);
      // Offset of the break into the content view, measured past the top reserved space and the
      // top inset.
      int break_ = y - this.insetTop - topReserved;
      
      if ( break_ > viewSize )
      {
        // Read before nextVerticalPortion is assigned, so the bottom border is still counted.
        int bottomReserved = getBottomReserved();
        int height = getHeight();
        
        // For example, with height 40, bottomReserved 3 and y 30, the new portion gets a bottom
        // inset of 7 and this portion's bottom inset shrinks by 7.
        newInsetBottom = height - bottomReserved - y;
        newInsetTop = 0;
        newView = null;
        
        this.insetBottom -= newInsetBottom;
        
        nextVerticalPortion
          = new CellView(
              null, this, null, this.cellElement, this.cachedStyle,
              this.insetLeft, this.insetRight, newInsetTop, newInsetBottom
            );
      }
      
      /* Otherwise, the view is split, and the view is given to the new cell.
       */
      else
      {
        newInsetTop = 0;
        newInsetBottom = this.insetBottom;
        
        this.insetBottom = 0;
        // Takes the view's following piece on axis 1 if the view already has one. Otherwise the
        // view is broken at break_ first.
        newView = this.view.getNextBrokenView( 1 );
        if ( newView == null )
        {
          this.view.breakView( 1, break_, viewFactory );
          newView = this.view.getNextBrokenView( 1 );
        }
        
        nextVerticalPortion
          = new CellView(
              null, this, newView, this.cellElement, this.cachedStyle,
              this.insetLeft, this.insetRight, newInsetTop, newInsetBottom
            );
      }
    }
    
    // This portion now ends at the break position.
    height = y;
    
    // If a right neighbor exists, it is broken at the same y, and its lower piece becomes the
    // right neighbor of the new lower portion.
    if ( this.nextHorizontalPortion != null )
    {
      this.nextHorizontalPortion.breakVertically( y, viewFactory );
      
      CellView horizontalPortion
        = this.nextHorizontalPortion.nextVerticalPortion;
      this.nextVerticalPortion.nextHorizontalPortion = horizontalPortion;
    }
  }
  
  
  
  public int
  getHeight()
  {
    return this.height;
  }
  
  
  
  public int
  getWidth()
  {
    return this.width;
  }
  
  
  
  /**
   * Adds the reserved space on this portion's edges to the content view's minimum, then raises the
   * total to the minimum height set in the style. With top 2, view minimum 10 and bottom 2 the sum
   * is 14; a style minimum of 20 makes the result 20.
   */
  public int
  getMinimumHeight()
  {
    int topReserved = getTopReserved();
    int bottomReserved = getBottomReserved();
    
    int minimum
      = topReserved
          + ( view == null ? 0 : view.getMinimumLength(1) )
          + bottomReserved;
    
    int specifiedMinimum
      = (int)ReportStyleConstants.getMinimumHeight( getAttributes() );
    
    return Math.max( minimum, specifiedMinimum );
  }
  
  
  
  /**
   * Same rule across the width: reserved left and right space plus the view's minimum width, but
   * never below the style's minimum width.
   */
  public int
  getMinimumWidth()
  {
    int leftReserved = getLeftReserved();
    int rightReserved = getRightReserved();
    
    int minimum
      = leftReserved
          + ( view == null ? 0 : view.getMinimumLength(0) )
          + rightReserved;
    
    int specifiedMinimum
      = (int)ReportStyleConstants.getMinimumWidth( getAttributes() );
    
    return Math.max( minimum, specifiedMinimum );
  }


  
  /**
   * Unlike the minimum, the preferred height takes no account of a style value or of the current
   * insets; it is only reserved space plus the view's preferred length.
   */
  public int
  getPreferredHeight()
  {
    int topReserved = getTopReserved();
    int bottomReserved = getBottomReserved();
    
    int preferred
      = topReserved
        + ( view == null ? 0 : view.getPreferredLength(1) )
        + bottomReserved;
    
    return preferred;
  }
  
  
  
  public int
  getPreferredWidth()
  {
    int leftReserved = getLeftReserved();
    int rightReserved = getRightReserved();
    
    int preferred
      = leftReserved
          + ( view == null ? 0 : view.getPreferredLength(0) )
          + rightReserved;
    
    return preferred;
  }
  
  
  
  public Element
  getElement()
  {
    return this.cellElement;
  }
  
  
  
  /**
   * If the point lies inside this portion, the content view adds its hits first and this portion
   * is added after them, so the result lists the deepest view before the cell.
   */
  public void
  gatherViewsAt( Point p, Collection result )
  {
    if ( Utility.containsPoint( p, this.x, this.y, this.width, this.height ) )
    {
      if ( this.view != null )
        this.view.gatherViewsAt( p, result );
      result.add( this );
    }
  }
  
  
  
  public int
  getX()
  {
    return this.x;
  }
  
  
  
  public int
  getY()
  {
    return this.y;
  }
  
  
  
  /**
   * Sets the outer height and re-lays the content vertically; it can only run before any vertical
   * break.
   */
  protected void
  setHeight( int height )
  {
    if ( nextVerticalPortion != null )
      throw new IllegalStateException(
        "Can't size view after it has been broken" );
    
    this.height = height;
    
    if ( view == null )
      return;
    
    int topReserved = getTopReserved();
    int bottomReserved = getBottomReserved();
    
    // Only the unbroken first portion recomputes the alignment insets. Portions made by a break
    // keep the insets they received and give the content view whatever height is left.
    if ( verticalParent == null && horizontalParent == null )
    {
      int length = height - topReserved - bottomReserved;
      
      // Alignment: 0 top, 1 center, 2 bottom, 3 fill.
      int align = ReportStyleConstants.getVerticalAlignment( getAttributes() );
      
      // Every alignment except fill caps the content at its preferred height, and fill gives it
      // all the space between the reserved edges. Any other value throws.
      switch ( align )
      {
        case ReportStyleConstants.ALIGN_TOP:
        case StyleConstants.ALIGN_CENTER:
        case ReportStyleConstants.ALIGN_BOTTOM:
          length = Math.min( this.view.getPreferredLength(1), length );
          break;
        case StyleConstants.ALIGN_JUSTIFIED:
          break;
        default:
          throw new IllegalArgumentException();
      }
      
      // The content length is set before the insets are derived from it.
      this.view.setLength( 1, length );
      
      switch ( align )
      {
        case ReportStyleConstants.ALIGN_TOP:
          this.insetTop = 0;
          // Top alignment puts all the spare space below the content.
          this.insetBottom = height - bottomReserved - length - topReserved;
          break;
        
        case StyleConstants.ALIGN_CENTER:
        {
          // For example, with height 50, top and bottom reserved 2 each, and content 20, each
          // inset is 13. An odd remainder loses one pixel: with content 19, 27 / 2 gives 13 on
          // each side.
          int inset = ( height - topReserved - bottomReserved - length ) / 2;
          this.insetTop = inset;
          this.insetBottom = inset;
          break;
        }
        
        case ReportStyleConstants.ALIGN_BOTTOM:
          this.insetTop = height - bottomReserved - length - topReserved;
          this.insetBottom = 0;
          break;
        
        case StyleConstants.ALIGN_JUSTIFIED:
          this.insetTop = 0;
          this.insetBottom = 0;
          break;
        
        default:
          throw new IllegalArgumentException();
      }
      
      assert this.insetBottom >= 0 : this.insetBottom;
    }
    else
    {
      // The content view gets whatever height is left after the reserved space and the inherited
      // insets.
      int viewLength
        = height - topReserved
          - this.insetTop - this.insetBottom - bottomReserved;
      
      this.view.setLength( 1, viewLength );
    }
  }
  
  
  /**
   * Stores the outer corner, then places the content view past the reserved space and inset. With
   * corner (100, 50), leftReserved 2, insetLeft 5, topReserved 1 and insetTop 3, the view starts
   * at (107, 54).
   */
  public void
  setTopLeftCorner( int cornerX, int cornerY )
  {
    this.x = cornerX;
    this.y = cornerY;
    
    int leftReserved = getLeftReserved();
    int topReserved =  getTopReserved();
    
    cornerX += this.insetLeft + leftReserved;
    cornerY += this.insetTop + topReserved;
    
    if ( this.view != null )
      this.view.setTopLeftCorner( cornerX, cornerY );
  }
  
  
  /**
   * Horizontal counterpart of setHeight, except that it does not check whether this portion has
   * already been broken.
   */
  protected void
  setWidth( int width )
  {
    this.width = width;
    
    if ( view == null )
      return;
    
    AttributeSet style = getAttributes();
    
    int leftReserved = getLeftReserved();
    int rightReserved = getRightReserved();
    
    // On the unbroken first portion the insets come from the horizontal alignment; on a portion
    // made by a break they are kept as the break left them.
    if ( verticalParent == null && horizontalParent == null )
    {
      int length = width - leftReserved - rightReserved;
      
      // Alignment: 0 left, 1 center, 2 right, 3 fill.
      int halign = ReportStyleConstants.getHorizontalAlignment( style );
      
      switch ( halign )
      {
        case StyleConstants.ALIGN_LEFT:
        case StyleConstants.ALIGN_CENTER:
        case StyleConstants.ALIGN_RIGHT:
          // Non-fill alignments cap the content at its preferred width.
          length = Math.min( this.view.getPreferredLength(0), length );
          break;
        case StyleConstants.ALIGN_JUSTIFIED:
          break;
        default:
          throw new IllegalArgumentException();
      }
      
      view.setLength( 0, length );
      
      switch ( halign )
      {
        case StyleConstants.ALIGN_LEFT:
          this.insetLeft = 0;
          this.insetRight = width - rightReserved - length - leftReserved;
          break;
        
        case StyleConstants.ALIGN_CENTER:
        {
          // For example, with width 31, left and right reserved 2 each, and content 20, each inset
          // is 3 and one pixel is left unused.
          int inset = ( width - leftReserved - rightReserved - length ) / 2;
          this.insetLeft = inset;
          this.insetRight = inset;
          break;
        }
        
        case StyleConstants.ALIGN_RIGHT:
          this.insetLeft = width - rightReserved - length - leftReserved;
          this.insetRight = 0;
          break;
        
        case StyleConstants.ALIGN_JUSTIFIED:
          this.insetLeft = 0;
          this.insetRight = 0;
          break;
        
        default:
          throw new IllegalArgumentException();
      }
    }
    else
    {
      // The content width is what is left after the reserved space and the current insets.
      int viewLength
        = width - leftReserved - this.insetLeft - this.insetRight - rightReserved;
      this.view.setLength( 0, viewLength );
    }
  }
  
  
  /**
   * Unlike gatherViewsAt, this portion is added before its content view's results.
   */
  public void
  gatherViewsWithin( Rectangle selectionRectangle, Collection containedViews )
  {
    if ( Utility.intersects(
            selectionRectangle, this.x, this.y, this.width, this.height ) )
    {
      containedViews.add( this );
      if ( view != null )
        view.gatherViewsWithin( selectionRectangle, containedViews );
    }
  }
  
  
  /**
   * Records break weights across the width: the border and padding are bad breaks, the insets
   * good ones, and the view supplies its own weights through a sub-recorder placed at its offset.
   * A kept-together cell is a bad break everywhere.
   */
  protected void
  gatherHorizontalBreakWeights( BreakWeightRecorder recorder )
  {
    AttributeSet attributes = getAttributes();
    
    boolean keptTogether
      = ReportStyleConstants.isKeptTogetherHorizontally( attributes );
    if ( keptTogether )
    {
      recorder.fill( BreakWeightRecorder.BAD_BREAK_WEIGHT );
      return;
    }
    
    // index walks the portion from its left edge in the same order as the layout: reserved space,
    // left inset, content view, right inset, then the right reserved space to the end.
    int index = 0;
    
    int leftReserved = getLeftReserved();
    recorder.fill( index, leftReserved, BreakWeightRecorder.BAD_BREAK_WEIGHT );
    index += leftReserved;
    
    recorder.fill( index, this.insetLeft, BreakWeightRecorder.GOOD_BREAK_WEIGHT );
    index += this.insetLeft;
    
    if ( view != null )
    {
      int length = view.getLength( 0 );
      
      // The sub-recorder covers only the view's span starting at index, so the view records its
      // weights from its own offset 0.
      BreakWeightRecorder recorder_ = recorder.createView( index, length );
      
      view.gatherBreakWeights( 0, recorder_ );
      
      // The content view must record a weight at every position of its span.
      assert recorder_.getLastIndexOfWeight( BreakWeightRecorder.UNDEFINED_BREAK_WEIGHT ) == -1;
      
      index += length;
    }
    
    recorder.fill( index, this.insetRight, BreakWeightRecorder.GOOD_BREAK_WEIGHT );
    index += this.insetRight;
    
    // Everything from index to the end, which is the right border and padding when this portion
    // has them, is a bad break.
    recorder.fillEnd( index, BreakWeightRecorder.BAD_BREAK_WEIGHT );
  }
  
  
  /**
   * Same scheme as the horizontal weights, walking down from the top: reserved space and padding
   * are bad breaks, insets are good breaks, and the content view records its own weights.
   */
  protected void
  gatherVerticalBreakWeights( BreakWeightRecorder recorder )
  {
    AttributeSet attributes = getAttributes();
    
    boolean keptTogether
      = ReportStyleConstants.isKeptTogetherVertically( attributes );
    if ( keptTogether )
    {
      recorder.fill( BreakWeightRecorder.BAD_BREAK_WEIGHT );
      return;
    }
    
    int index = 0;
    
    int topReserved = getTopReserved();
    recorder.fill( index, topReserved, BreakWeightRecorder.BAD_BREAK_WEIGHT );
    index += topReserved;
    
    recorder.fill( index, this.insetTop, BreakWeightRecorder.GOOD_BREAK_WEIGHT );
    index += this.insetTop;
    
    if ( view != null )
    {
      int length = view.getLength( 1 );
      
      BreakWeightRecorder recorder_ = recorder.createView( index, length );
      
      view.gatherBreakWeights( 1, recorder_ );
      
      assert recorder_.getLastIndexOfWeight( BreakWeightRecorder.UNDEFINED_BREAK_WEIGHT ) == -1;
      
      index += length;
    }
    
    recorder.fill( index, this.insetBottom, BreakWeightRecorder.GOOD_BREAK_WEIGHT );
    index += this.insetBottom;
    
    recorder.fillEnd( index, BreakWeightRecorder.BAD_BREAK_WEIGHT );
  }
  
  
  /**
   * @see sos.reports.View#getText()
   */
  public String
  getText()
  {
    // A cell portion contributes no text of its own.
    return "";
  }
  
  
  /**
   * Paints the background first and the borders last, so the content view is drawn between them
   * and the borders are not covered by it.
   */
  public void
  paint( Graphics g )
  {
    AttributeSet attributes = getAttributes();
    
    JReportPane reportPane = getReportPane();
    
    Element element = getElement();
    Utility.paintBackground(
      g, reportPane, attributes, element, this.x, this.y, this.width, this.height );
    
    if ( view != null )
      view.paint( g );
    
    Utility.paintBorders(
      g, reportPane, attributes, element, this.x, this.y, this.width, this.height );
  }
  
  
  /**
   * The four link getters expose the portion chain built by the break methods, with null at either
   * end of a chain.
   */
  protected View
  getNextHorizontalBrokenView()
  {
    return nextHorizontalPortion;
  }
  
  
  protected View
  getNextVerticalBrokenView()
  {
    return nextVerticalPortion;
  }
  
  
  protected View
  getPreviousHorizontalBrokenView()
  {
    return horizontalParent;
  }

  
  
  protected View
  getPreviousVerticalBrokenView()
  {
    return verticalParent;
  }
  
  
  
  //// View positioning methods for generic views /////////////////////////////
  
  /**
   * @see sos.reports.View#positionToRectangle(Position)
   */
  public Rectangle
  positionToRectangle( Position p )
  {
    // Position mapping is not supported by cell portions; any call fails with an AssertionError.
    throw new AssertionError(
      "Internal Error: Please inform Example Vendor of this error." );
  }
  
  
  
  public void
  gatherPositionsAt( Point p, Collection result )
  {
    throw new AssertionError(
      "Internal Error: Please inform Example Vendor of this error." );
  }


  
  
  //// Inner classes //////////////////////////////////////////////////////////
  
  private abstract
  class Axis
  {
    /**
     * Axis number: 0 for horizontal in XAxis and 1 for vertical in YAxis, the same numbering this
     * class passes to the view's getLength, setLength and breakView.
     */
    protected abstract int
    getAxis();
    
    
    private int
    getOffset()
    {
      return this.offset;
    }
    
    
    private int
    getLength()
    {
      return this.length;
    }
    
    
    private int
    getStartInset()
    {
      return this.startInset;
    }
    
    
    private int
    getEndInset()
    {
      return this.endInset;
    }
    
    
    private int offset;
    private int length;
    private int startInset;
    private int endInset;
    private CellView nextBrokenView;
    private CellView previousBrokenView;
  }
  
  
  private
  class YAxis
    extends Axis
  {
    protected int
    getAxis()
    {
      return 1;
    }
  }
  
  
  private
  class XAxis
    extends Axis
  {
    protected int
    getAxis()
    {
      return 0;
    }
  }
  
  
  
  //// Variables //////////////////////////////////////////////////////////////
  
  private int x;
  /**
   * x and y are the outer top-left corner of this portion, border included, as set by
   * setTopLeftCorner.
   */
  private int y;
  
  /**
   * Insets are the empty space between the reserved border and padding and the content view on
   * each side. Alignment sets them in setWidth and setHeight, and breaks split them.
   */
  private int insetLeft;
  private int insetRight;
  private int insetTop;
  private int insetBottom;
  
  
  /**
   * Outer size of this portion. It is 0 until set, and a break shrinks it to the break position.
   */
  private int width = 0;
  private int height = 0;
  
  /**
   * Next portions to the right and below, null until a break. Their presence removes the right or
   * bottom reserved space from this portion.
   */
  private CellView nextHorizontalPortion;
  private CellView nextVerticalPortion;
  
  /**
   * The portion this one was split from. If it is non-null, the left or top reserved space is
   * dropped and reportChanged throws.
   */
  private CellView horizontalParent;
  private CellView verticalParent;
  
  /**
   * The portion of content.
   */
  View view;
  
  
  /**
   * Attributes for the part.
   */
  private CachingAttributeSet cachedStyle;
  
  
  /**
   * Shared by all portions of the cell; elementToView and painting use it.
   */
  private CellElement cellElement;
}
