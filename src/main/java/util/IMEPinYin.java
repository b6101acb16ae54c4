package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IMEPinYin {
	/** 字根长度最大值 */
	private static final int KEY_LEN_MAX = 6;

	/** 有效条目数量 */
	private static final int ENTRIES = 406;

	/** 第一个table中每个条目的长度 */
	private static final int TBL_PART1_UNIT_SIZE = 4;

	/** 第二个table中每个条目的长度 */
	private static final int TBL_PART2_UNIT_SIZE = 2;

	/** 第一个table的长度 */
	private static final int TBL_PART1_SIZE = ENTRIES * TBL_PART1_UNIT_SIZE;

	/** 第二个table的长度 */
	private static final int TBL_PART2_SIZE = ENTRIES * TBL_PART2_UNIT_SIZE;

	/** 候选表起始位置 */
	private static final int TBL_CANDIDATE_OFFSET = TBL_PART1_SIZE + TBL_PART2_SIZE;

	/** IME table name */
	public static final String IME_PINYIN_TBL = "/res/qp.bin";

	/** Key Table */
	private long[] _keys;

	/** Position table */
	private int[] _posTbl;

	/** Candidate table */
	private byte[] _candidate;

	/** 快取上次的按键, 若本次的按键与前次相同, 则不做解析, 直接回传前次候选字串 */
	private String _prevKeys;

	/** 快取上次的候选字串, 与 _prevKeys 成对 */
	private String _prevCandidate;

	public static final int DEC_MODE = 0;

	public static final int HEX_MODE = 1;

	/**
	 * 建構子, 初始化 _keys, _posTbl, _candidate<br>
	 * 若讀取失敗, 則未讀取成功的屬性為 null
	 */
	public IMEPinYin() {
		byte[] result = null;
		InputStream is = null;
		try {
			is = this.getClass().getResourceAsStream(IME_PINYIN_TBL);
			// The three tables are consecutive sections of one stream and must be read in this
			// order: 1624 key bytes, 812 position bytes, then the rest as candidates.
			_keys = makeKeyTable(is);
			_posTbl = makePosTable(is);
			_candidate = makeCandidateTable(is);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		_prevKeys = "";
		_prevCandidate = "";
	}

	public String getCandidate(String keys) {
		if (keys.equals(_prevKeys)) {
			return _prevCandidate;
		}

		long key = keys2long(keys);

		// debug
		System.out.println("key: " + key);

		// The search needs _keys sorted ascending, as stored in the file.
		int index = bsearch(key, _keys);

		// debug
		System.out.println("index: " + index);

		if (index == -1) {
			return "";
		}

		// Positions count from the start of the file, so subtracting TBL_CANDIDATE_OFFSET (1624 +
		// 812 = 2436) indexes _candidate. For example, pos1 2500 starts at _candidate[64].
		long pos1 = _posTbl[index];
		long pos2 = index == 405 ? pos1 : _posTbl[index + 1];

		// 候選字大小
		int diff = (int) (pos2 - pos1);

		// 處理最後一筆
		if (index == 405) {
			// The last entry, 405, has no next position and takes a fixed 30 bytes.
			diff = 30;
		}

		// Two bytes per char: diff 30 gives 15 chars.
		char[] dest = new char[diff >> 1];
		byte[] src = new byte[diff];
		System.arraycopy(_candidate, (int) pos1 - TBL_CANDIDATE_OFFSET, src, 0, diff);

		Big5ToUni forGB = new Big5ToUni();
		forGB.Recode(src, src.length, dest, dest.length);

		// 轉成 String
		String result = null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dest.length; i++) {
			sb.append(dest[i]);
		}
		String s = sb.toString();

		_prevKeys = keys;
		_prevCandidate = s;
		result = s;

		return s;
	}

	/**
	 * 從 InputStream 讀取 Key Table, 一個条目長度為 4 個 byte <br>
	 * 結果 convert 成 long
	 * 
	 * @param is
	 * @return key table
	 * @throws IOException
	 *             IO Error
	 */
	private final long[] makeKeyTable(InputStream is) throws IOException {
		byte[] src = new byte[TBL_PART1_SIZE];

		int offset = 0;
		int reads = 0;
		int len = TBL_PART1_SIZE;
		// Loops until the buffer is full or the stream ends. Once full, one more read of length 0
		// returns 0 and consumes nothing, so the next table starts right after. A short stream
		// leaves the tail zero.
		while ((reads = is.read(src, offset, len)) != -1 && len > 0) {
			offset += reads;
			len -= reads;
		}

		long[] keys = new long[ENTRIES];
		for (int i = 0; i < keys.length; i++) {
			byte[] dest = new byte[TBL_PART1_UNIT_SIZE];
			System.arraycopy(src, i * TBL_PART1_UNIT_SIZE, dest, 0, TBL_PART1_UNIT_SIZE);
			keys[i] = bytes2long(dest);
		}

		return keys;
	}

	/**
	 * 從 InputStream 讀取 Position Table, 一個条目長度為 2 個 byte <br>
	 * 結果 convert 成 int
	 * 
	 * @param is
	 * @return position table
	 * @throws IOException
	 *             IO Error
	 */
	private final int[] makePosTable(InputStream is) throws IOException {
		byte[] src = new byte[TBL_PART2_SIZE];

		int offset = 0;
		int reads = 0;
		int len = TBL_PART2_SIZE;
		// Same fill loop as makeKeyTable, ending exactly where the candidate section begins.
		while ((reads = is.read(src, offset, len)) != -1 && len > 0) {
			offset += reads;
			len -= reads;
		}

		int[] posTable = new int[ENTRIES];
		for (int i = 0; i < posTable.length; i++) {
			byte[] dest = new byte[TBL_PART2_UNIT_SIZE];
			System.arraycopy(src, i * TBL_PART2_UNIT_SIZE, dest, 0, TBL_PART2_UNIT_SIZE);
			posTable[i] = bytes2int(dest);
		}

		return posTable;
	}

	/**
	 * 從 InputStream 讀取 Candidate Table
	 * 
	 * @param is InputStream
	 * @return candidate table
	 * @throws IOException IO Error
	 */
	private final byte[] makeCandidateTable(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int reads = -1;
		byte[] buf = new byte[4096];

		// Takes everything left in the stream after the first two tables.
		while ((reads = is.read(buf)) != -1) {
			bos.write(buf, 0, reads);
		}

		return bos.toByteArray();
	}

	/**
	 * 字根最多 6 碼, 轉換成 long
	 * 
	 * @param keys 字根值
	 * @return 轉換過後的 Key 值
	 */
	private long keys2long(String keys) {
		if (keys == null) {
			throw new NullPointerException("字根不可為 null");
		}

		// 去除前後空格
		keys = keys.trim();

		// Checked after trimming, so surrounding spaces do not count toward the six.
		if (keys.length() > KEY_LEN_MAX) {
			throw new IllegalArgumentException("字根長度不可大於" + KEY_LEN_MAX);
		}

		// 轉成小寫
		keys = keys.toLowerCase();

		// 轉成 long
		long result = 0L;
		int len = keys.length();
		int i;
		for (i = 0; i < len; i++) {
			// Each letter a-z maps to 1-26 in a 5-bit field, first letter highest. For example,
			// "ba" gives 2<<25 + 1<<20 = 68157440, and the final shift makes 136314880. Six fields
			// use 30 bits, so the int shift stays positive.
			int ch = keys.charAt(i) - 'a' + 1;
			result += (ch << (KEY_LEN_MAX - i - 1) * 5);
		}

		// 結果左移一位
		return result << 1;
	}

	/**
	 * Convert byte array to long
	 * 
	 * @param input 要轉換的 byte array
	 * @return 轉換過後的 long
	 */
	private long bytes2long(byte[] input) {
		long result = 0L;
		int len = input.length;
		for (int i = 0; i < len; i++) {
			// Big-endian and unsigned: {0x00, 0x00, 0x01, 0x80} gives 384.
			long lon = input[len - i - 1];
			if (lon < 0) {
				lon = 256 + lon;
			}

			lon <<= (8 * (len - i - 1));
			result += lon;
		}

		return result;
	}

	/**
	 * Convert byte array to int
	 * 
	 * @param input 要轉換的 byte array
	 * @return 轉換過後的 int
	 */
	private int bytes2int(byte[] input) {
		// Same order for int: {0x01, 0x80} gives 384.
		int result = 0;
		int len = input.length;
		for (int i = 0; i < len; i++) {
			int l = (int) input[len - i - 1];
			if (l < 0) {
				l = 256 + l;
			}

			l <<= (8 * (len - i - 1));
			result += l;
		}

		return result;
	}

	/**
	 * Binary search
	 * 
	 * @param key 要比對的 Key
	 * @param table Key Table
	 * @return key 在 Key Table 內的 index, 若查無則回傳 -1
	 */
	private int bsearch(long key, long[] table) {
		int mid = -1;
		int low = 0;
		int high = table.length - 1;
		while (low <= high) {
			// low and high stay within the table bounds, so the sum cannot overflow.
			mid = (low + high) >> 1;
			if (key < table[mid]) {
				high = mid - 1;
			} else if (key > table[mid]) {
				low = mid + 1;
			} else {
				return mid;
			}
		}
		return -1;
	}

	/**
	 * Prints 20 values per line in DEC_MODE and 16 in hex otherwise. A null array prints "null".
	 */
	public static void dumpArray(byte[] ba, int mode, String displayString) {
		int traceIndex = 1;

		System.out.println("\nDump byte array utility --> " + displayString);
		System.out.println("==========================================================");
		if (ba == null) {
			System.out.println("null");
			System.out.println("==========================================================");
			return;
		}

		if (mode == DEC_MODE) {

			for (int i = 0; i < ba.length; i++) {
				System.out.print(Integer.toString((int) (ba[i] & 0xff)) + " ");

				if ((traceIndex++) == 20) {
					System.out.println("");
					traceIndex = 1;
				}
			}
		} else {
			for (int i = 0; i < ba.length; i++) {
				System.out.print(Integer.toHexString(ba[i] & 0xff) + " ");

				if ((traceIndex++) == 16) {
					System.out.println("");
					traceIndex = 1;
				}
			}

		}

		System.out.println("\n==========================================================");
		System.out.println("");

	}
}
