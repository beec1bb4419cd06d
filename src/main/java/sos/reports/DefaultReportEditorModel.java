/*
 * Maps element object classes to editors. getEditor looks up the element's object, or its
 * prototype object when that is null, then walks up the superclass chain until a registered editor
 * is found. An editor registered for Number therefore serves Integer objects too, while interfaces
 * are never consulted.
 */
package sos.reports;

import java.util.HashMap;
import java.util.Map;

public class DefaultReportEditorModel extends AbstractReportEditorModel implements ReportEditorModel {
	private Map classEditorMap;

	public DefaultReportEditorModel() {
		this.classEditorMap = new HashMap();
	}
	public ElementEditor getClassEditor(Class clazz) {
		Utility.checkNull(clazz);
		return (ElementEditor) classEditorMap.get(clazz);
	}
	public ElementEditor getEditor(Element element) {
		Object obj = element.getObject();
		if (obj == null) {
			obj = element.getPrototypeObject();
			if (obj == null) {
				return null;
			}
		}
		Class clazz = obj.getClass();
		while (clazz != null) {
			ElementEditor ed = (ElementEditor)classEditorMap.get(clazz);
			if (ed != null) {
				return ed;
			}
			clazz = clazz.getSuperclass();					
		}
		return null;
		
	}
	/**
	 * A null editor removes the class's entry instead of storing null.
	 */
	public void setClassEditor(Class clazz, ElementEditor editor) {
		Utility.checkNull(clazz);
		if (editor == null) {
			classEditorMap.remove(clazz);
		}
		else {
			classEditorMap.put(clazz, editor);
		}
	}
}
