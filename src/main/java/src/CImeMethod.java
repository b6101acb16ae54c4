package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 说明：抽象的输入法
 */
public abstract class CImeMethod extends VObject
{
    /**
     * Width of one icon slot. Subclasses step through the shared ime_methods sheet in units of 21.
     */
    public final static int ICON_WIDTH = 21;

    public final static int ICON_HEIGHT = 18;

    public CImeMethod(int left, int top, int right, int bottom, Desktop Container)
    {
        super(left, top, right, bottom, Container);
    }

    /**
     * 将输入法的图标显示到物件所在的位置上
     */
    public void draw()
    {
        Graphics g = container.getCanvas();
        // The icon is drawn 2 pixels left of the object's Left edge.
        g.drawImage(getIcon(), Left - 2, Top, Graphics.LEFT | Graphics.TOP);
    }

    public abstract Image getIcon();

    /**
     * 在键盘中显示被检索字符的图标
     * 
     * @param g
     *            画笔
     * @param keys
     *            被检索的字符集
     * @param focusIndex
     *            当前获得焦点的字符的位置
     */
    public abstract void drawKeys(Graphics g, String keys, int focusIndex);

    /**
     * 从键盘中输入待搜索的字符
     * 
     * @param c
     *            从键盘中输入的字符
     */
    public abstract void addKey(char c);

    /**
     * 把按键映射到代码中的字符
     * 
     * @param whichKey
     *            手机按键值
     * @return 输入法的代码字符串
     */
    public abstract String keyToCodes(int whichKey);

    /**
     * Clears any pending keys.
     */
    public abstract void reset();

    /**
     * 从输入法中获得目前已输入的字符
     * 
     * @return 实际用来检索的字符
     */
    public abstract String getInputKeys();

    /**
     * 取得检索到的字符
     * 
     * @param keys
     *            大键盘的key值对应到的输入法的key值字串
     * @return 逗号分隔的查询字符串
     */
    public abstract String getCandidate(String keys);

    public abstract void delLastKey();

}
