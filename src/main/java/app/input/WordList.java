/*
 * Turns four keys into characters using a phonetic data resource loaded on first use. Each key
 * belongs to one of four zones, and its value is its position in that zone's string. Zones one and
 * four select a pair of offsets that bound a block. Zones two and three form a tag searched for in
 * that block, and the codes after the tag go through Decoder.
 */
package app.input;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WordList
{
	public WordList()
	{
		
	}

	private static byte[] phoneticData;

	// 區碼比對
	private static final String ZONE_ONE_CHARS = " 1qaz2wsxedcrfv5tgbyhn";
	private static final String ZONE_TWO_CHARS = " ujm";
	private static final String ZONE_THREE_CHARS = " 8ik,9ol.0p;/-";
	private static final String ZONE_FOUR_CHARS = " 7634";

	// 鍵按次數統計, 儲存四分區
	private static int[] zoneHits = new int[4];

	//////////////////////////////////////////////////////////////////
	//// Load Data

	/**
	 * 讀入二進位檔
	 */
	public static final void loadData()
	{
		// The data is static and loaded once; after releaseData clears it, the next decode loads
		// it again.
		if (phoneticData != null) return;

		String fileName = "/res/phonetic.dat";
		InputStream istream = null;
		istream = fileName.getClass().getResourceAsStream(fileName);

		try
		{
			phoneticData = new byte[38828];
			int current = 0;
			int chunkSize = 1024;
			int bytesRead;

			do
			{
				// Reading goes on in chunkSize pieces until the end of the file or of the
				// buffer.
				bytesRead = istream.read(phoneticData, current, Math.min(chunkSize, phoneticData.length - current));

				if (bytesRead > 0) current += bytesRead;
			}
			while (bytesRead > 0);

			istream.close();
		}
		catch (IOException ie)
		{

		}
	}

	/**
	 * 釋放記憶體
	 */
	public static final void releaseData()
	{
		phoneticData = null;
	}
	
	//////////////////////////////////////////////////////////////////
	//// Decode

	/**
	 * 按鍵轉字碼
	 * Precondition: 字根陣列長度為 4
	 * @param keys 鍵位組合
	 * @return 該鍵字碼
	 */
	public static final String decode(char[] keys) throws Exception
	{
		String ret = "";
		int i, head, tail;
		byte[] tmpByte;

		// Exactly four keys are required, and two keys from the same zone are rejected: for {'q',
		// 'a', ' ', ' '} both letters are in zone one, so "key duplicated" is thrown.
		if (keys.length != 4)
		{
			Exception e = new Exception("array size is not equal 4");
			throw e;
		}

		if (phoneticData == null)
		{
			loadData(); // 載入注音資料到記憶體
		}

		// 重鍵(共有)判斷
		if (!checkKeys(keys))
		{
			Exception e = new Exception("key duplicated");
			throw e;
		}

		classifyKeys(keys); // 計算索引值並歸類四分
		// ((區一的值*5) + 區四的值) * 2 是該注音的 RAM index
		head = ((zoneHits[0] * 5) + zoneHits[3]) * 2;

		// For {'q', 'u', '8', '7'} the positions are 2, 1, 1 and 1, so head is (2*5+1)*2 = 22.
		// Bytes 22-23 hold the block start and bytes 24-25 its end.
		tmpByte = new byte[2];
		copyFromData(tmpByte, head); // 取得檔案中該DB的起始位置
		i = readOffset(tmpByte);
		copyFromData(tmpByte, head + 2); // 取得檔案中該DB的結束位置
		tail = ((readOffset(tmpByte)) - i); // 該注音的字碼資料長度

		if (tail == 0)
			{
			return ret;
			}

		byte[] data = new byte[tail];
		copyFromData(data, i);

		// The tag puts zone two in the high nibble and zone three in the low nibble, whose
		// positions stop at 13. The example gives 1*16 + 1 = 17.
		i = findEntryIndex(data, (byte)((zoneHits[1] * 16) + zoneHits[2]));
		if (i == -1)
			{
			return ret;
			}

		byte[] bytes = extractWord(data, i);
		if (bytes.length == 0)
			{
			return ret;
			}
		
    	Decoder decoder = new Decoder();
    	// bytes is never longer than data, and Decoder writes at most one character per byte, so
    	// this array cannot overflow.
    	char[] out = new char[data.length];
    	int size = decoder.decode(bytes, bytes.length, out, out.length);
    	
     	String result = new String(out, 0, size);
		
		return result;
	}

	/**
	 * 萃取單獨一個中文字
	 * @param data
	 * @param i
	 * @return
	 */
	private static final byte[] extractWord(byte[] data, int i)
	{
		int j = 0;
		int len = data.length;
		ByteArrayOutputStream bout = new ByteArrayOutputStream(30);

		try
		{
			// Collects two-byte codes while the lead byte is above 128. It stops at the next tag,
			// or when reading past the end throws and the catch ends the word.
			while ((data[i + j] & 0x000000FF) > 128)
			{
				bout.write(data, i + j, 2);
				j += 2;
			}
		}
		catch (Exception e)
		{
			
		}

		return bout.toByteArray();
	}

	/**
	 * 抓取字碼
	 * @param data
	 * @param key
	 * @return
	 */
	private static final int findEntryIndex(byte[] data, byte key)
	{
		int i = 0;
		int len = data.length;
		
		// Tags have their high bit clear. After a tag that does not match, the inner loop skips it
		// and each following high-bit byte, landing on the next tag. The result is the position
		// after the matching tag, or 0 if no tag matches.
		while (i < len && data[i] != key)
		{
			do
			{
				i++;
			}
			while (i < len && (data[i] & 128 & 0x000000FF) != 0);
		}

		if (i < len)
			{
			return i + 1;
			}
		else
			{
			return 0;
			}
	}

	/**
	 * 讀取 little-endian 兩位元組的位置
	 * @param bi
	 * @return
	 */
	private static final int readOffset(byte[] bi)
	{
		int i = 0, ret = 0;
		ret = ((bi[1] << 8) & 0x0000FF00) | (bi[0] & 0x000000FF);

		return ret;
	}

	/**
	 * 從注音資料複製到指定陣列
	 * @param buffer
	 * @param i
	 */
	private static final void copyFromData(byte[] buffer, int i)
	{
		int len = buffer.length;

		for (int j = 0; j < buffer.length; j++)
		{
			buffer[j] = phoneticData[i + j];
		}
	}

	/**
	 * 每一區最多只能按一鍵
	 * @return boolean
	 */
	private static boolean checkKeys(char[] i)
	{
		for (int i1 = 0; i1 < 4; i1++)
			zoneHits[i1] = 0;

		for (int j = 0; j < 4; j++)
		{
			if (i[j] == ' ') continue; // a blank slot counts toward no row
			if (ZONE_ONE_CHARS.indexOf(i[j]) != -1)
				{
				zoneHits[0]++;
				}
			if (ZONE_TWO_CHARS.indexOf(i[j]) != -1)
				{
				zoneHits[1]++;
				}
			if (ZONE_THREE_CHARS.indexOf(i[j]) != -1)
				{
				zoneHits[2]++;
				}
			if (ZONE_FOUR_CHARS.indexOf(i[j]) != -1)
				{
				zoneHits[3]++;
				}
		}

		if(zoneHits[0] > 1 || zoneHits[1] > 1 || zoneHits[2] > 1	|| zoneHits[3] > 1)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * 比對索引
	 * @param a
	 */
	private static void classifyKeys(char[] a)
	{
		int i = 0;
		
		for (int j = 0; j < 4; j++)
			{
			zoneHits[j] = 0;
			}

		for (int k = 0; k < 4; k++)
		{
			// A key's value is its position in the first zone string that contains it.
			if ((i = ZONE_ONE_CHARS.indexOf(a[k])) != -1)
			{
				zoneHits[0] = i;
			}
			else if ((i = ZONE_TWO_CHARS.indexOf(a[k])) != -1)
			{
				zoneHits[1] = i;
			}
			else if ((i = ZONE_THREE_CHARS.indexOf(a[k])) != -1)
			{
				zoneHits[2] = i;
			}
			else if ((i = ZONE_FOUR_CHARS.indexOf(a[k])) != -1)
			{
				zoneHits[3] = i;
			}
		}
	}

	public static int zoneOf(char c)
	{
		// Returns the zone number 0 to 3, or -1; a blank returns 0 because zone one is checked
		// first.
		if (ZONE_ONE_CHARS.indexOf(c) != -1)
			{
			return 0;
			}
		else if (ZONE_TWO_CHARS.indexOf(c) != -1)
			{
			return 1;
			}
		else if (ZONE_THREE_CHARS.indexOf(c) != -1)
			{
			return 2;
			}
		else if (ZONE_FOUR_CHARS.indexOf(c) != -1)
			{
			return 3;
			}
		
		return -1;
	}
}
