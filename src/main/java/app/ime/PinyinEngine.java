/*
 * Maps a key string of up to six letters to a run of two-byte codes and converts them to text
 * through Decoder. The constructor reads one resource stream in order: 406 four-byte key entries,
 * 406 two-byte offsets, then the rest as phrase data. lookup encodes the string as a number and
 * binary-searches the key entries, which must be ascending. It takes the bytes between that
 * entry's offset and the next one and decodes them. The last string and its result are kept, so a
 * repeat call skips the search.
 */
package app.ime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PinyinEngine {

    /** 資源檔路徑. */
    public static final String RESOURCE_PATH = "/res/qp.bin";

    /** 索引條目數. */
    private static final int ENTRY_COUNT = 406;

    /** 表頭索引大小. */
    private static final int INDEX_BYTES = ENTRY_COUNT * 4;

    /**
     * 406 * 2 = 812 bytes of offsets, right after the 1624-byte key block.
     */
    private static final int HALF_INDEX_BYTES = ENTRY_COUNT * 2;

    /** 字彙資料在資源檔中的起始位移. */
    private static final int DATA_OFFSET = INDEX_BYTES + HALF_INDEX_BYTES;

    /**
     * Key numbers as read; entry i pairs with offsets[i].
     */
    private long[] indexKeys;

    // 字典索引
    private int[] offsets;

    // 字典資料
    private byte[] phraseData;

    /**
     * lastKey and cachedResult form a one-entry cache of the last successful lookup.
     */
    private String lastKey;

    private String cachedResult;

    // 系統常數，取代數字
    public static final int ZERO = 0;

    public static final int ONE = 1;

    private static final int TWO = 2;

    private static final int FOUR = 4;

    private static final int SIX = 6;

    public PinyinEngine() {
        InputStream inputStream = null;
        try {
            inputStream = this.getClass().getResourceAsStream(RESOURCE_PATH);
            indexKeys = this.readIndexLongs(inputStream);
            offsets = this.readIndexInts(inputStream);
            phraseData = this.readAll(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
            }
        }
        lastKey = "";
        cachedResult = null;
    }

    /**
     * 尋找索引鍵值.
     */
    private int binarySearch(long key, long[] array) {
        int start = ZERO;
        int end = ((int) array.length) - ONE;
        int index = -1;

        while (start <= end) {
            // Indexes stay below 406, so start + end cannot overflow.
            index = (start + end) >> ONE;

            if (key < array[index]) {
                end = index - ONE;
            } else if (key > array[index]) {
                start = index + ONE;
            } else {
                return index;
            }
        }

        return -1;
    }

    /**
     * Little-endian: {0x84, 0x09} gives 0x0984 = 2436.
     */
    private int bytesToInt(byte[] bytes) {
        int addr = ZERO;
        for (int i = 0, len = bytes.length; i < len; i++) {
            int b = bytes[len - i - ONE];
            if (b < ZERO) {
                b = 256 + b; // 避免正負混亂，轉換為 0 開始正數
            }
            addr += b << ((len - i - ONE) * 8); // 向左推8一個byte
        }
        return addr;
    }
    
    /**
     * Same byte order over four bytes; building the value in a long keeps a top byte of 0x80 or
     * more positive.
     */
    private long bytesToLong(byte[] bytes) {
        long key = 0L;
        for (int i = 0, len = bytes.length; i < len; i++) {
            long b = bytes[len - i - ONE];
            if (b < ZERO) {
                b = 256 + b; // 避免正負混亂，轉換為 0開始正數
            }
            key += b << ((len - i - ONE) * 8); // 向左推8一個byte
        }
        return key;
    }

    /**
     * Type 0 prints unsigned decimal, 20 per line; any other type prints unpadded hex, 16 per
     * line.
     */
    public static void dumpBytes(byte[] bytes, int type, String name) {
        int cnt = 1;
        System.out.println("\nDump byte array utility --> " + name);
        System.out.println("==========================================================");
        if (bytes == null) {
            System.out.println("null");
            System.out.println("==========================================================");
            return;
        }
        if (type == 0) { // Dec mode
            for (int i = 0; i < bytes.length; i++) {
                System.out.print(Integer.toString(bytes[i] & 0xff) + " ");
                if (cnt++ == 20) {
                    System.out.println("");
                    cnt = 1;
                }
            }
        } else {
            for (int i = 0; i < bytes.length; i++) {
                System.out.print(Integer.toHexString(bytes[i] & 0xff) + " ");
                if (cnt++ == 16) {
                    System.out.println("");
                    cnt = 1;
                }
            }
        }
        System.out.println("\n==========================================================");
        System.out.println("");
    }

    public String lookup(String keyword) {

        if (keyword.equals(lastKey)) {
            return cachedResult;
        }

        long key = encodeKey(keyword);

        System.out.println("key: " + key);

        int index = binarySearch(key, indexKeys);

        System.out.println("index: " + index);

        if (index == -1) {
            return "";
        }

        // Offsets are positions in the whole resource; an entry's bytes end where the next entry's
        // bytes begin.
        int start = offsets[index];
        int length = offsets[index + 1] - start;

        if (index == 404) {
            length = 30;
        }

        // One char per two-byte code.
        char[] text = new char[(int) (length >> 1)];
        byte[] phraseBytes = new byte[length];

        // phraseData starts after both index blocks, so subtracting DATA_OFFSET (1624 + 812 =
        // 2436) turns a resource position into a phraseData index: position 2436 becomes 0.
        System.arraycopy(phraseData, start - DATA_OFFSET, phraseBytes, 0, length);

        Decoder decoder = new Decoder();
        decoder.decode(phraseBytes, phraseBytes.length, text, text.length);

        StringBuffer sb = new StringBuffer();
        for (int i = ZERO, len = text.length; i < len; i++) {
            sb.append(text[i]);
        }
        String terms = sb.toString();
        // Only a found key updates the cache; a miss returns an empty string and keeps the
        // previous entry.
        cachedResult = terms;
        lastKey = keyword;
        
        return terms;
    }

    /**
     * Packs letters a-z as 1-26, five bits each with the first letter highest, then shifts left
     * once: "a" gives (1 << 25) << 1 = 67108864 and "ba" gives ((2 << 25) + (1 << 20)) << 1 =
     * 136314880; six letters stay below 2^31, within the four-byte key entries.
     */
    private long encodeKey(String keyword) {
        long key = 0;

        if (keyword == null) {
            throw new NullPointerException("字根不可為 null");
        }

        keyword = keyword.trim();

        if (keyword.length() > SIX) {
            throw new IllegalArgumentException("字根長度不可大於6");
        }

        keyword = keyword.toLowerCase();
        for (int i = 0, len = keyword.length(); i < len; i++) {
            key += (keyword.charAt(i) - 'a' + ONE) << ((SIX - i - ONE) * 5);
        }

        key = key << ONE;

        return key;
    }

    /**
     * 讀入全部內容.
     */
    private final byte[] readAll(InputStream in) throws IOException {
        // Everything left after the two index blocks becomes phraseData.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int len = -1;
        byte[] tmp = new byte[4096];
        while ((len = in.read(tmp)) != -1) {
            out.write(tmp, 0, len);
        }

        return out.toByteArray();
    }

    /**
     * Loops because one read may return fewer bytes than asked; once the 1624-byte block is full,
     * a zero-length read returns 0 and ends the loop. Each four-byte group becomes one key.
     */
    private final long[] readIndexLongs(InputStream in) throws IOException {
        byte[] indexBytes = new byte[INDEX_BYTES]; // 暫存 long array 的 buffer

        int rlen = 0, off = 0, len = INDEX_BYTES;
        while ((rlen = in.read(indexBytes, off, len)) != -1) {
            if (len > 0) {
                off += rlen;
                len -= rlen;
            } else {
                break;
            }
        }

        long[] indexLongs = new long[ENTRY_COUNT];
        for (int i = ZERO; i < ENTRY_COUNT; i++) {
            byte[] tmp = new byte[FOUR];
            System.arraycopy(indexBytes, i * FOUR, tmp, ZERO, FOUR);
            indexLongs[i] = bytesToLong(tmp);
        }

        return indexLongs;
    }
    
    /**
     * Same fill loop for the 812-byte offset block; each two-byte group becomes an offset of
     * 0-65535.
     */
    private final int[] readIndexInts(InputStream in) throws IOException {
        byte[] indexBytes = new byte[HALF_INDEX_BYTES]; // 暫存 int array 的 buffer

        int rlen = 0, off = 0, len = HALF_INDEX_BYTES;
        while ((rlen = in.read(indexBytes, off, len)) != -1) {
            if (len > 0) {
                off += rlen;
                len -= rlen;
            } else {
                break;
            }
        }

        int[] indexInts = new int[ENTRY_COUNT];
        for (int i = ZERO; i < ENTRY_COUNT; i++) {
            byte[] tmp = new byte[TWO];
            System.arraycopy(indexBytes, i * TWO, tmp, ZERO, TWO);
            indexInts[i] = bytesToInt(tmp);
        }

        return indexInts;
    }
    
}
