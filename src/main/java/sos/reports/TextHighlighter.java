/*
 * Declares per-element storage of Swing text highlights: add, list, remove, or clear them all.
 */
package sos.reports;

import java.util.List;

import javax.swing.text.Highlighter;

public interface TextHighlighter {

    void addHighlight(Element element, Highlighter.Highlight h);

    void clear();

    List getHighlights(Element element);

    void removeAllHighlights(Element element);

    void removeHighlight(Element element, Highlighter.Highlight h);

}
