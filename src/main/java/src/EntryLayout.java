/*
 * Splits one dictionary line into a list of BookmarkRecord entries, records for each entry where
 * its text starts and ends on a page of pageWidth pixels, and then scrolls and steps through those
 * entries. parseLine walks the line one character at a time and cuts entries at commas,
 * semicolons, part-of-speech abbreviations and square brackets. Each cut goes to one of three
 * layout helpers, which share three TextRange objects: the start, the end, and where the next
 * entry begins. The headword record, the search-mode object and stepSize are static, so every
 * instance shares them. advance, retreat, nextEntry and previousEntry move position in steps of
 * stepSize and keep currentIndex between rangeStart and rangeEnd.
 */
package src;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import phonetic.PhoneticPainter;

public class EntryLayout {
    /**
     * Compared whole against the text just before a '.', so "vt." ends a part-of-speech entry but
     * "avt." does not.
     */
    private static final String[] posAbbreviations = {
            "n", "vt", "art", "prep", "pref",
            "aux", "a", "adv", "abbr", "excl",
            "vi", "pl", "conj", "suf", "pron",
            "interj"
    };
    private static final String delimiters = ";,-";
    private static final String commaSemicolons = ";,";
    /**
     * Entry kinds stored in each record: layoutWrapped returns TYPE_HEADER, layoutAsRange returns
     * TYPE_TEXT and layoutSimple returns 3; entry navigation stops only on TYPE_HEADER.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_TEXT = 2;
    /**
     * Used both as the zero x coordinate and as the zero length passed to setLength.
     */
    private static final int NO_LINE = 0;
    /**
     * Static, so each parseLine call overwrites the headword that every instance sees.
     */
    private static BookmarkRecord keywordTag = new BookmarkRecord();
    private Vector entries;
    /**
     * Indexes into entries set by the caller through setRange; entry navigation scrolls to keep
     * currentIndex inside them; reset puts both back to -1.
     */
    private int rangeStart = -1, rangeEnd = -1;
    /**
     * currentIndex is -1 until nextEntry selects an entry; maxPosition is the last line used by
     * the final entry.
     */
    private int currentIndex = -1, maxPosition;
    private int position;
    /**
     * Lines moved per scroll; static, computed by the most recent parseLine on any instance.
     */
    private static byte stepSize;
    short pageWidth, pageHeight;
    private static final Font defaultFont = Font.getDefaultFont();
    /**
     * One pixel taller than the font; stepSize is worked out from the bare font height.
     */
    private static final int lineHeight = defaultFont.getHeight() + 1;
    private static SearchMode searchMode = new SearchMode();

    public EntryLayout(int width, int height) {
        pageWidth = (short) width;
        pageHeight = (short) height;
        entries = new Vector();
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public Vector getEntries() {
        return entries;
    }

    public short getPageWidth() {
        return pageWidth;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getPosition() {
        return position;
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public int getStepSize() {
        return stepSize;
    }

    public BookmarkRecord getKeywordTag() {
        return keywordTag;
    }

    public SearchMode getSearchMode() {
        return searchMode;
    }

    /**
     * Called first by parseLine so that no entry or scroll state from the previous line survives.
     */
    private void reset() {
        position = -1;
        maxPosition = -1;
        currentIndex = -1;
        rangeStart = rangeEnd = -1;
        entries.removeAllElements();
    }

    /**
     * Exact, case-sensitive comparison against every abbreviation; an empty buffer never matches.
     */
    private boolean isPartOfSpeech(StringBuffer entry) {
        String content = entry.toString();
        int len = posAbbreviations.length;
        for (int i = 0; i < len; i++) {
            if (content.compareTo(posAbbreviations[i]) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops a leading 'G' and any later 'G' whose preceding character is not one of the targets;
     * all other characters are kept. Example: "GAGBG" skips index 0, keeps "AG" because 'A' is a
     * target, keeps 'B', then drops the last 'G' after 'B', giving "AGB".
     */
    private String stripMarkers(String word) {
        String targets = "ACEFIUV";
        StringBuffer result = new StringBuffer();
        int charlength = word.length();
        for (int i = 0; i < charlength; i++) {
            if (i == 0 && word.charAt(0) == 'G') {
                continue;
            }
            char ch = word.charAt(i);
            if (ch == 'G' && targets.indexOf(word.charAt(i - 1)) != -1) {
                result.append(ch);
            } else if (ch != 'G') {
                result.append(word.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Rebuilds entries from one dictionary line: the headword up to the first space, an optional
     * phonetic token, then the definition split at ',' and ';' outside brackets, parentheses and
     * quotes. The headword goes into the shared keywordTag, never into entries.
     */
    public void parseLine(String line, short segment) {
        reset();
        StringBuffer buffer = new StringBuffer();
        BookmarkRecord record = new BookmarkRecord();
        TextRange headerRange = new TextRange();
        TextRange wrapRange = new TextRange();
        TextRange contentRange = new TextRange();
        int startPos, bracketBreak;
        boolean inSquareBrackets, hasPound;
        String token;
        startPos = 0;
        bracketBreak = 0;
        inSquareBrackets = false;
        hasPound = false;
        buffer.ensureCapacity(100);
        // The line must contain a space; otherwise indexOf returns -1 and substring throws.
        int spaceIndex = line.indexOf(' ');
        token = line.substring(NO_LINE, spaceIndex);
        token = DictionaryStore.underscoreToSpace(token);
        // Passing -1 lays the headword out with no number label.
        byte headerKind = layoutWrapped(token, headerRange, wrapRange, contentRange, (byte) -1);
        keywordTag.setAll(headerRange.getPosition(), headerRange.getLength(),
                wrapRange.getPosition(), wrapRange.getLength(), token, headerKind,
                (byte) -1);
        searchMode.setMask(MainScreen.theAvailDictModesByWord);
        String desc = searchMode.getDescription();
        // The description is laid out from the same start as the headword, because layoutWrapped
        // never changes the header range.
        byte resultType = layoutWrapped(desc, headerRange, wrapRange, contentRange,
                (byte) -1);
        stepSize = (byte) ((pageHeight / defaultFont.getHeight()) - (wrapRange.getLength() + 1) - 1);
        startPos = spaceIndex + 1;
        if (segment == Dictionary.DICT_SEG_EC && token.charAt(0) < '\u00a0') {
            int nextSpace = line.indexOf(' ', startPos);
            token = line.substring(startPos, nextSpace);
            if (token.length() != 1 || token.charAt(0) != '@') {
                token = stripMarkers(token);
                layoutSimple(token, headerRange, wrapRange, contentRange);
                record.setAll(headerRange.getPosition(), headerRange.getLength(),
                        wrapRange.getPosition(), wrapRange.getLength(), token, 
                        (byte) 3, (byte) 0);
                // The definition text begins at x 0, on the line after the phonetic token's last
                // line.
                headerRange.set((short) NO_LINE, (byte) (contentRange.getLength() + 1));
                entries.addElement(record);
                record = new BookmarkRecord();
            }
            startPos = nextSpace + 1;
        }
        // From here on, line holds only the definition part.
        line = line.substring(startPos);
        line = DictionaryStore.underscoreToSpace(line);
        startPos = 0;
        int charlength = line.length();
        int sectionNum = 0;
        int lastEntryStart = 0;
        char ch;
        boolean isPos;
        String lineAppend;
        while (startPos < charlength) {
            ch = line.charAt(startPos++);
            // '@' is dropped wherever it appears.
            if (ch == '@') {
                continue;
            }
            // After a bracket flush has set hasPound, text outside square brackets is collected
            // without splitting at separators.
            if (hasPound && !inSquareBrackets) {
                bracketBreak = 1;
            }
            // Opening and closing marks are not counted, so the first closing mark ends the
            // protected span even when spans are nested.
            if (ch == '(' || ch == '“' || ch == '（') {
                bracketBreak = 1;
            }
            if (ch == ')' || ch == '”' || ch == '）') {
                bracketBreak = 0;
            }
            if (ch == '[') {
                if (bracketBreak != 0) {
                    // flush the text before the bracket, then re-read the '[' in bracket mode
                    token = buffer.toString();
                    sectionNum++;
                    resultType = layoutWrapped(token, headerRange, wrapRange, contentRange,
                            (byte) sectionNum);
                    record.setAll(headerRange.getPosition(), headerRange.getLength(),
                            wrapRange.getPosition(), wrapRange.getLength(), token,
                            resultType, (byte) sectionNum);
                    // The bracket text that follows starts 5 pixels after the flushed text ends,
                    // on the same line.
                    headerRange.set((short) (wrapRange.getPosition() + 5), 
                            (byte) wrapRange.getLength());
                    entries.addElement(record);
                    bracketBreak = 0;
                    inSquareBrackets = true;
                    hasPound = true;
                    buffer.setLength(NO_LINE);
                    record = new BookmarkRecord();
                    startPos--;
                    continue;
                } else if (buffer.length() == 0) {
                    inSquareBrackets = true;
                    continue;
                }
                // treat the bracket as a separator first, then re-read it
                ch = ';';
                startPos--;
            }
            isPos = false;
            if (inSquareBrackets && ch != ']') {
                buffer.append(ch);
                continue;
            }
            // Inside parentheses or quotes, commas and semicolons stay part of the entry.
            if (bracketBreak != 0) {
                buffer.append(ch);
                continue;
            }
            // A '.' splits the entry only if the collected text is a known part-of-speech
            // abbreviation; any other '.' is kept as text.
            if (ch == '.') {
                isPos = isPartOfSpeech(buffer);
            }
            // Ordinary characters are collected. The final character is also appended before it
            // falls through, so the tail of the line is flushed without a trailing separator.
            if (startPos < charlength) {
                if (!isPos && ch != ',' && ch != ';' && ch != '[' && ch != ']' && !inSquareBrackets) {
                    buffer.append(ch);
                    continue;
                }
            } else if (!isPos && ch != ',' && ch != ';' && ch != '[' && ch != ']' && !inSquareBrackets) {
                buffer.append(ch);
            }
            // A part-of-speech entry restarts numbering at 0, and each later non-empty definition
            // gets the next number, giving 1, 2, 3 after "n.".
            if (!inSquareBrackets) {
                if (isPos) {
                    buffer.append(ch);
                    sectionNum = 0;
                } else if (buffer.length() != 0) {
                    sectionNum++;
                }
            }
            // Back-to-back separators or an empty "[]" produce no record.
            lineAppend = buffer.toString();
            if (lineAppend.length() == 0) {
                inSquareBrackets = false;
                continue;
            }
            if (isPos) {
                resultType = layoutAsRange(lineAppend, headerRange,
                        wrapRange, contentRange);
            } else if (inSquareBrackets) {
                layoutSimple(lineAppend, headerRange, wrapRange, contentRange);
                // After a bracket flush, the next text follows the bracket on the same line with a
                // 5-pixel gap; otherwise it starts at x 0 on the next line.
                if (hasPound) {
                    contentRange.set((short) (wrapRange.getPosition() + 5), 
                            (byte) wrapRange.getLength());
                } else {
                    contentRange.set((short) NO_LINE, (byte) (contentRange.getLength() + 1));
                }
                resultType = 3;
                inSquareBrackets = false;
            } else if (buffer.length() == 0) {
                buffer.setLength(NO_LINE);
                if (startPos >= charlength) {
                    break;
                }
            } else if (hasPound) {
                resultType = layoutWrapped(lineAppend, headerRange, wrapRange,
                        contentRange, (byte) -1);
            } else {
                resultType = layoutWrapped(lineAppend, headerRange, wrapRange,
                        contentRange, (byte) sectionNum);
            }
            record.setAll(headerRange.getPosition(), headerRange.getLength(),
                    wrapRange.getPosition(), wrapRange.getLength(), lineAppend,
                    resultType, (byte) sectionNum);
            // Each new entry starts where the previous one left its content position.
            headerRange.set((short) (NO_LINE + contentRange.getPosition()), 
                    (byte) contentRange.getLength());
            entries.addElement(record);
            buffer.setLength(NO_LINE);
            record = new BookmarkRecord();
            if (startPos >= charlength) {
                break;
            }
        }
        // The last line of the final entry sets the scroll limit, and scrolling restarts at the
        // top.
        maxPosition = wrapRange.getLength();
        position = NO_LINE;
        token = line = desc = null;
        lineAppend = null;
        headerRange = wrapRange = contentRange = null;
        record = null;
    }

    public void parse(String line) {
        parseLine(line, (short) 0);
    }

    private byte layoutAsRange(String token, TextRange header, TextRange wrap,
                               TextRange content) {
        short headerStart = header.getPosition();
        byte initialLines = header.getLength();
        if (headerStart == 0 || initialLines == 0) {
            header.set((short) 0, initialLines);
            wrap.set((short) 0, initialLines);
            content.set((short) 0, (byte) (initialLines + 1));
        } else {
            header.set((short) 0, (byte) (initialLines + 1));
            wrap.set((short) 0, (byte) (initialLines + 1));
            content.set((short) 0, (byte) (initialLines + 2));
        }
        return TYPE_TEXT;
    }

    /**
     * PhoneticPainter sets the end point; the next content starts 1 pixel after that end, on the
     * same line.
     */
    private byte layoutSimple(String token, TextRange header, TextRange wrap,
                              TextRange content) {
        TextRange layout = PhoneticPainter.layout(token, header.getPosition(), 
                header.getLength(), 0,
                getPageWidth());
        wrap.set(layout.getPosition(), layout.getLength());
        content.set((short) (layout.getPosition() + 1), layout.getLength());
        return 3;
    }

    /**
     * Measures the text character by character with the default font, starting at the header's x
     * and line and wrapping at pageWidth minus 2. A number other than -1 or 0 adds the width of
     * the label, such as "2.", as an indent. The end point goes into wrap, and content gets x 0 on
     * the line after the last line holding text.
     */
    private byte layoutWrapped(String token, TextRange header, TextRange wrap,
                               TextRange content, byte number) {
        int x, y, terminalX, totalChars, lineCount, indentSize, i, breakIndex, lineStart = 0;
        String orderLabel;
        char ch;
        y = header.getLength();
        totalChars = token.length();
        breakIndex = indentSize = 0;
        if (number == -1 || number == 0) {
            x = header.getPosition();
        } else {
            orderLabel = String.valueOf(number) + '.';
            indentSize = defaultFont.stringWidth(orderLabel);
            x = header.getPosition() + indentSize;
        }
        lineCount = 1;
        terminalX = pageWidth;
        for (i = 0; i < totalChars; i++) {
            ch = token.charAt(i);
            if (x + defaultFont.charWidth(ch) >= terminalX - 2) {
                // The first wrap only narrows the usable width by the indent and keeps breakIndex.
                // If no break has been seen yet, breakIndex is 0 and the text is laid out again
                // from its start on the next line.
                if (y == header.getLength()) {
                    terminalX -= indentSize;
                } else if (breakIndex == lineStart) {
                    // a word wider than a whole line is broken where the line is full
                    breakIndex = i;
                }
                // wrap to a new line and restart from the last word break
                y++;
                x = indentSize;
                // The loop's i++ resumes at breakIndex, so the part of the word already placed is
                // measured again on the new line.
                i = breakIndex - 1;
                lineStart = breakIndex;
            } else {
                x += defaultFont.charWidth(ch);
                // Any character that is not an ASCII letter marks a break point just after itself.
                if (!(ch >= 'a' && ch <= 'z') && !(ch >= 'A' && ch <= 'Z')) {
                    breakIndex = i + 1;
                }
            }
        }
        wrap.set((short) x, (byte) y);
        // A last line that ended exactly at x 0 holds no text, so content stays on that line.
        if (x != NO_LINE) {
            y++;
        }
        if (number != -1 && number != 0) {
            indentSize = 0;
        }
        content.set((short) indentSize, (byte) y);
        return TYPE_HEADER;
    }

    public void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Moves only if the whole step fits. Example: position 0, step 7, maximum 10 moves to 7; a
     * second call would reach 14 and is ignored.
     */
    public void advance() {
        byte stride = stepSize;
        if (position + stride <= maxPosition) {
            position += stride;
        }
    }

    public void retreat() {
        byte stride = stepSize;
        if (position - stride >= 0) {
            position -= stride;
        }
    }

    public int canMove(int direction) {
        // direction 1 checks for room above, anything else for room below
        if (direction == 1) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
        // Reports no room below once a full step would reach or pass maxPosition. With position 0,
        // step 7 and maxPosition 7 it returns 0, although advance would still move.
        if (position + stepSize >= maxPosition) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Moves currentIndex to the next TYPE_HEADER entry, or leaves it unchanged if none follows,
     * then scrolls one step when the index has left the rangeStart..rangeEnd window.
     */
    public void nextEntry() {
        int startIndex = currentIndex;
        int max = entries.size(), i;
        i = (currentIndex == -1) ? 0 : currentIndex + 1;
        // Already at the last entry. If that entry is at rangeEnd and its level and flags differ,
        // the view advances while flags is at or past the first line of the current page.
        if (i >= max) {
            if (currentIndex == rangeEnd) {
                BookmarkRecord record = (BookmarkRecord) entries.elementAt(rangeEnd);
                if (record.getLevel() != record.getFlags()) {
                    int page = position / stepSize;
                    if (record.getFlags() >= (stepSize * page)) {
                        advance();
                    }
                }
            }
            if (currentIndex > rangeEnd) {
                advance();
            }
            if (currentIndex < rangeStart) {
                retreat();
            }
            return;
        }
        int found;
        for (; i < max; i++) {
            if (((BookmarkRecord) entries.elementAt(i)).getMode() == TYPE_HEADER) {
                found = i;
                break;
            }
        }
        // After the scan, i equals max when no later header exists.
        found = i;
        if (found == max) {
        } else {
            currentIndex = found;
        }
        if (currentIndex > rangeEnd) {
            advance();
        }
        if (currentIndex < rangeStart) {
            retreat();
        }
    }

    /**
     * Does nothing before nextEntry has selected an entry. Otherwise it moves currentIndex to the
     * previous TYPE_HEADER entry and scrolls to keep it in range.
     */
    public void previousEntry() {
        if (currentIndex == -1) {
            return;
        }
        // When the entry at rangeStart has level and flags that differ and level lies before the
        // current page, this call only scrolls back and keeps the selection.
        if (currentIndex == rangeStart) {
            BookmarkRecord record = (BookmarkRecord) entries.elementAt(rangeStart);
            if (record.getLevel() != record.getFlags()) {
                int page = position / stepSize;
                if (record.getLevel() < (stepSize * page)) {
                    retreat();
                    return;
                }
            }
        }
        if (currentIndex < rangeStart) {
            retreat();
        }
        if (currentIndex > rangeEnd) {
            advance();
        }
        int i, found;
        int max = entries.size();
        i = currentIndex - 1;
        for (; i >= 0; i--) {
            if (((BookmarkRecord) entries.elementAt(i)).getMode() == TYPE_HEADER) {
                found = i;
                break;
            }
        }
        found = i;
        // A backward scan that finds no header ends at -1, and currentIndex stays where it was.
        if (found >= 0) {
            currentIndex = found;
            if (currentIndex < rangeStart) {
                retreat();
            }
        }
        if (currentIndex > rangeEnd) {
            advance();
        }
    }
}
