package src;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextUtils {
    public static final char SEPARATOR = ',';

    private static final int PADDING = 3;

    /**
     * 金額 long integer 的放大倍率。
     */
    public static final int SCALE = 100;

    private TextUtils() {}

    /**
     * 取得第一個字
     * 
     * @param str
     *            String
     * @return String[2] 分割成 第一個字 與 其餘的字 兩部分.<br>
     *         null 如果 str 是空字串.
     */
    public static String[] splitFirstWord(String str) {
        // This is a reference comparison, so only the interned literal returns null; other empty
        // strings go on to produce {"", ""}.
        if (str == "")
            return null;
        str = str.trim();
        int firstSpace = 0;
        int nextSpace = str.indexOf(' ', firstSpace);
        // After trim, a run of inner spaces shifts firstSpace so the first word starts past them.
        while (nextSpace == firstSpace) {
            nextSpace = str.indexOf(' ', ++firstSpace);
        }
        String[] result = new String[2];
        if (nextSpace > -1) {
            // found space, separate first word and at least one more word.
            result[0] = str.substring(firstSpace, nextSpace);
            result[1] = str.substring(nextSpace + 1);
        } else {
            // did not found space, separate first word and no more words.
            result[0] = str.substring(firstSpace);
            result[1] = "";
        }
        return result;
    }

    /**
     * 將一段文字根據給定的寬度換行
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector textVector = new Vector();
        String current = null;
        String[] words = TextUtils.splitFirstWord(text);
        StringBuffer buf = new StringBuffer();
        while (words != null) {
            if (buf.length() > 0)
                buf.append(' ');
            buf.append(words[0]);
            String totalLine = buf.toString();
            int line_width = font.stringWidth(totalLine);

            if (line_width <= width) {
                current = totalLine;
                words = TextUtils.splitFirstWord(words[1]);
            } else {
                // When the line overflows, the line that last fit is emitted. buf is emptied, and
                // the same word is retried on a fresh line.
                if ((current != null) && (current.length() > 0)) {
                    // Add the old line.
                    textVector.addElement(current.trim());
                    current = null;
                    buf.delete(0, buf.length());
                } else {
                    // The word is too long for the display
                    boolean truncate = true;
                    int position = words[0].length();
                    String piece = null;
                    while (truncate) {
                        // The over-long word is shortened one character at a time until the prefix
                        // fits. The remainder is left in words[0] for the next pass.
                        piece = words[0].substring(0, --position);
                        line_width = font.stringWidth(piece);
                        if (line_width <= width)
                            truncate = false;
                    }
                    textVector.addElement(piece);
                    buf.delete(0, buf.length());
                    words[0] = words[0].substring(position);
                }
            }
        }
        // The last line is added untrimmed, unlike earlier lines.
        if (current != null && current.length() > 0)
            textVector.addElement(current);

        String[] result = null;
        if (textVector.size() > 0) {
            result = new String[textVector.size()];
            textVector.copyInto(result);
        }
        return result;
    }

    /**
     * 將字串按照'\n'分行, 有的話回傳各行的陣列, 沒的話就回傳只含原本字串的陣列
     */
    public static String[] splitLines(String str) {
        int leftIdx = -1;
        int rightIdx = 0;
        int lineCount = 0;
        Vector lines = new Vector();
        // Every '\n' ends a line, so "a\n" gives {"a", ""}.
        while ((leftIdx = str.indexOf('\n', rightIdx)) > -1) {
            String aLine = str.substring(rightIdx, leftIdx);
            lines.addElement(aLine);
            rightIdx = leftIdx + 1;
            ++lineCount;
        }
        String[] result = null;
        if (lineCount > 0) {
            // Text has multiple lines
            lines.addElement(str.substring(rightIdx));
            result = new String[lines.size()];
            lines.copyInto(result);
        } else {
            result = new String[1];
            result[0] = str;
        }
        return result;
    }

    /**
     * 將文字陣列中的每一行, 按照所給定的寬度重新分行
     */
    public static String[] wrapLines(String[] paragraphs, Font font, int width) {
        Vector lines = new Vector(paragraphs.length);
        for (int i = 0; i < paragraphs.length; ++i) {
            String[] aBrokenLine = TextUtils.wrapText(paragraphs[i], font,
                    width);
            // A paragraph that yields no lines, such as an empty one, adds nothing.
            if (aBrokenLine != null) {
                int l = aBrokenLine.length;
                for (int j = 0; j < l; ++j)
                    lines.addElement(aBrokenLine[j]);
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static byte[] toUnicodeBytes(String str) {
        char[] ch = str.toCharArray();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int j = 0; j < ch.length; j++) {
            char c = ch[j];
            // Each char is written as two big-endian bytes; for example 'A' (0x41) gives 00 41.
            if ((int) c > 0xff) {
                bos.write((int) c >> 8);
                bos.write((int) c & 0xff);
            } else {
                bos.write(0);
                bos.write((int) c);
            }
        }
        return bos.toByteArray();
    }

    public static String fromUnicodeBytes(byte[] bytes, int length) {
        StringBuffer result = new StringBuffer(0);
        int high = 0;
        int stage = 0;
        // An odd trailing byte is ignored, since a char is appended only after its low byte is
        // read.
        if (length < 2)
            return null;
        for (int j = 0; j < length; j++) {
            if (stage == 0) {
                high = (int) (bytes[j] & 0xff) << 8;
                stage++;
            } else {
                stage = 0; // reset
                high += (int) (bytes[j] & 0xff);
                result.append((char) high);
            }
        }
        return result.toString();
    }

    /**
     * 將 long integer 的金額轉換成帶有小數點的字串。
     */
    public static String formatMoney(long money, boolean omitZero) {
        StringBuffer buf = new StringBuffer("");
        if (money < 0) {
            buf.append("-");
            money = -money;
        }
        // Values are in hundredths; for example 1250 gives "12.50", or "12.5" with omitZero.
        if (money % 100 == 0) {
            if (omitZero) {
                buf.append("" + money / 100);
            } else {
                buf.append("" + money / 100 + ".00");
            }
        } else {
            // The do-while emits exactly two decimal digits, tens first, so 1205 gives "12.05".
            buf.append("" + money / 100 + ".");
            long dec = money - (money / 100) * 100;
            int p = 100;
            int i = 0;
            do {
                p /= 10;
                long k = dec / p;
                buf.append("" + k);
                dec -= (dec / p) * p;
                ++i;
            } while (p > 1);
            if (omitZero) {
                // 刪去小數點後方的零
                for (int k = 0; k <= i; ++k) {
                    int L = buf.length() - 1;
                    if (buf.charAt(L) == '0') {
                        buf.deleteCharAt(L);
                    } else {
                        break;
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * 將帶有小數點的金額的字串轉換成 long integer。
     */
    public static long parseMoney(String text) {
        if (text == null || text.length() == 0)
            return 0;

        long amount = 0;
        boolean negative = false;
        int dot = text.indexOf('.');

        if (dot != -1) {
            // text contains decimal point
            if (text.charAt(0) == '-') {
                negative = true;
            }
            String dollar = text.substring(negative ? 1 : 0, dot);
            String cents = text.substring(dot + 1);
            long d = dollar.length() == 0 ? 0 : Long.parseLong(dollar);
            // k is the number of digits after the dot. For example, "3.5" gives k=1, d=30, c=35,
            // then ×10 = 350.
            int k = (text.length() - dot) - 1;
            for (int i = 0; i < k; ++i) {
                d *= 10;
            }
            long c;
            if (k > 0) {
                c = d + Long.parseLong(cents);
                for (int i = 0; i < 2 - k; ++i) {
                    c *= 10;
                }
                // more than two digits after the dot are cut to hundredths
                for (int i = 2; i < k; ++i) {
                    c /= 10;
                }
            } else {
                // text as 3.
                c = d * 100;
            }
            amount = c;
        } else {
            // text does not contain decimal point
            amount = Long.parseLong(text) * 100;
        }
        if (negative == true) {
            return -amount;
        } else {
            return amount;
        }
    }

}
