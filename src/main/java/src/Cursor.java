package src;

/**
 * Position in the word list: index is the word and offset counts its sub-positions. The three
 * static limits are section boundaries that neither next nor previous step across.
 */
public class Cursor {
    public short index;
    public short offset;

    private static short firstLimit;
    private static short secondLimit;
    private static short thirdLimit;
    /**
     * An index and offset of -1 mark no position; next returns -1 at once for it.
     */
    Cursor() {
        offset = -1;
        index = -1;
    }
    public void setPosition(short index, short offset) {
        this.index = index;
        this.offset = offset;

    }
    Cursor(int index, int offset) {
        setPosition( (short) index, (short) offset);
    }
    public static void setFirstLimit(short limit) {
        firstLimit = limit;
    }
    public static void setSecondLimit(short limit) {
        secondLimit = limit;
    }
    public static void setThirdLimit(short limit) {
        thirdLimit = limit;
    }
    public void resetPosition(short index, short offset) {
        this.index = index;
        this.offset = offset;
    }
    int previous() {
        // Index 0 with offset 1 is taken as the very first position, so offset 0 of word 0 is
        // never reached going backward.
        if (offset == 1 && index == 0) {
            return -1;
        }
        if (offset != 0) {
            offset--;
            return 0;
        }
        if (index != firstLimit && index != 0 && index != thirdLimit &&
            index != secondLimit) {
            index--;
            // Stepping back into the previous word lands on its last offset, its width minus one.
            offset = (short) (CharWidthTable.entriesInFile(index) - 1);
            return 0;
        }
        return -1;
    }


    int next() {
        if (index == -1 && offset == -1) {
            return -1;
        }
        if (CharWidthTable.entriesInFile(index) > offset + 1) {
            offset++;
            return 0;
        }
        // Moving into a new section is refused: the word just below a limit is the last that can
        // be reached.
        if (index == firstLimit - 1 || index == secondLimit - 1 || index == thirdLimit - 1) {
            return -1;
        }
        if (index == WordList.getWordCount() - 1) {
            // The last word allows one extra step, to an offset equal to its width, beyond the
            // range used for other words.
            if (offset == CharWidthTable.entriesInFile(index) - 1) {
                offset++;
                return 0;
            }
            return -1;
        }
        offset = 0;
        index++;


        return 0;
    }

}
