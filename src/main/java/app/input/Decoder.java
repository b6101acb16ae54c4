/*
 * Converts Big-5 bytes to Unicode characters through a static table of 13502 code points read once
 * from a bundled resource. decode passes bytes below 0xa0 through unchanged and maps each two-byte
 * code to a table index built from its lead and trail bytes.
 */
package app.input;

import java.io.IOException;
import java.io.InputStream;

public class Decoder
{
	private static short[] unicodeTable;

	public Decoder()
	{
		// The table is static, so only the first instance reads the resource.
		if (unicodeTable != null)
			{
			return;
			}
	
		unicodeTable = new short[27004];
		String fileName = "/res/unicode.tbl";
		InputStream istream = null;
		istream = getClass().getResourceAsStream(fileName);
		int size = 13502;
	
		int[] input = new int[]{0x1, 0x2};
	
		try
		{
			for (int i = 0; i < size; i++)
			{
				input[0] = istream.read();
				input[1] = istream.read();
				unicodeTable[i] = (short)((input[0] << 8) | input[1]);
			}
	
			istream.close();
		}
		catch (IOException ie)
		{
	
		}
	}
	
	/**
	 * Big-5 => Unicode
	 * @param in_buf 輸入位元組
	 * @param in_length 輸入長度
	 * @param out_buf 輸出字元
	 * @param max_out_length 輸出陣列長度
	 * @return 輸出的字元數
	 */
	public int decode(byte[] in_buf, int in_length, char[] out_buf, int max_out_length)
	{		
		int p_index = 0;
		int c_index = 0;
		
		while (p_index < in_length) {
			int c_1 = in_buf[p_index] & 0xff;
	
			if (c_1 < 0xa0)
			{
				// 1 byte : ascii
				out_buf[c_index++] = (char)c_1;
				p_index++;
				
			}
			else
			{
				int c_2 = in_buf[p_index + 1] & 0xff;
								
				p_index += 2;
				
				if (c_1 == 0xfe)
				{					
					out_buf[c_index++] = (char)(';');				
					continue;
				}
	
				int a_index;
				if (c_1 <= 0xa3)
				{
					// Each lead byte spans 157 trail values, and trail bytes above 0x7f drop by
					// 34; for 0xa4 0xa1 the next branch gives 0 + 97 + 408 - 34 = 471.
					a_index = (c_1 - 0xa1) * 157 + (c_2 - 0x40);
					
					if (c_2 > 0x7f)
					{
						a_index -= 34;
					}
				}
				else if (c_1 <= 0xc6)
				{
					a_index = (c_1 - 0xa4) * 157 + (c_2 - 0x40) + 408;
	
					if (c_2 > 0x7f)
					{
						a_index -= 34;
					}
				}
				else
				{
					a_index = (c_1 - 0xa4) * 157 + (c_2 - 0x40) + 408;
					
					if (c_2 > 0x7f)
					{
						a_index -= 34;
					}
	
					if (a_index >= 5495)
					{
						a_index -= 408;
					}
				}
	
				if (a_index >= 0 && a_index <= 13502)
				{
					out_buf[c_index++] = (char)unicodeTable[a_index];
				}
	
			}
	
		}
	
		// The count can be lower than in_length, because a two-byte code yields at most one
		// character.
		return c_index; // numof chars
	}
}
