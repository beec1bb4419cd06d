/*
 * Routes editor lookups and report-change events to per-template editor models, keyed by the name
 * of the template behind each element's report. An element whose report has no template, or whose
 * template name has no registered model, gets no editor. Models are registered through the
 * constructor or setTemplateEditorModel.
 */
package sos.reports;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TemplateReportEditorModel
    implements ReportEditorModel
{
    /**
     * Keyed by template name, so two templates with equal names share one editor model.
     */
    private Map /* <String, ReportEditorModel> */ editorModels =
    new HashMap();
    
    public TemplateReportEditorModel() { }
    
    public TemplateReportEditorModel(String templateName, ReportEditorModel templateEditorModel) {
        registerEditorModel(templateName, templateEditorModel);
    }
    
    public ElementEditor getEditor(Element element) {
        
        ReportEditorModel model = lookupEditor(element);
        if (model != null) {
            return model.getEditor(element);
        }
        
        return null;
        
    }
    
    /**
     * Returns null when the report has no template or nothing is registered under its name.
     */
    private ReportEditorModel lookupEditor(Element element) {
        
        ReportTemplate template = element.getReport().getTemplate();
        if (template == null) {
            return null;
        }
        
        String templateName = template.getName();
        return  (ReportEditorModel) editorModels.get(templateName);
        
    }
    
    /**
     * Passing a null model unregisters the name instead of storing null.
     */
    private void registerEditorModel(String templateName, ReportEditorModel editorModel) {
        if (editorModel == null) {
            editorModels.remove(templateName);
        } else {
            editorModels.put(templateName, editorModel);
        }
    }
    
    public void reportChanged(ReportEvent e) {
        
        // A set, so a model that owns several of the event's source elements receives the event
        // only once.
        Set /* <ReportEditorModel> */ models = new HashSet();
        Set /* <Element> */ elements = e.getSourceElements();
        Iterator i = elements.iterator();
        while (i.hasNext()) {
            Element element = (Element) i.next();
            ReportEditorModel model = lookupEditor(element);
            if (model != null) {
                models.add(model);
            }
        }
        
        i = models.iterator();
        while (i.hasNext()) {
            ReportEditorModel model = (ReportEditorModel) i.next();
            model.reportChanged(e);
        }
        
    }
    
    public void setTemplateEditorModel(String templateName, ReportEditorModel editorModel) {
        registerEditorModel(templateName, editorModel);
    }
    
}
