/*
 * A colored span between a start offset and an end offset.
 */
package sos.reports;

import java.awt.Color;

interface Highlight {
    int getEndOffset();

    int getStartOffset();

    Color getColor();
}
