/*
 * Phonetic input method that keeps up to four key characters in fixed slots, one slot per key type
 * reported by IMEPhonetic5401, and asks that class for candidates built from those slots. addKey
 * fills the slots, delLastKey and reset clear them, and getInputKeys and getCandidate read them.
 * Key icons come from one static strip image. The constructor loads it, getKeyIconsImage reloads
 * it when needed and release drops it. drawKeys clips the strip to show one 16-pixel cell per key.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.IMEPhonetic5401;

public class CImeGyuYin extends CImeMethod
{
    public static Image KEY_ICONS = null;

    public static Image KEY_ICONSR = null;

    /*
     * 输入法ICON的文件
     */

    private static final String strPhoneticImg = "/icon/gunyin_keys.png";

    /**
     * Twelve code strings, one for each key number from 0 to 11 read by keyToCodes; any other
     * number gets an empty string.
     */
    private static final String[] keyMap = { "7634", "128", "er9", "5y0-", "qwi", "dfo", "thpu", "ask", "cvl.",
            "gn;j", "zx,", "b/m" };

    /**
     * Slot i holds the key of type i, or char 0 when empty, so getKeyType must return -1 or a
     * value from 0 to 3.
     */
    private char[] inputKeys = new char[4];

    private StringBuffer userInputBuffer = new StringBuffer(4);

    public CImeGyuYin(int left, int top, int right, int bottom, Desktop Container)
    {
        super(left, top, right, bottom, Container);
        // If loading fails, KEY_ICONS keeps its old value, and drawKeys tries again through
        // getKeyIconsImage.
        try
        {
            // 取得聲音鍵盤圖示的物件
            KEY_ICONS = Image.createImage(strPhoneticImg);
        } catch (IOException ioe)
        {
            System.err.println("找不到輸入法key影像檔aaa");
        }
    }

    public Image getIcon()
    {
        Image icon = Image.createImage(CImeMethod.ICON_WIDTH, CImeMethod.ICON_HEIGHT);
        Image imeMethods = null;
        try
        {

            imeMethods = Image.createImage("/icon/ime_methods.png");
            Graphics g = icon.getGraphics();

            // Drawing the sheet at x = -21 shows its second 21-pixel slot.
            g.drawImage(imeMethods, -CImeMethod.ICON_WIDTH, 0, Graphics.LEFT | Graphics.TOP);
        } catch (Exception ex)
        {
            System.err.println("CImeGyuYin.getIcon()取得輸入法ICON失敗");
            ex.printStackTrace();

        }
        return icon;
    }

    public String keyToCodes(int whichKey)
    {
        return (whichKey >= 0 && whichKey <= 11) ? keyMap[whichKey] : "";
    }

    /**
     * 从输入法中获得目前已输入的字符
     * 
     * @return 实际用来检索的字符
     */
    public String getInputKeys()
    {
        userInputBuffer.setLength(0);
        // Joins the filled slots in slot order, not typing order: if a slot-2 key was typed before
        // a slot-0 key, the result is the slot-0 key followed by the slot-2 key.
        for (int i = 0; i <= 3; i++)
        {
            if (inputKeys[i] != (char) 0)
                userInputBuffer.append(inputKeys[i]);
        }
        if (userInputBuffer.length() == 0) return "";
        else return userInputBuffer.toString();
    }

    /**
     * Hides CImeMethod.ICON_WIDTH (21) inside this class, so drawKeys steps 16 pixels per key
     * while getIcon, which names CImeMethod.ICON_WIDTH, cuts 21.
     */
    public static int ICON_WIDTH = 16;

    public String getCandidateChars(String keys)
    {
        return "欲知前世因今生受者是";
    }

    /**
     * A key's position in this string is its cell number in the icon strip.
     */
    private static final String keyTable = "1qaz2wsxedcrfv5tgbyhn8ik,9ol.0p;/-3467ujm";

    private int findIndex(char key)
    {
        // Returns -1 for characters not in the table, and drawKeys skips those.
        return keyTable.indexOf(key);
    }

    /**
     * 从键盘中输入待搜索的字符
     * 
     * @param c
     *            从键盘中输入的字符
     */
    public void addKey(char c)
    {
        // check whether the char is one of the input characters for an
        // input method and which type the char belongs to;
        int index = IMEPhonetic5401.getKeyType(c);
        if (index == -1) return; // invalid key code
        // A second key of the same type replaces the first instead of adding another character.
        inputKeys[index] = c;
    }

    public void reset()
    {
        for (int i = 0; i < inputKeys.length; i++)
            inputKeys[i] = 0;
    }

    public void delLastKey()
    {
        // Clears the highest filled slot, which need not be the key typed last.
        for (int i = 3; i >= 0; i--)
        {
            if (inputKeys[i] != 0)
            {
                inputKeys[i] = 0;
                break;
            }
        }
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
        int bakColor = g.getColor();
        KEY_ICONS = getKeyIconsImage();
        int j = 0;
        for (int i = 0; i < keys.length(); i++)
        {

            // 设置需要的矩形剪切区，表示每个键的图标的绘制范围
            int offset = findIndex(keys.charAt(i));
            // j still advances past skipped characters, so each key keeps the cell that matches
            // its position in keys, and focusIndex counts that same position.
            if (offset != -1)
            {
                g.setClip(clipX + j * ICON_WIDTH, clipY, ICON_WIDTH, clipH);
                if (focusIndex == j)
                {
                    g.setColor(CImeMgr.COLOR_HILIGHT_BACKGROUND);
                    g.fillRect(j * ICON_WIDTH, 0, ICON_WIDTH, 14);
                    g.setColor(bakColor);
                    // Example: a key at table offset 3 shown at j = 1 draws the strip at x = -32,
                    // so cell 3 (pixels 48 to 63) lands at 16 to 31, inside the clip when clipX is
                    // 0.
                    g.drawImage(KEY_ICONS, (j - offset) * ICON_WIDTH, 0, Graphics.LEFT | Graphics.TOP);
                } else
                {
                    g.drawImage(KEY_ICONS, (j - offset) * ICON_WIDTH, 0, Graphics.LEFT | Graphics.TOP);
                }
            }
            j++;
        }

        // Puts back the caller's clip, which the loop narrowed to one cell per key.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * 在输入法候选字符串中出现待检索的字符
     * 
     * @param keys
     *            从激活窗口中捉到的等待检索的字符串
     * @return 逗号分隔的候选字符列表
     */
    public String getCandidate(String keys)
    {
        if (keys.length() == 0) return "";
        else
        {
            String str = null;
            try
            {
                // The lookup reads the stored slots; keys only decides whether to return empty.
                // Any exception from the lookup yields an empty string.
                str = IMEPhonetic5401.getCandidate(inputKeys);
            } catch (Exception ex)
            {
                str = "";
            }
            return str;
        }
    }

    /**
     * 释放相关的资源对
     */
    public void release()
    {
        // KEY_ICONS is static, so this drops the strip for every instance; getKeyIconsImage loads
        // it again on next use.
        KEY_ICONS = null;
        System.gc();
    }

    /**
     * 取得按键图标的影像，尚未载入时先载入
     * 
     * @return 按键图标的影像
     */
    public Image getKeyIconsImage()
    {
        if (KEY_ICONS == null)
        {
            try
            {
                // 取得聲音鍵盤圖示的物件
                KEY_ICONS = Image.createImage(strPhoneticImg);
            } catch (IOException ioe)
            {
                System.err.println("找不到輸入法key影像檔");
            }
        }
        return KEY_ICONS;
    }
}
