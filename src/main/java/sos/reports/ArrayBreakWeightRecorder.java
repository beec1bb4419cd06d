package sos.reports;

import java.text.DecimalFormat;

/**
 * An implementation of {@link BreakWeightRecorder} backed by <code>int</code> arrays.
 */
public class ArrayBreakWeightRecorder implements BreakWeightRecorder {

    /**
     * The clip index lower bound, inclusive.
     */
    private int clipIndex0;
    /**
     * The clip index upper bound, inclusive.
     */
    private int clipIndex1;
    /**
     * The array containing the weights.
     */
    private int[] weights;
    /**
     * This field keeps track of how often this index was set
     * to {@link BreakWeightRecorder#EXCELLENT_BREAK_WEIGHT}.
     */
    private int[] excellentCounts;
    /**
     * This field keeps track of how often this index has been set.
     */
    private int[] tallies;

    /**
     * Creates a new instance. All weights are initialized to {@link BreakWeightRecorder#UNDEFINED_BREAK_WEIGHT}.
     * @param length the length of this ArrayBreakWeightRecorder
     */
    public ArrayBreakWeightRecorder(final int length) {
        // A negative length is rejected. A length of 0 is allowed and gives clipIndex1 = -1, which
        // is an empty range.
        checkLength(length);

        // The three arrays run in parallel. weights holds the current weight, tallies counts every
        // write, and excellentCounts counts writes of EXCELLENT_BREAK_WEIGHT. All three start at
        // 0, which is UNDEFINED_BREAK_WEIGHT.
        weights = new int[length];
        excellentCounts = new int[length];
        tallies = new int[length];

        clipIndex0 = 0;
        clipIndex1 = length - 1;
    }

    /**
     * The returned view maps its index 0 to absolute index index and starts with the range
     * 0..length-1. That range is then narrowed against this recorder's clip window and never
     * grows.
     */
    public BreakWeightRecorder createView(final int index, final int length) {
        checkIndexAndLength(index, length);

        final View recorder = new View(index, length);

        final int rel0 = Math.max(0, clipIndex0 - index);
        final int rel1 = Math.min(length, clipIndex1 + 1 - index);

        recorder.setRange(rel0, Math.max(0, rel1 - rel0));

        return recorder;
    }

    /**
     * Checks the parameter <code>index</code>.
     * @param index the index to check
     * @throws IndexOutOfBoundsException if <code>index</code> is negative
     */
    private void checkIndex(final int index) {
        // Only the lower bound is checked here; upper bounds are left to the clip window or to the
        // array access.
        if (index < 0) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
    }

    /**
     * Checks for valid parameter <code>index</code> and <code>length</code>.
     * @param index the index to check
     * @param length the length to check
     * @throws IndexOutOfBoundsException if <code>index</code> is negative.
     * @throws IllegalArgumentException if <code>length</code> is negative.
     */
    private void checkIndexAndLength(final int index, final int length) {
        checkIndex(index);
        checkLength(length);
    }

    /**
     * Checks the parameter <code>length</code>.
     * @param length the length to check
     * @throws IllegalArgumentException if <code>length</code> is negative
     */
    private void checkLength(final int length) {
        Utility.checkNegative("length", length);
    }

    /**
     * Prints a few lines describing the current state of this recorder to the console.
     */
    void dump() {
        // Prints every array slot, ignoring the clip window, as two aligned lines on System.err:
        // symbols such as "   E " above zero-padded indices such as " 007 ". Any weight other than
        // the five constants throws AssertionError.
        final DecimalFormat numFormat = new DecimalFormat("000");

        final StringBuffer buffer = new StringBuffer();
        final StringBuffer numBuffer = new StringBuffer();

        for (int i = 0; i < weights.length; ++i) {
            final int weight = weights[i];
            final int c;
            switch (weight) {
                case UNDEFINED_BREAK_WEIGHT:
                    c = '?';
                    break;

                case BAD_BREAK_WEIGHT:
                    c = '-';
                    break;

                case FORCED_BREAK_WEIGHT:
                    c = '#';
                    break;

                case GOOD_BREAK_WEIGHT:
                    c = 'G';
                    break;

                case EXCELLENT_BREAK_WEIGHT:
                    c = 'E';
                    break;

                default:
                    throw new AssertionError();
            }
            buffer.append("   " + (char) c + " ");
            numBuffer.append(" " + numFormat.format(i) + " ");
        }
        System.err.println(buffer);
        System.err.println(numBuffer);
    }


    public void fill(final int weight) {
        // Covers only the clip window; when clipIndex1 is below clipIndex0, nothing is written.
        for (int index = clipIndex0; index <= clipIndex1; ++index) {
            setWeightInternal(index, weight);
        }
    }

    /**
     * The range is intersected with the clip window. Example: with window 2..9, fill(0, 5, w)
     * writes indices 2 to 4. A length of 0 writes nothing.
     */
    public void fill(final int index, final int length, final int weight) {
        checkIndexAndLength(index, length);
        final int start = getAdjustedStartIndex(index);
        final int end = getAdjustedEndIndex(index, length);
        for (int i = start; i <= end; ++i) {
            setWeightInternal(i, weight);
        }
    }

    public void fillEnd(final int index, final int weight) {
        checkIndex(index);

        // Starts at index or at the clip start, whichever is greater, and always runs to the clip
        // end.
        for (int i = Math.max(clipIndex0, index); i <= clipIndex1; ++i) {
            setWeightInternal(i, weight);
        }
    }

    /**
     * Fills the specified range with the specified <code>weight</code>.
     * @param index the index of the first weight to be set.
     * @param length the number of weights to be set.
     * @param weight the weight to be set.
     * @throws IndexOutOfBoundsException if <code>index</code> is negative
     * @throws IllegalArgumentException if <code>length</code> is negative
     */
    private void fillInternal(final int index, final int length, final int weight) {
        // Clips the same way as fill(int, int, int). The View calls this with absolute indices, so
        // writes made through a view are limited by the outer clip window as well.
        checkIndexAndLength(index, length);
        final int start = getAdjustedStartIndex(index);
        final int end = getAdjustedEndIndex(index, length);
        for (int i = start; i <= end; ++i) {
            setWeightInternal(i, weight);
        }
    }

    /**
     * Returns the first valid index before or at the position attained by adding <code>length</code> to <code>index</code>.
     * @param index the start index
     * @param length the length of the window
     * @return an <code>int</code> containing the first valid index before or at the position attained by adding <code>length</code>
     *         to <code>index</code>
     */
    private int getAdjustedEndIndex(final int index, final int length) {
        // Example: index 3 and length 4 give 6 unless the clip end is lower. Length 0 gives index
        // - 1, so loops over start..end run zero times.
        final int end = Math.min(length + index - 1, clipIndex1);
        return end;
    }

    /**
     * Returns the first valid (i.e. inside this instance's range) index starting with <code>index</code>.
     * @param index the index to start scanning
     * @return an <code>int</code> containing the first valid index starting with <code>index</code>
     */
    private int getAdjustedStartIndex(final int index) {
        final int start = Math.max(clipIndex0, index);
        return start;
    }

    /**
     * Finds the index holding <code>weight</code> that was most often set to
     * {@link BreakWeightRecorder#EXCELLENT_BREAK_WEIGHT} in relation to how often it was set, ranging from
     * <code>start</code> to and including <code>end</code>.
     * @param weight the break weight for which to scan
     * @param start the first index
     * @param end the last index
     * @return an <code>int</code> containing the index of the search result or <code>-1</code> if no suitable index can be
     * found within the specified range.
     */
    private int getBestIndexOfWeight(final int weight, final int start, int end) {
        // Scores lie between 0 and 1. For a defined weight, a matching index has been written at
        // least once, so tallies[i] is at least 1. Example: an index written EXCELLENT and then
        // GOOD stores GOOD and scores 1/2 = 0.5.
        double bestScore = 0;
        int bestIndex = -1;
        /*
         * The range is scanned downward starting at its highest index,
         * so ties are resolved in favour of the highest index.
         */
        for (int i = end; i >= start; --i) {
            if (weights[i] == weight) {
                final double score = ((double) excellentCounts[i]) / (double) tallies[i];

                // The first match is always taken, even with a score of 0, so no index holding the
                // weight is passed over.
                if (bestIndex == -1 || (score > bestScore)) {
                    bestScore = score;
                    bestIndex = i;
                }
            }
        }
        return bestIndex;
    }

    public int getBestWeight() {
        return getMaxWeight(clipIndex0, clipIndex1);
    }

    public int getBreakIndex() {
        return getBreakIndex(clipIndex0, clipIndex1);
    }

    /**
     * Returns the best break index ranging from <code>start</code> to and including <code>end</code>.
     * @param start the first index
     * @param end the last index
     * @return an <code>int</code> containing the best break index within the specified range or <code>-1</code> if no break index
     * can be found
     */
    private int getBreakIndex(final int start, final int end) {
        // Priority is the lowest FORCED index, then the highest EXCELLENT index, then the GOOD
        // index with the best excellent ratio. BAD and UNDEFINED positions are never returned; if
        // none of the three weights is found, the result is -1.
        int index;
        index = getFirstIndexOfWeight(FORCED_BREAK_WEIGHT, start, end);

        if (index == -1) {
            index = getLastIndexOfWeight(EXCELLENT_BREAK_WEIGHT, start, end);
        }

        if (index == -1) {
            index = getBestIndexOfWeight(GOOD_BREAK_WEIGHT, start, end);
        }
        return index;
    }

    public int getFirstIndexOfWeight(final int weight) {
        return getFirstIndexOfWeight(weight, clipIndex0, clipIndex1);
    }

    /**
     * Returns the lowest index ranging from <code>start</code> to and including <code>end</code>, containing <code>weight</code>.
     * @param weight in search for a weight instance
     * @param start the first index to check for <code>weight</code>
     * @param end the last index to check for <code>weight</code>
     * @return an <code>int</code> containing the lowest index ranging from <code>start</code> to <code>end</code> containing <code>weight</code>
     * or <code>-1</code> if no such index can be found
     */
    private int getFirstIndexOfWeight(final int weight, final int start, final int end) {
        for (int i = start; i <= end; ++i) {
            if (weights[i] == weight) {
                return i;
            }
        }
        return -1;
    }

    public int getFirstIndexOfWeightAtLeast(final int weight) {
        return getFirstIndexOfWeightAtLeast(weight, clipIndex0, clipIndex1);
    }

    /**
     * Returns the lowest index ranging from <code>start</code> to and including <code>end</code>
     * whose weight is at least <code>weight</code>.
     * @param weight in search for a weight instance
     * @param start the first index to check for <code>weight</code>
     * @param end the last index to check for <code>weight</code>
     * @return an <code>int</code> containing the lowest such index ranging from <code>start</code> to and including <code>end</code>
     * or <code>-1</code> if no such index can be found
     */
    private int getFirstIndexOfWeightAtLeast(final int weight, final int start, final int end) {
        for (int i = start; i <= end; ++i) {
            if (weights[i] >= weight) {
                return i;
            }
        }
        return -1;
    }

    public int getLastIndexOfWeight(final int weight) {
        return getLastIndexOfWeight(weight, clipIndex0, clipIndex1);
    }

    /**
     * Returns the highest index ranging from <code>start</code> to and including <code>end</code> containing <code>weight</code>.
     * @param weight the weight to search for.
     * @param start the first index to check for <code>weight</code>
     * @param end the last index to check for <code>weight</code>
     * @return an <code>int</code> containing the first index containing <code>weight</code> with respects to the specified
     * <code>end</code>, or <code>-1</code> if no such index can be found.
     */
    private int getLastIndexOfWeight(final int weight, final int start, final int end) {
        for (int i = end; i >= start && i < weights.length; --i) {
            if (weights[i] == weight) {
                return i;
            }
        }

        return -1;
    }

    public int getLastIndexOfWeightAtLeast(final int weight) {
        return getLastIndexOfWeightAtLeast(clipIndex0, clipIndex1, weight);
    }

    /**
     * Unlike the other range helpers, the weight comes last here; callers pass (start, end,
     * weight).
     */
    private int getLastIndexOfWeightAtLeast(final int start, final int end, final int weight) {
        for (int i = end; i >= start; --i) {
            if (weights[i] >= weight) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the highest weight ranging from <code>start</code> to and including <code>end</code>.
     * @param start the first weight to check
     * @param end the last weight to check
     * @return and <code>int</code> containing a value of one of {@link BreakWeightRecorder#EXCELLENT_BREAK_WEIGHT},
     * {@link BreakWeightRecorder#FORCED_BREAK_WEIGHT}, {@link BreakWeightRecorder#GOOD_BREAK_WEIGHT},
     * {@link BreakWeightRecorder#BAD_BREAK_WEIGHT} or {@link BreakWeightRecorder#UNDEFINED_BREAK_WEIGHT}
     */
    private int getMaxWeight(final int start, final int end) {
        // This is the numeric maximum: EXCELLENT (4) > GOOD (3) > FORCED (2) > BAD (1), so a
        // FORCED position ranks below a GOOD one here. The scan stops early at EXCELLENT because
        // nothing is higher. An empty range returns UNDEFINED_BREAK_WEIGHT.
        int value = UNDEFINED_BREAK_WEIGHT;
        for (int i = start; i <= end; ++i) {
            final int v = weights[i];

            if (v > value) {
                value = v;

                if (value == EXCELLENT_BREAK_WEIGHT) {
                    break;
                }
            }
        }

        return value;
    }

    public int getRangeLength() {
        return clipIndex1 - clipIndex0 + 1;
    }

    public int getRangeStart() {
        return clipIndex0;
    }

    public int getWeight(final int index) {
        checkIndex(index);

        // Reads outside the clip window throw, whereas setWeight silently ignores writes outside
        // it.
        if (index < clipIndex0 || index > clipIndex1) {
            throw new IndexOutOfBoundsException();
        }

        return weights[index];
    }


    /**
     * The new window is intersected with the current one, so the range can shrink but never grow.
     * Example: window 0..9 with setRange(3, 4) gives 3..6, and a following setRange(5, 10) gives
     * 5..6. Disjoint windows leave clipIndex1 below clipIndex0.
     */
    public void setRange(final int index, final int length) {
        checkIndexAndLength(index, length);

        // adjust starting index
        clipIndex0 = Math.max(clipIndex0, index);
        // adjust ending index
        clipIndex1 = Math.min(clipIndex1, index + length - 1);
    }

    public void setWeight(final int index, final int weight) {
        checkIndex(index);
        // Writes outside the window are dropped without error and leave tallies unchanged.
        if (index < clipIndex0 || index > clipIndex1) {
            return;
        }

        setWeightInternal(index, weight);
    }

    /**
     * Internal method that sets the <code>weight</code> for the specified index.
     * This method does no argument checking.
     * @param index The index at which to set the weight
     * @param weight the weight to set.
     */
    private void setWeightInternal(final int index, final int weight) {
        assert index >= 0;

        // A defined weight can only be lowered, because the stored value is the minimum of the old
        // and new weights. Example: GOOD (3) then EXCELLENT (4) stays GOOD, and GOOD then BAD (1)
        // becomes BAD. Writing UNDEFINED (0) over a defined weight gives 0 and clears it.
        final int old = weights[index];
        // Every write is counted, even one that leaves the stored weight unchanged;
        // getBestIndexOfWeight depends on these counts.
        ++tallies[index];

        if (weight == EXCELLENT_BREAK_WEIGHT) {
            ++excellentCounts[index];
        }

        if (old == UNDEFINED_BREAK_WEIGHT) {
            weights[index] = weight;
        } else {
            weights[index] = Math.min(old, weight);
        }
    }

    public String toString() {
        return toString(clipIndex0, Math.max(0, getRangeLength()));
    }

    /**
     * Returns a string representation of the break weights in the specified interval.
     * @param index the first index
     * @param length the length of the interval
     * @return a <code>String</code> containing the intervals break weights
     */
    public String toString(final int index, final int length) {
        // Ignores the clip window. index + length must not exceed the array length, or reading
        // weights throws ArrayIndexOutOfBoundsException.
        checkIndexAndLength(index, length);

        final StringBuffer buffer = new StringBuffer();
        for (int i = index; i < index + length; ++i) {
            buffer.append(weights[i]);
            buffer.append(" ");
        }

        return buffer.toString();
    }

    /** A View that adds an offset to the indices before delegating to the ArrayBreakWeightRecorder. */
    private class View implements BreakWeightRecorder {

        /** The amount added. */
        private int offset;
        /** The lower bound of the clip window. */
        private int clipIndex0;
        /** The upper bound of the clip window. */
        private int clipIndex1;

        /**
         * offset is the absolute index of this view's index 0; the window is kept in view-relative
         * indices.
         */
        private View(final int index, final int length) {
            offset = index;

            clipIndex0 = 0;
            clipIndex1 = length - 1;
        }

        public BreakWeightRecorder createView(final int index, final int length) {
            checkIndexAndLength(index, length);

            // The nested view gets an absolute offset, so it reaches the backing arrays directly
            // rather than going through this view.
            final int abs = makeAbsolute(index);
            final BreakWeightRecorder view = new View(abs, length);

            final int rel0 = Math.max(0, clipIndex0 - index);
            final int rel1 = Math.min(length, clipIndex1 + 1 - index);

            view.setRange(rel0, Math.max(0, rel1 - rel0));

            return view;
        }

        void dump() {
            ArrayBreakWeightRecorder.this.dump();
        }

        public void fill(final int weight) {
            // Writes go through fillInternal, so the outer recorder's clip window also applies.
            final int start = makeAbsolute(clipIndex0);
            final int length = getRangeLength();
            fillInternal(start, length, weight);
        }

        public void fill(final int index, final int length, final int weight) {

            checkIndexAndLength(index, length);

            // The range is intersected with this view's window before conversion to absolute
            // indices, and size is clamped to 0 when they do not overlap. Example: window 0..4
            // with fill(3, 5, w) gives rel0 3, rel1 4 and size 2.
            final int rel0 = Math.max(clipIndex0, index);
            final int rel1 = Math.min(clipIndex1, index + length - 1);

            final int start = makeAbsolute(rel0);
            final int size = Math.max(0, rel1 - rel0 + 1);
            fillInternal(start, size, weight);
        }

        public void fillEnd(final int index, final int weight) {
            checkIndex(index);
            final int rel0 = Math.max(clipIndex0, index);
            final int length = Math.max(0, clipIndex1 - rel0 + 1);

            final int abs0 = rel0 + offset;

            fillInternal(abs0, length, weight);
        }

        public int getBestWeight() {
            final int start = makeAbsolute(clipIndex0);
            final int end = makeAbsolute(clipIndex1);
            return getMaxWeight(start, end);
        }

        public int getBreakIndex() {
            final int start = makeAbsolute(clipIndex0);
            final int end = makeAbsolute(clipIndex1);

            int index = ArrayBreakWeightRecorder.this.getBreakIndex(start, end);
            if (index == -1) {
                return -1;
            }
            return makeRelative(index);
        }

        public int getFirstIndexOfWeight(final int weight) {
            final int start = makeAbsolute(clipIndex0);
            final int end = makeAbsolute(clipIndex1);
            return makeRelative(ArrayBreakWeightRecorder.this.getFirstIndexOfWeight(weight, start, end));
        }

        public int getFirstIndexOfWeightAtLeast(final int weight) {
            final int start = makeAbsolute(clipIndex0);
            final int end = makeAbsolute(clipIndex1);
            return makeRelative(ArrayBreakWeightRecorder.this.getFirstIndexOfWeightAtLeast(weight, start, end));
        }

        public int getLastIndexOfWeight(final int weight) {
            final int start = makeAbsolute(clipIndex0);
            final int end = makeAbsolute(clipIndex1);
            return makeRelative(ArrayBreakWeightRecorder.this.getLastIndexOfWeight(weight, start, end));
        }

        public int getLastIndexOfWeightAtLeast(final int weight) {
            final int start = makeAbsolute(clipIndex0);
            final int end = makeAbsolute(clipIndex1);
            return makeRelative(ArrayBreakWeightRecorder.this.getLastIndexOfWeightAtLeast(start, end, weight));
        }

        public int getRangeLength() {
            return clipIndex1 - clipIndex0 + 1;
        }

        public int getRangeStart() {
            return clipIndex0;
        }

        public int getWeight(final int index) {
            // This view's window is checked here; the outer getWeight then checks the outer window
            // on the absolute index.
            if (index < clipIndex0 || index > clipIndex1) {
                throw new ArrayIndexOutOfBoundsException();
            }

            final int abs = makeAbsolute(index);
            return ArrayBreakWeightRecorder.this.getWeight(abs);
        }

        /**
         * Converts a relative index to an absolute index.
         * @param index the relative index
         * @return an <code>int</code> containing the absolute index corresponding to the specified relative <code>index</code>
         */
        private int makeAbsolute(final int index) {
            return index + offset;
        }

        /**
         * Converts an absolute index to a relative index.
         * @param index the absolute index
         * @return an <code>int</code> containing the relative index corresponding to the specified absolute <code>index</code>
         */
        private int makeRelative(final int index) {
            // -1 marks "not found" and is kept as is, so it is never shifted by the offset.
            // Example: with offset 10, absolute 13 becomes 3, while -1 stays -1.
            return index == -1 ? -1 : index - offset;
        }

        public void setRange(final int index, final int length) {
            ArrayBreakWeightRecorder.this.checkIndexAndLength(index, length);

            // adjust starting index
            clipIndex0 = Math.max(clipIndex0, index);
            // adjust ending index
            clipIndex1 = Math.min(clipIndex1, index + length - 1);

            // Also keeps offset + clipIndex1 inside the backing arrays. Example: 20 weights,
            // offset 15 and window 0..9 give clipIndex1 = 4.
            clipIndex1 = Math.min(weights.length - offset - 1, clipIndex1);
        }

        public void setWeight(final int index, final int weight) {
            ArrayBreakWeightRecorder.this.checkIndex(index);
            // Writes outside this view's window are dropped; the outer setWeight then drops any
            // outside its own window.
            if (index < clipIndex0 || index > clipIndex1) {
                return;
            }

            final int abs = makeAbsolute(index);
            ArrayBreakWeightRecorder.this.setWeight(abs, weight);
        }

        public String toString() {
            final int start = makeAbsolute(clipIndex0);
            // getRangeLength is negative after a disjoint setRange, so it is clamped to 0.
            return ArrayBreakWeightRecorder.this.toString(start, Math.max(0, getRangeLength()));
        }

    }
}
