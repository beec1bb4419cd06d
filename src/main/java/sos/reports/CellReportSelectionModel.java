package sos.reports;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A concrete implementation of {@link ReportSelectionModel}. It is designed for use
 * only with {@link TableElement}s and their constituent
 * {@link TierElement}s and {@link CellElement}s.
 * <p>
 * Dimension <code>0</code> denotes rows and dimension <code>1</code> denotes
 * columns.
 * 
 * @see ReportSelectionModel
 */
public class CellReportSelectionModel extends AbstractReportSelectionModel implements ReportSelectionModel, Serializable {

	private DefaultListSelectionModel rowModel;

	private DefaultListSelectionModel columnModel;

	// True iff the contents are selectable.
	private boolean contentSelectable;

	// Whether headers/footers can be selected.
	private boolean headerRowSelectable;

	private boolean headerColumnSelectable;

	private boolean footerRowSelectable;

	private boolean footerColumnSelectable;

	/**
	 * These four fields are never read or written in the code shown.
	 */
	private int firstRowChanged;

	private int lastRowChanged;

	private int firstColumnChanged;

	private int lastColumnChanged;

	// The table that is currently under selection.
	private TableElement tableElement;

	/**
	 * Constructs a new <code>CellReportSelectionModel</code> in which headers
	 * and footers are not selectable and individual objects rather than cells
	 * may be selected.
	 */
	public CellReportSelectionModel() {
		this(true);
	}

	/**
	 * Constructs a new <code>CellReportSelectionModel</code> with headers and
	 * footers not selectable. If <code>contentSelectable</code> is true, then
	 * individual objects rather than cells may be selected.
	 */
	public CellReportSelectionModel(boolean contentSelectable) {
		this(contentSelectable, false, false, false, false);
	}

	/**
	 * Constructs a new <code>CellReportSelectionModel</code>. If
	 * <code>contentSelectable</code> is true, then individual objects rather
	 * than cells may be selected.
	 */
	public CellReportSelectionModel(boolean contentSelectable, boolean headerRowSelectable, boolean headerColumnSelectable,
			boolean footerRowSelectable, boolean footerColumnSelectable) {
		this.contentSelectable = contentSelectable;
		this.headerRowSelectable = headerRowSelectable;
		this.headerColumnSelectable = headerColumnSelectable;
		this.footerRowSelectable = footerRowSelectable;
		this.footerColumnSelectable = footerColumnSelectable;
		rowModel = new DefaultListSelectionModel();
		columnModel = new DefaultListSelectionModel();
		rowModel.addListSelectionListener(new RowEventPropagator());
		columnModel.addListSelectionListener(new ColumnEventPropagator());
	}

	/**
	 * In content mode the element must be the content of a cell, so its parent must be a
	 * CellElement. Otherwise the element must itself be a CellElement.
	 */
	public boolean canSelect(final Element element, final boolean toggle, final boolean extend) {
		if (contentSelectable) {
			return canSelectObject(element, toggle, extend);
		} else {
			return canSelectCell(element, toggle, extend);
		}
	}

	private boolean canSelectCell(final Element element, final boolean toggle, final boolean extend) {
		if (!(element instanceof CellElement)) {
			return false;
		}
		CellElement cellElement = (CellElement) element;
		if (!isCellSelectable(cellElement)) {
			return false;
		}
		// If we're extending the selection, then the cell has to be in the
		// same parent table.
		TableElement tableElement = cellElement.getTableElement();
		// A plain or toggle select may move to another table. Only an extend must stay in the
		// table already under selection.
		if (extend && this.tableElement != null && !this.tableElement.equals(tableElement)) {
			return false;
		}
		return true;
	}

	private boolean canSelectObject(final Element element, final boolean toggle, final boolean extend) {
		if (element == null) {
			return false;
		}
		return canSelectCell(element.getParentElement(), toggle, extend);
	}

	/**
	 * Extend with toggle moves only the anchor. Extend without toggle moves the lead, which
	 * DefaultListSelectionModel treats as extending from the anchor. A toggle without extend flips
	 * one index, using the state of the whole cell read before either model changed.
	 */
	private void changeSelectionModel(final ListSelectionModel model, final int index, final boolean toggle, final boolean extend,
			final boolean wasSelected) {
		if (extend) {
			if (toggle) {
				model.setAnchorSelectionIndex(index);
			} else {
				model.setLeadSelectionIndex(index);
			}
		} else {
			if (toggle) {
				if (wasSelected) {
					model.removeSelectionInterval(index, index);
				} else {
					model.addSelectionInterval(index, index);
				}
			} else {
				model.setSelectionInterval(index, index);
			}
		}
	}

	/**
	 * A spanning cell is rejected as a header if its first tier is a header, and as a footer if
	 * its last tier is a footer. Touching a header or footer at either edge is therefore enough to
	 * exclude it.
	 */
	private boolean checkHeaderAndFooter(final CellElement element, final int dimension) {
		if (!isHeaderSelectable(dimension) && element.getFirstTier(dimension).isHeader()) {
			return false;
		}
		if (!isFooterSelectable(dimension) && element.getLastTier(dimension).isFooter()) {
			return false;
		}
		return true;
	}

	public void clearSelection() {
		rowModel.clearSelection();
		columnModel.clearSelection();
	}

	/**
	 * tableElement must be non-null here. Every path that changes the models sets it first. Tiers
	 * removed from the table since they were selected are left out.
	 */
	private void fireSelectionChanged(final int firstRow, final int lastRow, final int firstColumn, final int lastColumn) {
		final int rows = tableElement.getTierCount(0) - 1;
		final int columns = tableElement.getTierCount(1) - 1;
		if (firstRow <= rows && firstColumn <= columns) {
			fireSelectionChanged(maybeSwitchCellToContent(tableElement.getCellsInRegion(firstRow, firstColumn, Math.min(lastRow, rows), Math.min(lastColumn, columns))));
		}
	}

	/**
	 * In content mode the anchor is reported as the cell's content, not the cell.
	 */
	public Element getAnchorSelectionElement() {
		int rowAnchorIndex = rowModel.getAnchorSelectionIndex();
		if (rowAnchorIndex < 0) {
			// No selection.
			return null;
		}
		int columnAnchorIndex = columnModel.getAnchorSelectionIndex();
		if (columnAnchorIndex < 0) {
			// No selection.
			return null;
		}
		if (tableElement == null) {
			// No selection.
			return null;
		}
		CellElement cellAt = tableElement.getCellAt(rowAnchorIndex, columnAnchorIndex);
		if (cellAt != null) {
			return (contentSelectable) ? cellAt.getContent() : cellAt;
		} else {
			// No selection.
			return null;
		}
	}

	public Element getLeadSelectionElement() {
		int rowLeadIndex = rowModel.getLeadSelectionIndex();
		if (rowLeadIndex < 0) {
			// No selection.
			return null;
		}
		int columnLeadIndex = columnModel.getLeadSelectionIndex();
		if (columnLeadIndex < 0) {
			// No selection.
			return null;
		}
		if (tableElement == null) {
			// No selection.
			return null;
		}
		CellElement cellAt = tableElement.getCellAt(rowLeadIndex, columnLeadIndex);
		if (cellAt != null) {
			return (contentSelectable) ? cellAt.getContent() : cellAt;
		} else {
			// No selection.
			return null;
		}
	}

	/**
	 * The result is the cross product of selected rows and columns. Indices with no cell, such as
	 * those covered by a span that starts elsewhere, yield null from getCellAt and are skipped.
	 */
	public Set getSelectedElements() {
		if (tableElement == null) {
			// Must be nothing selected.
			return Collections.EMPTY_SET;
		}
		int[] selectedRows = TierReportSelectionModel.getSelectedIndices(rowModel);
		int[] selectedColumns = TierReportSelectionModel.getSelectedIndices(columnModel);
		Set set = new HashSet();
		for (int rowPos = 0; rowPos < selectedRows.length; rowPos++) {
			final int row = selectedRows[rowPos];
			for (int columnPos = 0; columnPos < selectedColumns.length; columnPos++) {
				final int column = selectedColumns[columnPos];
				CellElement cellAt = tableElement.getCellAt(row, column);
				if (cellAt != null) {
					set.add(cellAt);
				}
			}
		}
		return maybeSwitchCellToContent(set);
	}

	public int getSelectionMode(final int dimension) {
		if (dimension == 0) {
			return rowModel.getSelectionMode();
		} else if (dimension == 1) {
			return columnModel.getSelectionMode();
		} else {
			throw new IllegalArgumentException();
		}
	}

	protected boolean isCellSelectable(final CellElement element) {
		if (!checkHeaderAndFooter(element, 0)) {
			return false;
		}
		if (!checkHeaderAndFooter(element, 1)) {
			return false;
		}
		return true;
	}

	/**
	 * A cell is looked up by its first row and column tier, matching how it was stored when
	 * selected.
	 */
	private boolean isCellSelected(final Element element) {
		if (!(element instanceof CellElement)) {
			// Not cell.
			return false;
		}
		CellElement cellElement = (CellElement) element;
		if (!cellElement.getTableElement().equals(tableElement)) {
			// Table not under selection.
			return false;
		}
		TierElement rowTier = cellElement.getFirstTier(0);
		TierElement columnTier = cellElement.getFirstTier(1);
		return isCellSelected(rowTier.getIndex(), columnTier.getIndex());
	}

	private boolean isCellSelected(final int row, final int column) {
		return rowModel.isSelectedIndex(row) && columnModel.isSelectedIndex(column);
	}

	public boolean isFooterSelectable(final int dimension) {
		if (dimension == 0) {
			return footerRowSelectable;
		} else if (dimension == 1) {
			return footerColumnSelectable;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public boolean isHeaderSelectable(final int dimension) {
		if (dimension == 0) {
			return headerRowSelectable;
		} else if (dimension == 1) {
			return headerColumnSelectable;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private boolean isObjectSelected(final Element element) {
		if (element == null) {
			return false;
		} else {
			return isCellSelected(element.getParentElement());
		}
	}

	public boolean isSelected(final Element element) {
		if (contentSelectable) {
			return isObjectSelected(element);
		} else {
			return isCellSelected(element);
		}
	}

	/**
	 * Several cells with the same content collapse into one entry. This relies on every element in
	 * the set being a CellElement.
	 */
	private Set maybeSwitchCellToContent(final Set set) {
		if (!contentSelectable) {
			// We don't change anything.
			return set;
		}
		Set contents = new HashSet();
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			CellElement element = (CellElement) iter.next();
			contents.add(element.getContent());
		}
		return contents;
	}

	/**
	 * A change in the tiers of the table under selection leaves the selected indices naming other
	 * cells, or none, so the selection, its anchor and its lead are dropped.
	 */
	public void reportChanged(final ReportEvent event) {
		final ReportEvent.ElementChange change = tableElement == null ? null : event.getChange(tableElement);
		if (change != null && change.getType() <= ReportEvent.ElementChange.STRUCTURE_CHANGE) {
			clearSelection();
			rowModel.setAnchorSelectionIndex(-1);
			rowModel.setLeadSelectionIndex(-1);
			columnModel.setAnchorSelectionIndex(-1);
			columnModel.setLeadSelectionIndex(-1);
		}
	}

	public void select(final Element element, final boolean toggle, final boolean extend) throws NotSelectableException {
		if (contentSelectable) {
			selectObject(element, toggle, extend);
		} else {
			selectCell(element, toggle, extend);
		}
	}

	private void selectCell(final Element element, final boolean toggle, final boolean extend) throws NotSelectableException {
		if (!(element instanceof CellElement)) {
			throw new NotSelectableException();
		}
		CellElement cellElement = (CellElement) element;

		if (!isCellSelectable(cellElement)) {
			throw new NotSelectableException();
		}
		// If we're extending the selection, then the cell has to be in the
		// same parent table.
		TableElement tableElement = cellElement.getTableElement();
		if (extend && this.tableElement != null && !this.tableElement.equals(tableElement)) {
			throw new NotSelectableException();
		}
		// Select the cell. The selection in another table is dropped first, as its indices name
		// other cells here.
		if (!tableElement.equals(this.tableElement)) {
			clearSelection();
		}
		this.tableElement = tableElement;

		// We use the _first_ tier for the selection model, so we don't have
		// to worry about gaps.
		TierElement rowTier = cellElement.getFirstTier(0);
		TierElement columnTier = cellElement.getFirstTier(1);
		int rowIndex = rowTier.getIndex();
		int columnIndex = columnTier.getIndex();

		// This must be read before the column model changes. Otherwise the row update would see a
		// half-updated state and toggle the wrong way.
		boolean cellSelected = isCellSelected(rowIndex, columnIndex);

		// Each call fires its own event, so listeners see two notifications per select: columns
		// first, then rows.
		changeSelectionModel(columnModel, columnIndex, toggle, extend, cellSelected);
		changeSelectionModel(rowModel, rowIndex, toggle, extend, cellSelected);
	}

	private void selectObject(final Element element, final boolean toggle, final boolean extend) throws NotSelectableException {
		if (element == null) {
			throw new NotSelectableException();
		}
		selectCell(element.getParentElement(), toggle, extend);
	}

	public void setAnchorSelectionElement(final Element element) throws NotSelectableException {
		if (contentSelectable) {
			setSpecialObject(element, true);
		} else {
			setSpecialCell(element, true);
		}
	}

	public void setFooterSelectable(final int dimension, final boolean selectable) {
		if (dimension == 0) {
			footerRowSelectable = selectable;
		} else if (dimension == 1) {
			footerColumnSelectable = selectable;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public void setHeaderSelectable(final int dimension, final boolean selectable) {
		if (dimension == 0) {
			headerRowSelectable = selectable;
		} else if (dimension == 1) {
			headerColumnSelectable = selectable;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public void setLeadSelectionElement(final Element element) throws NotSelectableException {
		if (contentSelectable) {
			setSpecialObject(element, false);
		} else {
			setSpecialCell(element, false);
		}
	}

	public void setSelectedElements(final Set set) throws NotSelectableException {
		// The old selection is cleared before validation. If an element is rejected partway
		// through, the elements before it stay selected and the exception propagates.
		clearSelection();
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			Element element = (Element) iter.next();
			if (element == null) {
				throw new NotSelectableException();
			}
			// Select individual elements.
			if (contentSelectable) {
				// In content mode each element is replaced by its cell. Null was rejected above so
				// that getParentElement is never called on null.
				element = element.getParentElement();
			}
			if (!(element instanceof CellElement)) {
				throw new NotSelectableException();
			}
			CellElement cellElement = (CellElement) element;

			if (!isCellSelectable(cellElement)) {
				throw new NotSelectableException();
			}

			// The selection events need the table under selection.
			tableElement = cellElement.getTableElement();

			// We use the _first_ tier for the selection model, so we don't
			// have to worry about gaps.
			TierElement rowTier = cellElement.getFirstTier(0);
			TierElement columnTier = cellElement.getFirstTier(1);
			int rowIndex = rowTier.getIndex();
			int columnIndex = columnTier.getIndex();
			// Add just one cell, even if it takes up several tier
			// elements.
			rowModel.addSelectionInterval(rowIndex, rowIndex);
			columnModel.addSelectionInterval(columnIndex, columnIndex);
		}
	}

	public void setSelectionMode(final int dimension, final int mode) {
		if (dimension == 0) {
			rowModel.setSelectionMode(mode);
		} else if (dimension == 1) {
			columnModel.setSelectionMode(mode);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Only the anchor or lead indices move. The extend-from-the-same-table check that select
	 * applies is not made here, and tableElement is set only while no table is under selection.
	 */
	private void setSpecialCell(final Element element, final boolean anchor) throws NotSelectableException {
		if (!(element instanceof CellElement)) {
			throw new NotSelectableException();
		}
		CellElement cellElement = (CellElement) element;
		if (!isCellSelectable(cellElement)) {
			throw new NotSelectableException();
		}

		// We use the _first_ tier for the selection model, so we don't
		// have to worry about gaps.
		TierElement rowTier = cellElement.getFirstTier(0);
		TierElement columnTier = cellElement.getFirstTier(1);
		int rowIndex = rowTier.getIndex();
		int columnIndex = columnTier.getIndex();
		if (tableElement == null) {
			tableElement = cellElement.getTableElement();
		}

		if (anchor) {
			rowModel.setAnchorSelectionIndex(rowIndex);
			columnModel.setAnchorSelectionIndex(columnIndex);
		} else {
			rowModel.setLeadSelectionIndex(rowIndex);
			columnModel.setLeadSelectionIndex(columnIndex);
		}
	}

	private void setSpecialObject(final Element element, final boolean anchor) throws NotSelectableException {
		if (element == null) {
			throw new NotSelectableException();
		}
		setSpecialCell(element.getParentElement(), anchor);
	}

	/**
	 * A row change affects every column in those rows. For example, rows 2..3 changing in a table
	 * with 5 column tiers fires the region rows 2..3, columns 0..4.
	 */
	class RowEventPropagator implements ListSelectionListener, Serializable {
		public void valueChanged(final ListSelectionEvent event) {
			final int firstIndex = event.getFirstIndex();
			final int lastIndex = event.getLastIndex();
			// Dimension 1 is columns, so this counts the column tiers.
			final int tierCount = tableElement.getTierCount(1);
			fireSelectionChanged(firstIndex, lastIndex, 0, tierCount - 1);
		}
	}

	class ColumnEventPropagator implements ListSelectionListener, Serializable {
		public void valueChanged(final ListSelectionEvent event) {
			final int firstIndex = event.getFirstIndex();
			final int lastIndex = event.getLastIndex();
			// Dimension 0 is rows, so the column change covers rows 0 to the row count minus 1.
			final int tierCount = tableElement.getTierCount(0);
			fireSelectionChanged(0, tierCount - 1, firstIndex, lastIndex);
		}
	}

}
