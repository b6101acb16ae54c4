/*
 * Holds one record's index, level, offset, flags, mode, status and text, with byte constants for
 * four record types. setAll fills every field in one call, setMode and setText change only those
 * two fields afterwards, and the getters return all seven unchanged.
 */
package src;

class BookmarkRecord
{
	public static final byte TYPE_FOLDER = 1;
	public static final byte TYPE_BOOK = 2;
	public static final byte TYPE_NOTE = 3;
	public static final byte TYPE_PAGE = 4;
	
	private short index;
	private byte level;
	private short offset;
	private byte flags;
	private byte mode;
	private byte status;
	private String text;
	
	public BookmarkRecord()
	{}
	
	/**
	 * The argument order differs from the field order: text comes before mode and status.
	 */
	void setAll(short index, byte level, short offset, byte flags, String text, byte mode, byte status)
	{
		this.index = index;
		this.level = level;
		this.offset = offset;
		this.flags = flags;
		this.text = text;
		this.mode = mode;
		this.status = status;
	}

	void setMode(byte mode)
	{
		this.mode = mode;
	}
	
	void setText(String text)
	{
		this.text = text;
	}
	
	public String getText()
	{
		return text;
	}
	
	public short getIndex()
	{
		return index;
	}
	
	public byte getLevel()
	{
		return level;
	}
	
	public short getOffset()
	{
		return offset;
	}
	
	public byte getFlags()
	{
		return flags;
	}
	
	public byte getMode()
	{
		return mode;
	}
	
	public byte getStatus()
	{
		return status;
	}
}
