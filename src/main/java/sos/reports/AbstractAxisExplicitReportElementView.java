package sos.reports;

/**
 * A view that dispatches its axis-based operations to explicit horizontal
 * and vertical methods. Axis <code>0</code> is the horizontal axis,
 * axis <code>1</code> the vertical one.
 */
abstract class AbstractAxisExplicitReportElementView extends AbstractView {

  private View parent;

  /**
   * Axis 0 breaks horizontally and axis 1 vertically; any other axis throws
   * IllegalArgumentException. A view that already has a broken predecessor on the other axis
   * cannot be broken on this one and throws IllegalStateException.
   */
  public void breakView(int axis, int offset, ViewFactory f)
          throws IllegalArgumentException, NullPointerException {
    if (axis == 0) {
      if (getPreviousVerticalBrokenView() != null) {
        throw new IllegalStateException();
      }

      breakHorizontally(offset, f);
    } else if (axis == 1) {
      if (getPreviousHorizontalBrokenView() != null) {
        throw new IllegalStateException();
      }
      breakVertically(offset, f);
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Performs a horizontal break.
   * @param offset the offset at which to break.
   * @param f The view factory to use to build the new view(s).
   */
  protected abstract void breakHorizontally(int offset, ViewFactory f);

  /**
   * Performs a vertical break.
   * @param offset the offset at which to break.
   * @param f The view factory to use to build the new view(s).
   */
  protected abstract void breakVertically(int offset, ViewFactory f);

  /**
   * Uses the same axis mapping as breakView; values other than 0 and 1 throw
   * IllegalArgumentException.
   */
  public void setLength(int axis, int length) {
    if (axis == 0) {
      setWidth(length);
    } else if (axis == 1) {
      setHeight(length);
    } else {
      throw new IllegalArgumentException();
    }
  }

  protected abstract void setWidth(int width);

  protected abstract void setHeight(int height);

  /**
   * All the axis getters below share this mapping and throw IllegalArgumentException for any axis
   * other than 0 or 1; none of them returns a default value.
   */
  public int getLength(int axis) {
    if (axis == 0) {
      return getWidth();
    } else if (axis == 1) {
      return getHeight();
    }
    throw new IllegalArgumentException();
  }

  /** @return this view's width. */
  protected abstract int getWidth();

  /** @return this view's height. */
  protected abstract int getHeight();

  public int getMinimumLength(int axis) {
    if (axis == 0) {
      return getMinimumWidth();
    } else if (axis == 1) {
      return getMinimumHeight();
    }

    throw new IllegalArgumentException();
  }
  
  
  /** Override this to provide this view's minimum width. */
  protected abstract int getMinimumWidth();
  
  /** Override this to provide this view's minimum height. */
  protected abstract int getMinimumHeight();
  
  /**
   * The offset along axis 0 is the x-position and the offset along axis 1 is the y-position.
   */
  public int getOffset(int axis) {
    if (axis == 0) {
      return getX();
    } else if (axis == 1) {
      return getY();
    } 
    
    throw new IllegalArgumentException();
  }

  /** Override this to provide the view's x-position. */
  protected abstract int getX();

  /** Override this to provide the view's y-position. */
  protected abstract int getY();

  public int getPreferredLength(int axis) {
    if (axis == 0) {
      return getPreferredWidth();
    } else if (axis == 1) {
      return getPreferredHeight();
    }

    throw new IllegalArgumentException();
  }

  /** @return this view's preferred width. */
  protected abstract int getPreferredWidth();

  /** @return this view's preferred height. */
  protected abstract int getPreferredHeight();

  /**
   * Each call gathers weights for one axis only, so the recorder receives either the horizontal
   * weights or the vertical ones.
   */
  public void gatherBreakWeights(int axis, BreakWeightRecorder bwRecorder) {
    if (axis == 0) {
      gatherHorizontalBreakWeights(bwRecorder);
    } else if (axis == 1) {
      gatherVerticalBreakWeights(bwRecorder);
    } else {
      throw new IllegalArgumentException();
    }
  }

  /** Called as part of {@link #gatherBreakWeights(int, BreakWeightRecorder)} */
  protected abstract void gatherHorizontalBreakWeights(BreakWeightRecorder bwRecorder);
  
  /** @see #gatherHorizontalBreakWeights. */
  protected abstract void gatherVerticalBreakWeights(BreakWeightRecorder bwRecorder);
  
  public View getNextBrokenView(int axis) {
    if (axis == 0) {
      return getNextHorizontalBrokenView();
    } else if (axis == 1) {
      return getNextVerticalBrokenView();
    }

    throw new IllegalArgumentException();
  }

  public View getPreviousBrokenView(int axis) {
    if (axis == 0) {
      return getPreviousHorizontalBrokenView();
    } else if (axis == 1) {
      return getPreviousVerticalBrokenView();
    }

    throw new IllegalArgumentException();
  }

  /** Is called as part of {@link #getPreviousBrokenView(int)}. */
  protected abstract View getPreviousHorizontalBrokenView();

  /** @see #getPreviousHorizontalBrokenView(). */
  protected abstract View getPreviousVerticalBrokenView();

  /** Is called as part of {@link #getNextBrokenView(int)}. */
  protected abstract View getNextHorizontalBrokenView();

  /** @see #getNextHorizontalBrokenView(). */
  protected abstract View getNextVerticalBrokenView();

}
