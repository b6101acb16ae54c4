package phonetic;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.TextRange;

/**
 * Draws a phonetic transcription between lenticular brackets, taking each glyph from one strip
 * image; layout() mirrors draw() so both agree on where the text ends.
 */
public class PhoneticPainter {

	private static final String ICON_PATH = "/icon/phonetic.png";
	private static final int LINE_HEIGHT = Font.getDefaultFont().getHeight() + 1;
	private static final char OPEN_MARK = '\u3010';
	private static char CLOSE_MARK = '\u3011';
	private static final int BRACKET_WIDTH = Font.getDefaultFont().charWidth(OPEN_MARK)
			+ Font.getDefaultFont().charWidth(CLOSE_MARK);
	/**
	 * Initialised after ICON_PATH and the font constants because static fields run in source
	 * order; a failed load leaves icon null and draw() would then fail.
	 */
	private static Image icon = loadIcon();
	
	// characters that can be drawn from the phonetic image
	private static final String PHONETIC_CHARS = ",-.ABCDEFGHILNRSTUVZ`abdefghijklmnoprstuvwz";
	// x offsets of the characters in the image; the width of character i is OFFSETS[i + 1] - OFFSETS[i]
	private static final short OFFSETS[] = { 0, 3, 7, 10, 17, 24, 30, 36,
		42, 50, 57, 63, 67, 72, 79, 87, 92, 99, 106,
		112, 119, 123, 130, 136, 143, 149, 154, 160,
		166, 170, 176, 182, 186, 194, 200, 206, 212,
		216, 221, 227, 234, 240, 248, 254
	};

	private static Image loadIcon() {
		try {
			if (icon == null) {
				icon = Image.createImage(ICON_PATH);
			}
		} catch (IOException ioe) {
			System.out.println("Error: can not read phonetic.png");
		} catch (OutOfMemoryError oome) {
			System.out.println(oome.getMessage());
		}
		return icon;
	}

	/**
	 * Returns the pen position after the closing bracket without drawing; it must wrap exactly
	 * like draw(), or later text overlaps or leaves gaps.
	 */
	public static TextRange layout(String phonetic, int x, int row, int xStart, int xEnd) {
		int len = phonetic.length();
		int width = Font.getDefaultFont().charWidth(OPEN_MARK);
		if (x + width > xEnd) {
			x = xStart;
			row++;
		}
		int posX = x + width;
		for (int i = 0; i < len; i++) {
			// Characters not in the strip are skipped and take no width.
			int index = PHONETIC_CHARS.indexOf(phonetic.charAt(i));
			if (index != -1) {
				width = OFFSETS[index + 1] - OFFSETS[index];
				if (posX + width > xEnd) {
					posX = xStart;
					row++;
				}
				posX += width;
			}
		}
		width = Font.getDefaultFont().charWidth(CLOSE_MARK);
		if (posX + width > xEnd) {
			posX = xStart;
			row++;
		}
		posX += width;
		TextRange rs = new TextRange();
		// The casts truncate: a row past 127 or an x past 32767 wraps around.
		rs.set((short)posX, (byte)row);
		return rs;
	}

	public static void draw(Graphics g, String phonetic, int x, int row, int xStart, int xEnd) {
		int color = g.getColor();
		int length = phonetic.length();
		// Saved so the per-glyph clips can be undone; the restore assumes the clip started at 0,0.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.setColor(0x000000);
		// The glyphs sit 2 pixels below the row top, and the brackets are drawn 2 pixels higher so
		// they line up with the default font.
		int y = LINE_HEIGHT * row + 2;
		int width = Font.getDefaultFont().charWidth(OPEN_MARK);
		if (x + width > xEnd) {
			x = xStart;
			y += LINE_HEIGHT;
		}
		g.drawChar(OPEN_MARK, x, y - 2, Graphics.TOP | Graphics.LEFT);
		int posX = x + width;
		for (int i = 0; i < length; i++) {
			int index = PHONETIC_CHARS.indexOf(phonetic.charAt(i));
			if (index != -1) {
				width = OFFSETS[index + 1] - OFFSETS[index];
				if (posX + width > xEnd) {
					posX = xStart;
					y += LINE_HEIGHT;
				}
				// Clipping to one glyph cell while drawing the whole strip shifted left by its
				// offset shows only that glyph, e.g. index 1 draws strip x 3..6 at posX.
				g.setClip(posX, y, width, LINE_HEIGHT);
				g.drawImage(icon, posX - OFFSETS[index], y, Graphics.TOP | Graphics.LEFT);
				posX += width;
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		width = Font.getDefaultFont().charWidth(CLOSE_MARK);
		if (posX + width > xEnd) {
			posX = xStart;
			y += LINE_HEIGHT;
		}
		g.drawChar(CLOSE_MARK, posX, y - 2, Graphics.TOP | Graphics.LEFT);
		g.setColor(color);
	}
}
