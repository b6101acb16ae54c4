package src;

/**
 * Position in the dictionary files: index is the file and offset the entry within it. The three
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
            // Stepping back into the previous file lands on its last entry.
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
            // The last file allows one extra step, to an offset equal to its entry count, beyond
            // the range used for other files.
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
