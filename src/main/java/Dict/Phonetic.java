/*
 * Draws phonetic transcriptions from a single strip image and works out where such a drawing ends.
 * Each supported character selects a horizontal slice of the strip through an offset table, and
 * characters outside the table are skipped. Both methods walk the string the same way: left
 * bracket, then slices, then right bracket, moving to leftBound on a new line whenever the next
 * piece would pass rightBound. getDisplayWidth counts in lines, while ShowPhonetic turns a line
 * index into pixels and draws.
 */
package Dict;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.Position;

public class Phonetic
{
    private static final String phoneticName = "/icon/phonetic.png";
    private static final int lineHeight = Font.getDefaultFont().getHeight()+1;
    private static final char braceLeft = 0x3010;
    private static char braceRight = 0x3011;
    private static final int bracketWidth = Font.getDefaultFont().charWidth(braceLeft) + Font.getDefaultFont().charWidth(braceRight);
    /**
     * Runs at class load while phimg is still null; on a read or memory failure a message is
     * printed and phimg stays null.
     */
    private static Image phimg = LoadImage();

    private static Image LoadImage()
    {
        try {
        if (phimg == null)
            phimg = Image.createImage(Phonetic.phoneticName);
        } catch (java.io.IOException e)
        {
            System.out.println("Error: can not read phonetic.png");
        } catch (OutOfMemoryError e)
        {
            System.out.println(e.getMessage());
        }
        return phimg;
    }
    // can not support full charset, only support subset in char table
    final static private String PhoneticChar = ",-." +
            "ABCDEFGHILNRSTUVZ" +
            "`abdefghijklmnoprstuvwz";
    /**
     * One start offset per character of PhoneticChar plus an end offset, so 44 entries for 43
     * characters. The width of character idx is phpos[idx+1] - phpos[idx], so 'A' at idx 3 is 17 -
     * 10 = 7 pixels wide.
     */
    final static private short phpos[] = {
            0, 3, 7,10,// , - .
            17,24,30,36,42,50,57,63,67,72,79,87,92,99,106,112,119,123,130,136,
            143,149,154,160,166,170,176,182,186,194,200,206,212,
            216,221,227,234,240,248,254
    };

    /**
     * Returns x in pixels and y as the line index reached, without drawing; y is narrowed to a
     * byte. Example: xStart 100, rightBound 105 and a 7-pixel glyph wrap to leftBound on the next
     * line.
     */
    public static Position getDisplayWidth(String strPhonetic,int xStart,int yStart,int leftBound,int rightBound)
    {
        int len = strPhonetic.length();
        char ch  ;
        int idx;
        int width;

        width = Font.getDefaultFont().charWidth(braceLeft);
        if (xStart + width > rightBound)
        {
            xStart = leftBound;
            yStart ++;
        }
        xStart += width;
        for (int i=0;i<len;i++)
        {
            ch = strPhonetic.charAt(i);
            if ((idx=PhoneticChar.indexOf(ch)) != -1)
            {
                width = phpos[idx+1] - phpos[idx];
                if (xStart + width > rightBound)
                {
                    xStart = leftBound;
                    yStart++;
                }
                xStart += width;
            }
        }
        width = Font.getDefaultFont().charWidth(braceRight);
        if (xStart + width > rightBound)
        {
            xStart = leftBound;
            yStart ++;
        }
        xStart += width;

        Position pt = new Position();
        pt.SetPos((short)xStart,(byte)yStart);
        return pt;
    }

    public static void ShowPhonetic(Graphics g,String strPhonetic,int xStart,int yStart,int leftBound,int rightBound)
    {
        int bakColor = g.getColor();
        char ch;
        int idx;
        int width;
        int len = strPhonetic.length();

        int ClipX = g.getClipX(), ClipY = g.getClipY();
        int ClipWidth = g.getClipWidth();
        int ClipHeight = g.getClipHeight();
        g.setColor(0);
        yStart = yStart * lineHeight;
        // Glyphs sit 2 pixels below the line top, and the brackets are drawn back at the line top.
        yStart += 2;
        width = Font.getDefaultFont().charWidth(braceLeft);
        if (xStart + width > rightBound)
        {
            xStart = leftBound;
            yStart += lineHeight;

        }
        g.drawChar(braceLeft,xStart,yStart-2,Graphics.TOP | Graphics.LEFT);
        xStart += width;
        for (int i=0;i<len;i++)
        {
            ch = strPhonetic.charAt(i);
            if ((idx=PhoneticChar.indexOf(ch)) != -1)
            {
                width = phpos[idx+1] - phpos[idx];
                if (xStart + width > rightBound)
                {
                    xStart = leftBound;
                    yStart += lineHeight;
                }
                // Clips to this glyph's cell and draws the whole strip shifted left by the slice's
                // start, so only that slice shows.
                g.setClip(xStart,yStart,width,lineHeight);
                g.drawImage(phimg,xStart - phpos[idx],yStart,Graphics.TOP | Graphics.LEFT);
                xStart += width;
            }

        }
        // The caller's clip is restored before the right bracket, so the last glyph's clip cannot
        // cut it.
        g.setClip(ClipX,ClipY,ClipWidth,ClipHeight);
        width = Font.getDefaultFont().charWidth(braceRight);
        if (xStart + width > rightBound)
        {
            xStart = leftBound;
            yStart += lineHeight;

        }
        g.drawChar(braceRight,xStart,yStart-2,Graphics.TOP | Graphics.LEFT);

        g.setColor(bakColor);

    }


}
