/*
 * A record for one on-screen text item. It holds two corner points (x as short, y as byte), the
 * string, a type tag and a serial number. setData fills all the fields at once, while setType and
 * setString change single fields later. The type constants run from 1 to 4: normal, type, phonetic
 * and dictionary mode.
 */
package src;

class NodeInfo {
  public final static byte NORMAL = 0x01;
  public final static byte TYPE = NORMAL + 0x01;
  public final static byte PHONETIC = NORMAL + 0x02;
  public final static byte DICT_MODE = NORMAL + 0x03;

  private short x1;
  private byte y1;
  private short x2;
  private byte y2;
  private byte type;
  private byte serial;
  private String str;

  public NodeInfo() {

  }

  void setData(short X1, byte Y1, short X2, byte Y2, String Str, byte Type,
               byte Serial) {
    this.x1 = X1;
    this.y1 = Y1;
    this.x2 = X2;
    this.y2 = Y2;
    this.str = Str;
    this.type = Type;
    this.serial = Serial;
  }

  void setType(byte Type) {
    type = Type;
  }

  void setString(String Str) {
    str = Str;
  }

  public String getString() {
    return str;
  }

  public short getX1() {
    return x1;
  }

  public byte getY1() {
    return y1;
  }

  public short getX2() {
    return x2;
  }

  public byte getY2() {
    return y2;
  }

  public byte getType() {
    return type;
  }

  public byte getSerial() {
    return serial;
  }
}
