/*
 * Converts a byte string that mixes single bytes with two-byte Big5 codes into chars. The
 * constructor loads a code table once into a static array that every instance shares. Recode maps
 * each two-byte code to a serial index into that table.
 */
package util;

import java.io.IOException;
import java.io.InputStream;

public class Big5ToUni
{
    private static short[] Table = null;
    
    public Big5ToUni()
    {
        if (Table != null)
            return;
        // Only the first 13502 entries are read, each a big-endian 16-bit value. An IOException
        // ends the loop and leaves the remaining entries at zero.
        Table = new short[27004];
        String filename = "/res/unicode.tbl";
        InputStream is = this.getClass().getResourceAsStream(filename);
        
        int[] buf = new int[2];
        try
        {
            for (int i = 0; i < 13502; ++i)
            {
                buf[0] = is.read();
                buf[1] = is.read();
                Table[i] = (short)((buf[0] << 8) | buf[1]);
            }
            is.close();
        }
        catch (IOException excption)
        {
        }
    }

    public int Recode(byte[] source, int sourceLength, char[] output, int outputLength)
    {
        int idx = 0;
        int nWritten = 0;
        while (idx < sourceLength)
        {
            int hi = source[idx] & 0xff;
            if (hi < 0xa0)
            {
                output[nWritten++] = (char) hi;
                ++idx;
            }
            else
            {
                int lo = source[idx + 1] & 0xff;
                idx += 2;
                if (hi == 0xfe)
                {
                    output[nWritten++] = ';';
                }
                else
                {
                    int serial;
                    if (hi <= 0xa3)
                    {
                        // Each lead byte spans 157 trail values (0x40-0x7e and 0xa1-0xfe). Trail
                        // bytes above 0x7f skip the 34 values in between, so A1 A1 gives 97 - 34 =
                        // 63.
                        serial = (hi - 0xa1) * 157 + (lo - 0x40);
                        if (lo > 0x7f)
                            serial -= 34;
                    }
                    else if (hi <= 0xc6)
                    {
                        // Lead bytes A4 through C6 start at serial 408, so A4 40 maps to 408.
                        serial = (hi - 0xa4) * 157 + (lo - 0x40) + 408;
                        if (lo > 0x7f)
                            serial -= 34;
                    }
                    else
                    {
                        serial = (hi - 0xa4) * 157 + (lo - 0x40) + 408;
                        if (lo > 0x7f)
                            serial -= 34;
                        // From lead byte C7 the 408 offset is removed again: C7 40 gives 35*157 +
                        // 408 = 5903, minus 408 is 5495.
                        if (serial >= 5495)
                            serial -= 408;
                    }
                    if (serial >= 0 && serial <= 13502)
                        output[nWritten++] = (char) Table[serial];
                }
            }
        }
        return nWritten;
    }

}
