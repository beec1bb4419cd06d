/*
 * Combines several selection models so that at most one is active at a time. Queries go to the
 * current model and return empty, null or false when there is none. Selection requests try the
 * current model first, then each other model in insertion order. The first model that accepts
 * becomes current, and the previous one is cleared only after that. Change events from any child
 * are re-fired as this model's own through a shared listener, and report changes are passed to
 * every child.
 */
package sos.reports;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CompositeReportSelectionModel
  extends AbstractReportSelectionModel
  implements ReportSelectionModel, Serializable
{
  public
  CompositeReportSelectionModel()
  {
    // Starts with no child models, so nothing can be selected until models are added.
    this( Collections.EMPTY_LIST );
  }
  
  
  public
  CompositeReportSelectionModel( ReportSelectionModel[] selectionModels )
  {
    this( Arrays.asList( selectionModels ) );
  }
  
  
  public
  CompositeReportSelectionModel( List selectionModels )
  {
    super();
    
    // Checks every entry before adding any, so a wrong entry throws ClassCastException without
    // registering the listener on any model.
    Iterator iterator = selectionModels.iterator();
    while ( iterator.hasNext() )
    {
      Object obj = iterator.next();
      if ( !( obj instanceof ReportSelectionModel ) )
        throw new ClassCastException();
    }
    
    // The given list is copied model by model and not kept, so later changes to it have no effect.
    this.selectionModels = new ArrayList();
    this.currentSelectionModel = null;
    iterator = selectionModels.iterator();
    while ( iterator.hasNext() )
      addSelectionModel( (ReportSelectionModel)iterator.next() );
  }
  
  
  
  /**
   * Registers the shared listener before storing the model, so its events reach this model's
   * listeners. Adding a model does not make it current.
   */
  public void
  addSelectionModel( ReportSelectionModel model )
  {
    model.addReportSelectionListener( this.listener );
    this.selectionModels.add( model );
  }
  
  
  
  /**
   * @see ReportSelectionModel#canSelect(Element, boolean, boolean)
   */
  public boolean
  canSelect( Element element, boolean toggle, boolean extend )
  {
    // While a model is current, only it decides; otherwise the answer is true if any child can
    // select the element.
    if ( this.currentSelectionModel != null )
      return this.currentSelectionModel.canSelect( element, toggle, extend );
    
    Iterator iterator = this.selectionModels.iterator();
    while ( iterator.hasNext() )
    {
      ReportSelectionModel model = (ReportSelectionModel)iterator.next();
      if ( model.canSelect( element, toggle, extend ) )
        return true;
    }
    
    return false;
  }
  
  
  
  /**
   * @see ReportSelectionModel#clearSelection()
   */
  public void
  clearSelection()
  {
    // Clears the current model's selection and drops it. No event is fired here directly; any
    // notice comes from the child through the listener.
    if ( this.currentSelectionModel != null )
      this.currentSelectionModel.clearSelection();
    this.currentSelectionModel = null;
  }
  
  
  
  /**
   * @see ReportSelectionModel#getAnchorSelectionElement()
   */
  public Element
  getAnchorSelectionElement()
  {
    if ( this.currentSelectionModel == null )
      return null;
    
    return this.currentSelectionModel.getAnchorSelectionElement();
  }
  
  
  
  /**
   * @see ReportSelectionModel#getLeadSelectionElement()
   */
  public Element
  getLeadSelectionElement()
  {
    if ( this.currentSelectionModel == null )
      return null;
    
    return this.currentSelectionModel.getLeadSelectionElement();
  }
  
  
  
  /**
   * @see ReportSelectionModel#getSelectedElements()
   */
  public Set
  getSelectedElements()
  {
    // When no model is current, the result is the shared immutable empty set.
    if ( this.currentSelectionModel == null )
      return Collections.EMPTY_SET;
    
    return this.currentSelectionModel.getSelectedElements();
  }
  
  
  
  /**
   * @see ReportSelectionModel#isSelected(Element)
   */
  public boolean
  isSelected( Element element )
  {
    if ( this.currentSelectionModel == null )
      return false;
    
    return this.currentSelectionModel.isSelected( element );
  }
  
  
  
  /**
   * Unregisters the listener and drops the model from the search order.
   */
  public void
  removeSelectionModel( ReportSelectionModel model )
  {
    model.removeReportSelectionListener( this.listener );
    this.selectionModels.remove( model );
    
    if ( model.equals( this.currentSelectionModel ) )
    {
      // The selection is read before currentSelectionModel is cleared; otherwise
      // getSelectedElements would return the empty set and listeners would not learn which
      // elements were dropped. The removed model's own selection is left as it is.
      Set elementsChanged = getSelectedElements();
      this.currentSelectionModel = null;
      fireSelectionChanged( elementsChanged );
    }
  }
  
  
  
  /**
   * Every child is told about the change, including models that are not current.
   */
  public void
  reportChanged( ReportEvent event )
  {
    Iterator iterator = this.selectionModels.iterator();
    while ( iterator.hasNext() )
    {
      ReportSelectionModel model = (ReportSelectionModel)iterator.next();
      model.reportChanged( event );
    }
  }
  
  
  
  /**
   * @see ReportSelectionModel#select(Element, boolean, boolean)
   */
  public void
  select( Element element, boolean toggle, boolean extend )
    throws NotSelectableException
  {
    /*
     * Try to complete on this same selection model.
     * If toggle or extend, we must complete on this selection model.
     */
    if ( this.currentSelectionModel != null )
    {
      try
      {
        this.currentSelectionModel.select( element, toggle, extend );
        return;
      }
      catch ( NotSelectableException x )
      {
        // A toggle or extend only makes sense within the current selection, so a failure there
        // ends the call. A plain select falls through and tries the other models.
        if ( toggle || extend )
          throw new NotSelectableException();
      }
    }
    
    /* Try to find another selection model that can select that element.
     */
    Iterator iterator = this.selectionModels.iterator();
    while ( iterator.hasNext() )
    {
      try
      {
        ReportSelectionModel model = (ReportSelectionModel)iterator.next();
        // The current model was already tried above.
        if ( model == this.currentSelectionModel )
          continue;
        model.select( element, toggle, extend );
        
        // The old selection is cleared only after another model has accepted. For example, with
        // models A, B and C where B is current, if B and A reject a plain select and C accepts, B
        // is cleared and C becomes current.
        if ( this.currentSelectionModel != null )
          this.currentSelectionModel.clearSelection();
        this.currentSelectionModel = model;
        return;
      }
      catch ( NotSelectableException x )
      {
        // Try some other model.
      }
    }
    
    // No model accepted the element, and the current model is left unchanged.
    throw new NotSelectableException();
  }
  
  
  
  public void
  setAnchorSelectionElement( Element element )
    throws NotSelectableException
  {
    setSpecialElement( element, true );
  }
  
  
  
  public void
  setLeadSelectionElement( Element element )
    throws NotSelectableException
  {
    setSpecialElement( element, false );
  }
  
  
  
  /**
   * Sets the anchor when anchor is true and the lead otherwise. It moves to another model on
   * failure, as select does without toggle or extend.
   */
  private void
  setSpecialElement( Element element, boolean anchor )
    throws NotSelectableException
  {
    // Unlike select, a failure on the current model always moves on to the other models.
    if ( this.currentSelectionModel != null )
    {
      try
      {
        if ( anchor )
          this.currentSelectionModel.setAnchorSelectionElement( element );
        else
          this.currentSelectionModel.setLeadSelectionElement( element );
        return;
      }
      catch ( NotSelectableException x )
      {
        // Try some other model.
      }
    }
    
    Iterator iterator = this.selectionModels.iterator();
    while ( iterator.hasNext() )
    {
      try
      {
        ReportSelectionModel model = (ReportSelectionModel)iterator.next();
        if ( model == this.currentSelectionModel )
          continue;
        if ( anchor )
          model.setAnchorSelectionElement( element );
        else
          model.setLeadSelectionElement( element );
        
        if ( this.currentSelectionModel != null )
          this.currentSelectionModel.clearSelection();
        this.currentSelectionModel = model;
        return;
      }
      catch ( NotSelectableException x )
      {
        // Try some other model.
      }
    }
    
    throw new NotSelectableException();
  }
  
  
  
  /**
   * @see ReportSelectionModel#setSelectedElements(Set)
   */
  public void
  setSelectedElements( Set elements )
    throws NotSelectableException
  {
    // Follows the same rule as setSpecialElement: try the current model, then each other model,
    // and switch to the first that accepts.
    if ( this.currentSelectionModel != null )
    {
      try
      {
        this.currentSelectionModel.setSelectedElements( elements );
        return;
      }
      catch ( NotSelectableException x )
      {
        // Try some other model.
      }
    }
    
    Iterator iterator = this.selectionModels.iterator();
    while ( iterator.hasNext() )
    {
      try
      {
        ReportSelectionModel model = (ReportSelectionModel)iterator.next();
        if ( model == this.currentSelectionModel )
          continue;
        model.setSelectedElements( elements );
        
        if ( this.currentSelectionModel != null )
          this.currentSelectionModel.clearSelection();
        this.currentSelectionModel = model;
        
        return;
      }
      catch ( NotSelectableException x )
      {
        // Try some other model.
      }
    }
    
    throw new NotSelectableException();
  }
  
  
  
  /**
   * Child models in insertion order, which is also the search order, and the model that holds the
   * selection, or null when none does.
   */
  private List selectionModels;
  private ReportSelectionModel currentSelectionModel;
  
  /**
   * Handler for notification from the child selection models.
   */
  private ReportSelectionListener listener = new ChangeHandler();
  
  
  
  /**
   * Relays the elements changed by any child, current or not, as this model's own selection event.
   */
  class ChangeHandler
    implements ReportSelectionListener, Serializable
  {
    public void
    selectionChanged( ReportSelectionEvent e )
    {
      fireSelectionChanged( e.getElementsChanged() );
    }
  }
}
