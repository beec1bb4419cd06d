/*
 * Combines per-template selection models into one selection, keyed by each element's template
 * name. At most one delegate, the current model, holds the active selection. A plain select in
 * another template's model moves the selection there and clears the old model. Toggle or extend
 * across templates is refused. Each registered delegate shares one listener, which re-fires its
 * selection events as this model's own.
 */
package sos.reports;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TemplateReportSelectionModel
    extends AbstractReportSelectionModel
    implements ReportSelectionModel, Serializable
{
    
    /**
     * Maps template name to the ReportSelectionModel registered for it.
     */
    private Map selectionModels = new HashMap();
    
    /**
     * The delegate holding the active selection, or null when nothing is selected. Every getter
     * and isSelected delegates to it.
     */
    private ReportSelectionModel currentSelectionModel;
    
    /**
     * One shared instance, so removeTemplateSelectionModel can detach exactly the listener object
     * that registerSelectionModel attached.
     */
    private ReportSelectionListener listener =
        new ChangeHandler();
    
    public TemplateReportSelectionModel() { }
    
    public TemplateReportSelectionModel(String templateName,
                                        ReportSelectionModel selectionModel)
    {
        registerSelectionModel(templateName, selectionModel);
    }
    
    public boolean canSelect(Element element,
                             boolean toggle,
                             boolean extend)
    {
        
        ReportSelectionModel selectionModel = lookupSelectionModel(element);
        
        if (selectionModel == null) {
            return false;
        }
        
        // Toggle or extend must stay inside the current model's template. A plain selection may
        // move to another template, so its check is left to that model alone.
        if (currentSelectionModel != null) {
            
            if (extend || toggle) {
                if (!selectionModel.equals(currentSelectionModel)) {
                    return false;
                }
            }
            
        }
        
        return selectionModel.canSelect(element, toggle, extend);
    }
    
    /**
     * The current model is dropped even if it was not null, so later queries report an empty
     * selection.
     */
    public void clearSelection() {
        if (currentSelectionModel != null) {
            currentSelectionModel.clearSelection();
        }
        currentSelectionModel = null;
    }
    
    public Element getAnchorSelectionElement() {
        if (currentSelectionModel != null) {
            return currentSelectionModel.getAnchorSelectionElement();
        }
        return null;
    }
    
    public Element getLeadSelectionElement() {
        if (currentSelectionModel != null) {
            return currentSelectionModel.getLeadSelectionElement();
        }
        return null;
    }
    
    /**
     * With no current model, this returns the immutable empty set.
     */
    public Set getSelectedElements() {
        if (currentSelectionModel != null) {
            return currentSelectionModel.getSelectedElements();
        }
        return Collections.EMPTY_SET;
    }
    
    public boolean isSelected(Element element) {
        if (currentSelectionModel != null) {
            return currentSelectionModel.isSelected(element);
        }
        return false;
    }
    
    private ReportSelectionModel lookupSelectionModel(Element element) {
        
        ReportTemplate template = element.getReport().getTemplate();
        if (template == null) {
            return null;
        }
        
        String templateName = template.getName();
        return (ReportSelectionModel) selectionModels.get(templateName);
        
    }
    
    /**
     * A null model is ignored here, so setTemplateSelectionModel with null only unregisters the
     * name.
     */
    private void registerSelectionModel(String templateName, ReportSelectionModel selectionModel) {
        if (selectionModel == null) {
            return;
        }
        selectionModel.addReportSelectionListener(listener);
        ReportSelectionModel oldSelectionModel =
            (ReportSelectionModel) selectionModels.put(templateName, selectionModel);
        // Holds because setTemplateSelectionModel always removes the name first, and the
        // constructor starts from an empty map.
        assert oldSelectionModel == null;
    }
    
    private void removeTemplateSelectionModel(String templateName) {
        
        ReportSelectionModel selectionModel =
            (ReportSelectionModel) selectionModels.remove(templateName);
        if (selectionModel != null) {
            selectionModel.removeReportSelectionListener(listener);
            if (selectionModel.equals(currentSelectionModel)) {
                // Read before current is cleared, because getSelectedElements returns the empty
                // set once no current model is left.
                Set oldElements = getSelectedElements();
                currentSelectionModel = null;
                fireSelectionChanged(oldElements);
            }
        }
        
    }
    
    public void reportChanged(ReportEvent e) {
        
        // This local set, not the map field it shares a name with, gathers each distinct delegate
        // owning a source element, so each receives the event once.
        Set /* <ReportSelectionModel> */ selectionModels = new HashSet();
        Set /* <Element> */ elements = e.getSourceElements();
        Iterator i = elements.iterator();
        while (i.hasNext()) {
            Element element = (Element) i.next();
            ReportSelectionModel model = lookupSelectionModel(element);
            if (model != null) {
                selectionModels.add(model);
            }
        }
        
        i = selectionModels.iterator();
        while (i.hasNext()) {
            ReportSelectionModel model = (ReportSelectionModel) i.next();
            model.reportChanged(e);
        }
        
    }
    
    public void select(Element element,
                       boolean toggle,
                       boolean extend)
        throws NotSelectableException
    {
        
        ReportTemplate template = element.getReport().getTemplate();
        if (template == null) {
            throw new NotSelectableException();
        }
        
        String templateName = template.getName();
        ReportSelectionModel selectionModel =
            (ReportSelectionModel) selectionModels.get(templateName);
        
        if (selectionModel == null) {
            throw new NotSelectableException();
        }
        
        if (currentSelectionModel != null) {
            
            // When the target model is already current, it decides on toggle and extend by itself.
            if (selectionModel.equals(currentSelectionModel)) {
                
                selectionModel.select(element, toggle, extend);
                
            } else {
                
                if (extend || toggle) {
                    throw new NotSelectableException();
                } else {
                    
                    // The new model selects first. If it throws, the old selection and current
                    // model stay untouched; only after success is the old model cleared and
                    // replaced.
                    selectionModel.select(element, toggle, extend);
                    currentSelectionModel.clearSelection();
                    currentSelectionModel = selectionModel;
                    
                }
                
            }
            
        } else {
            
            selectionModel.select(element, toggle, extend);
            currentSelectionModel = selectionModel;
            
        }
        
    }
    
    /**
     * Removing first detaches the listener and, if the old model was current, empties the combined
     * selection before the new model is registered.
     */
    public void setTemplateSelectionModel(String templateName, ReportSelectionModel selectionModel) {
        removeTemplateSelectionModel(templateName);
        registerSelectionModel(templateName, selectionModel);
    }
    
    public void setAnchorSelectionElement(Element element)
        throws NotSelectableException
    {
        setSpecialElement(element, true);
    }
    
    /**
     * Shared by the anchor and lead setters. It makes the element's template model current,
     * clearing any other current model. Unlike select, it does no toggle or extend check.
     */
    private void setSpecialElement(Element element,
                                   boolean anchor)
        throws NotSelectableException
    {
        
        ReportTemplate template = element.getReport().getTemplate();
        if (template == null) {
            throw new NotSelectableException();
        }
        
        String templateName = template.getName();
        ReportSelectionModel selectionModel =
            (ReportSelectionModel) selectionModels.get(templateName);
        
        if (selectionModel == null) {
            throw new NotSelectableException();
        }
        
        if (anchor) {
            selectionModel.setAnchorSelectionElement(element);
        } else {
            selectionModel.setLeadSelectionElement(element);
        }
        
        if (currentSelectionModel != null
            && !selectionModel.equals(currentSelectionModel)) {
            currentSelectionModel.clearSelection();
        }
        
        currentSelectionModel = selectionModel;
        
    }
    
    public void setLeadSelectionElement(Element element)
        throws NotSelectableException
    {
        setSpecialElement(element, false);
    }
    
    public void setSelectedElements(Set elements)
        throws NotSelectableException
    {
        
        // An empty set leaves the current selection as it is rather than clearing it.
        if (elements.isEmpty()) {
            return;
        }
        
        // Every element must come from a report whose template is non-null and equal to the first
        // one; a mixed or template-less set is refused.
        ReportTemplate template = null;
        Iterator i = elements.iterator();
        while (i.hasNext()) {
            
            Element o = (Element) i.next();
            ReportTemplate tempTemplate = o.getReport().getTemplate();
            if (tempTemplate == null) {
                throw new NotSelectableException();
            }
            
            if (template == null) {
                template = tempTemplate;
            } else {
                if (!template.equals(tempTemplate)) {
                    throw new NotSelectableException();
                }
            }
            
        }
        
        assert template != null;
        
        String templateName = template.getName();
        ReportSelectionModel selectionModel =
            (ReportSelectionModel) selectionModels.get(templateName);
        
        if (selectionModel == null) {
            throw new NotSelectableException();
        }
        
        selectionModel.setSelectedElements(elements);
        
        // The new selection is applied before the old model is cleared, so a refused set leaves
        // the old selection intact.
        if (currentSelectionModel != null) {
            if (!selectionModel.equals(currentSelectionModel)) {
                currentSelectionModel.clearSelection();
            }
        }
        
        currentSelectionModel = selectionModel;
        
    }
    
    /**
     * Forwards the changed elements from any delegate as this model's own selection event.
     */
    class ChangeHandler
        implements ReportSelectionListener, Serializable
    {
        
        public void selectionChanged(ReportSelectionEvent e) {
            Set changed = e.getElementsChanged();
            fireSelectionChanged(changed);
        }
        
    }
    
}
