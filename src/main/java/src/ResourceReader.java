/*
 * Loads one numbered resource pair at a time: 16-bit big-endian offsets into table, closed by a -1
 * entry, and up to 10240 data bytes into buffer. Callers seek to a byte and then pull bits most
 * significant first through readBit.
 */
package src;

import java.io.IOException;
import java.io.InputStream;

/**
 * 辭典檔案讀取物件。對 j2me 的 InputStream 加以簡化，並提供 bit 層的資料讀取。
 */
class ResourceReader {
    private static final int BUFFER_SIZE = 10240;
    private static final int TABLE_SIZE  =   700;
    byte[] buffer;

    /* 辭典偏移位址表 */
    short[] table;
    int currentId;
    int bytePos, currentByte;
    /**
     * Starts at 0, where readBit returns 0 and fetches no byte, so seek must run before the first
     * real read.
     */
    short bitMask;
    int bitCount;

    ResourceReader() {
        currentId = -1;
        bitCount = 0;
        bitMask  = 0;
        currentByte = 0x80;
        buffer = new byte[BUFFER_SIZE];
        table  = new short[TABLE_SIZE];
    }

    /**
     * 一次讀一個 bit，以 int 形式傳回。
     */
    int readBit() {
        if (bitMask == 0x80)
            currentByte = buffer[bytePos++];
        // The bit is returned in place, not as 0 or 1: a set bit under mask 0x20 returns 32, so
        // callers test for nonzero.
        int value = currentByte & bitMask;
        bitMask >>= 1;
        if (bitMask == 0) bitMask = 0x80;
        return value ;
    }

    /**
     * 將辭典內容讀進 buffer，同一個 id 不重複讀檔。
     */
    void load(int id) {
        if (currentId == id) return;

        // Set before reading, so a later call with the same id returns at once even if this read
        // failed.
        currentId = id;
        String url = "/res/e.e" + id;
        InputStream dataStream;
        dataStream = getClass().getResourceAsStream(url);
        url = "/res/e.l" + id;
        InputStream tableStream = getClass().getResourceAsStream(url);

        int i = 0;
        byte hi, lo;
        try {
            while (true) {
                hi = (byte)tableStream.read();
                if (hi == -1) break;
                lo = (byte)tableStream.read();
                table[i++] = (short)((hi << 8) | (lo & 0xff));
            }
            tableStream.close();
        }
        catch (IOException e) { }

        // The -1 sentinel needs its own slot, so the table resource may hold at most 699 entries.
        table[i] = -1;

        int offset = 0;
        int total  = 0;
        try {
            do{
                // Reads in 1024-byte chunks until the end of the stream.
                offset = dataStream.read(buffer, total, Math.min(1024, buffer.length - total));
                // Once buffer is full the requested length is 0, read returns 0 and the loop
                // stops, so data past 10240 bytes is never read.
                if (offset > 0) total += offset;
            }while(offset > 0);
            dataStream.close();
        } catch (IOException e) { dataStream = null; }
        bytePos = 0;
    }

    /**
     * 將 buffer 的讀位置設為 pos，並且將讀位置的 bit mask 設為 0x80。
     */
    void seek(int pos) { bytePos = pos; bitMask = 0x80; }

    public int getCurrentId(){
 		return currentId;
    }
}
