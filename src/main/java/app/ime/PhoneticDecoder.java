/*
 * Finds the text for up to four key characters, one per key row, in a static byte table read once
 * from a resource. decode turns each key into its position within its row string. Row-one and
 * row-four positions pick a record through two-byte little-endian offsets, and row-two and
 * row-three positions pick a key byte inside it. The two-byte codes after that byte are
 * range-filtered and converted by Decoder. keyCounts is static scratch rewritten on every call.
 */
package app.ime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhoneticDecoder {

	// 各列按鍵的計數，之後改存各列按鍵的位置
	private static int[] keyCounts = new int[4];
	private static final String ZHUYIN_ROW_1 = " 1qaz2wsxedcrfv5tgbyhn";
	private static final String ZHUYIN_ROW_2 = " ujm";
	private static final String ZHUYIN_ROW_3 = " 8ik,9ol.0p;/-";
	private static final String ZHUYIN_ROW_4 = " 7634";
	
	private static byte[] dataBuffer;

	public static final void loadData() {
		if (dataBuffer != null) return;
		String filename = "/res/phonetic.dat";
		InputStream in = null;
		in = filename.getClass().getResourceAsStream(filename);
		try {
			// A shorter resource leaves the rest zero; a longer one is cut at 38828 bytes, where a
			// zero-length read returns 0 and ends the loop.
			dataBuffer = new byte[38828];
			int len = 0;
			int read;
			do {
				// Reads in 1 KB chunks until the end of the stream or of the buffer.
				read = in.read(dataBuffer, len, Math.min(1024, dataBuffer.length - len));
				if (read > 0) len += read;
			} while (read > 0);
			in.close();
		} catch (IOException e) {
		}
	}

	public static final void unloadData() {
		dataBuffer = null;
	}

	public static int toUnsigned(byte b) {
		if (b < 0) return 256 + b;
		return b;
	}

	private static int bytesToInt(byte[] bytes) {
		int addr = 0;
		for (int i = 0, len = bytes.length; i < len; i++) {
			int b = bytes[len - i - 1];
			if (b < 0) {
				b = 256 + b; // 避免正負混亂，轉換為 0 開始正數
			}
			addr += b << ((len - i - 1) * 8); // 向左推8一個byte
		}
		return addr;
	}

	/**
	 * Rejects input with more than one key from the same row. A space is a blank slot.
	 */
	private static boolean checkKeyRows(char[] pcodes) {
		for (int i = 0; i < 4; i++) {
			keyCounts[i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			if (pcodes[i] == ' ') continue; // a blank slot counts toward no row
			if (ZHUYIN_ROW_1.indexOf(pcodes[i]) != -1)
				keyCounts[0]++;
			if (ZHUYIN_ROW_2.indexOf(pcodes[i]) != -1)
				keyCounts[1]++;
			if (ZHUYIN_ROW_3.indexOf(pcodes[i]) != -1)
				keyCounts[2]++;
			if (ZHUYIN_ROW_4.indexOf(pcodes[i]) != -1)
				keyCounts[3]++;
		}
		if (keyCounts[0] > 1 || keyCounts[1] > 1 || keyCounts[2] > 1
				|| keyCounts[3] > 1)
			return false;
		return true;
	}

	/**
	 * Unsigned little-endian 16-bit read: {0x10, 0x02} gives 0x0210 = 528.
	 */
	private static final int readShortLE(byte[] address) {
		int value;
		value = (address[0] & 0x00ff);
		value = value | (address[1] << 8 & 0xff00);
		return value;
	}

	/**
	 * Copies pairs while the lead byte is above 0x80; running off the array end throws inside the
	 * loop, and the pairs copied so far are returned.
	 */
	private static final byte[] collectDoubleBytes(byte[] wordOrder, int index) {
		byte[] result;
		int offset = 0;
		ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream(30);
		try {
			while ((wordOrder[index + offset] & 0XFF) > 0x80) {
				bytesWriter.write(wordOrder, index + offset, 2);
				offset = offset + 2;
			}
		} catch (Exception ignored) {
		}
		result = bytesWriter.toByteArray();
		return result;
	}

	public static final String decode(char[] pcodes) throws Exception {
		if (pcodes.length != 4) {
			throw new Exception("array size is not equal 4");
		}

		if (dataBuffer == null) {
			loadData();
		}

		if (!checkKeyRows(pcodes)) {
			throw new Exception("key duplicated");
		}

		recordKeyPositions(pcodes);

		// Row-four positions run 0-4, so each row-one position owns five two-byte offset entries:
		// '1' (position 1) with '3' (position 3) gives 2 * (1*5 + 3) = 16, with the record start
		// at bytes 16-17 and its end at 18-19.
		int startAddr = 2 * (keyCounts[0] * 5 + keyCounts[3]);
		byte[] buffer = new byte[2];
		copyFromData(buffer, startAddr);
		int start = readShortLE(buffer);
		copyFromData(buffer, startAddr + 2);
		int length = readShortLE(buffer) - start;

		if (length == 0)
			return "";

		byte[] wordOrder = new byte[length];
		copyFromData(wordOrder, start);

		// Row-two positions 0-3 fill the high nibble and row-three positions 0-13 fill the low
		// one, so 'u' (1) with 'k' (3) gives 0x13; the largest value is 0x3d, which leaves bit 7
		// clear.
		int i = indexOfByte(wordOrder, (byte) (keyCounts[1] * 16 + keyCounts[2]));

		if (i == -1) {
			return "";
		}

		byte[] strings =  collectDoubleBytes(wordOrder, i);

		if (strings.length == 0) {
			return "";
		}

		// Room for every pair of the record.
		byte[] newStrings = new byte[strings.length];
		int count = 0;
		for (int j = 0; j < strings.length; j += 2) {
			// 注意負數轉換為正數
			int big = toUnsigned(strings[j]);
			int small = toUnsigned(strings[j + 1]);
			// Keeps lead 0xa4-0xc5 with trail 0x40-0x7e or 0xa1-0xfe, and lead 0xc6 only with
			// trail 0x40-0x7e; other pairs are dropped, so count can end below strings.length.
			if ((big >= 0xa4) && (big <= 0xc5)) {
				if (((small >= 0x40) && (small <= 0x7e))
						|| ((small >= 0xa1) && (small <= 0xfe))) {
					newStrings[count++] = strings[j];
					newStrings[count++] = strings[j + 1];
					continue;
				}
			} else if (big == 0xc6) {
				if ((small >= 0x40) && (small <= 0x7e)) {
					newStrings[count++] = strings[j];
					newStrings[count++] = strings[j + 1];
					continue;
				}
			}
		}
		if (count == 0)
			return "";

		Decoder decoder = new Decoder();
		// Each kept lead byte is at least 0xa4, so Decoder reads every kept pair as one two-byte
		// code and count / 2 chars are enough.
		char[] text = new char[count >> 1];
		int len = decoder.decode(newStrings, count, text, text.length);

		StringBuffer sb = new StringBuffer();

		for (int j = 0; j < len; j++) {
			sb.append(text[j]);
		}
		String terms = sb.toString();
		return terms;
	}

    /**
     * After each mismatch the scan skips the following bytes with bit 7 set; a match returns the
     * position just after the key byte.
     */
    private static final int indexOfByte(byte[] array, byte bitCode) {
        int index = 0;
        int length = array.length;
        
        while ((index < length) && (array[index] != bitCode)) {
            index++;
            
            while ((index < length) && ((array[index] & 0X80 & 0XFF) != 0)) {
                index++;
            }
        }
        
        if (index < length) {
            return index + 1;
        } else {
            return 0;
        }
    }

	/**
	 * A space is in every row string, so it maps to row 0.
	 */
	public static int keyRowOf(char pcode) {
		if (ZHUYIN_ROW_1.indexOf(pcode) != -1)
			return 0;
		if (ZHUYIN_ROW_2.indexOf(pcode) != -1)
			return 1;
		if (ZHUYIN_ROW_3.indexOf(pcode) != -1)
			return 2;
		if (ZHUYIN_ROW_4.indexOf(pcode) != -1)
			return 3;
		return -1;
	}

	private static void recordKeyPositions(char[] pcodes) {
		int index;
		for (int i = 0; i < 4; i++) {
			keyCounts[i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			index = ZHUYIN_ROW_1.indexOf(pcodes[i]);
			if (index != -1) {
				keyCounts[0] = index;
				continue;
			}
			index = ZHUYIN_ROW_2.indexOf(pcodes[i]);
			if (index != -1) {
				keyCounts[1] = index;
				continue;
			}
			index = ZHUYIN_ROW_3.indexOf(pcodes[i]);
			if (index != -1) {
				keyCounts[2] = index;
				continue;
			}
			index = ZHUYIN_ROW_4.indexOf(pcodes[i]);
			if (index != -1) {
				keyCounts[3] = index;
				continue;
			}
		}
	}

    private static final void copyFromData(byte[] buffer, int offset) {
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = dataBuffer[offset + i];
        }
    }
}
