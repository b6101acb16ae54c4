/*
 * Finds the text for up to four key characters, one per key row, in a static byte table loaded
 * once from a resource. decode refuses two keys on one row and maps each key to its index in its
 * row string. The row-one and row-four indexes select a record, and the row-two and row-three
 * indexes select a key byte within it. Every two-byte code after that byte then goes to Decoder
 * without range checks.
 */
package app.ime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhoneticKeyDecoder {

	// 各列按鍵的計數，之後改存各列按鍵的位置
	private static int[] keyCounts = new int[4];
	private static final String ZHUYIN_ROW_1 = " 1qaz2wsxedcrfv5tgbyhn";
	private static final String ZHUYIN_ROW_2 = " ujm";
	private static final String ZHUYIN_ROW_3 = " 8ik,9ol.0p;/-";
	private static final String ZHUYIN_ROW_4 = " 7634";
	
	/**
	 * Kept until unloadData clears it; decode reloads it when null.
	 */
	private static byte[] dataBuffer;

	public static final void loadData() {
		if (dataBuffer != null) return;
		String filename = "/res/phonetic.dat";
		InputStream in = null;
		in = filename.getClass().getResourceAsStream(filename);
		try {
			dataBuffer = new byte[38828];
			int len = 0;
			int read;
			do {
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

	/**
	 * Rejects more than one key per row. A space is a blank slot.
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
		// 'q' and 'a' both sit in the first row string, so its count reaches 2 and the keys are
		// refused.
		if (keyCounts[0] > 1 || keyCounts[1] > 1 || keyCounts[2] > 1
				|| keyCounts[3] > 1)
			return false;
		return true;
	}

	/**
	 * {0xff, 0x01} gives 0x01ff = 511.
	 */
	private static final int readShortLE(byte[] address) {
		int value;
		value = (address[0] & 0x00ff);
		value = value | (address[1] << 8 & 0xff00);
		return value;
	}

	private static final byte[] collectDoubleBytes(byte[] wordOrder, int index) {
		byte[] result;
		int offset = 0;
		ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream(30);
		try {
			// A byte at or below 0x80, such as the next record's key byte, ends the copy; so does
			// running off the array, via the caught exception.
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

		// 'z' (row-one index 4) with '4' (row-four index 4) gives 2 * (4*5 + 4) = 48.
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

		// 'm' (row-two index 3) with '/' (row-three index 12) gives 3*16 + 12 = 0x3c.
		int i = indexOfByte(wordOrder, (byte) (keyCounts[1] * 16 + keyCounts[2]));

		if (i == -1) {
			return "";
		}

		byte[] strings =  collectDoubleBytes(wordOrder, i);

		if (strings.length == 0) {
			return "";
		}

		Decoder decoder = new Decoder();
		// strings is never longer than wordOrder, and Decoder writes at most one char per input
		// byte, so this size is enough.
		char[] text = new char[wordOrder.length];
		int len = decoder.decode(strings, strings.length, text, text.length);

		StringBuffer sb = new StringBuffer();

		for (int j = 0; j < len; j++) {
			sb.append(text[j]);
		}
		String terms = sb.toString();
		return terms;
	}

    /**
     * After each mismatch the scan skips the following bytes with bit 7 set; on a match it returns
     * the index after the key byte.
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
	 * Row strings are tried in order, and each starts with a space, so a space gives 0.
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

	/**
	 * A char found in no row string leaves keyCounts unchanged.
	 */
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
