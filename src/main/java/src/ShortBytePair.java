/*
 * Holds a short and a byte, set together by setValues and read back separately; both read zero
 * until set.
 */
package src;

public class ShortBytePair {
    private short shortValue;
    private byte byteValue;

    
    public void setValues(short shortValue, byte byteValue) {
        this.shortValue = shortValue;
        this.byteValue = byteValue;
    }

    
    public short getShortValue() { return shortValue; }
    
    public byte getByteValue() { return byteValue; }
}
