/*
 * Defines the attribute keys for report element and table styling, with static getters and setters
 * that store and read them in Swing AttributeSets. Each key is a ReportStyleConstants object made
 * once in this class, and ObjectConstants and TableConstants expose those same objects under
 * grouped names; since equals is not overridden, keys match by identity. The primitive setters
 * wrap values as Boolean, Double or Integer, and the getters cast back to those exact types and
 * supply a default when nothing resolves. Per-side border and padding getters fall back to the
 * shared value, which has its own default. A set of inherited keys, built at class load after the
 * keys exist, answers isAttributeInherited.
 */
package sos.reports;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Defines styles for document characters.
 * Use {@link #getBackgroundFill(AttributeSet)} for background fill;
 * use {@link #getBorderFill(AttributeSet)} for border fill; 
 * use {@link #isKeptTogetherHorizontally(AttributeSet)} for horizontal 
 * keep together;
 * use {@link #isKeptTogetherVertically(AttributeSet)} for vertical 
 * keep together;
 * use {@link #isKeptWithNext(AttributeSet)} for next-page fragment;
 * use {@link #isKeptWithPrevious(AttributeSet)} for previous-page 
 * fragment;
 * use {@link #getMinimumHeight(AttributeSet)} for minimum height;
 * use {@link #getMinimumWidth(AttributeSet)} for minimum width;
 * use {@link #getRenderer(AttributeSet)} for element renderer;
 * use {@link #getPadding(AttributeSet)} for cell padding.
 */
public class ReportStyleConstants {

/**
 * Keys for general element styling. Each constant is the key of the same name in
 * ReportStyleConstants, so keys compare by identity.
 */
public static class ObjectConstants extends ReportStyleConstants {

    /**
     * Private, so no key of this class is made: the keys are made in ReportStyleConstants.
     */
    private ObjectConstants(String name) {
        // Hands the name to the package-private constructor, which stores it only for toString.
        super(name);
    }

    /**
     * Convert to all caps.
     */
    public static final Object AllCaps = ReportStyleConstants.AllCaps;

    /**
     * Scale element or table to fit page width?
     */
    public static final Object AutoFit = ReportStyleConstants.AutoFit;

    /**
     * Background fill.
     */
    public static final Object BackgroundFill 
        = ReportStyleConstants.BackgroundFill;

    /**
     * Borderline fill.
     */
    public static final Object BorderFill 
        = ReportStyleConstants.BorderFill;

    /**
     * Borderline thickness.
     */
    public static final Object BorderThickness 
        = ReportStyleConstants.BorderThickness;

    /**
     * Bottom borderline fill.
     */
    public static final Object BottomBorderFill 
        = ReportStyleConstants.BottomBorderFill;

    /**
     * Bottom borderline thickness.
     */
    public static final Object BottomBorderThickness 
        = ReportStyleConstants.BottomBorderThickness;

    /**
     * Left borderline fill.
     */
    public static final Object LeftBorderFill 
        = ReportStyleConstants.LeftBorderFill;

    /**
     * Left borderline thickness.
     */
    public static final Object LeftBorderThickness 
        = ReportStyleConstants.LeftBorderThickness;

    /**
     * Right borderline fill.
     */
    public static final Object RightBorderFill 
        = ReportStyleConstants.RightBorderFill;

    /**
     * Right borderline thickness.
     */
    public static final Object RightBorderThickness 
        = ReportStyleConstants.RightBorderThickness;

    /**
     * Top borderline fill.
     */
    public static final Object TopBorderFill 
        = ReportStyleConstants.TopBorderFill;

    /**
     * Top borderline thickness.
     */
    public static final Object TopBorderThickness 
        = ReportStyleConstants.TopBorderThickness;

    /**
     * Tool tip.
     */
    public static final Object ToolTip = ReportStyleConstants.ToolTip;

    /**
     * Format for element value.
     */
    public static final Object Format = ReportStyleConstants.Format;

    /**
     * Minimum height of element or table.
     */
    public static final Object MinimumHeight 
        = ReportStyleConstants.MinimumHeight;

    /**
     * Minimum width of element or table.
     */
    public static final Object MinimumWidth 
        = ReportStyleConstants.MinimumWidth;

    /** 
     * Element renderer.
     */
    public static final Object Renderer = ReportStyleConstants.Renderer;

    /**
     * Template of report holding element.
     */
    public static final Object ReportTemplate 
        = ReportStyleConstants.ReportTemplate;

    /**
     * Element rotation in degrees.
     */
    public static final Object Rotation = ReportStyleConstants.Rotation;

    /**
     * Theme used to style a report.
     */
    public static final Object Theme = ReportStyleConstants.Theme;

    /**
     * Wrap element or table?
     */
    public static final Object Wrapped
        = ReportStyleConstants.Wrapped;

}

/**
 * Keys for table layout, pagination and cell padding. As with ObjectConstants, each constant is
 * the key of the same name in ReportStyleConstants, so keys compare by identity.
 */
public static class TableConstants extends ReportStyleConstants {

    /**
     * Private, so no key of this class is made: the keys are made in ReportStyleConstants.
     */
    private TableConstants(String name) {
        // Hands the name to the package-private constructor, which stores it only for toString.
        super(name);
    }

    /**
     * Amount of cushion to add after table columns.
     */
    public static final Object ColumnCushionAfter 
        = ReportStyleConstants.ColumnCushionAfter;

    /**
     * Amount of cushion to add before table columns.
     */
    public static final Object ColumnCushionBefore 
        = ReportStyleConstants.ColumnCushionBefore;

    /**
     * Proportion of remaining width, post-reserved width, to allocate to 
     * column.
     */
    public static final Object FillProportion 
        = ReportStyleConstants.FillProportion;

    /**
     * Table horizontal grid line fill.
     */
    public static final Object HorizontalGridFill
        = ReportStyleConstants.HorizontalGridFill;

    /**
     * Horizontal grid line thickness.
     */
    public static final Object HorizontalGridThickness
        = ReportStyleConstants.HorizontalGridThickness;

    /**
     * Table vertical grid line fill.
     */
    public static final Object VerticalGridFill
        = ReportStyleConstants.VerticalGridFill;

    /**
     * Vertical grid line thickness.
     */
    public static final Object VerticalGridThickness
        = ReportStyleConstants.VerticalGridThickness;

    /**
     * Amount of cushion to add to bottom of table rows.
     */
    public static final Object RowCushionAfter
        = ReportStyleConstants.RowCushionAfter;

    /**
     * Amount of cushion to add to top of table rows.
     */
    public static final Object RowCushionBefore
        = ReportStyleConstants.RowCushionBefore;

    /**
     * Table horizontal (left, center, right) alignment.
     */
    public static final Object HorizontalAlignment
        = ReportStyleConstants.HorizontalAlignment;

    /**
     * Keep element fragments together horizontally?
     */
    public static final Object KeptTogetherHorizontally 
        = ReportStyleConstants.KeptTogetherHorizontally;

    /**
     * Keep element fragments together vertically?
     */
    public static final Object KeptTogetherVertically
        = ReportStyleConstants.KeptTogetherVertically;

    /**
     * Is element followed by non-empty fragment?
     */
    public static final Object KeptWithNext = ReportStyleConstants.KeptWithNext;

    /**
     * Is element preceded by non-empty fragment?
     */
    public static final Object KeptWithPrevious 
        = ReportStyleConstants.KeptWithPrevious;

    /**
     * Does element start a new page?
     */
    public static final Object PageBreak = ReportStyleConstants.PageBreak;

    /**
     * Table vertical (top, center, bottom) alignment.
     */
    public static final Object VerticalAlignment
        = ReportStyleConstants.VerticalAlignment;

    /**
     * Cell padding.
     */
    public static final Object Padding
        = ReportStyleConstants.Padding;

    /**
     * Left cell padding.
     */
    public static final Object LeftPadding
        = ReportStyleConstants.LeftPadding;

    /**
     * Right cell padding.
     */
    public static final Object RightPadding
        = ReportStyleConstants.RightPadding;

    /**
     * Top cell padding.
     */
    public static final Object TopPadding
        = ReportStyleConstants.TopPadding;

    /**
     * Bottom cell padding.
     */
    public static final Object BottomPadding
        = ReportStyleConstants.BottomPadding;

    /**
     * Table format.
     */
    public static final Object TableFormat 
        = ReportStyleConstants.TableFormat;
    
    /**
     * Minimum number of orphans per table fragment.
     */
    public static final Object OrphanRowCount 
        = ReportStyleConstants.OrphanRowCount;
    
    /**
     * Minimum number of orphans per table fragment.
     */
    public static final Object OrphanColumnCount 
        = ReportStyleConstants.OrphanColumnCount;
    
    /**
     * Minimum number of widows per table fragment.
     */
    public static final Object WidowRowCount
        = ReportStyleConstants.WidowRowCount;
    
    /**
     * Minimum number of widows per table fragment.
     */
    public static final Object WidowColumnCount 
        = ReportStyleConstants.WidowColumnCount;
    
}

    /**
     * Static instance of the default format.
     */
    public static final Format DEFAULT_FORMAT = new ReportStyleConstants.DefaultFormat();

    /**
     * Fallback Format that getFormat returns when no Format attribute resolves. It formats by
     * appending the value's string form and parses by returning the input text unchanged.
     */
    static class DefaultFormat extends Format
        implements Serializable {

        /**
         * The result comes from StringBuffer.append(Object), which uses String.valueOf;
         * fieldPosition is neither read nor set. Example: Integer 42 appended to a buffer holding
         * "x=" leaves "x=42", and that same buffer is returned.
         */
        public StringBuffer format(
          Object object, StringBuffer stringBuffer, FieldPosition fieldPosition) {
            // Checked first because append(Object) would write the four letters null. Instead a
            // null value renders as empty text, and the buffer comes back unchanged.
            if (object == null) {
                return stringBuffer;
            }
            return stringBuffer.append(object);
        }

        /**
         * Parses by taking the whole string as the result object, with no conversion back to the
         * type that was formatted.
         */
        public Object parseObject(String string, ParsePosition parsePosition) {
            // Marks every character as consumed. The index held on entry is not consulted: a
            // position of 2 in a 5-character string still returns all 5 characters and ends at 5.
            // With an empty string the index stays 0, which Format.parseObject(String) reports as
            // a ParseException.
            parsePosition.setIndex(string.length());
            return string;
        }
        
    }

    /**
     * Style specifying that positioning set at top of content area.
     */
    public static final int ALIGN_TOP = 0;
  
    /**
     * Style specifying that positioning set at bottom of content area.
     */
    public static final int ALIGN_BOTTOM = 2; 

    // The keys, which the nested constant classes name too.
    public static final Object AllCaps = new ReportStyleConstants("AllCaps");
    /**
     * The keys are made here, not in the nested constant classes, so they are set whichever class
     * a program reads first. Each nested constant is the same object as the key it names, and
     * attributes set through either name are found through the other.
     */
    public static final Object AutoFit = new ReportStyleConstants("AutoFit");
    /**
     * Each new object is a distinct key even if another key had the same name, because lookups
     * compare identity. The name string serves only for toString. These fields must stay above the
     * static block that fills inheritedAttributes, since static fields are initialised in textual
     * order.
     */
    public static final Object BackgroundFill = new ReportStyleConstants("BackgroundFill");
    public static final Object BorderFill = new ReportStyleConstants("BorderFill");
    public static final Object BorderThickness = new ReportStyleConstants("BorderThickness");
    public static final Object BottomBorderFill = new ReportStyleConstants("BottomBorderFill");
    public static final Object BottomBorderThickness = new ReportStyleConstants("BottomBorderThickness");
    public static final Object LeftBorderFill = new ReportStyleConstants("LeftBorderFill");
    public static final Object LeftBorderThickness = new ReportStyleConstants("LeftBorderThickness");
    public static final Object RightBorderFill = new ReportStyleConstants("RightBorderFill");
    public static final Object RightBorderThickness = new ReportStyleConstants("RightBorderThickness");
    public static final Object TopBorderFill = new ReportStyleConstants("TopBorderFill");
    public static final Object TopBorderThickness = new ReportStyleConstants("TopBorderThickness");
    /**
     * The field named Format sits beside the imported java.text.Format type. Java tells them apart
     * by context: in a cast it is the type, and as a value it is this key.
     */
    public static final Object Format = new ReportStyleConstants("Format");
    public static final Object Padding = new ReportStyleConstants("Padding");
    public static final Object LeftPadding = new ReportStyleConstants("LeftPadding");
    public static final Object RightPadding = new ReportStyleConstants("RightPadding");
    public static final Object TopPadding = new ReportStyleConstants("TopPadding");
    public static final Object BottomPadding = new ReportStyleConstants("BottomPadding");
    public static final Object HorizontalGridFill = new ReportStyleConstants("HorizontalGridFill");
    public static final Object HorizontalGridThickness = new ReportStyleConstants("HorizontalGridThickness");
    public static final Object VerticalGridFill = new ReportStyleConstants("VerticalGridFill");
    public static final Object VerticalGridThickness = new ReportStyleConstants("VerticalGridThickness");
    public static final Object ColumnCushionBefore = new ReportStyleConstants("ColumnCushionBefore");
    public static final Object ColumnCushionAfter = new ReportStyleConstants("ColumnCushionAfter");
    public static final Object RowCushionBefore = new ReportStyleConstants("RowCushionBefore");
    public static final Object RowCushionAfter = new ReportStyleConstants("RowCushionAfter");
    /**
     * Read back by getFillProportion as an Integer, with 1 when unset.
     */
    public static final Object FillProportion = new ReportStyleConstants("FillProportion");
    public static final Object HorizontalAlignment = new ReportStyleConstants("HorizontalAlignment");
    public static final Object KeptTogetherHorizontally = new ReportStyleConstants("KeptTogetherHorizontally");
    public static final Object KeptTogetherVertically = new ReportStyleConstants("KeptTogetherVertically");
    /**
     * This key and KeptWithPrevious default to false in their getters, like the other keep and
     * page-break flags.
     */
    public static final Object KeptWithNext = new ReportStyleConstants("KeptWithNext");
    public static final Object KeptWithPrevious = new ReportStyleConstants("KeptWithPrevious");
    public static final Object MinimumHeight = new ReportStyleConstants("MinimumHeight");
    public static final Object MinimumWidth = new ReportStyleConstants("MinimumWidth");
    public static final Object OrphanColumnCount = new ReportStyleConstants("OrphanColumnCount");
    /**
     * Orphan and widow row counts default to 2 when unset, while the column counts default to 0.
     */
    public static final Object OrphanRowCount = new ReportStyleConstants("OrphanRowCount");
    public static final Object PageBreak = new ReportStyleConstants("PageBreak");
    public static final Object Renderer = new ReportStyleConstants("Renderer");
    public static final Object ReportTemplate = new ReportStyleConstants("ReportTemplate");
    public static final Object TableFormat = new ReportStyleConstants("TableFormat");
    public static final Object Rotation = new ReportStyleConstants("Rotation");
    public static final Object Theme = new ReportStyleConstants("Theme");
    public static final Object ToolTip = new ReportStyleConstants("ToolTip");
    public static final Object VerticalAlignment = new ReportStyleConstants("VerticalAlignment");
    public static final Object WidowColumnCount = new ReportStyleConstants("WidowColumnCount");
    public static final Object WidowRowCount = new ReportStyleConstants("WidowRowCount");
    /**
     * Unlike every other boolean key here, Wrapped reads as true when unset.
     */
    public static final Object Wrapped = new ReportStyleConstants("Wrapped");

    private static final Integer ZERO = new Integer(0);

  /**
   * Holds the string name for the ReportStyleConstants.
   */
    private String name;

    /**
     * Creates a style constant with the given name.  Style constants
     * are singletons and this is package protected to enforce this.
     */
    ReportStyleConstants(String name) {
        // Package-private, so only code in this package, including the two nested classes, can
        // make keys. The stored name is used only by toString.
        this.name = name;
    }

    /**
     * Reads the key through getAttribute, which by the AttributeSet contract also searches
     * resolving parents, and returns defaultValue only when nothing resolves. The cast needs a
     * Boolean; any other stored type throws ClassCastException, which is why the boolean setters
     * store Boolean.TRUE or Boolean.FALSE.
     */
    private static boolean fetchBoolean(AttributeSet aset, Object key, boolean defaultValue) {
        Boolean value = (Boolean)aset.getAttribute(key);
        return value == null? defaultValue : value.booleanValue();
    }

    /**
     * Same lookup as fetchBoolean, but the value must be a Double exactly. An Integer placed under
     * a double key through a raw addAttribute fails the cast even though it is numeric, which is
     * why every double setter boxes with new Double.
     */
    private static double fetchDouble(AttributeSet aset, Object key, double defaultValue) {
        Double value = (Double)aset.getAttribute(key);
        return value == null? defaultValue : value.doubleValue();
    }

    /**
     * Returns the resolved Fill object as is; defaultValue is used only when the key resolves to
     * null anywhere up the parent chain.
     */
    private static Fill fetchFill(AttributeSet aset, Object key, Fill defaultValue) {
        Fill fill = (Fill)aset.getAttribute(key);
        return fill == null? defaultValue : fill;
    }

    /**
     * Background defaults to Fill.NONE, while border and grid fills default to Fill.BLACK.
     */
    public static Fill getBackgroundFill(AttributeSet aset) {
        return fetchFill(aset, BackgroundFill, Fill.NONE);
    }

    /**
     * Also the fallback for all four side fill getters, so setting BorderFill once colours every
     * side that has no side fill of its own.
     */
    public static Fill getBorderFill(AttributeSet aset) {
        return fetchFill(aset, BorderFill, Fill.BLACK);
    }

    /**
     * Two-level fallback. Example: BorderFill set to f and BottomBorderFill unset gives f; neither
     * set gives Fill.BLACK; BottomBorderFill set to g gives g whatever BorderFill holds.
     */
    public static Fill getBottomBorderFill(AttributeSet aset) {
        // Computed before the lookup even when a bottom fill is set; only the lookup below decides
        // which value wins.
        Fill defaultFill = getBorderFill(aset);
        return fetchFill(aset, BottomBorderFill, defaultFill); 
    }

    /**
     * The int literal 0 widens to 0.0, so borders are zero-thick unless a thickness is set. This
     * value also serves as the fallback for the four side thickness getters.
     */
    public static double getBorderThickness(AttributeSet aset) {
        return fetchDouble(aset, BorderThickness, 0);
    }

    /**
     * Because getAttribute searches resolving parents before the default is used, a side value on
     * a parent beats the shared value on the child. Example: the child has BorderThickness 2.0 and
     * its parent has BottomBorderThickness 1.0, so this returns 1.0. With only the child's 2.0
     * set, it returns 2.0.
     */
    public static double getBottomBorderThickness(AttributeSet aset) {
        double defaultThickness = getBorderThickness(aset);
        return fetchDouble(aset, BottomBorderThickness, defaultThickness);
    }

    /**
     * Same fallback as the bottom side: LeftBorderFill if it resolves, otherwise BorderFill,
     * otherwise Fill.BLACK.
     */
    public static Fill getLeftBorderFill(AttributeSet aset) {
        Fill defaultFill = getBorderFill(aset);
        return fetchFill(aset, LeftBorderFill, defaultFill);
    }

    /**
     * Example: BorderThickness 1.5 and LeftBorderThickness 3.0 give 3.0 here, while right, top and
     * bottom each give 1.5.
     */
    public static double getLeftBorderThickness(AttributeSet aset) {
        double defaultThickness = getBorderThickness(aset);
        return fetchDouble(aset, LeftBorderThickness, defaultThickness);
    }

    /**
     * Same fallback chain as the other sides, read through RightBorderFill.
     */
    public static Fill getRightBorderFill(AttributeSet aset) {
        Fill defaultFill = getBorderFill(aset);
        return fetchFill(aset, RightBorderFill, defaultFill);
    }

    /**
     * Falls back to getBorderThickness, so 0.0 when neither key resolves.
     */
    public static double getRightBorderThickness(AttributeSet aset) {
        double defaultThickness = getBorderThickness(aset);
        return fetchDouble(aset, RightBorderThickness, defaultThickness);
    }

    /**
     * Same fallback chain as the other sides, read through TopBorderFill.
     */
    public static Fill getTopBorderFill(AttributeSet aset) {
        Fill defaultFill = getBorderFill(aset);
        return fetchFill(aset, TopBorderFill, defaultFill);
    }

    /**
     * Falls back to getBorderThickness, so 0.0 when neither key resolves.
     */
    public static double getTopBorderThickness(AttributeSet aset) {
        double defaultThickness = getBorderThickness(aset);
        return fetchDouble(aset, TopBorderThickness, defaultThickness);
    }

    /**
     * No default: returns null when unset, and the stored value must be a String or the cast
     * throws.
     */
    public static String getToolTip(AttributeSet aset) {
        return (String)aset.getAttribute(ToolTip);
    }

    /**
     * Cushion values default to 0.0 and must be stored as Double.
     */
    public static double getColumnCushionAfter(AttributeSet aset) {
        return fetchDouble(aset, ColumnCushionAfter, 0.0);
    }

    public static double getColumnCushionBefore(AttributeSet aset) {
        return fetchDouble(aset, ColumnCushionBefore, 0.0);
    }

    /**
     * Defaults to 1 when unset. The value must be an Integer, as setFillProportion stores it.
     */
    public static int getFillProportion(AttributeSet aset) {
        Integer i = (Integer)aset.getAttribute(FillProportion);
        return i == null? 1 : i.intValue();
    }
    
    /**
     * Never returns null for an unset key, because it falls back to the shared DEFAULT_FORMAT
     * instance.
     */
    public static Format getFormat(AttributeSet aset) {
        // In the cast Format names java.text.Format; as the argument it names the key field.
        Format format = (Format)aset.getAttribute(Format);
        return format == null? ReportStyleConstants.DEFAULT_FORMAT : format;
    }
    
    /**
     * Grid lines default to Fill.BLACK but have thickness 0.0 until a thickness is set.
     */
    public static Fill getHorizontalGridFill(AttributeSet aset) {
        return fetchFill(aset, HorizontalGridFill, Fill.BLACK);
    }

    public static double getHorizontalGridThickness(AttributeSet aset) {
        return fetchDouble(aset, HorizontalGridThickness, 0.0);
    }

    public static Fill getVerticalGridFill(AttributeSet aset) {
        return fetchFill(aset, VerticalGridFill, Fill.BLACK);
    }

    public static double getVerticalGridThickness(AttributeSet aset) {
        return fetchDouble(aset, VerticalGridThickness, 0.0);
    }

    /**
     * Defaults to StyleConstants.ALIGN_JUSTIFIED, which fills the cell, when unset.
     */
    public static int getHorizontalAlignment(AttributeSet aset) {
        // Stored as Integer by setHorizontalAlignment. No range check is made here, so any int
        // that was set is returned as is.
        Integer i = (Integer)aset.getAttribute(HorizontalAlignment);
        return i == null? StyleConstants.ALIGN_JUSTIFIED : i.intValue();
    }

    /**
     * Minimum sizes default to 0.0 when unset.
     */
    public static double getMinimumHeight(AttributeSet aset) {
        return fetchDouble(aset, MinimumHeight, 0.0);
    }

    public static double getMinimumWidth(AttributeSet aset) {
        return fetchDouble(aset, MinimumWidth, 0.0);
    }

    /**
     * Defaults to 0 when unset, while the row count defaults to 2.
     */
    public static int getOrphanColumnCount(AttributeSet aset) {
        Integer i = (Integer)aset.getAttribute(OrphanColumnCount);
        return i == null? 0 : i.intValue();
    }

    /**
     * Defaults to 2 when unset; the value must be an Integer.
     */
    public static int getOrphanRowCount(AttributeSet aset) {
        Integer i = (Integer)aset.getAttribute(OrphanRowCount);
        return i == null? 2 : i.intValue();
    }

    /**
     * No default: null when no renderer resolves, so callers get null rather than a fallback
     * renderer.
     */
    public static ElementRenderer getRenderer(AttributeSet aset) {
        return (ElementRenderer)aset.getAttribute(Renderer);
    }

    /**
     * As with the cast in getFormat, ReportTemplate names the type in the cast and the key field
     * as the argument. Returns null when unset.
     */
    public static ReportTemplate getReportTemplate(AttributeSet aset) {
        return (ReportTemplate)aset.getAttribute(ReportTemplate);
    }

    public static double getRowCushionAfter(AttributeSet aset) {
        return fetchDouble(aset, RowCushionAfter, 0.0);
    }

    public static double getRowCushionBefore(AttributeSet aset) {
        return fetchDouble(aset, RowCushionBefore, 0.0);
    }

    /**
     * Falls back to TableFormats.EMPTY_TABLE_FORMAT instead of returning null when no table format
     * resolves.
     */
    public static TableFormat getTableFormat(AttributeSet aset) {
        TableFormat format = (TableFormat)aset.getAttribute(TableFormat);
        return format == null? TableFormats.EMPTY_TABLE_FORMAT : format;
    }

    /**
     * Defaults to 0.0 when unset; the stored value must be a Double.
     */
    public static double getRotation(AttributeSet aset) {
        return fetchDouble(aset, Rotation, 0.0);
    }

    /**
     * Returns null when no theme resolves; there is no default theme.
     */
    public static Theme getTheme(AttributeSet aset) {
        return (Theme)aset.getAttribute(Theme);
    }

    /**
     * Defaults to StyleConstants.ALIGN_JUSTIFIED when unset, the same default used for horizontal
     * alignment.
     */
    public static int getVerticalAlignment(AttributeSet aset) {
        Integer i = (Integer)aset.getAttribute(VerticalAlignment);
        return i == null? StyleConstants.ALIGN_JUSTIFIED : i.intValue();
    }

    /**
     * Same defaults as the orphan counts: 0 for columns, 2 for rows in getWidowRowCount.
     */
    public static int getWidowColumnCount(AttributeSet aset) {
        Integer i = (Integer)aset.getAttribute(WidowColumnCount);
        return i == null? 0 : i.intValue();
    }

    public static int getWidowRowCount(AttributeSet aset) {
        Integer i = (Integer)aset.getAttribute(WidowRowCount);
        return i == null? 2 : i.intValue();
    }

    /**
     * Defaults to false, so text keeps its case unless AllCaps resolves to Boolean.TRUE.
     */
    public static boolean isAllCaps(AttributeSet aset) {
        return fetchBoolean(aset, AllCaps, false);
    }

    /**
     * Raw HashSet filled once in the static block below and read only through
     * isAttributeInherited; it is never exposed.
     */
    private static final Set inheritedAttributes = new HashSet();
    static {
        // Standard Swing character and paragraph keys come first, then this class's own keys.
        inheritedAttributes.add(StyleConstants.Alignment);
        inheritedAttributes.add(StyleConstants.Bold);
        inheritedAttributes.add(StyleConstants.FirstLineIndent);
        inheritedAttributes.add(StyleConstants.FontSize);
        inheritedAttributes.add(StyleConstants.FontFamily);
        inheritedAttributes.add(StyleConstants.Foreground);
        inheritedAttributes.add(StyleConstants.Italic);
        inheritedAttributes.add(StyleConstants.LeftIndent);
        inheritedAttributes.add(StyleConstants.LineSpacing);
        inheritedAttributes.add(StyleConstants.RightIndent);
        inheritedAttributes.add(StyleConstants.SpaceAbove);
        inheritedAttributes.add(StyleConstants.SpaceBelow);
        inheritedAttributes.add(StyleConstants.StrikeThrough);
        inheritedAttributes.add(StyleConstants.Subscript);
        inheritedAttributes.add(StyleConstants.Superscript);
        inheritedAttributes.add(StyleConstants.TabSet);
        inheritedAttributes.add(StyleConstants.Underline);

        // Works only because this block follows the key field declarations. Static initialisers
        // run in textual order, so moved above them it would add null in place of these keys.
        inheritedAttributes.add(Wrapped);
        inheritedAttributes.add(HorizontalAlignment);
        inheritedAttributes.add(VerticalAlignment);
        inheritedAttributes.add(Rotation);
        inheritedAttributes.add(Renderer);
        inheritedAttributes.add(Format);
        inheritedAttributes.add(AllCaps);
        inheritedAttributes.add(AutoFit);
    }

    /**
     * Checks to see if a specific attribute is inherited.
     * @return  true if the attribute should be inherited down the chain,
     *   i.e. if the attribute can be resolved on higher elements.
     */
    public static boolean isAttributeInherited(Object key) {
        // contains uses equals and hashCode, which keys do not override, so membership is by
        // identity. ObjectConstants.Wrapped is the same object as Wrapped, so both give true.
        // Example: StyleConstants.Bold gives true, while Padding or BorderFill give false.
        return inheritedAttributes.contains(key);
    }

    /**
     * Defaults to false when AutoFit does not resolve.
     */
    public static boolean isAutoFit(AttributeSet aset) {
        return fetchBoolean(aset, AutoFit, false);
    }

    /**
     * The keep-together flags default to false when unset.
     */
    public static boolean isKeptTogetherHorizontally(AttributeSet aset) {
        return fetchBoolean(aset, KeptTogetherHorizontally, false);
    }

    public static boolean isKeptTogetherVertically(AttributeSet aset) {
        return fetchBoolean(aset, KeptTogetherVertically, false);
    }

    /**
     * Defaults to false; only a resolved Boolean.TRUE makes this true.
     */
    public static boolean isKeptWithNext(AttributeSet aset) {
        return fetchBoolean(aset, KeptWithNext, false);
    }

    public static boolean isKeptWithPrevious(AttributeSet aset) {
        return fetchBoolean(aset, KeptWithPrevious, false);
    }

    /**
     * Defaults to false, so no page break unless one is set.
     */
    public static boolean isPageBreak(AttributeSet aset) {
        return fetchBoolean(aset, PageBreak, false);
    }

    /**
     * The only boolean getter here whose default is true: elements wrap unless Wrapped resolves to
     * Boolean.FALSE.
     */
    public static boolean isWrapped(AttributeSet aset) {
        return fetchBoolean(aset, Wrapped, true);
    }
    
    /**
     * Stores the shared Boolean.TRUE or Boolean.FALSE instances, which fetchBoolean casts back
     * without allocation.
     */
    public static void setAllCaps(MutableAttributeSet aset, boolean value) {
        aset.addAttribute(AllCaps, value? Boolean.TRUE : Boolean.FALSE); 
    }
    
    public static void setAutoFit(MutableAttributeSet aset, boolean value) {
        aset.addAttribute(AutoFit, value? Boolean.TRUE : Boolean.FALSE); 
    }
    
    public static void setBackgroundFill(MutableAttributeSet aset, Fill fill) {
        aset.addAttribute(BackgroundFill, fill); 
    }
    
    public static void setBorderFill(MutableAttributeSet aset, Fill fill) {
        aset.addAttribute(BorderFill, fill); 
    }

    /**
     * Boxed as Double because fetchDouble casts to Double; other double setters follow the same
     * rule.
     */
    public static void setBorderThickness(MutableAttributeSet aset, double value) {
        aset.addAttribute(BorderThickness, new Double(value)); 
    }

    public static void setBottomBorderFill(MutableAttributeSet aset, Fill fill) {
        aset.addAttribute(BottomBorderFill, fill); 
    }

    public static void setBottomBorderThickness(MutableAttributeSet aset, double value) {
        aset.addAttribute(BottomBorderThickness, new Double(value)); 
    }

    public static void setLeftBorderFill(MutableAttributeSet aset, Fill fill) {
        aset.addAttribute(LeftBorderFill, fill); 
    }

    public static void setLeftBorderThickness(MutableAttributeSet aset, double value) {
        aset.addAttribute(LeftBorderThickness, new Double(value)); 
    }

    public static void setRightBorderFill(MutableAttributeSet aset, Fill fill) {
        aset.addAttribute(RightBorderFill, fill); 
    }

    public static void setRightBorderThickness(MutableAttributeSet aset, double value) {
        aset.addAttribute(RightBorderThickness, new Double(value)); 
    }

    public static void setTopBorderFill(MutableAttributeSet aset, Fill fill) {
        aset.addAttribute(TopBorderFill, fill); 
    }

    public static void setTopBorderThickness(MutableAttributeSet aset, double value) {
        aset.addAttribute(TopBorderThickness, new Double(value)); 
    }

    public static void setToolTip(MutableAttributeSet aset, String value) {
        aset.addAttribute(ToolTip, value); 
    }

    /**
     * Boxed as Integer because getFillProportion casts to Integer.
     */
    public static void setFillProportion(MutableAttributeSet aset, int value) {
        aset.addAttribute(FillProportion, new Integer(value)); 
    }

    public static void setFormat(MutableAttributeSet aset, Format value) {
        aset.addAttribute(Format, value); 
    }
    
    public static void setHorizontalGridFill(MutableAttributeSet aset, Fill fill) {
        aset.addAttribute(HorizontalGridFill, fill); 
    }

    public static void setHorizontalGridThickness(MutableAttributeSet aset, double value) {
        aset.addAttribute(HorizontalGridThickness, new Double(value)); 
    }

    public static void setVerticalGridFill(MutableAttributeSet aset, Fill fill) {
        aset.addAttribute(VerticalGridFill, fill); 
    }

    public static void setVerticalGridThickness(MutableAttributeSet aset, double value) {
        aset.addAttribute(VerticalGridThickness, new Double(value)); 
    }

    public static void setColumnCushionAfter(MutableAttributeSet aset, double value) {
        aset.addAttribute(ColumnCushionAfter, new Double(value)); 
    }

    public static void setColumnCushionBefore(MutableAttributeSet aset, double value) {
        aset.addAttribute(ColumnCushionBefore, new Double(value)); 
    }

    /**
     * No check against the StyleConstants alignment values; any int is stored and read back
     * unchanged.
     */
    public static void setHorizontalAlignment(MutableAttributeSet aset, int value) {
        aset.addAttribute(HorizontalAlignment, new Integer(value)); 
    }

    public static void setKeptTogetherHorizontally(MutableAttributeSet aset, boolean value) {
        aset.addAttribute(KeptTogetherHorizontally, value? Boolean.TRUE : Boolean.FALSE); 
    }

    public static void setKeptTogetherVertically(MutableAttributeSet aset, boolean value) {
        aset.addAttribute(KeptTogetherVertically, value? Boolean.TRUE : Boolean.FALSE); 
    }

    public static void setKeptWithNext(MutableAttributeSet aset, boolean value) {
        aset.addAttribute(KeptWithNext, value? Boolean.TRUE : Boolean.FALSE); 
    }

    public static void setKeptWithPrevious(MutableAttributeSet aset, boolean value) {
        aset.addAttribute(KeptWithPrevious, value? Boolean.TRUE : Boolean.FALSE); 
    }

    public static void setPageBreak(MutableAttributeSet aset, boolean value) {
        aset.addAttribute(PageBreak, value? Boolean.TRUE : Boolean.FALSE); 
    }

    /**
     * Stored as Double, read by getMinimumHeight with 0.0 when unset.
     */
    public static void setMinimumHeight(MutableAttributeSet aset, double value) {
        aset.addAttribute(MinimumHeight, new Double(value)); 
    }

    public static void setMinimumWidth(MutableAttributeSet aset, double value) {
        aset.addAttribute(MinimumWidth, new Double(value)); 
    }

    /**
     * Boxed as Integer to match the cast in getOrphanColumnCount.
     */
    public static void setOrphanColumnCount(MutableAttributeSet aset, int value) {
        aset.addAttribute(OrphanColumnCount, new Integer(value)); 
    }

    /**
     * Boxed as Integer to match the cast in getOrphanRowCount.
     */
    public static void setOrphanRowCount(MutableAttributeSet aset, int value) {
        aset.addAttribute(OrphanRowCount, new Integer(value)); 
    }

    public static void setRenderer(MutableAttributeSet aset, ElementRenderer value) {
        aset.addAttribute(Renderer, value); 
    }

    public static void setReportTemplate(MutableAttributeSet aset, ReportTemplate value) {
        aset.addAttribute(ReportTemplate, value);
    }

    public static void setRowCushionAfter(MutableAttributeSet aset, double value) {
        aset.addAttribute(RowCushionAfter, new Double(value)); 
    }

    public static void setRowCushionBefore(MutableAttributeSet aset, double value) {
        aset.addAttribute(RowCushionBefore, new Double(value)); 
    }

    public static void setTableFormat(
      MutableAttributeSet aset, TableFormat value) {
        aset.addAttribute(TableFormat, value); 
    }

    public static void setRotation(MutableAttributeSet aset, double value) {
        aset.addAttribute(Rotation, new Double(value)); 
    }

    public static void setTheme(MutableAttributeSet aset, Theme value) {
        aset.addAttribute(Theme, value); 
    }

    /**
     * No range check, as with setHorizontalAlignment.
     */
    public static void setVerticalAlignment(MutableAttributeSet aset, int value) {
        aset.addAttribute(VerticalAlignment, new Integer(value)); 
    }

    public static void setWidowColumnCount(MutableAttributeSet aset, int value) {
        aset.addAttribute(WidowColumnCount, new Integer(value)); 
    }

    public static void setWidowRowCount(MutableAttributeSet aset, int value) {
        aset.addAttribute(WidowRowCount, new Integer(value)); 
    }

    /**
     * Setting false is the only way to turn wrapping off, since isWrapped reads an unset key as
     * true.
     */
    public static void setWrapped(MutableAttributeSet aset, boolean value) {
        aset.addAttribute(Wrapped, value? Boolean.TRUE : Boolean.FALSE); 
    }

    /**
     * Shared cell padding, 0.0 when unset. It is the fallback for all four side padding getters.
     */
    public static double getPadding(AttributeSet aset) {
        return fetchDouble(aset, Padding, 0);
    }

    /**
     * Example: Padding 4.0 and LeftPadding 1.0 give 1.0 here, while right, top and bottom each
     * give 4.0. With neither set, every side gives 0.0.
     */
    public static double getLeftPadding(AttributeSet aset) {
        double defaultPadding = getPadding(aset);
        return fetchDouble(aset, LeftPadding, defaultPadding);
    }

    /**
     * Same fallback as left padding, read through RightPadding.
     */
    public static double getRightPadding(AttributeSet aset) {
        double defaultPadding = getPadding(aset);
        return fetchDouble(aset, RightPadding, defaultPadding);
    }

    /**
     * Same fallback as left padding, read through TopPadding.
     */
    public static double getTopPadding(AttributeSet aset) {
        double defaultPadding = getPadding(aset);
        return fetchDouble(aset, TopPadding, defaultPadding);
    }

    /**
     * Same fallback as left padding, read through BottomPadding.
     */
    public static double getBottomPadding(AttributeSet aset) {
        double defaultPadding = getPadding(aset);
        return fetchDouble(aset, BottomPadding, defaultPadding);
    }

    /**
     * Changes every side that has no side padding of its own resolving; a side already set keeps
     * its own value.
     */
    public static void setPadding(MutableAttributeSet aset, double value) {
        aset.addAttribute(Padding, new Double(value)); 
    }

    public static void setLeftPadding(MutableAttributeSet aset, double value) {
        aset.addAttribute(LeftPadding, new Double(value)); 
    }

    public static void setRightPadding(MutableAttributeSet aset, double value) {
        aset.addAttribute(RightPadding, new Double(value)); 
    }

    public static void setTopPadding(MutableAttributeSet aset, double value) {
        aset.addAttribute(TopPadding, new Double(value)); 
    }

    public static void setBottomPadding(MutableAttributeSet aset, double value) {
        aset.addAttribute(BottomPadding, new Double(value)); 
    }

    /**
     * Fetches a string representation.
     */
    public String toString() {
        // Returns the name given at construction, such as BorderFill for the BorderFill key. Names
        // play no part in comparing keys.
        return name;
    }
  
}
