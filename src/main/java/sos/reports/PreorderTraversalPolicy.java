package sos.reports;

/**
 * A policy which traverses element trees in preorder, starting with the root element.
 * Tier axis 0 holds the rows and tier axis 1 holds the columns.
 */
class PreorderTraversalPolicy implements TraversalPolicy {
    
    /**
     * Empty constructor.
     */
    public PreorderTraversalPolicy() {
	
	// Nothing to do.
	
    }
    
    public Element getFirstElement(Report report) {
	return report.getRootElement();
    }
    
    /**
     * The order is preorder: the first child if there is one, else the next sibling of the nearest
     * ancestor that has one. The result is null after the last element.
     */
    public Element getElementAfter(Element element) {
	// First check whether this element has a first child.
	Element childElement = getFirstChildElement(element);
	if (childElement != null) {
	    // This element has a child, so it is the element after the given element.
	    return childElement;
	}
	
	// This climb stops at the report's root, whose parent is null.
	Element currentElement = element;
	Element parentElement = currentElement.getParentElement();
	// Climb to the nearest ancestor with another child after the current one.
	for(; parentElement != null; currentElement = parentElement, parentElement = parentElement.getParentElement()) {
	    childElement = getChildElementAfter(parentElement, currentElement);
	    if (childElement != null) {
		// The child after the current one is the element after the given element.
		return childElement;
	    }
	}
	
	// There were no children or ancestral siblings after the given element, so there is no element after the given one.
	return null;
    }
    
    /**
     * Gets the first child of the given element, without ever considering attributes.
     */
    private Element getFirstChildElement(Element element) {
	
	// A table's first child is its first tier along axis 1, not a cell. Within a table with 2
	// rows, 2 columns and one cell in each spot, the order is column 0, column 1, row 0, cell (0,0),
	// cell (0,1), row 1, cell (1,0), cell (1,1).
	if (element instanceof ObjectElement) {
	    // The ObjectElement's child is its nested root.
	    return ((ObjectElement) element).getNestedRootElement();
	} else if (element instanceof CellElement) {
	    // The cell's child is its content.
	    return ((CellElement) element).getContent();
	} else if (element instanceof TierElement) {
	    // Tiers never have children.
	    return null;
	} else if (element instanceof TableElement) {
	    // The table's first child is its first tier along axis 1.
	    return ((TableElement) element).getTierAt(1, 0);
	} else {
	    // This is not a recognized element.  Ergo, return null so the best effort is made to return the element after this one.
	    return null;
	}
	
    }
    
    /**
     * Gets the last child of the given element, without ever considering attributes.
     */
    private Element getLastChildElement(Element element) {
	
	if (element instanceof ObjectElement) {
	    // The ObjectElement's child is its nested root.
	    return ((ObjectElement) element).getNestedRootElement();
	} else if (element instanceof CellElement) {
	    // The cell's child is its content.
	    return ((CellElement) element).getContent();
	} else if (element instanceof TierElement) {
	    // Tiers never have children.
	    return null;
	} else if (element instanceof TableElement) {
	    // The last row's cells are searched in reverse.  The first cell found is the last child.
	    TableElement table = (TableElement) element;
	    // Only the cells starting in the last row follow its tier. Without them the last child
	    // is that tier, or the last column tier in a table with no rows, or none.
	    int row = table.getTierCount(0) - 1;
	    int column = table.getTierCount(1) - 1;
	    if (row < 0) {
		return column < 0 ? null : table.getTierAt(1, column);
	    }
	    // Search the cells in reverse for the last child.
	    int j;
	    for (j = column; j >= 0; j--) {
		CellElement cell = table.getCellStartingAt(row, j);
		if (cell != null) {
		    // The given cell is the last child in the table.
		    return cell;
		}
	    }
	    
	    // The last row contained no cells, so its tier is the last child.
	    return table.getTierAt(0, row);
	} else {
	    // This is not a recognized element.  Ergo, return null so the best effort is made to return the element before this one.
	    return null;
	}
	
    }
    
    /**
     * Gets the child of the given <code>parent</code> that occurs after <code>child</code>.  The <code>child</code> is not allowed to be an attribute-based corollary.
     */
    private Element getChildElementAfter(Element parent, Element child) {
	
	if (parent instanceof ObjectElement) {
	    // The ObjectElement does not contain cells in its sub-tree, and thus has no children after the current one.
	    return null;
	} else if (parent instanceof CellElement) {
	    // The CellElement has no children after its content.
	    return null;
	} else if (parent instanceof TierElement) {
	    // Tiers never have children.
	    return null;
	} else if (parent instanceof TableElement) {
	    TableElement table = (TableElement) parent;
	    Element nextElement;
	    // A cell is followed by the next cell in the same row, then by the next row's tier.
	    // After the last row it is followed by nothing.
	    if (child instanceof CellElement) {
		// Look for the next cell after the given one.
		CellElement cell = (CellElement) child;
		int rowIndex = cell.getFirstTier(0).getIndex();
		// The search starts after the cell's last tier on axis 1, so a cell spanning several columns
		// is not followed by the spots it covers.
		int columnIndex = cell.getLastTier(1).getIndex();
		int columnCount = table.getTierCount(1);
		// Search for the next cell on this row.
		while (columnIndex < columnCount - 1) {
		    columnIndex++;
		    nextElement = table.getCellStartingAt(rowIndex, columnIndex);
		    if (nextElement != null) {
			// A cell was found on the same row after the given one, so it is the next element.
			return nextElement;
		    }
		}
		// Return the next row's tier, if there is one.
		if (rowIndex < table.getTierCount(0) - 1) {
		    return table.getTierAt(0, rowIndex + 1);
		}
		// There are no cells after the one given, so there is no next element in the table.
		return null;
	    } else if (child instanceof TierElement) {
		TierElement tier = (TierElement) child;
		int tierAxis = tier.getType();
		// After a row tier comes that row's first cell. If the row holds no cell, the
		// next row tier follows instead.
		if (tierAxis == 0) {
		    // Search the given tier (row) for the next cell.
		    int rowIndex = tier.getIndex();
		    int columnCount = table.getTierCount(1);
		    // Search for the next cell in this row.
		    int columnIndex;
		    for (columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			nextElement = table.getCellStartingAt(rowIndex, columnIndex);
			if (nextElement != null) {
			    // The first cell in this row is the next element.
			    return nextElement;
			}
		    }
		    // The row was empty, so move to the next row.
		    if (rowIndex < table.getTierCount(0) - 1) {
			return table.getTierAt(0, rowIndex + 1);
		    }
		    
		    // There are no more rows, and thus no next element in the table.
		    return null;
		} else {
		    // Search the given tier (column) for the next column.
		    int columnIndex = tier.getIndex();
		    // After the last column tier comes row tier 0. This joins the column tiers to the row
		    // part of the order.
		    if (columnIndex < table.getTierCount(1) - 1) {
			return table.getTierAt(1, columnIndex + 1);
		    } else {
			// Return to the top of the table.
			return table.getTierAt(0, 0);
		    }
		}
	    } else {
		// Tables only contain cells and tiers.
		return null;
	    }
	} else {
	    // This is not a recognized element.
	    return null;
	}
	
    }
    
    /**
     * Gets the child of the given <code>parent</code> that occurs before <code>child</code>.  The <code>child</code> is not allowed to be an attribute-based corollary.
     */
    private Element getChildElementBefore(Element parent, Element child) {
	
	if (parent instanceof ObjectElement) {
	    // The ObjectElement's nested root is its only child.
	    return null;
	} else if (parent instanceof CellElement) {
	    // Cells have no children before content.
	    return null;
	} else if (parent instanceof TierElement) {
	    // Tiers never have child elements.
	    return null;
	} else if (parent instanceof TableElement) {
	    TableElement table = (TableElement) parent;
	    Element previousElement;
	    if (child instanceof CellElement) {
		// Search for the previous cell before the one given.
		CellElement cell = (CellElement) child;
		// This mirrors getChildElementAfter: the cell before is the previous cell in the same
		// row, and otherwise it is the row's tier.
		int rowIndex = cell.getFirstTier(0).getIndex();
		int columnIndex = cell.getFirstTier(1).getIndex();
		// Search for the previous cell on this row.
		while (columnIndex > 0) {
		    columnIndex--;
		    previousElement = table.getCellStartingAt(rowIndex, columnIndex);
		    if (previousElement != null) {
			// A cell was found on the same row before the given one, so it is the previous element.
			return previousElement;
		    }
		}
		// No cells are before the given one on this row, so return the cell's tier (row).
		return table.getTierAt(0, rowIndex);
	    } else if (child instanceof TierElement) {
		TierElement tier = (TierElement) child;
		int tierAxis = tier.getType();
		if (tierAxis == 0) {
		    // Search the above tier for its last cell.
		    int columnCount = table.getTierCount(1);
		    int rowIndex = tier.getIndex();
		    // Row 0 follows the last column tier in forward order, so that column tier precedes it
		    // here.
		    if (rowIndex == 0) {
			// The first row is preceded by the last column tier.
			return table.getTierAt(1, columnCount - 1);
		    } else {
			// The previous tier is the last cell in the above tier.
			rowIndex--;
			// This takes the last cell of the previous row, which is the deepest element before
			// this tier in forward order.
			for (int columnIndex = columnCount - 1; columnIndex >= 0; columnIndex--) {
			    Element cell = table.getCellStartingAt(rowIndex, columnIndex);
			    if (cell != null) {
				// The first populated cell found in the row is the last one in the tier.
				return cell;
			    }
			}
			
			// If control left the loop above, just return the tier.
			return table.getTierAt(0, rowIndex);
		    }
		} else {
		    // Search the tier (column) before this one.
		    int columnIndex = tier.getIndex();
		    // Column 0 is the table's first child. Returning null makes getElementBefore return the
		    // table itself.
		    if (columnIndex == 0) {
			// This is the left-most tier, and its parent should be returned.
			return null;
		    } else {
			// This is not the first tier.  Set up to search the previous tier (column before this one).
			columnIndex--;
			if (tierAxis == 0) {
			    int rowCount = table.getTierCount(0);
			    // Search for the last cell in the previous column.
			    for (int rowIndex = rowCount - 1; rowIndex >= 0; rowIndex--) {
				Element cell = table.getCellStartingAt(rowIndex, columnIndex);
				if (cell != null) {
				    // The last populated cell in that column is the result.
				    return cell;
				}
			    }
			}
			// The column tier before this one precedes it.
			return table.getTierAt(1, columnIndex);
		    }
		}
	    } else {
		// Tables only contain cells and tiers.
		return null;
	    }
	} else {
	    // This is not a recognized element!
	    return null;
	}
	
    }
    
    /**
     * The element before is the previous sibling's deepest last descendant, or the parent when
     * there is no previous sibling. Example: a cell's content is reached before the cell that
     * follows it.
     */
    public Element getElementBefore(Element element) {
	Element currentElement = element;
	Element parentElement = currentElement.getParentElement();
	if (parentElement == null) {
	    // The root has no previous siblings, thus the given element is the first element in the report's element tree.
	    return null;
	}
	
	// Look for the sibling before the current element.
	Element previousElement = getChildElementBefore(parentElement, currentElement);
	if (previousElement != null) {
	    // A previous sibling was found.  The previous element is that sibling's deepest last descendant.
	    Element lastChild = getLastChildElement(previousElement);
	    while (lastChild != null) {
		previousElement = lastChild;
		lastChild = getLastChildElement(previousElement);
	    }
	    
	    return previousElement;
	} else {
	    // No previous siblings were found, so the parent is the previous element.
	    return parentElement;
	}
	
    }
    
    /**
     * The for loop has an empty body. It descends through last children until none is left, so a
     * root with no children is returned itself.
     */
    public Element getLastElement(Report report) {
	Element rootElement = report.getRootElement();
	Element lastChild;
	Element currentElement;
	// Descend to the deepest last element in the tree.
	for (currentElement = rootElement, lastChild = getLastChildElement(rootElement); lastChild != null; currentElement = lastChild, lastChild = getLastChildElement(lastChild));
	return currentElement;
    }
    
}
