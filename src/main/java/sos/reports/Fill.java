package sos.reports;

import java.awt.Color;

/**
 * An extended, object oriented version of the existing concept of a
 * <code>Paint</code>. Provided as a way to supply more complex painting
 * functionality to the <code>Prototype</code> model.
 *
 * @hidden
 */
public interface Fill {
    /** Transparent color */
    Fill NONE = new DefaultFill();
    
    /** Black color */
    Fill BLACK = new DefaultFill(Color.BLACK);
    
    /** Blue color */
    Fill BLUE = new DefaultFill(Color.BLUE);
    
    /** Cyan color */
    Fill CYAN = new DefaultFill(Color.CYAN);
    
    /** Dark gray color */
    Fill DARK_GRAY = new DefaultFill(Color.DARK_GRAY);
    
    /** Gray color */
    Fill GRAY = new DefaultFill(Color.GRAY);
    
    /** Green color */
    Fill GREEN = new DefaultFill(Color.GREEN);
    
    /** Light gray color */
    Fill LIGHT_GRAY = new DefaultFill(Color.LIGHT_GRAY);

    /** Magenta color */
    Fill MAGENTA = new DefaultFill(Color.MAGENTA);
    
    /** Orange color */
    Fill ORANGE = new DefaultFill(Color.ORANGE);
    
    /** Pink color */
    Fill PINK = new DefaultFill(Color.PINK);
    
    /** Red color */
    Fill RED = new DefaultFill(Color.RED);
    
    /** White color */
    Fill WHITE = new DefaultFill(Color.WHITE);
    
    /** Yellow color */
    Fill YELLOW = new DefaultFill(Color.YELLOW);
   
    /**
     * Return the number of colors in this <code>Fill</code>.
     */
    int getColorCount();
    
    /**
     * Return the painted directionality for rendering.
     */
    int getDirection();
    
    /**
     * Return the color at the given index.
     */
    Color getColor(int index);
    
    /**
     * Return the offset for the given index position.
     */
    double getOffset(int index);
    
    /** 
     * Return whether the offset model is absolute.
     */
    boolean isAbsolute(int index);
}
