/*
 * Performs the same keystroke-to-candidate lookup as IMEPhonetic from the same resource, then
 * filters the codes before decoding. The initial and tone positions select a record range. The
 * medial and final positions select a header within that range. The two-byte codes after the
 * header pass through a filter before Big5ToUni decodes them. The static count array first holds
 * per-row counts from checkDuplicateKey, then per-row positions from getKeyValue.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IMEPhonetic5401 {

	private static byte[] table;

	private final static String initialKeys = " 1qaz2wsxedcrfv5tgbyhn";

	private final static String medialKeys = " ujm";

	private final static String finalKeys = " 8ik,9ol.0p;/-";
	private final static String toneKeys = " 7634";

	private static int[] count = new int[4];

	public final static void Init() {
		// table is assigned before reading, so later calls return at once even if reading stopped
		// early. Unload clears table and forces a reload.
		if (table != null)
			return;
		String filename = "/res/phonetic.dat";
		InputStream is = filename.getClass().getResourceAsStream(filename);
		try {
			table = new byte[38828];
			int bytesRead = 0;
			int total = 0;
			do {
				// Reads 1024-byte chunks until the end of the stream. The table stays 38828 bytes.
				bytesRead = is.read(table, total, Math.min(1024, table.length - total));
				if (bytesRead > 0) total += bytesRead;
			} while (bytesRead > 0);
			is.close();
		} catch (IOException excption) {
		}
	}
	
	public final static void Unload() {
		table = null;
	}

	/**
	 * 按键分组: 1qaz2wsxedcrfv5tgbyhn ujm 8ik,9ol.0p;/- 7634
	 * 输入为2*4=8个字节
	 * 
	 * @param VKCode
	 */
	public final static String getCandidate(char[] VKCode) throws Exception {

		if (VKCode.length != 4)
			throw new Exception("array size is not equal 4");

		if (table == null) {
			Init();
		}

		// 检查VK值重复性,重复按键则不处理
		if (!checkDuplicateKey(VKCode)) {
			throw new Exception("key duplicated");
		}

		getKeyValue(VKCode);

		// 先在另一个块上取到p1 p2,p1即为布局index,p2-p1则是该key对应的字数
		int offset = (count[0] * 5 + count[3]) * 2;

		//取出p1,p2
		byte[] off1Data = new byte[2];
		// Entries are two bytes, five per initialKeys key. For example, keys 1, u, 8 and 7 give offset 12,
		// so p1 is bytes 12-13 and p2 is bytes 14-15.
		getPhoneticData(off1Data, offset);
		int off1 = convertBytes2Int(off1Data);
		off1Data = null;

		byte[] off1_Data = new byte[2];
		getPhoneticData(off1_Data, offset + 2);
		int off1_ = convertBytes2Int(off1_Data);
		off1_Data = null;

		// Equal p1 and p2 mean this key has no records.
		int phonelen = off1_ - off1;
		if (phonelen == 0)
			return "";
		byte[] words = new byte[phonelen];
		getPhoneticData(words, off1);

		// The header byte is medial position * 16 + final position: j (2) and i (2) give 0x22.
		offset = getCandidateOffset(words, (byte) (count[1] * 16 + count[2]));
		if (offset == -1)
			return "";
		byte[] data = extractCandidate(words, offset);
		if (data.length == 0)
			return "";

		// 过滤候选资料,只保留a4-c5及c6资料区中的有效编码
		int FILTER_BUF_SIZE = 100;
		// Room for every pair of the candidate.
		byte[] filterBuf = new byte[data.length];
		int lastCharIdx = 0;
		for (int i = 0; i < data.length; i += 2) {
			int high = byte2int(data[i]);
			int low = byte2int(data[i + 1]);
			// Pairs with lead bytes A1-A3 or C7 and above are dropped, as are trail bytes outside
			// the valid bands. For data A4 40 A1 40 only the first pair is kept, and lastCharIdx
			// is 2.
			if (high >= 0xa4 && high <= 0xc5) {
				//a4-c5共有34个资料区,只有0x40~0x7e,0xa1~0xfe之间的才是有效的中文字符
				if ((low >= 0x40 && low <= 0x7e) || (low >= 0xa1 && low <= 0xfe)) {
					filterBuf[lastCharIdx++] = data[i];
					filterBuf[lastCharIdx++] = data[i + 1];
				}
			} else if (high == 0xc6) {
				//c6的资料区中有效的区域为0x40~0x7e
				if (low >= 0x40 && low <= 0x7e) {
					filterBuf[lastCharIdx++] = data[i];
					filterBuf[lastCharIdx++] = data[i + 1];
				}
			}
		}
		if (lastCharIdx == 0)
			return "";

		Big5ToUni u2b = new Big5ToUni();
		// Every kept pair has a lead byte of A4 or higher, so Recode writes at most one char per
		// pair.
		char[] decode_chbuf = new char[lastCharIdx >> 1];
		int length = 0;
		length = u2b.Recode(filterBuf, lastCharIdx, decode_chbuf, decode_chbuf.length);
		String outString = new String(decode_chbuf, 0, length);
		decode_chbuf = null;
		return outString;
	}

	public static int byte2int(byte src) {
		// Equivalent to src & 0xff, so -1 gives 255.
		return src < 0 ? 256 + src : (int) src;
	}

	private static int bytes2int(byte[] input) {
		// Reads the array little-endian over any length: {0x34, 0x12} gives 0x1234.
		int result = 0;
		int len = input.length;
		for (int i = 0; i < len; i++) {
			int l = (int) input[len - i - 1];
			if (l < 0) {
				l = 256 + l;
			}
			l = l << (8 * (len - i - 1));
			result += l;
		}
		return result;
	}
	
	private final static byte[] extractCandidate(byte[] buf, int offset) {
		int i = 0;
		int len = buf.length;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(30);
		try {
			// Copies pairs until a byte of 0x80 or lower marks the next header. Running off the
			// end throws, and the catch keeps the pairs already copied.
			while ((buf[offset + i] & 0xff) > 0x80) {
				baos.write(buf, offset + i, 2);
				i = i + 2;
			}
		} catch (Exception ex) {
		}

		return baos.toByteArray();
	}

	private final static int getCandidateOffset(byte[] buf, byte val) {
		int i = 0;
		int len = buf.length;

		// A header has its high bit clear. For a header that does not match, the inner loop skips
		// its high-bit candidate bytes. The return value points just past the matching header.
		while (i < len && buf[i] != val) {
			i += 1; // 加第一个字节
			// 一般来说,候选字为一堆双字节数据,如果碰到单字节数据,则是下一字根的首字节
			while ((i < len) && ((buf[i] & 0x80 & 0xff) != 0)) {
				i += 1;
			}
		}
		if (i < len)
			return i + 1;
		else
			return 0;
	}

	private final static int convertBytes2Int(byte[] data) {
		int val = 0;

		val = (data[1] << 8 & 0xff00) | (data[0] & 0xff);
		return val;
	}

	private final static void getPhoneticData(byte[] buf, int offset) {

		for (int i = 0; i < buf.length; i++) {
			buf[i] = table[offset + i];
		}
		return;
	}

	private static boolean checkDuplicateKey(char[] VKCode) {
		int i;
		for (i = 0; i < 4; i++)
			count[i] = 0;
		for (i = 0; i < 4; i++) {
			if (VKCode[i] == ' ') continue; // a blank slot counts toward no row
			if (initialKeys.indexOf(VKCode[i]) != -1)
				count[0]++;
			if (medialKeys.indexOf(VKCode[i]) != -1)
				count[1]++;
			if (finalKeys.indexOf(VKCode[i]) != -1)
				count[2]++;
			if (toneKeys.indexOf(VKCode[i]) != -1)
				count[3]++;
		}
		// Each row may hold at most one key, so 1 with q fails because both are initials.
		if (count[0] <= 1 && count[1] <= 1 && count[2] <= 1 && count[3] <= 1) {
			return true;
		} else {
			return false;
		}
	}

	private static void getKeyValue(char[] VKCode) {
		int i;
		for (i = 0; i < 4; i++)
			count[i] = 0;
		int index;
		for (i = 0; i < 4; i++) {
			// Row strings start with a space, so an empty row keeps position 0. For example, q
			// gives initial 2.
			index = initialKeys.indexOf(VKCode[i]);
			if (index != -1) {
				count[0] = index;
				continue;
			}

			index = medialKeys.indexOf(VKCode[i]);
			if (index != -1) {
				count[1] = index;
				continue;
			}

			index = finalKeys.indexOf(VKCode[i]);
			if (index != -1) {
				count[2] = index;
				continue;
			}

			index = toneKeys.indexOf(VKCode[i]);
			if (index != -1) {
				count[3] = index;
				continue;
			}
		}
	}

	/**
	 * A space reports group 0 because initialKeys is checked first.
	 */
	public static int getKeyType(char VKCode) {
		if (initialKeys.indexOf(VKCode) != -1)
			return 0;
		if (medialKeys.indexOf(VKCode) != -1)
			return 1;
		if (finalKeys.indexOf(VKCode) != -1)
			return 2;
		if (toneKeys.indexOf(VKCode) != -1)
			return 3;
		return -1;
	}

}
