package sos.reports;

/**
 * A <code>BreakWeightRecorder</code> helps in setting and retrieving
 * break weights for a certain range.
 */
public interface BreakWeightRecorder {

  
  // ---- Weight Constants -------------------------------------- //
  
  /**
   * A constant indicating that no break weight has been set for this element.
   */
  public static final int UNDEFINED_BREAK_WEIGHT = 0;
  /**
   * A constant indicating a bad break position.
   */
  public static final int BAD_BREAK_WEIGHT = 1;
  
  /**
   * A constant indicating that a break is needed at the specified position.
   */
  public static final int FORCED_BREAK_WEIGHT = 2;
  
  /**
   * A constant indicating a good break position.
   */
  public static final int GOOD_BREAK_WEIGHT = 3;
  
  
  /**
   * A constant indicating an excellent break position.
   */
  public static final int EXCELLENT_BREAK_WEIGHT = 4;
  
  /**
   * Creates a <i>view</i> of this instance.
   * @param index the first element index
   * @param length the number of elements within this window
   * @return a {@link BreakWeightRecorder} that delegates requests to this instance 
   */
  BreakWeightRecorder createView(int index, int length);
  /**
   * Fills the entire range with the specified <code>weight</code>.
   * @param weight the weight to set.
   */
  public void fill(int weight);

  /**
   * Fills the specified range with the specified <code>weight</code>.
   * @param index the index of the first weight to be set.
   * @param length the number of weights to be set.
   * @param weight the weight to be set.
   * @throws IndexOutOfBoundsException if <code>index</code> is negative
   * @throws IllegalArgumentException if <code>length</code> is negative
   */
  public void fill(int index, int length, int weight);

  /**
   * Fills from index through the end of the valid range. An index below the range start begins at
   * the range start, and an index past the range end writes nothing. Unlike fill(int, int, int),
   * it takes no length, so it always reaches the range end. A negative index throws
   * IndexOutOfBoundsException, as with fill.
   */
  public void fillEnd(int index, int weight);
  /**
   * Returns the highest weight used within the specified range.
   * @return an <code>int</code> containing a value of one of {@link BreakWeightRecorder#EXCELLENT_BREAK_WEIGHT},
   * {@link BreakWeightRecorder#FORCED_BREAK_WEIGHT}, {@link BreakWeightRecorder#GOOD_BREAK_WEIGHT},
   * {@link BreakWeightRecorder#BAD_BREAK_WEIGHT} or {@link BreakWeightRecorder#UNDEFINED_BREAK_WEIGHT}
   */
  public int getBestWeight();
  
  /**
   * Returns the best break index within the specified range.
   * @return an <code>int</code> containing the best break index within the specified range or <code>-1</code> if no break index
   * can be found
   */
  int getBreakIndex();
  /** 
   * Returns the lowest index containing the specified <code>weight</code>.
   * @param weight the weight to search for
   * @return an <code>int</code> containing the lowest index containing <code>weight</code> or
   * <code>-1</code> if no index containing <code>weight</code> can be found.
   */
  public int getFirstIndexOfWeight(int weight);
  /**
   * Returns the lowest index containing at least <code>weight</code>.
   * @param weight contains the weight to search for
   * @return an <code>int</code> containing the lowest index containing at least <code>weight</code> or 
   * <code>-1</code> if no such index can be found.
   */
  public int getFirstIndexOfWeightAtLeast(int weight);
  /**
   * Returns the highest index containing the specified <code>weight</code>.
   * @param weight the weight to search for
   * @return an <code>int</code> containing the highest index containing <code>weight</code> or
   * <code>-1</code> if no index containing <code>weight</code> can be found.
   */
  public int getLastIndexOfWeight(final int weight);
  /**
   * Returns the highest index containing at least <code>weight</code>.
   * @param weight the weight to search for
   * @return an <code>int</code> containing the index of the first comparison match or
   * <code>-1</code> if no matching element can be found.
   */
  public int getLastIndexOfWeightAtLeast(final int weight);

  // ---- Range Management ---------------------------------------------------------------------------------------
  /**
   * Returns the first valid index.
   * @return an <code>int</code> containing the first valid index.
   */
  public int getRangeStart();

  /**
   * Returns the number of elements within the valid range.
   * Note that a <code>length</code> of <code>0</code> translates to an empty range,
   * <code>rangeLength</code> of size <code>1</code> to one in the range and so on.
   */
  public int getRangeLength();

  /** Returns the weight for the specified index */
  public int getWeight(int index);

  /** Sets the weight for the specified index */
  public void setWeight(int index, int weight);

  /**
   * Restricts the valid range of this instance to the intersection of the
   * current range and the specified one.
   * @param index the index at which to place the <i>window</i>.
   * @param length the length of the new <i>window</i>.
   */
  public void setRange(int index, int length);

}
