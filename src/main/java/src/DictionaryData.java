package src;

import java.io.IOException;
import java.io.InputStream;

/**
 * 查字典类.
 */
class DictionaryData {

    public int getLoadedId()
    {
    	return loadedId;
    }
    int loadedId;
    
    private static final int BUFFER_SIZE = 10240;

    private static final int TABLE_SIZE = 700;

    DictionaryData() {
	loadedId = -1;
	bitIndex = 0;
	bitMask = 0;
	// Entry to readBit depends on seek() having set bitMask to 128; before that bitMask is 0.
	currentByte = 128;
// 实例化数据缓存
	data = new byte[BUFFER_SIZE];
	codes = new short[TABLE_SIZE];
    }

    /**
     * 载入指定词典.
     * @param dictId
     */
    void load(int dictId)  {
	int i = 0;
	if (loadedId == dictId) {
	    return;
	}

	loadedId = dictId;

	// Each dictionary has two resources: e.e<id> holds bit-packed data and e.l<id> a table of
	// 16-bit big-endian codes.
	String resName = "/res/e.e" + dictId;
	InputStream dataEkwIs = getClass().getResourceAsStream(resName);
	
	
	resName = "/res/e.l" + dictId;
	InputStream is = this.getClass().getResourceAsStream(resName);

	while (true) {
	    byte x;
	    try {
		x = (byte)is.read();
		// read() returns -1 as the int 255 cast to byte, so a data byte of 0xFF also stops the
		// table.
		if (x == -1) {
		    break;
		}

		codes[i++] = (short) ((x << 8) | ((byte)is.read() & 0xff));
	    } catch (IOException e) {
		break;
	    }
	}

	try { is.close(); } catch (IOException e) { }
	// -1 terminates the code table; a full 700-entry table would overflow here.
	codes[i] = -1;

	// Read entire stream or at least 'bufferSize' bytes of it.

	int readCounter = 0;
	int readBytes = 0;

	try {
	    // Reads in 1024-byte chunks until the end of the stream; at most the 10240-byte
	    // buffer is kept.
	    do {
		readBytes = dataEkwIs.read(data, readCounter, Math.min(1024, data.length - readCounter));
		if (readBytes > 0) readCounter += readBytes;
	    } while (readBytes > 0);

	    dataEkwIs.close();
	} catch (IOException e) {
	    dataEkwIs = null;
	}

	bytePos = 0;
    }

    /**
     * 取在字典数据缓存中的某指定索引.
     * @param startPos 索引值.
     */
    void seek(int startPos) {
	bytePos = startPos;
	bitMask = 128;
    }

    /**
     * 取得目前byte位置的bit值.
     * @return 该位与掩码相与的结果,为0时该位为0.
     */
    int readBit() {
	// A fresh byte is loaded whenever the mask is back at the top bit.
	if (bitMask == 128) {
	    currentByte = data[bytePos++];
	}

	// Returns the masked value, not 0 or 1, e.g. 64 for the second bit.
	int bit = currentByte & bitMask;
	bitMask >>= 1;
	if (bitMask == 0) {
	    bitMask = 128;
	}

	return bit;
    }

    short bitMask;

    byte data[];

    int currentByte;

    int bitIndex;

    /**
     * 当前读取的byte位置.
     */
    int bytePos;

    short[] codes;
}
