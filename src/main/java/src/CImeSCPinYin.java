package src;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.IMEPinYin;

/**
 * 说明：拼音输入法
 */
public class CImeSCPinYin extends CImeMethod
{
    /**
     * addKey keeps a key only while the buffer stays shorter than this.
     */
    private static final int KEY_MAX_LEN = 6;

    private String _inputKeys = "";

    private StringBuffer _inputBuf = new StringBuffer();

    private IMEPinYin _imePinYin = new IMEPinYin();

    /**
     * Indexed by phone digit. Keys 0 and 1 carry no letters, and keyToCodes(7) returns "PQRS".
     */
    private static final String[] KEY_MAP = { "", "", "ABC", "DEF", "GHI", "JKL", "MNO",
            "PQRS", "TUV", "WXYZ" };

    /**
     * 拼音输入法类的构造方法
     * 
     * @param left
     *            区域最左边的位置
     * @param top
     *            区域最上边的位置
     * @param right
     *            区域最右边的位置
     * @param bottom
     *            区域最下边的位置
     * @param Container
     *            拼音输入法所在的容器
     */
    public CImeSCPinYin(int left, int top, int right, int bottom, Desktop Container)
    {
        super(left, top, right, bottom, Container);
    }

    /**
     * 从键盘中输入待搜索的字符
     * 
     * @param c
     *            从键盘中输入的字符
     */
    public void addKey(char c)
    {
        // c stays in _inputBuf only when the lookup finds candidates and the keys stay shorter
        // than KEY_MAX_LEN, so _inputKeys reaches at most five characters.
        if (_imePinYin.getCandidate(_inputBuf.append(c).toString()).length() > 0
            && _inputBuf.length() < KEY_MAX_LEN)
        {
            _inputKeys = _inputBuf.toString();
        }
        else _inputBuf.setLength(_inputBuf.length() - 1);
    }

    /**
     * 在键盘中显示被检索字符的图标
     * 
     * @param g
     *            图形环境
     * @param keys
     *            被检索的字符集
     * @param focusIndex
     *            当前获得焦点的字符的位置
     */
    public void drawKeys(Graphics g, String keys, int focusIndex)
    {
        int len = keys.length();

        if (len == 0) return;

        // backup clip information
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // backup system color
        int sysColor = g.getColor();
        // 目前图形环境所用的字体
        Font font = g.getFont();

        for (int i = 0; i < len; i++)
        {
            char ch = keys.charAt(i);
            // Each character starts after the width of the ones before it, plus 2. For i = 2 that
            // is clipX + width of keys[0..2) + 2.
            int x = clipX + font.stringWidth(keys.substring(0, i)) + 2;
            // y comes from the object's Top, not from the clip.
            int y = Top - 2; // 调整后的用来绘制字符的x和y坐标

            // 当前获得焦点的字符先填充加亮背景，再以加亮前景色绘制；其他字符以一般前景色绘制
            if (focusIndex == i)
            {
                g.setColor(CImeMgr.COLOR_HILIGHT_BACKGROUND);
                // The highlight is one character wide and 16 pixels high.
                g.fillRect(x, y, font.stringWidth(keys.substring(i, i + 1)), 16);
                g.setColor(CImeMgr.COLOR_HILIGHT_FOREGROUND);
                g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
            } else
            {
                g.setColor(CImeMgr.COLOR_NORMAL_FOREGROUND);
                g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // restore clip
        g.setClip(clipX, clipY, clipW, clipH);
        // restore color
        g.setColor(sysColor);
    }

    /**
     * 显示指定的字符为搜索的栏位中的指定
     * 
     * @param g
     *            图形环境
     * @param ch
     *            用于显示的字符
     * @param x
     *            字符的绘图的x轴坐标值
     * @param y
     *            字符的绘图的y轴坐标值
     */
    private void drawNormalChar(Graphics g, char ch, int x, int y)
    {
        g.setColor(CImeMgr.COLOR_NORMAL_FOREGROUND);
        g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 绘制在检索字符串中的获得当前焦点的字符
     * 
     * @param g
     *            图形环境
     * @param ch
     *            字符
     * @param x
     *            该字符的x轴坐标值
     * @param y
     *            该字符的y轴坐标值
     */
    private void drawHighlightChar(Graphics g, char ch, int x, int y)
    {
        g.setColor(CImeMgr.COLOR_HILIGHT_BACKGROUND);
        g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);

    }

    /**
     * 重新设置输入法
     */
    public void reset()
    {
        _inputKeys = "";
        // Both copies of the keys are cleared together.
        _inputBuf.setLength(0);
    }

    /**
     * 把按键映射到代码中的字符
     * 
     * @param whichKey
     *            手机按键值
     * @return 输入法的代码字符串
     */
    public String keyToCodes(int whichKey)
    {
        // A key outside 0 to 9 gives "".
        return (whichKey >= 0 && whichKey <= 9) ? KEY_MAP[whichKey] : "";
    }

    /**
     * 获得输入法的图标
     * 
     * @return 图标的影像档物件
     */
    public Image getIcon()
    {
        Image icon = Image.createImage(CImeMgr.SIDE_BAR_XLEX_WIDTH, CImeMethod.ICON_HEIGHT);
        Image imeMethods = null;
        try
        {
            imeMethods = Image.createImage(CImeMgr.IME_METHODS_ICON);
            Graphics g = icon.getGraphics();
            // 拼音输入法图标是图档里的第4个图标
            g.drawImage(imeMethods, 0 - 21 * 3, 0, Graphics.LEFT | Graphics.TOP);
        } catch (Exception ex)
        {
            System.err.println("CImeSCPinYin.getIcon()取得輸入法ICON失敗");
            ex.printStackTrace();
        }
        return icon;
    }

    /**
     * 取得检索到的字符
     * 
     * @param keys
     *            大键盘的key值对应到的输入法的key值字串
     * @return 逗号分隔的查询字符串
     */
    public String getCandidate(String keys)
    {
        // Null or empty keys return "" without calling the lookup.
        if (keys == null || keys.length() == 0) return "";
        else return _imePinYin.getCandidate(keys);
    }

    /**
     * 从输入法中获得目前已输入的字符
     * 
     * @return 实际用来检索的字符
     */
    public String getInputKeys()
    {
        // Re-syncs _inputKeys with the whole buffer, replacing whatever addKey stored.
        _inputKeys = _inputBuf.toString();
        return _inputKeys;
    }

    public void delLastKey()
    {
        int len = _inputBuf.length();
        // Does nothing on an empty buffer.
        if (len > 0) _inputBuf.setLength(--len);
    }
}
