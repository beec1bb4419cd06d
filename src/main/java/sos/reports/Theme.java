/*
 * A named set of Swing text styles looked up by style name.
 */
package sos.reports;

import java.util.Set;

import javax.swing.text.Style;

public interface Theme {

    String getName();
    Style getStyle(String styleName);
    Set getStyleNames();

}
