package sos.reports;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.AttributeSet;

/**
 * Lays out the cells of a {@link TableElement} in rows (tier type 0, stacked along the vertical
 * axis) and columns (tier type 1, along the horizontal axis), and paints them with the table's
 * grid lines. A broken view is a piece of the whole table: a window onto its layout holding the
 * cells, or the portions of cells, that lie in it.
 */
class TableView extends AbstractAxisExplicitReportElementView {

    private TableElement table;

    private AttributeSet attributes;

    /**
     * The unbroken table whose layout this piece shows; the view itself when unbroken.
     */
    private TableView whole;

    /**
     * The cell views of this piece, each with its bounds in the coordinates of the whole table.
     */
    private List parts = new ArrayList();

    /**
     * The views of the tiers' prototype cells, which the tiers are at least as long as.
     */
    private List prototypes = new ArrayList();

    /**
     * Where this piece is placed, not where it starts in the table.
     */
    private int x;
    private int y;

    /**
     * -1 until a length is set; the table's own length is used until then.
     */
    private int width = -1;
    private int height = -1;

    /**
     * Where this piece starts in the whole table.
     */
    private int offsetX;
    private int offsetY;

    private TableView nextHorizontalView;
    private TableView nextVerticalView;
    private TableView previousHorizontalView;
    private TableView previousVerticalView;

    // The layout, kept by the whole table.
    private boolean valid;
    private int minimumWidth;
    private int preferredWidth;
    private int tableWidth;
    private int tableHeight;
    private int[][] rows;
    private int[][] columns;
    private List horizontalLines = new ArrayList();
    private List verticalLines = new ArrayList();

    TableView(TableElement table, ViewFactory factory) {
        this.table = table;
        this.whole = this;
        // All pieces share this attribute set.
        this.attributes = new CachingAttributeSet(new DefaultReportEditorKit.AttributeResolution(table));
        createParts(factory);
    }

    /**
     * Creates the piece that follows <code>view</code>, at the same place and of the same size,
     * and with the same parent until it is given its own.
     */
    private TableView(TableView view) {
        setParent(view.getParent());
        this.table = view.table;
        this.whole = view.whole;
        this.attributes = view.attributes;
        this.x = view.x;
        this.y = view.y;
        // The getters resolve a -1 length into the laid-out one, so the new piece gets a real
        // length.
        this.width = view.getWidth();
        this.height = view.getHeight();
        this.offsetX = view.offsetX;
        this.offsetY = view.offsetY;
    }

    /**
     * A cell's view and its bounds in the whole table.
     */
    static class Part {
        View view;
        CellElement cell;
        Rectangle bounds;

        Part(View view, CellElement cell, Rectangle bounds) {
            this.view = view;
            this.cell = cell;
            this.bounds = bounds;
        }
    }

    private void createParts(ViewFactory factory) {
        parts.clear();
        for (Iterator it = table.getCells().iterator(); it.hasNext();) {
            CellElement cell = (CellElement) it.next();
            View view = factory.createView(cell);
            view.setParent(this);
            parts.add(new Part(view, cell, new Rectangle()));
        }
        prototypes.clear();
        // Relies on ROW coming before COLUMN, with only these two types between them.
        for (int type = TableElement.ROW; type <= TableElement.COLUMN; type++) {
            for (int i = 0; i < table.getTierCount(type); i++) {
                CellElement cell = table.getTierAt(type, i).getPrototypeCellElement();
                if (cell != null) {
                    View view = factory.createView(cell);
                    view.setParent(this);
                    prototypes.add(new Part(view, cell, new Rectangle()));
                }
            }
        }
        valid = false;
    }

    private boolean isBroken() {
        return nextHorizontalView != null || nextVerticalView != null || whole != this;
    }

    //// Layout ////////////////////////////////////////////////////////////////////////////////

    /**
     * Lays out the tiers of <code>type</code>: each is as long as its cushions and the cells in it
     * need, and never shorter than their minimum, spanning cells spreading what they lack over
     * their tiers. Length beyond the preferred goes to the tiers by their fill proportion; a
     * shortfall is taken from what they have above their minimum.
     *
     * @param available the length to fill, or -1 for the preferred length
     * @return positions, lengths, cushions before and after, and the minimum and preferred totals
     */
    private int[][] layoutTiers(int type, int available) {
        int axis = type == TableElement.ROW ? Y_AXIS : X_AXIS;
        int count = table.getTierCount(type);
        int gap = getGridThickness(type);
        int[] before = new int[count];
        int[] after = new int[count];
        int[] fill = new int[count];
        int[] minimum = new int[count];
        int[] preferred = new int[count];
        for (int i = 0; i < count; i++) {
            AttributeSet a = new DefaultReportEditorKit.AttributeResolution(table.getTierAt(type, i));
            before[i] = (int) (type == TableElement.ROW ? ReportStyleConstants.getRowCushionBefore(a)
                : ReportStyleConstants.getColumnCushionBefore(a));
            after[i] = (int) (type == TableElement.ROW ? ReportStyleConstants.getRowCushionAfter(a)
                : ReportStyleConstants.getColumnCushionAfter(a));
            fill[i] = ReportStyleConstants.getFillProportion(a);
            // A tier is at least as long as its cushions, even with no cell in it.
            minimum[i] = before[i] + after[i];
            preferred[i] = minimum[i];
        }
        // Cells in one tier first, so that spanning cells spread only what those leave lacking;
        // a tier's prototype cell lies in it alone.
        List sized = new ArrayList(parts);
        // Prototype cells are measured only, so the tiers are at least as long as their
        // prototypes; they are never placed or painted.
        sized.addAll(prototypes);
        for (int pass = 0; pass < 2; pass++) {
            for (Iterator it = sized.iterator(); it.hasNext();) {
                Part part = (Part) it.next();
                // A cell with no tier of this type, such as another type's prototype, adds nothing
                // to these tiers.
                if (part.cell.getFirstTier(type) == null) {
                    continue;
                }
                int first = part.cell.getFirstTier(type).getIndex();
                int last = part.cell.getLastTier(type).getIndex();
                // Pass 0 takes only cells in a single tier, and pass 1 only spanning cells.
                if ((first == last) == (pass == 0)) {
                    int cushions = before[first] + after[last];
                    // The cell is measured without cushions, so the cushions of its first and last
                    // tiers are added.
                    grow(minimum, first, last, part.view.getMinimumLength(axis) + cushions, gap);
                    grow(preferred, first, last, part.view.getPreferredLength(axis) + cushions, gap);
                }
            }
        }
        for (int i = 0; i < count; i++) {
            // Minimum and preferred grow separately, so a view whose minimum exceeds its preferred
            // could otherwise leave a tier's preferred below its minimum.
            preferred[i] = Math.max(preferred[i], minimum[i]);
        }
        int gaps = Math.max(0, count - 1) * gap;
        int minimumTotal = sum(minimum) + gaps;
        int preferredTotal = sum(preferred) + gaps;
        int[] lengths = preferred.clone();
        // A length of -1 is never above the preferred total and is excluded below, so the tiers
        // keep their preferred lengths.
        if (available > preferredTotal) {
            spread(lengths, fill, available - preferredTotal);
        } else if (available >= 0 && available < preferredTotal) {
            int[] slack = new int[count];
            for (int i = 0; i < count; i++) {
                slack[i] = preferred[i] - minimum[i];
            }
            // The shrinking is capped at the total slack, so the tiers can come out longer than
            // the available length.
            spread(lengths, slack, -Math.min(preferredTotal - available, sum(slack)));
        }
        int[] positions = new int[count];
        for (int i = 1; i < count; i++) {
            positions[i] = positions[i - 1] + lengths[i - 1] + gap;
        }
        // Indexes [0] to [3] are per tier; [4] holds the minimum total at 0 and the preferred
        // total at 1.
        return new int[][] {positions, lengths, before, after, {minimumTotal, preferredTotal}};
    }

    private static int sum(int[] values) {
        int result = 0;
        for (int i = 0; i < values.length; i++) {
            result += values[i];
        }
        return result;
    }

    /**
     * Lengthens the tiers from <code>first</code> to <code>last</code> evenly until, with the gaps
     * between them, they reach <code>needed</code>.
     */
    private static void grow(int[] lengths, int first, int last, int needed, int gap) {
        // Takes the gaps between the spanned tiers off first, since they count toward the cell's
        // length. For example, needed 101, gap 2 and three tiers of 10 leave a lack of 101 - 4 -
        // 30 = 67, which becomes 22, 22 and 23, the remainder going to the last tier.
        int lack = needed - gap * (last - first);
        for (int i = first; i <= last; i++) {
            lack -= lengths[i];
        }
        if (lack <= 0) {
            return;
        }
        int count = last - first + 1;
        for (int i = first; i <= last; i++) {
            lengths[i] += lack / count + (i == last ? lack % count : 0);
        }
    }

    /**
     * Adds <code>amount</code> to the lengths in proportion to <code>weights</code>.
     */
    private static void spread(int[] lengths, int[] weights, int amount) {
        long total = 0;
        int lastWeighted = -1;
        for (int i = 0; i < weights.length; i++) {
            if (weights[i] > 0) {
                total += weights[i];
                lastWeighted = i;
            }
        }
        if (lastWeighted < 0) {
            return;
        }
        int given = 0;
        for (int i = 0; i < weights.length; i++) {
            if (weights[i] > 0) {
                // The product is taken in long, so large amounts and weights cannot overflow int.
                // Division truncates toward zero, so the shares never add up to more than the
                // amount, whichever its sign.
                int share = (int) (amount * (long) weights[i] / total);
                lengths[i] += share;
                given += share;
            }
        }
        // Whatever truncation left over goes to the last weighted length, so the lengths change by
        // exactly the amount. For example, 10 over weights 1 and 2 gives shares 3 and 6, and the
        // last gets the 1 left, making 3 and 7.
        lengths[lastWeighted] += amount - given;
    }

    /**
     * The thickness of the grid lines between tiers of <code>type</code>: horizontal lines part
     * rows, vertical lines part columns.
     */
    private int getGridThickness(int type) {
        return (int) (type == TableElement.ROW ? ReportStyleConstants.getHorizontalGridThickness(attributes)
            : ReportStyleConstants.getVerticalGridThickness(attributes));
    }

    /**
     * Sizes the columns to the width, then the cells to their columns, then the rows to the
     * cells.
     */
    private void layout() {
        // Only the whole table keeps the layout; a piece lays out the whole and reads it from
        // there.
        if (whole != this) {
            whole.layout();
            return;
        }
        if (valid) {
            return;
        }
        // Set before the work, so a call back into layout while it runs returns at once instead of
        // starting again.
        valid = true;
        columns = layoutTiers(TableElement.COLUMN, width);
        minimumWidth = columns[4][0];
        preferredWidth = columns[4][1];
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Part part = (Part) it.next();
            span(part, TableElement.COLUMN, columns);
            // The cells take their widths before the rows are laid out, so the row pass measures
            // their heights at those widths.
            part.view.setLength(X_AXIS, part.bounds.width);
        }
        rows = layoutTiers(TableElement.ROW, -1);
        tableWidth = end(columns, columns[0].length - 1);
        tableHeight = end(rows, rows[0].length - 1);
        int horizontal = getGridThickness(TableElement.ROW);
        int vertical = getGridThickness(TableElement.COLUMN);
        horizontalLines.clear();
        verticalLines.clear();
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Part part = (Part) it.next();
            span(part, TableElement.ROW, rows);
            part.view.setLength(Y_AXIS, part.bounds.height);
            // The lines along the cell's bottom and right, where another tier follows.
            int firstRow = part.cell.getFirstTier(TableElement.ROW).getIndex();
            int lastRow = part.cell.getLastTier(TableElement.ROW).getIndex();
            int firstColumn = part.cell.getFirstTier(TableElement.COLUMN).getIndex();
            int lastColumn = part.cell.getLastTier(TableElement.COLUMN).getIndex();
            boolean rowFollows = lastRow < rows[0].length - 1;
            boolean columnFollows = lastColumn < columns[0].length - 1;
            // A cell's bottom line runs under its columns. Where a column follows, it also covers
            // the vertical gap to the right, so lines meet at the crossings. Lines of thickness 0
            // are not kept.
            if (rowFollows && horizontal > 0) {
                int left = columns[0][firstColumn];
                horizontalLines.add(new Rectangle(left, end(rows, lastRow),
                    end(columns, lastColumn) - left + (columnFollows ? vertical : 0), horizontal));
            }
            if (columnFollows && vertical > 0) {
                int top = rows[0][firstRow];
                verticalLines.add(new Rectangle(end(columns, lastColumn), top, vertical,
                    end(rows, lastRow) - top + (rowFollows ? horizontal : 0)));
            }
        }
        place();
    }

    private static int end(int[][] tiers, int index) {
        // An index of -1, from a table with no tiers, ends at 0.
        return index < 0 ? 0 : tiers[0][index] + tiers[1][index];
    }

    /**
     * Sets the part's bounds along the axis of <code>type</code> to its tiers, less the cushions.
     */
    private static void span(Part part, int type, int[][] tiers) {
        int first = part.cell.getFirstTier(type).getIndex();
        int last = part.cell.getLastTier(type).getIndex();
        int start = tiers[0][first] + tiers[2][first];
        // Kept at 0 or more, since cushions can exceed tiers shrunk toward their minimum.
        int length = Math.max(0, end(tiers, last) - tiers[3][last] - start);
        if (type == TableElement.ROW) {
            part.bounds.y = start;
            part.bounds.height = length;
        } else {
            part.bounds.x = start;
            part.bounds.width = length;
        }
    }

    /**
     * Moves the cell views to where this piece shows them.
     */
    private void place() {
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Part part = (Part) it.next();
            // Bounds are in whole-table coordinates, and subtracting the offset gives the piece's.
            // For example, a cell at x 250 in a piece starting 200 into the table, placed at x 10,
            // lands at 60.
            part.view.setTopLeftCorner(x + part.bounds.x - offsetX, y + part.bounds.y - offsetY);
        }
    }

    //// Sizes ///////////////////////////////////////////////////////////////////////////////////

    protected int getX() {
        return x;
    }

    protected int getY() {
        return y;
    }

    protected int getWidth() {
        // With no length set, the table's own width is used.
        if (width < 0) {
            layout();
            return tableWidth;
        }
        return width;
    }

    protected int getHeight() {
        if (height < 0) {
            layout();
            return tableHeight;
        }
        return height;
    }

    /**
     * The whole table lays its columns out anew at a new width; a piece only takes the length.
     */
    protected void setWidth(int width) {
        if (width != this.width && !isBroken()) {
            valid = false;
        }
        this.width = width;
        layout();
    }

    /**
     * Rows keep their preferred heights, so a new height changes no layout.
     */
    protected void setHeight(int height) {
        this.height = height;
    }

    public void setTopLeftCorner(int x, int y) {
        this.x = x;
        this.y = y;
        layout();
        place();
    }

    protected int getMinimumWidth() {
        layout();
        // A broken piece cannot shrink, so its minimum is its preferred width.
        return !isBroken() ? whole.minimumWidth : getPreferredWidth();
    }

    protected int getPreferredWidth() {
        layout();
        // A piece prefers the rest of the table from its offset.
        return !isBroken() ? whole.preferredWidth : whole.tableWidth - offsetX;
    }

    /**
     * Rows never shrink, so the minimum height is the preferred one.
     */
    protected int getMinimumHeight() {
        return getPreferredHeight();
    }

    protected int getPreferredHeight() {
        layout();
        return whole.tableHeight - offsetY;
    }

    //// Views and text //////////////////////////////////////////////////////////////////////////

    public Element getElement() {
        return table;
    }

    /**
     * The views of the cells at <code>p</code>, then this view.
     */
    public void gatherViewsAt(Point p, Collection views) {
        if (Utility.containsPoint(p, x, y, getWidth(), getHeight())) {
            for (Iterator it = parts.iterator(); it.hasNext();) {
                ((Part) it.next()).view.gatherViewsAt(p, views);
            }
            // The cells' views come before the table's own.
            views.add(this);
        }
    }

    public void gatherViewsWithin(Rectangle area, Collection views) {
        if (Utility.intersects(area, x, y, getWidth(), getHeight())) {
            for (Iterator it = parts.iterator(); it.hasNext();) {
                ((Part) it.next()).view.gatherViewsWithin(area, views);
            }
            views.add(this);
        }
    }

    public View elementToView(Element element) {
        if (table.equals(element)) {
            return this;
        }
        for (Iterator it = parts.iterator(); it.hasNext();) {
            View view = ((Part) it.next()).view.elementToView(element);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * The texts of the cells, row by row: cells parted by tabs, rows by new lines.
     */
    public String getText() {
        StringBuffer text = new StringBuffer();
        int rowCount = table.getTierCount(TableElement.ROW);
        int columnCount = table.getTierCount(TableElement.COLUMN);
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                CellElement cell = table.getCellStartingAt(r, c);
                // Positions covered by a spanning cell have no cell starting there and give an
                // empty text. Each row, the last included, ends with a new line, and a table with
                // no rows gives "".
                View view = cell == null ? null : elementToView(cell.getContent());
                if (c > 0) {
                    text.append('\t');
                }
                text.append(view == null ? "" : view.getText());
            }
            text.append('\n');
        }
        return text.toString();
    }

    //// Painting ////////////////////////////////////////////////////////////////////////////////

    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        Rectangle clip = g.getClipBounds();
        // Nothing is painted when the clip misses this piece.
        if (clip != null && !Utility.intersects(clip, x, y, width, height)) {
            return;
        }
        Utility.paintBackground(g, getReportPane(), attributes, table, x, y, width, height);
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Part part = (Part) it.next();
            // Each cell paints on its own copy, so its clip does not narrow the next cell's. The
            // copy is disposed after painting.
            Graphics2D cellGraphics = (Graphics2D) g.create();
            // A path clip, as in Utility.paint, so neighbouring cells meet under a fractional scale.
            cellGraphics.clip(new Path2D.Double(new Rectangle(x + part.bounds.x - offsetX,
                y + part.bounds.y - offsetY, part.bounds.width, part.bounds.height)));
            part.view.paint(cellGraphics);
            cellGraphics.dispose();
        }
        // Painted after the cells so the lines lie over them. They are the whole table's lines,
        // clipped to this piece below.
        paintLines(g, whole.horizontalLines, ReportStyleConstants.getHorizontalGridFill(attributes));
        paintLines(g, whole.verticalLines, ReportStyleConstants.getVerticalGridFill(attributes));
    }

    private void paintLines(Graphics g, List lines, Fill fill) {
        Rectangle piece = new Rectangle(x, y, getWidth(), getHeight());
        for (Iterator it = lines.iterator(); it.hasNext();) {
            // Copied so the translation does not move the stored line.
            Rectangle line = new Rectangle((Rectangle) it.next());
            line.translate(x - offsetX, y - offsetY);
            line = line.intersection(piece);
            if (!line.isEmpty()) {
                Utility.paint((Graphics2D) g, line, fill);
            }
        }
    }

    //// Changes /////////////////////////////////////////////////////////////////////////////////

    /**
     * A change of the table's structure makes its cell views anew; other changes go to the cell
     * views, and the table lays itself out again where one of them changed size.
     */
    public void reportChanged(ReportEvent event, Rectangle bounds, ViewFactory factory, ResizeRequest request) {
        ReportEvent.ElementChange change = event.getChange(table);
        boolean resized = false;
        // Sizes before the change, compared with those after it to fill the resize request.
        int[] old = {getMinimumWidth(), getPreferredWidth(), getMinimumHeight(), getPreferredHeight()};
        // Change types up to STRUCTURE_CHANGE rebuild all cell views, and the new views count as
        // resized.
        if (change != null && change.getType() <= ReportEvent.ElementChange.STRUCTURE_CHANGE) {
            createParts(factory);
            resized = true;
        } else {
            for (Iterator it = parts.iterator(); it.hasNext();) {
                Part part = (Part) it.next();
                Rectangle damaged = new Rectangle();
                ResizeRequest partRequest = new ResizeRequest();
                part.view.reportChanged(event, damaged, factory, partRequest);
                for (int axis = X_AXIS; axis <= Y_AXIS; axis++) {
                    resized |= partRequest.getPreferredLengthChanged(axis) || partRequest.getMinimumLengthChanged(axis);
                }
                if (!damaged.isEmpty()) {
                    // Only non-empty damage is joined, so the position of an empty rectangle does
                    // not widen the union.
                    bounds.setBounds(bounds.isEmpty() ? damaged : bounds.union(damaged));
                }
            }
            // Any change to the table element itself counts as a resize.
            resized |= change != null;
        }
        if (!resized) {
            return;
        }
        valid = false;
        layout();
        int[] now = {getMinimumWidth(), getPreferredWidth(), getMinimumHeight(), getPreferredHeight()};
        for (int axis = X_AXIS; axis <= Y_AXIS; axis++) {
            if (old[2 * axis] != now[2 * axis]) {
                request.setMinimumLengthChanged(axis);
            }
            if (old[2 * axis + 1] != now[2 * axis + 1]) {
                request.setPreferredLengthChanged(axis);
            }
        }
        // After a new layout the whole piece is damaged.
        bounds.setBounds(x, y, getWidth(), getHeight());
    }

    //// Breaking ////////////////////////////////////////////////////////////////////////////////

    protected void breakHorizontally(int offset, ViewFactory factory) {
        breakAlong(X_AXIS, offset, factory);
    }

    protected void breakVertically(int offset, ViewFactory factory) {
        breakAlong(Y_AXIS, offset, factory);
    }

    /**
     * Breaks this piece at <code>offset</code> from its start along <code>axis</code>: the cells
     * beyond go to the next piece, and the cells across the break are broken there. The pieces
     * beside this one are broken the same way, so the pieces stay a grid.
     */
    private void breakAlong(int axis, int offset, ViewFactory factory) {
        // The break must fall strictly inside this piece.
        if (offset <= 0 || offset >= getLength(axis)) {
            throw new InvalidBreakPosition(offset);
        }
        TableView next = new TableView(this);
        // The cut is in whole-table coordinates, like the part bounds it is compared with.
        int cut = (axis == X_AXIS ? offsetX : offsetY) + offset;
        if (axis == X_AXIS) {
            next.offsetX = cut;
            next.width = getWidth() - offset;
            width = offset;
        } else {
            next.offsetY = cut;
            next.height = getHeight() - offset;
            height = offset;
        }
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Part part = (Part) it.next();
            Rectangle b = part.bounds;
            int start = axis == X_AXIS ? b.x : b.y;
            int end = start + (axis == X_AXIS ? b.width : b.height);
            // Cells ending at or before the cut stay whole in this piece; those starting at or
            // after it move whole to the next.
            if (end <= cut) {
                continue;
            }
            if (start >= cut) {
                it.remove();
                part.view.setParent(next);
                next.parts.add(part);
                continue;
            }
            // A cell broken already, beside this piece, is broken at the same place.
            View rest = part.view.getNextBrokenView(axis);
            if (rest == null) {
                // The view's break offset is from the cell's own start, not the piece's.
                part.view.breakView(axis, cut - start, factory);
                rest = part.view.getNextBrokenView(axis);
            }
            Rectangle restBounds = new Rectangle(b);
            if (axis == X_AXIS) {
                restBounds.x = cut;
                restBounds.width = end - cut;
                b.width = cut - start;
            } else {
                restBounds.y = cut;
                restBounds.height = end - cut;
                b.height = cut - start;
            }
            rest.setParent(next);
            // The rest takes the length of its portion on both axes.
            rest.setLength(X_AXIS, restBounds.width);
            rest.setLength(Y_AXIS, restBounds.height);
            next.parts.add(new Part(rest, part.cell, restBounds));
        }
        if (axis == X_AXIS) {
            nextHorizontalView = next;
            next.previousHorizontalView = this;
            if (nextVerticalView != null) {
                // The piece below is broken at the same offset and, through its own links, so is
                // each piece below it. The new piece's lower neighbour is the piece split off from
                // this one's lower neighbour.
                nextVerticalView.breakAlong(axis, offset, factory);
                next.nextVerticalView = nextVerticalView.nextHorizontalView;
                next.nextVerticalView.previousVerticalView = next;
            }
        } else {
            nextVerticalView = next;
            next.previousVerticalView = this;
            if (nextHorizontalView != null) {
                nextHorizontalView.breakAlong(axis, offset, factory);
                next.nextHorizontalView = nextHorizontalView.nextVerticalView;
                next.nextHorizontalView.previousHorizontalView = next;
            }
        }
        // Both pieces place their cells anew, since bounds and offsets changed.
        place();
        next.place();
    }

    protected void gatherHorizontalBreakWeights(BreakWeightRecorder recorder) {
        gatherTierBreakWeights(TableElement.COLUMN, recorder);
    }

    protected void gatherVerticalBreakWeights(BreakWeightRecorder recorder) {
        gatherTierBreakWeights(TableElement.ROW, recorder);
    }

    /**
     * The cells give the weights of breaks within them; the starts of tiers that no cell crosses
     * are excellent breaks, forced before a page break, and bad where the tiers are kept together
     * or the break would leave fewer of the table's tiers before or after it than the orphan and
     * widow counts.
     */
    private void gatherTierBreakWeights(int type, BreakWeightRecorder recorder) {
        layout();
        int axis = type == TableElement.ROW ? Y_AXIS : X_AXIS;
        int offset = axis == X_AXIS ? offsetX : offsetY;
        int length = getLength(axis);
        int rangeStart = recorder.getRangeStart();
        int rangeEnd = rangeStart + recorder.getRangeLength();
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Part part = (Part) it.next();
            int start = (axis == X_AXIS ? part.bounds.x : part.bounds.y) - offset;
            int partLength = axis == X_AXIS ? part.bounds.width : part.bounds.height;
            // Only cells longer than 1 can have a break inside them. Cells that start before this
            // piece or lie outside the recorder's range are skipped.
            if (start >= 0 && partLength > 1 && start < rangeEnd && start + partLength > rangeStart) {
                // A break at a cell's start is a break before it, which the tiers weigh.
                BreakWeightRecorder cellRecorder = recorder.createView(start, partLength);
                // Offsets 0 and the full length are left to the tier weights below.
                cellRecorder.setRange(1, partLength - 1);
                part.view.gatherBreakWeights(axis, cellRecorder);
            }
        }
        int[][] tiers = whole.rows;
        int orphans = ReportStyleConstants.getOrphanRowCount(attributes);
        int widows = ReportStyleConstants.getWidowRowCount(attributes);
        if (type == TableElement.COLUMN) {
            tiers = whole.columns;
            orphans = ReportStyleConstants.getOrphanColumnCount(attributes);
            widows = ReportStyleConstants.getWidowColumnCount(attributes);
        }
        int count = tiers[0].length;
        int first = 0;
        // Skips the tiers that end at or before this piece's start. The loop below starts after
        // the first tier shown, so no break is offered at the piece's own start.
        while (first < count && end(tiers, first) <= offset) {
            first++;
        }
        for (int i = first + 1; i < count; i++) {
            int position = tiers[0][i] - offset;
            // Tiers starting beyond this piece's length are not in it.
            if (position >= length) {
                break;
            }
            AttributeSet previous = new DefaultReportEditorKit.AttributeResolution(table.getTierAt(type, i - 1));
            AttributeSet tier = new DefaultReportEditorKit.AttributeResolution(table.getTierAt(type, i));
            int weight = BreakWeightRecorder.EXCELLENT_BREAK_WEIGHT;
            if (ReportStyleConstants.isKeptWithNext(previous) || ReportStyleConstants.isKeptWithPrevious(tier)
                    || i < orphans || count - i < widows) {
                weight = BreakWeightRecorder.BAD_BREAK_WEIGHT;
            } else if (ReportStyleConstants.isPageBreak(tier)) {
                weight = BreakWeightRecorder.FORCED_BREAK_WEIGHT;
            }
            recorder.setWeight(position, weight);
        }
    }

    protected View getNextHorizontalBrokenView() {
        return nextHorizontalView;
    }

    protected View getNextVerticalBrokenView() {
        return nextVerticalView;
    }

    protected View getPreviousHorizontalBrokenView() {
        return previousHorizontalView;
    }

    protected View getPreviousVerticalBrokenView() {
        return previousVerticalView;
    }
}
