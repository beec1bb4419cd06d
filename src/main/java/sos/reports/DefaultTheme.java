package sos.reports;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.Style;
import javax.swing.text.StyleContext;

/** 
 * A <code>DefaultTheme</code> contains a collection of
 * <code>Styles</code> which can be applied to text issued by a
 * <code>FormattedDocument</code>.  
 * The styles of a <code>Theme</code> usually correspond directly with
 * the attributes of text that they affect.  For example a bold style
 * may be added to a <code>Theme</code> for text that is issued when
 * something in the user interface has been selected that should cause
 * attention to be drawn to it.
 *
 * @hidden
 */
public class DefaultTheme implements Theme {

    /** the internal name of this theme */
    private String name;

    /** the internal style context for this theme */
    private StyleContext styleContext;

    /**
     * Creates a new <code>Theme</code>
     */
    public DefaultTheme() {
        this("Default Theme", new StyleContext());
    }

    /**
     * Creates a new <code>Theme</code>
     *
     * @param name a String name for this <code>Theme</code>
     */
    public DefaultTheme(String name) {
        this(name, new StyleContext());
    }

    /**
     * Creates a new <code>Theme</code> with a provided
     * <code>StyleContext</code>
     *
     * @param context a StyleContext for this <code>Theme</code>
     */
    public DefaultTheme(StyleContext context) {
        this("Default Theme", context);
    }

    /**
     * Creates a new <code>Theme</code>
     *
     * @param name a String name for this <code>Theme</code>
     * @param context a StyleContext for this <code>Theme</code>
     */
    public DefaultTheme(String name, StyleContext context) {
        // The name may be null, and then getName and toString return null. The context must not be
        // null.
        Utility.checkNull(context);
        this.name = name;
        styleContext = context;
    }  

    /**
     * Returns the name of the <code>Theme</code>
     *
     * @return a String object name for this <code>Theme</code>.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns a <code>Style</code> for a specified name.
     *
     * @param name a String singleton name
     * @return a <code>Style</code> corresponding to the singleton
     *         name.  If no style exists for the singleton name, null is
     *         returned
     */
    public Style getStyle(String name) {
        // Lookup is delegated, so styles added straight to the shared StyleContext also appear
        // here.
        return styleContext.getStyle(name);
    }
    
    /**
     * Returns the internal style context for this theme
     * 
     * @return the internal <code>StyleContext</code> for this theme
     */
    public StyleContext getStyleContext() {
   	return styleContext;
    }
    
    /**
     * Returns a <code>Set</code> of the style names in this theme
     */
    public Set getStyleNames() {
   	// A fresh snapshot on each call, so changes made to it do not affect the context.
   	Set<Object> styles = new HashSet<Object>();
   	
   	Enumeration enumNames = styleContext.getStyleNames();
   	while (enumNames.hasMoreElements()) {
            styles.add(enumNames.nextElement());
   	}
   	
   	return styles;
    }
    
    /**
     * A String representation of this <code>Theme</code>.
     *
     * @return a String object that is the name of this <code>Theme</code>
     */
    public String toString() {
        return name;
    }
}
