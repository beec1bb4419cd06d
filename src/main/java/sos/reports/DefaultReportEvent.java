/*
 * Carries a report change as a map from each affected element to its ElementChange. The Set
 * constructor gives every element the same change object, while the Map constructor keeps the
 * caller's map without copying it. getSourceElements returns that map's key set directly.
 * DefaultElementChange holds a type and lists of added and removed children.
 */
package sos.reports;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultReportEvent implements ReportEvent {
	private Report report;
	private Map changes;

	public DefaultReportEvent(Report report, Map changes) {
		this.report = report;
		this.changes = changes;
	}
	public DefaultReportEvent(Report report, Element element, ElementChange change) {
		this(report, Collections.singleton(element), change);
	}
	public DefaultReportEvent(Report report, Set affectedElements, ElementChange change) {
		this.report = report;
		this.changes = new HashMap();
		Iterator it = affectedElements.iterator();
		while (it.hasNext()) {
			changes.put(it.next(), change);
		}
	}
	public Report getReport() {
		return report;
	}
	public Set getSourceElements() {
		return changes.keySet();
	}
	public ElementChange getChange(Element element) {
		return (ElementChange) changes.get(element);
	}
	
	public static class DefaultElementChange implements ReportEvent.ElementChange {
		private List childrenAdded;
		private List childrenRemoved;
		private int type;

		/**
		 * Uses the shared immutable empty lists, so this change reports no added or removed
		 * children.
		 */
		public DefaultElementChange(int type) {
			this(type, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
		}
		public DefaultElementChange(int type, List childrenAdded, List removedChildren) {
			this.type = type;
			this.childrenAdded = childrenAdded;
			this.childrenRemoved = removedChildren;
		}
		public List getChildrenAdded() {
			return childrenAdded;
		}
		public List getChildrenRemoved() {
			return childrenRemoved;
		}
		public int getType() {
			return type;
		}
	}
}
