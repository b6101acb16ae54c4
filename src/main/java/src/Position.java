/*
 * An x/y pair stored as a short and a byte.
 */
package src;

public class Position {
	private short x;
	private byte y;
	public void SetPos(short X, byte Y)
	{
		x = X;
		y = Y;
	}
	public short getX()	{ return x; }
	public byte getY() { return y; }
}
