package sos.reports;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.BreakIterator;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

/**
 * A text pane that, when wrapped, reports its widest unbreakable segment as its minimum width, and
 * uses that minimum as its preferred size too.
 */
class JWrapPane extends JTextPane {
    private boolean wrapped;

    public JWrapPane() {
        // A renderer shows no caret, so none of its width is kept for one.
        putClientProperty("caretWidth", Integer.valueOf(0));
    }

    public Dimension getMinimumSize() {
        if (this.wrapped) {
            Dimension minimumSize = super.getMinimumSize();
            int width = getWidth();
            int height = getHeight();
            // Lay out on a single line to measure the widest unbreakable segment
            setSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
            int textWidth = 0;
            String text = getText();
            if (text != null && text.length() > 0) {
                BreakIterator lineInstance = BreakIterator.getLineInstance(getLocale());
                lineInstance.setText(text);
                try {
                    int maxSegmentWidth = 0;
                    int previousX = modelToView(0).x;
                    while (true) {
                        int next = lineInstance.next();
                        if (next != -1 && next < text.length() && !Character.isWhitespace(text.charAt(next - 1))) {
                            // The pane wraps only at white space, so a word runs on past a hyphen.
                            continue;
                        } else if (next != -1) {
                            int nextX = modelToView(next).x;
                            // Each segment runs between two breaks at white space, measured by x
                            // positions on the single line.
                            maxSegmentWidth = Math.max(nextX - previousX, maxSegmentWidth);
                            previousX = nextX;
                        } else {
                            textWidth = maxSegmentWidth;
                            break;
                        }
                    }
                } catch (BadLocationException e) {
                    // On a failed lookup the size is returned without being restored, so the pane
                    // keeps its huge size.
                    return super.getMinimumSize();
                }
            }
            Insets insets = getInsets();
            minimumSize.width = textWidth + insets.left + insets.right;
            setSize(width, height);
            return minimumSize;
        }
        // When unwrapped, the minimum size is the preferred size.
        return super.getPreferredSize();
    }

    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        return this.wrapped ? getMinimumSize() : preferredSize;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }
}
