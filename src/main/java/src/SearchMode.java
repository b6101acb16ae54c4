package src;

/**
 * Tracks how the dictionary should search for a word.
 */
class SearchMode extends BookmarkRecord {
    /**
     * Human readable names for each search mode.
     */
    public final String[] labels = { "解釋", "同義", "反義"};
    /** Bit flag for the explanation search mode. */
    public static final int EXPLAIN = 1;
    /** Bit flag for the synonym search mode. */
    public static final int SYNONYM = 1 << 1;
    /** Bit flag for the antonym search mode. */
    public static final int ANTONYM = 1 << 2;
    /** Currently selected search mode. */
    private int current = SearchMode.EXPLAIN;
    /** Concatenated description for display. */
    private String description = new StringBuffer(labels[0]).append(" ").append(labels[1]).append(" ").append(labels[2]).toString();
    /** Bitmask of available search modes. */
    private int mask;

    public SearchMode() {}

    /**
     * Resets the search mode to the explanation mode.
     */
    public void reset() {
        // EXPLAIN is set even if the mask excludes it.
        current = SearchMode.EXPLAIN;
    }

    /**
     * Returns the human readable description of available modes.
     * @return display label
     */
    public String getDescription() {
        return description;
    }

    /**
     * Cycles through the available search modes.
     */
    public void next() {
        do{
            current <<= 1;
            // The bits go EXPLAIN=1, SYNONYM=2, ANTONYM=4, and shifting past 4 wraps back to 1.
            // The mask must contain at least one of these bits, or this loop never ends; mask is 0
            // until setMask is called.
            if(current > ANTONYM)
                current = EXPLAIN;
        } while((current & mask) == 0);
    }

    /**
     * Cycles backwards through the available search modes.
     */
    public void previous() {
        do{
            current >>= 1;
            // Shifting right from EXPLAIN gives 0, which wraps to ANTONYM. The same non-empty mask
            // requirement applies here.
            if(current == 0)
                current = ANTONYM;
        } while((current & mask) == 0);
    }

    /**
     * Defines the bitmask of modes that should be enabled.
     * @param mask bitmask of permitted modes
     */
    public void setMask(int mask) {
        this.mask = mask;
    }

    /**
     * Checks whether the given mode is included in the enabled mask.
     * @param m mode to test
     * @return true when enabled
     */
    public boolean isInMask(int m) {
        return (m & mask) != 0;
    }

    /**
     * Checks whether the provided mode is currently selected.
     * @param m mode to test
     * @return true when active
     */
    public boolean isCurrent(int m) {
        return m == current;
    }

    /**
     * Gets the currently selected search mode.
     * @return selected mode constant
     */
    public int getCurrent() {
        return current;
    }
}
