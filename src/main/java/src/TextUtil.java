package src;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * This class provides several utility text manipulation methods. Occasionally,
 * facilities are needed that are missing from Java's <code>String</code>
 * class.
 */
public class TextUtil {
    /** Default limit on number of words permitted to build a list */
    public final static int defaultLimit = 100;

    /**
     * Static utility methods only; no instances.
     */
    private TextUtil() {}

    /**
     * Parses a string of decimal digits into an integer amount of cents. This
     * is useful for working with monetary amounts. The method requires only at
     * most two decimal places.
     * 
     * @param digits
     *            string of digits to convert
     * 
     * @return long form
     */
    public static long parseCents(String digits) {
        if (digits == null || digits.length() == 0)
            return 0;

        long value = 0;
        boolean negative = false;

        int dot = digits.indexOf('.');
        if (dot != -1) {
            if (digits.charAt(0) == '-')
                negative = true;

            // The minus sign is only checked when a decimal point is present.
            String lh = digits.substring(((negative) ? 1 : 0), dot);
            String rh = digits.substring(dot + 1);

            long left = Long.parseLong(lh);
            // Scale counts digits after the point; "12.5" has scale 1, giving 12*10+5=125 then *10
            // = 1250 cents.
            int scale = digits.length() - dot - 1;
            int i;

            for (i = 0; i < scale; i++)
                left *= 10;

            if (scale > 0) {
                left += Long.parseLong(rh);

                // More than two decimals leave extra factors of 10 in the result, which is not
                // rounded.
                for (i = 0; i < 2 - scale; i++)
                    left *= 10;
            } else {
                left *= 100;
            }
            value = left;
        } else {
            // With no point the whole number is taken as units; "7" gives 700.
            value = Long.parseLong(digits) * 100;
        }

        return ((negative) ? -value : value);
    }

    /**
     * This constant character represents the default character to separate
     * items.
     */
    public static final char SEPARATOR = ',';

    /** Number of digits of precision for amounts of cents */
    private final static int precision = 3;

    /**
     * Formats a whole number of cents into a decimal point version. This is the
     * inverse function of <code>parseCents</code>. Two decimal places are
     * printed.
     * 
     * @param number
     *            value to convert to text form
     * @param nodec
     *            indicates that no decimals or trailing zeros are displayed
     *            when <em>true</em>
     * 
     * @return String of combining the parts
     */
    public static String formatCents(long number, boolean nodec) {
        StringBuffer text = new StringBuffer("");
        if (number < 0) {
            text.append("-");
            number = -number;
        }

        if (number % 100 == 0) {
            if (nodec)
                text.append("" + number / 100);
            else
                text.append("" + number / 100 + ".00");
        } else {
            text.append("" + number / 100 + ".");

            // Remainder is the cents part, 0..99; it prints as two digits, so 5 cents appears as
            // "05".
            long rem = number - ((number / 100) * 100);

            int quot = 100;
            int i = 0;

            do {
                quot /= 10;
                long hc = rem / quot;
                text.append("" + hc);
                rem -= (rem / quot) * quot;
                i++;
            } while (quot > 1);

            if (nodec) {
                // With nodec, trailing zeros are dropped: 1250 gives "12.5".
                for (int k = 0; k <= i; k++) {
                    int len = text.length();
                    if (text.charAt(len - 1) != '0')
                        break;

                    text.deleteCharAt(len - 1);
                }
            }
        }

        return text.toString();
    }

    /**
     * Decodes a string from UTF-16 encoding, returning a string with Unicode
     * 2.0 characters. Unicode 2.0 characters can be represented by Java
     * standard 16-bit char format. Surrogate pairs should be ignored or
     * processed before calling this method. Characters that are encoded as UTF
     * should be 16 bit characters in the range 0x0000..0xFFFF.
     * 
     * @param s
     *            string to convert
     * @param length
     *            length of the <code>s</code> array
     * 
     * @return String containing Unicode 2.0 characters, or null if
     *         <code>length</code> is less than 2
     */
    public static String decodeUtf16(byte[] s, int length) {
        StringBuffer string = new StringBuffer(0);
        int c = 0;
        int odd = 0;
        int i;

        // Inputs shorter than 2 bytes give null, not an empty string.
        if (length < 2)
            return null;

        for (i = 0; i < length; i++) {
            if (odd == 0) {
                // Big-endian pairs: the first byte is the high byte, 0x4E 0x00 gives U+4E00; a
                // trailing odd byte is dropped.
                c = (((int) s[i]) & 0xff) << 8;
                odd++;
            } else {
                odd = 0;
                c += ((int) s[i]) & 0xff;
                string.append((char) c);
            }
        }
        return string.toString();
    }

    /**
     * Encodes a string to UTF-16 encoding, returning a byte array with UTF-16
     * characters. Unicode 2.0 characters can be represented by Java standard
     * 16-bit char format. Surrogate pairs should be ignored or processed before
     * calling this method. Characters that are encoded as UTF should be 16 bit
     * characters in the range 0x0000..0xFFFF.
     * 
     * @param s
     *            string to convert
     * @return byte array containing UTF-16 characters
     */
    public static byte[] encodeUtf16(String s) {
        char[] characters = s.toCharArray();
        ByteArrayOutputStream vector = new ByteArrayOutputStream();
        int i;

        for (i = 0; i < characters.length; i++) {
            char ch = characters[i];
            // Each char becomes two big-endian bytes; chars up to 0xFF get a zero high byte.
            if (ch > 0xFF) {
                vector.write(ch >> 8);
                vector.write(ch & 0xFF);
            } else {
                vector.write(0);
                vector.write(ch);
            }
        }

        return vector.toByteArray();
    }

    /**
     * Splits a string into lines at each newline character.
     * 
     * @param list
     *            the text to split
     * 
     * @return array of lines; a single element holding the whole text when it
     *         contains no newline
     */
    public static String[] splitLines(String list) {
        Vector lines = new Vector();
        String[] chunk = null;

        int p = 0;
        int limit = -1;
        int i = 0;

        while ((limit = list.indexOf('\n', p)) > -1) {
            lines.addElement(list.substring(p, limit));
            p = limit + 1;
            i++;
        }

        // A trailing newline leaves a final empty line in the result.
        if (i > 0) {
            lines.addElement(list.substring(p));
            chunk = new String[lines.size()];
            lines.copyInto(chunk);
        } else {
            chunk = new String[1];
            chunk[0] = list;
        }

        return chunk;
    }

    /**
     * Splits and wraps lines in an array of strings, limiting each line to a
     * specific pixel width.
     * 
     * @param text
     *            array of strings to split up into new lines
     * @param font
     *            font to use to render the text
     * @param limit
     *            pixel width limit for line
     * @return array of correct line-limited text
     */
    public static String[] wrapAll(String[] text, Font font, int limit) {
        Vector lineTexts = new Vector(text.length);

        for (int i = 0; i < text.length; i++) {
            // Null results for empty input are skipped, so blank lines vanish from the output.
            String[] line = wrapText(text[i], font, limit);
            if (line != null) {
                for (int j = 0; j < line.length; j++)
                    lineTexts.addElement(line[j]);
            }
        }

        String[] result = new String[lineTexts.size()];
        lineTexts.copyInto(result);

        return result;
    }

    /**
     * Splits and wraps a string into an array of strings, limiting each line to
     * a specific pixel width.
     * 
     * @param text
     *            text to split up into new lines
     * @param font
     *            font to use to render the text
     * @param limit
     *            pixel width limit for line
     * @return array of correct line-limited text, or null if there is none
     */
    public static String[] wrapText(String text, Font font, int limit) {
        Vector result = new Vector();
        String[] words = splitFirstWord(text);
        int found = 0;
        String processed = null;
        String lastFound = null;
        StringBuffer line = new StringBuffer();

        while (words != null) {
            if (line.length() > 0)
                line.append(' ');

            // Try adding the next word
            line.append(words[0]);
            processed = line.toString();
            found = font.stringWidth(processed);

            if (found > limit) {
                // The line is too wide, so save the last version that fit
                if (lastFound != null && lastFound.length() > 0) {
                    result.addElement(lastFound.trim());
                    lastFound = null;
                    line.delete(0, line.length());
                    continue;
                }

                // No saved line was found, so the word must be split
                int len = words[0].length();
                boolean trying = true;
                String piece = null;

                // Shortens the word one char at a time until it fits; a single char wider than the
                // limit stands alone as its piece.
                while (trying) {
                    len--;
                    piece = words[0].substring(0, len);

                    if (font.stringWidth(piece) > limit) {
                        trying = true;
                    } else {
                        trying = false;
                    }
                }
                if (len == 0) piece = words[0].substring(0, len = 1);
                result.addElement(piece);
                line.delete(0, line.length());

                // The rest of the split word is tried again in the next pass.
                words[0] = words[0].substring(len);
                continue;
            }
            // The line fits, so remember it and try adding the next word
            lastFound = processed;

            // Split the rest up into a first and rest chunk around a space
            words = splitFirstWord(words[1]);
        }
        // See if anything is left hanging
        if (processed != null && processed.length() > 0)
            result.addElement(processed);

        String[] array = null;
        if (result.size() > 0) {
            array = new String[result.size()];
            result.copyInto(array);
        }

        return array;
    }

    /**
     * Splits a string into two chunks around the first space found.
     * 
     * @param text
     *            text to split apart
     * @return array where <em>result[0]</em> is the first word and
     *         <em>result[1]</em> is the rest of the string, or null if
     *         <code>text</code> is the empty string literal
     */
    public static String[] splitFirstWord(String text) {
        String[] result = null;

        // Compares references, so only the literal or interned empty string stops here.
        if (text == "")
            return null;

        text = text.trim();
        int first = 0;
        int space = text.indexOf(' ', first);
        // Skip leading spaces
        while (space == first) {
            first++;
            space = text.indexOf(' ', first);
        }

        result = new String[2];
        if (space > -1) {
            result[0] = text.substring(first, space);
            result[1] = text.substring(space + 1);
        } else {
            result[0] = text.substring(first);
            result[1] = "";
        }

        return result;
    }
}
