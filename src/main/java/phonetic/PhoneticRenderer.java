/*
 * Draws phonetic strings as glyphs cut from one strip image, framed by two bracket characters from
 * the default font, and measures the same layout without drawing. Each symbol character is found
 * in a code string, and its position indexes a table of offsets into the strip. drawPhonetic and
 * layoutPhonetic share one wrap rule: a piece that would cross the right bound moves to the left
 * bound of the next row. Because of this, the size layoutPhonetic reports matches what
 * drawPhonetic paints.
 */
package phonetic;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.ShortBytePair;

//IPA renderer class
public class PhoneticRenderer {

	/**
	 * A character's position in this string is its glyph number. There are 43 characters and
	 * glyphOffsets has 44 entries, so index ch+1 always exists.
	 */
	private static final String phoneticCodes = ",-." +
				"ABCDEFGHILNRSTUVZ`" +
				"abdefghijklmnoprstuvwz";

    private static final char openBracket = '\u3010';     //out side phonetic symbole
    private static char closeBracket = '\u3011'; 
    private static final int bracketWidth = Font.getDefaultFont().charWidth(openBracket) + Font.getDefaultFont().charWidth(closeBracket);

    /**
     * Row pitch in pixels is one font height plus a pixel of spacing.
     */
    private static final int lineHeight = Font.getDefaultFont().getHeight() + 1;

	private static Image phoneticImage = loadImage();

	private static final String imagePath = "/icon/phonetic.png";


        /**
         * Runs during class initialization and assigns the field only if it is still null. When
         * the image cannot be read or memory runs out, it prints a message and returns null.
         */
        private static Image loadImage() {

            try {
                if (phoneticImage == null) {
                    phoneticImage = Image.createImage(imagePath);
                }

            } catch (IOException e) {
                System.out.println("Error: can not read phonetic.png" );
            } catch (OutOfMemoryError e) {
                System.out.println(e.getMessage());
            }

            return phoneticImage;
        }

	/**
	 * Glyph i spans strip pixels glyphOffsets[i] up to glyphOffsets[i+1]. So ',' (index 0) is 3
	 * pixels wide and '-' (index 1) is 7 - 3 = 4 pixels wide.
	 */
	private static final short[] glyphOffsets = {
		0, 3, 7, 10, 17, 24, 30, 
		36, 42, 50, 57, 63, 67, 
		72, 79, 87, 92, 99, 106, 
		112, 119, 123, 130, 136,
		143, 149, 154, 160, 166,
		170, 176, 182, 186, 194, 
		200, 206, 212, 216, 221, 
		227, 234, 240, 248, 254
			};
	
	/**
	 * Draws symbol in brackets starting at x on text row line, wrapping to leftBound whenever the next
	 * piece would pass rightBound. Must match layoutPhonetic so measured and drawn sizes agree.
	 */
	public static void drawPhonetic(Graphics g, String symbol,
				int x, int line, int leftBound, int rightBound) {

		int saveColor = g.getColor();

		int len = symbol.length();

		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();	

		g.setColor(0x000000);

                // Glyphs start two pixels below the row top. Brackets are drawn at ty - 2 with
                // anchor 20 (TOP | LEFT) so they line up with the row.
                int ty = line * lineHeight + 2;

		//1. draw open bracket 
                if (x + Font.getDefaultFont().charWidth(openBracket)
                                                                   > rightBound) {
                        x = leftBound;
                        ty += lineHeight;
                }
                g.drawChar(openBracket, x, ty - 2, 20);
 		x += Font.getDefaultFont().charWidth(openBracket);


		//2. draw internal phonetic symbols
		for (int i = 0; i < len; i++) {

			// Characters outside phoneticCodes are skipped and take no width, both here and in
			// layoutPhonetic.
			int ch = phoneticCodes.indexOf(symbol.charAt(i));
			
			if (ch == -1) {
				continue;
			}

			int w = glyphOffsets[ch+1] - glyphOffsets[ch];

			if (x + w > rightBound) {
				x = leftBound;
				ty += lineHeight;
			}

			// The clip limits drawing to one glyph's width. Drawing the strip shifted left by the
			// glyph's offset puts that glyph at x: for '-' the strip is drawn at x - 3 and only
			// its 4 pixel slice shows.
			g.setClip(x, ty, w, lineHeight);

			g.drawImage(phoneticImage, x - glyphOffsets[ch], ty,
							Graphics.LEFT | Graphics.TOP);
			
			x += w;
					
		}
		
		// Restores the saved clip.
		g.setClip(clipX, clipY, clipW, clipH);

		//3. draw close bracket
                if ((x + Font.getDefaultFont().charWidth(closeBracket)) >
                                                                  rightBound) {
                        x = leftBound;
                        ty += lineHeight;
                }

                g.drawChar(closeBracket, x, ty - 2, 20);

		//reset color
		g.setColor(saveColor);
	}

	/**
	 * Replays drawPhonetic's wrapping without painting, with ty counting rows rather than pixels.
	 * It returns the x just past the close bracket together with the final row. The row is cast to
	 * byte, so only its low 8 bits survive.
	 */
	public static ShortBytePair layoutPhonetic(String s, int x, int ty, int leftBound, int rightBound) {

		int len = s.length();

		int ch = 0;

		if (x + Font.getDefaultFont().charWidth(openBracket) > rightBound) {
                        x = leftBound;
			ty++;
                }
		x += Font.getDefaultFont().charWidth(openBracket);

		for (int i = 0; i < len; i++) {

                        ch = phoneticCodes.indexOf(s.charAt(i));
                        if (ch == -1) {
                                continue;
                        }

                        int w = glyphOffsets[ch+1] - glyphOffsets[ch];

                        if (x + w > rightBound) {
                                x = leftBound;
                                ty++;
                        }

			x += w;

                }

		int w = Font.getDefaultFont().charWidth(closeBracket);
		if ((x + w) > rightBound) {
                        x = leftBound;
                        ty++;
                }

                x += w;

		ShortBytePair result = new ShortBytePair();
		result.setValues((short)x, (byte)ty);
		return result;
	}

}
