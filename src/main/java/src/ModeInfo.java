/*
 * Tracks which of three dictionary views is current (explanation, synonyms, antonyms), each a
 * single bit, along with a mask of the views available for the current word. Next and previous
 * move the one bit with wraparound and skip views not in the mask. Example: current ANTONYM with
 * EXPLAIN|SYNONYM available goes to 0x08, wraps to EXPLAIN and stops. At least one of the three
 * bits must be set before cycling, or the loops never exit.
 */
package src;

class ModeInfo extends NodeInfo{
  /**
   * Label order matches the bit order 0x01, 0x02, 0x04.
   */
  public final String[] LABELS = {"解釋","同義","反義"};
  public static final int MODE_EXPLAIN = 0x01;
  public static final int MODE_SYNONYM = 0x02;
  public static final int MODE_ANTONYM = 0x04;

  private int _currMode = MODE_EXPLAIN;
  private String _totalModes = new StringBuffer(LABELS[0]).append(" ")
                               .append(LABELS[1]).append(" ").append(LABELS[2])
                               .toString();

  private int flagAvailModes;

  public ModeInfo() {
  }

  public void reset() {
    _currMode = MODE_EXPLAIN;
  }

  //RET: "解釋 同義 反義"
  public String getString() {
    return _totalModes;
  }

  public void gotoNextMode() {
    do {
      _currMode <<= 1;
      if(_currMode > MODE_ANTONYM)
        _currMode = MODE_EXPLAIN;
    } while((_currMode & flagAvailModes) == 0);
  }

  public void gotoPrevMode() {
    do {
      // EXPLAIN shifted right becomes 0 and wraps to ANTONYM.
      _currMode >>= 1;
      if(_currMode == 0)
        _currMode = MODE_ANTONYM;
    } while((_currMode & flagAvailModes) == 0);
  }

  public void setAvailableModes(int availModes) {
    flagAvailModes = availModes;
  }

  public boolean isModeAvailable(int mode) {
    return (mode & flagAvailModes) != 0;
  }

  public boolean isCurrMode(int mode) {
    return (mode == _currMode);
  }

  public int getCurrMode() {
    return _currMode;
  }
}
