/*
 * Turns a byte string into chars: bytes below 0xa0 pass through, and every other byte starts a
 * two-byte code that indexes a static table of 16-bit values, loaded from a resource by the first
 * instance and reused by later ones.
 */
package app.ime;

import java.io.IOException;
import java.io.InputStream;

public class Decoder {

  private static short[] unicodeTable;
 
  public Decoder() {
    if (unicodeTable != null) return;
    unicodeTable = new short[27004];
    String filename = "/res/unicode.tbl";
    InputStream in = null;
	Class c = this.getClass();
	in = c.getResourceAsStream(filename);
	int[] tempInt = new int[2];
    try {
    	for (int i = 0; i < 13502; i++) {
            tempInt[0] = in.read();
            tempInt[1] = in.read();
            // Each table entry is two resource bytes, high byte first.
            unicodeTable[i] = (short)((tempInt[0] << 8) | (tempInt[1]));
        }
        in.close();
    } catch(IOException ex) { 

    }
  }
  
  public int decode(byte[] inBuf, int inLen, char[] outBuf, int outLen) {
    int src = 0;
    int dst = 0;
    int nFirst = 0;
    int nSecond = 0;
    int nChar = 0;
    while (src < inLen) {
      nFirst = ((int)inBuf[src]) & 0xff;
      if (nFirst < 0xa0) {
        outBuf[dst++] = (char)nFirst;
        src++;
      } else {
        // double byte char
        nSecond = ((int)inBuf[src + 1]) & 0xff;
        src += 2;
        if (nFirst == 0xFE) {
          outBuf[dst++] = (char)59;
          continue;
        } else if (nFirst <= 0xA3) {
          nChar = ((nFirst - 0xa1) * 157) + (nSecond - 0x40);
          if (nSecond > 0x7f) {
            nChar -= 0x22;
          }
        } else if (nFirst <= 0xc6) {
          // Each lead byte spans 157 slots: trail 0x40-0x7e give 0-62 and, after the 0x22 drop,
          // trail 0xa1-0xfe give 63-156, so lead 0xa4 with trail 0xa1 gives 0 + 97 + 408 - 34 =
          // 471.
          nChar = ((nFirst - 0xa4) * 157) + (nSecond - 0x40) + 0x198;
          if (nSecond > 0x7f) {
            nChar -= 0x22;
          }
        } else {
          nChar = ((nFirst - 0xa4) * 157) + (nSecond - 0x40) + 0x198;
          if (nSecond > 0x7f) {
            nChar -= 0x22;
          }
          if (nChar >= 0x1577) {
            nChar -= 0x198;
          }
        }

        // 超出對照表範圍的字碼略過
        if ((nChar >= 0) && (nChar <= 13502)) {
          outBuf[dst++] = (char)unicodeTable[nChar];
        }
      }
    }
    return dst;
  }
}
