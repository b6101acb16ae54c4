/*
 * Holds one dictionary data file in memory and reads it one bit at a time. ReadFile loads
 * "/res/e.e<n>" into buf and the line table "/res/e.l<n>" into linebuf, and it does nothing if
 * that index is already loaded. Seek sets the byte offset and resets the bit mask, and InputBit
 * then returns bits from most significant to least significant; Seek has to come before InputBit
 * for reading to start at a chosen byte.
 */
package src;

import java.io.IOException;
import java.io.InputStream;

class MemFile {
  int fileindex=-1;
  int nEntries;
  byte[] buf;
  int	offset;
  short mask;
  int rack;
  short[] linebuf;

/**Hidden Private Constants */
  private final static int BUFSIZE = 10*1024;
  /**
   * The table is ended with -1 after its entries, so at most 699 entries fit.
   */
  private final static int LINEBUFSIZE = 700;

  public int getIndexFile() {
    return fileindex;
  }

  MemFile() {
    fileindex = -1;
    nEntries = 0;
    mask = 0;
	rack = 0x80;
    buf = new byte[BUFSIZE];
    linebuf = new short[LINEBUFSIZE];
  }

  void ReadFile(int FileIndex)
  {
	  int n = 0;
	  if (fileindex == FileIndex) return;
	  fileindex = FileIndex;
	  String filename = "/res/e.e" + FileIndex;
	  InputStream is = this.getClass().getResourceAsStream(filename);
	  filename = "/res/e.l" + FileIndex;

	  InputStream isLineInfo = this.getClass().getResourceAsStream(filename);

	  // line table: big-endian 16-bit entries, terminated by 0xFF or end of stream
	  int val1, val2;
		try {
			while(true) {
				val1 = 0xff & isLineInfo.read();
				if (val1 == 0xff)break;
				val2 = 0xff & isLineInfo.read();
				// Two bytes 0x01 and 0x2C give the entry 300.
				linebuf[n++] = (short)((val1 << 8) | val2);
			}
			isLineInfo.close();
		} catch (IOException excption) {}
		linebuf[n] = -1;

	  int bytesRead = 0;
	  final int block = 1024;
	  int total = 0;
	  
	  try {
		  // Reads in 1024-byte chunks until the end of the stream; at most BUFSIZE, 10 KB, is
		  // kept.
		  do {
			  bytesRead = is.read(buf, total, Math.min(block, buf.length - total));
			  if (bytesRead > 0) total += bytesRead;
		  } while (bytesRead > 0);
		  is.close();
	  } catch (IOException excption) {isLineInfo=null;}
	  
	  offset = 0;
  }

    void Seek(int Offset) {
    	offset = Offset;
    	mask = 0x80;
    }

    /**
     * Returns the masked bit, not 0 or 1: with mask 0x20 the result is 0x20 or 0, so callers test
     * for nonzero. A new byte is fetched each time the mask comes back to 0x80, that is, every
     * eighth call.
     */
    int InputBit() {
	  if (mask == 0x80) rack = 0xff & buf[offset++];
	  int value = (rack & mask);
	  mask >>= 1;
	  if (mask == 0) mask = 0x80;
	  return value;
	}

}//end class
