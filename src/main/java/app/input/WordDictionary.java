/*
 * Looks up the phrase stored for a letter sequence in a bundled resource. The constructor reads
 * that resource in three sections: 406 four-byte keys, then 406 two-byte offsets, then all
 * remaining bytes as phrase data. lookup packs the letters into a numeric key and binary-searches
 * the key table. It then copies that entry's bytes out of the data and converts them with Decoder.
 * The last query and its result are kept, so an identical repeat call skips the search.
 */
package app.input;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 查簡潔字表字根轉詞語
 * 52碼簡潔字碼表
 */
public class WordDictionary {
		
	/** 字根鍵名的最大長度 */
    private static final int MAX_KEY_LENGTH = 6;
  
    /** keys 總數 */
    private static final int ENTRY_COUNT = 406;
    
    /** 每筆 key 的長度 */
    private static final int KEY_SIZE = 4;
    
    /** 每筆 offset 的長度 */
    private static final int OFFSET_SIZE = 2;
    
    /** keys 總大小(指 byte 講的) */
    private static final int KEY_TABLE_SIZE = 1624;
    
    /** offsets 總大小(指 byte 講的) */
    private static final int OFFSET_TABLE_SIZE = 812;
    
    /** 資料區開始位置 */
    private static final int DATA_BASE_OFFSET = 2436;

    /** 詞庫的檔案名稱 */
    public static final String RESOURCE_PATH = "/res/qp.bin";

    /** 排序過的字根鍵 */
    private long[] keys;

    /** 詞語的位置 */
    private int[] offsets;
    
    /** 詞語資料全區 */
    private byte[] data;
    
    /** 最後查的字碼 */
    private String lastQuery;
    
    /** 最後回傳結果 */
    private String lastResult;
    
    /**
     * Mode values for dumpBytes: FLAG_NONE prints decimal, and any other value prints hex.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SET = 1;
    
    /**
     * The three reads must run in this order, since each one consumes the next section of the same
     * stream. Both cached strings start empty, so lookup("") returns an empty string without
     * encoding.
     */
    public WordDictionary() {
    	InputStream stream = null;
    	try {
    		stream = getClass().getResourceAsStream(RESOURCE_PATH);
    		keys = readKeyTable(stream);        
    		offsets = readOffsetTable(stream);
    		data = readAll(stream);
    	} 
    	catch (IOException e) {
      	e.printStackTrace();
    	} 
    	finally {
      	try {
      		stream.close();
      	} 
      	catch (IOException e) {
      		// close error ignored
      	}
    	}
    	
    	lastQuery = "";
    	lastResult = "";
    }
    
  	/**
  	 * 查簡潔字表字根轉詞語
     * @param seq 字根, 最大長度為6
     * @return 詞語; 無此字根則傳回空字串.
     */
    public String lookup(String seq)
  	{		
    	// Only the single most recent query is cached, and it is compared before encodeKey trims
    	// or lowercases it.
    	if (seq.equals(lastQuery))
    	{
    		return lastResult;
    	}
    	  	
    	long key = encodeKey(seq);     	
    	System.out.println("key: " + key);
    	int index = binarySearch(key, keys);
    	System.out.println("index: " + index);
    	
    	if (index == -1)
    	{
    		return "";
    	}
    	    	
    	long start = offsets[index];
    	// An entry's byte length is the gap between its offset and the next entry's offset; the
    	// last entry, 405, has none and takes 30 bytes.
    	int size = (int)((index == 405 ? start : offsets[index + 1]) - start);
    	
    	if (index == 405)
    	{
    		size = 30;
    	}
    	
    	// Each decoded character takes two bytes, so half the byte count is allotted.
    	char[] result = new char[size >> 1];
    	byte[] bytes = new byte[size];
    	  	
    	// Offsets count from the start of the resource, so the 2436 bytes (1624 + 812) of the two
    	// tables read earlier are subtracted to index into data.
    	System.arraycopy(data, (int)start - DATA_BASE_OFFSET, bytes, 0, bytes.length);

    	Decoder decoder = new Decoder();
    	decoder.decode(bytes, bytes.length, result, result.length);

    	StringBuffer buffer = new StringBuffer();
    	
    	for (int i = 0; i < result.length; i++)
    	{
    		buffer.append(result[i]);
    	}
    	
    	// The cache changes only on a hit; a miss returns earlier and keeps the previous entry.
    	lastQuery = seq;
    	lastResult = buffer.toString();
    	return lastResult;
    }
   	
   	/**
     * 讀入 key table
     * @param stream 詞庫檔案
     * @return The long integer array.
     */
     private final long[] readKeyTable(InputStream stream) throws IOException {
    	// Reads exactly 1624 bytes, looping because one read may return fewer. Once remaining is
    	// zero, the next read asks for zero bytes, returns 0, and the loop ends.
    	int readNow = 0;
    	int offset = 0;
    	int remaining = KEY_TABLE_SIZE;
    
    	byte[] key_table = new byte[KEY_TABLE_SIZE];
    	while((readNow = stream.read(key_table, offset, remaining)) != -1 && remaining > 0) {
   			offset += readNow;
   			remaining -= readNow;
    	}
    
    	long[] keys = new long[ENTRY_COUNT];
    	byte[] key = new byte[KEY_SIZE];      
    	// Key i occupies bytes 4i to 4i+3, least significant byte first.
    	for(int i = 0; i < ENTRY_COUNT; i++) {
      	System.arraycopy(key_table, i * KEY_SIZE, key, 0, key.length);
      	keys[i] = bytesToLongLE(key);
    	}
    	
    	return keys;
    }
  
   	/**
    	* 讀入 offset table
    	* @param stream 詞庫檔案
    	* @return The int integer array.
    	*/
    private final int[] readOffsetTable(InputStream stream)
      throws IOException {
   	int readNow = 0;
   	int position = 0;
    	int remaining = OFFSET_TABLE_SIZE;
    	
   	byte[] offset_table = new byte[OFFSET_TABLE_SIZE];
    	while((readNow = stream.read(offset_table, position, remaining)) != -1 && remaining > 0) {
   		position += readNow;
   		remaining -= readNow;
    	}
    	
    	int[] offsets = new int[ENTRY_COUNT];
    	byte[] offset = new byte[OFFSET_SIZE];      
    	// Offsets are unsigned, from 0 to 65535.
    	for(int i = 0; i < ENTRY_COUNT; i++) {
      	System.arraycopy(offset_table, i * OFFSET_SIZE, offset, 0, offset.length);      
      	offsets[i] = bytesToIntLE(offset);
    	}
    	
    	return offsets;
     }
   	
  	/**
     * 讀入剩下的全部資料
     * @param stream 詞庫檔案
     * @return The byte array of file.
     * @throws IOException
     */
    private final byte[] readAll(InputStream stream) throws IOException
	{
    	// Copies everything after the two tables, 4096 bytes at a time, until the end of the
    	// stream.
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n = -1;
      		
		while ((n = stream.read(buffer)) != -1) {		
			out.write(buffer, 0, n);
		}
      
		return out.toByteArray();
	}
  
  	/**
     * 字根轉成查表用的 key
  	 * @param src 字根
  	 * @return key
  	 */
  	private long encodeKey(String src)
  	{
    	if (src == null) {
      	throw new NullPointerException("字根不可為 null");
    	}
    	
    	// Trimming comes before the length check, so surrounding spaces do not count toward the
    	// limit of six.
    	src = src.trim();
    	if (src.length() > MAX_KEY_LENGTH) {
      	throw new IllegalArgumentException("字根長度不可大於" + MAX_KEY_LENGTH);
    	}
    	
  		long key = 0;
    	src = src.toLowerCase();
    	int len = src.length();
    	
    	// 每個字母佔 5 bits
    	for (int i = 0; i < len; i++) {
      		char c = src.charAt(i);
      		// Letter a is 1, b is 2, and so on, and the first letter takes the highest 5-bit group
      		// of 30 bits. For "ab", 1 << 25 plus 2 << 20 gives 35651584, which the shift below
      		// doubles to 71303168.
      		key += (((c - 'a') + 1) << ((MAX_KEY_LENGTH - i - 1) * 5));
    	}
    	
    	// * 2
    	key = key << 1;
    	
    	return key;
  	}
  
  	/**
  	 * 轉換方法 (little-endian)
  	 * @param b1
  	 * @return
  	 */
    private long bytesToLongLE(byte[] b1)
    {
    	// Byte i is read as unsigned and added at shift 8*i; {0x10, 0x27, 0, 0} gives 0x2710,
    	// which is 10000.
    	long r = 0;
    	
    	for(int i = 0, l = b1.length; i < l; i++)
    	{
    		long n = (b1[l - i - 1] < 0) ? 256 + b1[l - i - 1] : b1[l - i - 1];
    		r += (n << (8 * (l - i - 1)));
    	}
    	
    	return r;
	}
  
  	/**
     * 轉換方法 (little-endian)
  	 * @param b1
  	 * @return
  	 */
  	private int bytesToIntLE(byte[] b1)
  	{
    	int r = 0;
    
    	for (int i = 0, l = b1.length; i < l; i++) {
      	int n = (b1[l - i - 1] < 0) ? 256 + b1[l - i - 1] : b1[l - i - 1];
      	r += (n << (8 * (l - i - 1)));
    	}
    	
    	return r;
  	}
   
  	/**
     * 二分搜尋
  	 * @param target
  	 * @param a
  	 * @return 位置, 找不到則傳回 -1
  	 */
  	private int binarySearch(long target, long[] a)
    {
    	// Requires a to be sorted ascending, and returns the index of an equal key or -1.
    	int lo = 0;
    	int hi = a.length -1;
    	int pos = -1;
    	
    	while (lo <= hi)
    	{
    		// With at most 406 entries, lo + hi cannot overflow.
    		final int mid = (lo + hi) >> 1;
    		if (target < a[mid]) {
        		hi = mid - 1;
    		}
    		else if (target > a[mid]) {
        		lo = mid + 1;
    		}
    		else
    		{
    			return mid;
    		}
    	}

  		return pos;
  	}  
 
  	/**
   	 * 印出位元組陣列
  	 * @param input
  	 * @param mode
  	 * @param title
  	 */
  	public static void dumpBytes(byte[] input, int mode, String title)
  	{
    	// Lines wrap after 20 decimal values or 16 hex values, and a null array prints "null"
    	// between the rules.
    	System.out.println("\nDump byte array utility --> " + title);
    	System.out.println("==========================================================");

    	if (input == null)
    	{
    	  System.out.println("null");
    	  System.out.println("==========================================================");
    	  return;
    	}
    
    	if (mode == FLAG_NONE)
    	{
    		// dump using decimal format
      		int count = 1;

      		for (int i = 0; i < input.length; i++)
      		{
        		System.out.print(Integer.toString((input[i] & 0xff)) + " ");

        		if (count++ == 20)
        		{
          			count = 1;
          			System.out.println("");
        		}
      		}

    	}
    	else
    	{
    		// dump using hexadecimal format
        	int count = 1;

        	for (int i = 0; i < input.length; i++)
        	{
        		System.out.print(Integer.toHexString(input[i] & 0xff) + " ");

            	if (count++ == 16)
            	{
            		count = 1;
            		System.out.println("");
            	}
        	}
    	}

    	System.out.println("\n==========================================================");
    	System.out.println("");
  	}
  	
}
