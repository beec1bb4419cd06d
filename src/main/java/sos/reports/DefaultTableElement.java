package sos.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link TableElement} holding its rows (tier type 0) and columns (tier type 1) as lists of
 * tiers, and cells that each cover a rectangle of them. A cell keeps its first and last tiers, so
 * it follows them as tiers are inserted and removed.
 */
public class DefaultTableElement extends AbstractElement implements TableElement {

    private Object object;

    /**
     * Indexed by tier type: rows at 0, columns at 1.
     */
    private List[] tiers = {new ArrayList(), new ArrayList()};

    private int[] headerCounts = new int[2];

    private int[] footerCounts = new int[2];

    /**
     * Cells never overlap, since setCell removes every cell that a new one touches.
     */
    private Set cells = new LinkedHashSet();

    /**
     * The cell covering each spot, indexed [row][column]; rebuilt after each change of structure.
     */
    private Cell[][] spots;

    private boolean valueIsAdjusting;

    /**
     * Changes held back while the value is adjusting, by element.
     */
    private Map pendingChanges = new HashMap();

    /**
     * Creates an empty table.
     *
     * @param object the table's object, such as the table model it shows
     * @param styleName the name of the table's style in the report's theme
     */
    public DefaultTableElement(Object object, String styleName) {
        super(styleName);
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    private static void checkType(int tierType) {
        if (tierType != ROW && tierType != COLUMN) {
            throw new IllegalArgumentException("Invalid tier type: " + tierType);
        }
    }

    private List tierList(int tierType) {
        checkType(tierType);
        return tiers[tierType];
    }

    private void checkIndex(int tierType, int index) {
        if (index < 0 || index >= tierList(tierType).size()) {
            throw new IndexOutOfBoundsException("Invalid tier index: " + index);
        }
    }

    private void checkRegion(int topRowIndex, int leftColumnIndex, int bottomRowIndex, int rightColumnIndex) {
        checkIndex(ROW, topRowIndex);
        checkIndex(ROW, bottomRowIndex);
        checkIndex(COLUMN, leftColumnIndex);
        checkIndex(COLUMN, rightColumnIndex);
    }

    private Cell[][] getSpots() {
        if (spots == null) {
            // Built from the tiers' index fields, which are right only after structureChanged has
            // renumbered them. Spots that no cell covers stay null.
            spots = new Cell[tiers[ROW].size()][tiers[COLUMN].size()];
            for (Iterator it = cells.iterator(); it.hasNext();) {
                Cell cell = (Cell) it.next();
                for (int r = cell.first[ROW].index; r <= cell.last[ROW].index; r++) {
                    for (int c = cell.first[COLUMN].index; c <= cell.last[COLUMN].index; c++) {
                        spots[r][c] = cell;
                    }
                }
            }
        }
        return spots;
    }

    public Set getCells() {
        return Collections.unmodifiableSet(cells);
    }

    public Set getCellsInRegion(int topRowIndex, int leftColumnIndex, int bottomRowIndex, int rightColumnIndex) {
        return getCells(topRowIndex, leftColumnIndex, bottomRowIndex, rightColumnIndex, false);
    }

    public Set getCellsEntirelyInRegion(int topRowIndex, int leftColumnIndex, int bottomRowIndex, int rightColumnIndex) {
        return getCells(topRowIndex, leftColumnIndex, bottomRowIndex, rightColumnIndex, true);
    }

    private Set getCells(int top, int left, int bottom, int right, boolean entirely) {
        checkRegion(top, left, bottom, right);
        Cell[][] spots = getSpots();
        // A spanning cell met at several spots is added once.
        Set result = new LinkedHashSet();
        for (int r = top; r <= bottom; r++) {
            for (int c = left; c <= right; c++) {
                Cell cell = spots[r][c];
                // With entirely set, a cell that reaches outside the region is left out. For
                // example, a cell over rows 0 to 1 is in the region made of row 1 alone, but not
                // entirely in it.
                if (cell != null && (!entirely || (cell.first[ROW].index >= top && cell.last[ROW].index <= bottom
                        && cell.first[COLUMN].index >= left && cell.last[COLUMN].index <= right))) {
                    result.add(cell);
                }
            }
        }
        return result;
    }

    public Set getCellsInTier(int tierType, int tierIndex) {
        return getTierCells(tierType, tierIndex, false);
    }

    public Set getCellsEntirelyInTier(int tierType, int tierIndex) {
        return getTierCells(tierType, tierIndex, true);
    }

    private Set getTierCells(int tierType, int tierIndex, boolean entirely) {
        checkIndex(tierType, tierIndex);
        // 1 - tierType is the other type. With no tiers of that type, the answer is an empty set,
        // since getCells would refuse the index -1.
        int last = tiers[1 - tierType].size() - 1;
        if (last < 0) {
            return new LinkedHashSet();
        }
        return tierType == ROW ? getCells(tierIndex, 0, tierIndex, last, entirely)
            : getCells(0, tierIndex, last, tierIndex, entirely);
    }

    public CellElement getCellAt(int topRowIndex, int leftColumnIndex) {
        checkIndex(ROW, topRowIndex);
        checkIndex(COLUMN, leftColumnIndex);
        // Null where no cell covers the spot.
        return getSpots()[topRowIndex][leftColumnIndex];
    }

    public CellElement getCellStartingAt(int topRowIndex, int leftColumnIndex) {
        Cell cell = (Cell) getCellAt(topRowIndex, leftColumnIndex);
        // Answers the cell only at its top-left spot; the other spots of a spanning cell answer
        // null.
        if (cell != null && cell.first[ROW].index == topRowIndex && cell.first[COLUMN].index == leftColumnIndex) {
            return cell;
        }
        return null;
    }

    public int getHeaderTierCount(int tierType) {
        checkType(tierType);
        return headerCounts[tierType];
    }

    public int getFooterTierCount(int tierType) {
        checkType(tierType);
        return footerCounts[tierType];
    }

    public int getTierCount(int tierType) {
        return tierList(tierType).size();
    }

    public TierElement getTierAt(int tierType, int tierIndex) {
        checkIndex(tierType, tierIndex);
        return (TierElement) tiers[tierType].get(tierIndex);
    }

    /**
     * Sets how many tiers of <code>tierType</code> at the start of the table are header tiers.
     */
    public void setHeaderTierCount(int tierType, int count) {
        checkType(tierType);
        Utility.checkNegative("count", count);
        // The count is not checked against the number of tiers. A count past it makes every tier a
        // header.
        headerCounts[tierType] = count;
        fireChange(this, ReportEvent.ElementChange.ATTRIBUTE_CHANGE);
    }

    /**
     * Sets how many tiers of <code>tierType</code> at the end of the table are footer tiers.
     */
    public void setFooterTierCount(int tierType, int count) {
        checkType(tierType);
        Utility.checkNegative("count", count);
        footerCounts[tierType] = count;
        fireChange(this, ReportEvent.ElementChange.ATTRIBUTE_CHANGE);
    }

    /**
     * Inserts one tier; see {@link #insertTiers}.
     */
    public void insertTier(int tierType, int index, boolean spanning, Element prototype, String styleName) {
        insertTiers(tierType, index, spanning, Collections.singletonList(prototype),
            Collections.singletonList(styleName));
    }

    /**
     * Inserts a tier for each style name at <code>index</code>, moving the tiers from there on.
     *
     * @param spanning whether a cell spanning across <code>index</code> spans the new tiers too;
     *     otherwise it ends before them
     * @param prototypes the content of each new tier's prototype cell; an entry may be
     *     <code>null</code>
     * @param styleNames the name of each new tier's style
     * @throws IndexOutOfBoundsException if <code>index</code> is out of range
     */
    public void insertTiers(int tierType, int index, boolean spanning, List prototypes, List styleNames) {
        List list = tierList(tierType);
        // An index equal to the size appends.
        if (index < 0 || index > list.size()) {
            throw new IndexOutOfBoundsException("Invalid tier index: " + index);
        }
        List added = new ArrayList();
        for (int i = 0; i < styleNames.size(); i++) {
            Tier tier = new Tier(tierType, (String) styleNames.get(i));
            added.add(tier);
            list.add(index + i, tier);
            // prototypes must hold an entry for each style name. The prototype cell gets no style
            // name here.
            tier.setPrototype((Element) prototypes.get(i), null);
        }
        // Indexes here are still the old ones, since renumbering waits for structureChanged. With
        // spanning set, a crossing cell keeps its tiers and so covers the new ones. Otherwise it
        // is cut back. For example, a cell over rows 2 to 4 with two rows inserted at 3 ends at
        // row 2, and the old rows 3 and 4 are left uncovered. Header and footer counts are left as
        // they are.
        if (!spanning && index > 0) {
            Tier before = (Tier) list.get(index - 1);
            for (Iterator it = cells.iterator(); it.hasNext();) {
                Cell cell = (Cell) it.next();
                if (cell.first[tierType].index < index && cell.last[tierType].index >= index) {
                    cell.last[tierType] = before;
                }
            }
        }
        structureChanged(ReportEvent.ElementChange.INSERTION, added, Collections.EMPTY_LIST);
    }

    /**
     * Removes <code>count</code> tiers from <code>index</code> on. A cell lying only in them goes
     * with them; a cell spanning beyond them shrinks.
     *
     * @throws IndexOutOfBoundsException if a tier to remove is out of range
     */
    public void removeTiers(int tierType, int index, int count) {
        List list = tierList(tierType);
        Utility.checkNegative("count", count);
        // A count of zero returns before the index is checked, and no event is fired.
        if (count == 0) {
            return;
        }
        checkIndex(tierType, index);
        checkIndex(tierType, index + count - 1);
        int end = index + count;
        // Copied before the range is cleared below.
        List removed = new ArrayList(list.subList(index, end));
        for (Iterator it = cells.iterator(); it.hasNext();) {
            Cell cell = (Cell) it.next();
            int first = cell.first[tierType].index;
            int last = cell.last[tierType].index;
            // A cell inside the range goes. A cell that starts inside it moves its start to the
            // tier after the range, which exists since the cell reaches past it. A cell that ends
            // inside it moves its end to the tier before. A cell spanning the whole range keeps
            // both ends.
            if (first >= index && last < end) {
                it.remove();
            } else if (first >= index && first < end) {
                cell.first[tierType] = (Tier) list.get(end);
            } else if (last >= index && last < end) {
                cell.last[tierType] = (Tier) list.get(index - 1);
            }
        }
        // The size is taken before the tiers are cleared, because the footer arithmetic needs it.
        int size = list.size();
        // Header tiers are the first ones. For example, with 3 headers, removing 4 from index 2
        // removes min(6, 3) - 2 = 1 of them, leaving 2.
        headerCounts[tierType] -= Math.max(0, Math.min(end, headerCounts[tierType]) - index);
        // Footer tiers start at size minus the footer count. For example, with 10 tiers and 3
        // footers (7 to 9), removing 3 from index 6 removes 9 - max(6, 7) = 2 of them, leaving 1.
        footerCounts[tierType] -= Math.max(0, end - Math.max(index, size - footerCounts[tierType]));
        list.subList(index, end).clear();
        // The event lists the removed tiers; the cells that went with them are not listed.
        structureChanged(ReportEvent.ElementChange.DELETION, Collections.EMPTY_LIST, removed);
    }

    /**
     * Sets the prototype cell of a tier, holding <code>content</code> with the style named
     * <code>cellStyleName</code>.
     */
    public void setTierPrototype(int tierType, int index, Element content, String cellStyleName) {
        ((Tier) getTierAt(tierType, index)).setPrototype(content, cellStyleName);
    }

    /**
     * Puts a cell holding <code>content</code> at one spot; see
     * {@link #setCell(int, int, int, int, Element, String)}.
     */
    public void setCell(int row, int column, Element content, String cellStyleName) {
        setCell(row, column, row, column, content, cellStyleName);
    }

    /**
     * Puts a cell holding <code>content</code> over the inclusive region from the top-left to the
     * bottom-right spot, in place of the cells there.
     *
     * @throws IndexOutOfBoundsException if any index is out of range
     * @throws IllegalArgumentException if the region ends before it starts
     */
    public void setCell(int topRow, int leftColumn, int bottomRow, int rightColumn, Element content,
            String cellStyleName) {
        Utility.checkNull(content);
        checkRegion(topRow, leftColumn, bottomRow, rightColumn);
        // Checked after the range check, so an index out of range throws IndexOutOfBoundsException
        // first.
        if (bottomRow < topRow || rightColumn < leftColumn) {
            throw new IllegalArgumentException();
        }
        // Every cell touching the region is removed whole, and its spots outside the region are
        // left uncovered.
        Set replaced = getCellsInRegion(topRow, leftColumn, bottomRow, rightColumn);
        cells.removeAll(replaced);
        Cell cell = new Cell(cellStyleName, content);
        cell.first[ROW] = (Tier) getTierAt(ROW, topRow);
        cell.last[ROW] = (Tier) getTierAt(ROW, bottomRow);
        cell.first[COLUMN] = (Tier) getTierAt(COLUMN, leftColumn);
        cell.last[COLUMN] = (Tier) getTierAt(COLUMN, rightColumn);
        cells.add(cell);
        structureChanged(ReportEvent.ElementChange.STRUCTURE_CHANGE, Collections.singletonList(cell),
            new ArrayList(replaced));
    }

    /**
     * While <code>true</code>, the changes of this table are held back; setting it back to
     * <code>false</code> tells them in one event.
     */
    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        this.valueIsAdjusting = valueIsAdjusting;
        if (!valueIsAdjusting && !pendingChanges.isEmpty()) {
            Map changes = pendingChanges;
            // The map is swapped out before firing, so changes made by a listener are not mixed
            // into the batch being told.
            pendingChanges = new HashMap();
            fireChanges(changes);
        }
    }

    /**
     * Tells that the contents of the cells in the inclusive region changed.
     *
     * @throws IndexOutOfBoundsException if any index is out of range
     */
    public void fireContentChanged(int topRow, int leftColumn, int bottomRow, int rightColumn) {
        Map changes = new HashMap();
        ReportEvent.ElementChange change =
            new DefaultReportEvent.DefaultElementChange(ReportEvent.ElementChange.CONTENT_CHANGE);
        for (Iterator it = getCellsInRegion(topRow, leftColumn, bottomRow, rightColumn).iterator(); it.hasNext();) {
            Cell cell = (Cell) it.next();
            // Changes are keyed by the cells' contents, not the cells. A region holding no cells
            // fires nothing.
            changes.put(cell.content, change);
        }
        fireChanges(changes);
    }

    /**
     * Holds the changes back while the value is adjusting. Two changes of one element merge into a
     * change of its structure.
     */
    void fireChanges(Map changes) {
        if (!valueIsAdjusting) {
            if (!changes.isEmpty()) {
                // An empty batch is dropped.
                super.fireChanges(changes);
            }
            return;
        }
        for (Iterator it = changes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // A second change of an element merges with the first into a structure change, which
            // lists no added or removed elements.
            Object change = pendingChanges.containsKey(entry.getKey())
                ? new DefaultReportEvent.DefaultElementChange(ReportEvent.ElementChange.STRUCTURE_CHANGE)
                : entry.getValue();
            pendingChanges.put(entry.getKey(), change);
        }
    }

    private void structureChanged(int type, List added, List removed) {
        // The renumbering must come before anything reads an index, such as the spots or isHeader.
        // Code that runs before it sees the old indexes.
        for (int t = ROW; t <= COLUMN; t++) {
            for (int i = 0; i < tiers[t].size(); i++) {
                ((Tier) tiers[t].get(i)).index = i;
            }
        }
        // The spots are rebuilt on the next query.
        spots = null;
        fireChanges(Collections.singletonMap(this, new DefaultReportEvent.DefaultElementChange(type, added, removed)));
    }

    /**
     * A row or column of the table.
     */
    class Tier extends AbstractElement implements TierElement {

        private int type;

        private int index;

        private Cell prototype;

        Tier(int type, String styleName) {
            super(styleName);
            this.type = type;
            setParentElement(DefaultTableElement.this);
        }

        /**
         * The prototype cell lies in this tier alone, whose styles it shows with.
         */
        void setPrototype(Element content, String cellStyleName) {
            prototype = content == null ? null : new Cell(cellStyleName, content);
            if (prototype != null) {
                // Only this tier's type is set. The other type stays null, and that is how
                // AttributeResolution tells a prototype apart.
                prototype.first[type] = prototype.last[type] = this;
            }
        }

        public int getIndex() {
            return index;
        }

        public CellElement getPrototypeCellElement() {
            return prototype;
        }

        public TableElement getTableElement() {
            return DefaultTableElement.this;
        }

        public int getType() {
            return type;
        }

        public boolean isHeader() {
            return index < headerCounts[type];
        }

        public boolean isFooter() {
            // For example, with 10 tiers and 2 footers, the tiers at 8 and 9 are footers. If the
            // counts overlap, a tier can be both a header and a footer.
            return index >= tiers[type].size() - footerCounts[type];
        }
    }

    /**
     * A cell of the table, covering the tiers from its first to its last of each type.
     */
    class Cell extends AbstractElement implements CellElement {

        private Element content;

        private Tier[] first = new Tier[2];

        private Tier[] last = new Tier[2];

        Cell(String styleName, Element content) {
            super(styleName);
            this.content = content;
            setParentElement(DefaultTableElement.this);
            // The cell becomes the content's parent. A content put into a second cell takes the
            // newer cell as its parent.
            content.setParentElement(this);
        }

        public Element getContent() {
            return content;
        }

        public TierElement getFirstTier(int tierType) {
            checkType(tierType);
            return first[tierType];
        }

        public TierElement getLastTier(int tierType) {
            checkType(tierType);
            return last[tierType];
        }

        public TableElement getTableElement() {
            return DefaultTableElement.this;
        }
    }
}
