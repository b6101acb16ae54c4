package src;

/**
 * Pairs a short position with a byte length. set assigns both, and the getters return them
 * unchanged.
 */
public class TextRange
{
	private short position;
	private byte length;
	
	public TextRange()
	{}
	
	public void set(short position, byte length)
	{
		this.position = position;
		this.length = length;
	}
	
	public short getPosition()
	{
		return position;
	}
	
	public byte getLength()
	{
		return length;
	}

}
