/*
 * Collects up to four phonetic symbols from the embedded keyboard, one per slot, and draws them as
 * 16-pixel cells cut from a shared key image strip. addChar and deleteLast edit the slots,
 * getLabel joins them, and format hands them to the shared Phonetic instance for conversion. The
 * key image is static, so all instances share it: the constructor loads it, releaseImage drops it,
 * and loadKeysImage reloads it before each drawText.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GyuYinIme extends InputPanel {

	public static int keyWidth = 16;

	public static Image keysImage; // 內嵌鍵盤綱領的點陣圖
	public static Image iconImage;// 輸入法圖示

	/**
	 * Slots are indexed by Phonetic.slotOf and 0 marks an empty slot, so a new symbol for a filled
	 * slot replaces the old one.
	 */
	private char[] inputChars = new char[4];// 儲存用戶按下的注音鍵

	// 內嵌輸入法使用的鍵盤綱領
	private static final String[] keyLabels = { "7634", "128", "er9", "5y0-",
			"qwi", "dfo", "thpu", "ask", "cvl.", "gn;j", "zx,", "b/m" };

	// 注音鍵在鍵盤圖檔中的排列順序
	private static final String keyOrder = "1qaz2wsxedcrfv5tgbyhn8ik,9ol.0p;/-3467ujm";
	// 內嵌鍵盤綱領點陣圖檔的路徑
	private static final String KEYS_IMAGE_PATH = "/icon/gunyin_keys.png";

	private StringBuffer buffer = new StringBuffer(4);

	// 建構子, 載入內嵌鍵盤綱領的點陣圖檔 gunyin_keys.png
	public GyuYinIme(int x, int y, int width, int height, BaseCanvas canvas) {
		super(x, y, width, height, canvas);
		try {
			// Every construction reloads the shared strip; a failed load only logs and keeps
			// whatever image was held before.
			keysImage = Image.createImage(KEYS_IMAGE_PATH);
		} catch (IOException e) {
			System.err.println("找不到輸入法key影像檔aaa");
		}
	}

	/**
	 * 加入一個注音符號
	 * 
	 * @param c
	 *            注音符號
	 */

	public void addChar(char c) {
		// A result of -1 means the character has no slot, so it is ignored and nothing changes.
		int k = Phonetic.instance.slotOf(c);
		if (k == -1)
			return;
		inputChars[k] = c;
	}

	public void deleteLast() {
		// Scanning from slot 3 down clears the highest filled slot, which need not be the symbol
		// typed last; with every slot empty nothing changes.
		for (int i = 3; i >= 0; i--) {
			if (inputChars[i] != 0) {
				inputChars[i] = 0;
				break;
			}
		}
	}

	// 畫出輸入的注音鍵
	public void drawText(Graphics g, String text, int hitIndex) {
		if (text.length() == 0) {
			return;
		}
		// 記住原來的 clip 範圍與顏色
		int prevX = g.getClipX(), prevY = g.getClipY();
		int prevW = g.getClipWidth(), prevH = g.getClipHeight();
		int prevC = g.getColor();
		int index, offset = 0;

		keysImage = loadKeysImage();
		for (int i = 0; i < text.length(); i++) {
			// A character missing from keyOrder draws nothing but still takes a cell, because
			// offset advances anyway.
			index = indexOfKey(text.charAt(i));
			if (index != -1) {
				// 設定這個鍵的 clip 範圍
				g.setClip(prevX + offset * 16, prevY, 16, prevH);
				if (hitIndex == offset) {
					g.setColor(ImeManager.highlightColor);
					g.fillRect(offset * 16, 0, 16, 14);
					g.setColor(prevC);
					// Shifting the strip by (offset - index) cells puts image column index into
					// cell offset: for 'a' (index 2) as the second character (offset 1) the strip
					// goes to x -16, so image pixels 32 to 47 land at 16 to 31.
					g.drawImage(keysImage, (offset - index) * 16, 0,
							Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(keysImage, (offset - index) * 16, 0,
							Graphics.LEFT | Graphics.TOP);
				}
			}
			offset++;
		}
		// 還原原來的 clip 範圍
		g.setClip(prevX, prevY, prevW, prevH);
	}

	/**
	 * 找出某個按鍵代號在鍵盤綱領中的位移值
	 * 
	 * @param key
	 *            按鍵代號
	 * @return 這個鍵在鍵盤圖檔中的位置
	 */
	private int indexOfKey(char key) {
		return keyOrder.indexOf(key);
	}

	/**
	 * 將目前輸入的注音符號轉換成文字
	 * 
	 * @return 轉換結果, 失敗時傳回空字串
	 */
	public String format(String text) {
		// Only the emptiness of text is checked; the conversion reads the slot array, and any
		// exception leaves the empty result.
		if (text.length() == 0) {
			return "";
		}
		String result = "";

		try {
			result = Phonetic.instance.toText(inputChars);

		} catch (Exception e) {
		}

		return result;
	}

	public String getTip(String text) {
		return "欲知前世因今生受者是";
	}

	/**
	 * 輸入法icon影像檔
	 */
	public Image getIcon() {
		// A blank 21 by 18 image; drawing the sheet at x -21 copies its second 21-pixel column,
		// and on a failed load the blank image is still returned.
		Image tempImage = Image.createImage(ImeManager.ICON_WIDTH, 18);
		Graphics graph;
		try {
			final Image original = Image.createImage("/icon/ime_methods.png");
			graph = tempImage.getGraphics();
			graph.drawImage(original, -21, 0, Graphics.LEFT | Graphics.TOP);
		} catch (Exception e) {
			System.err.println("CImeGyuYin.getIcon()取得輸入法ICON失敗");
			e.printStackTrace();
		}

		return tempImage;
	}

	/**
	 * 傳回目前輸入的注音符號串
	 */
	public String getLabel() {
		buffer.setLength(0);
		// Slots are joined in slot order, skipping empty ones, so slots {a, 0, b, 0} give "ab".
		for (int i = 0; i < 4; i++) {
			if (inputChars[i] != 0) {
				buffer.append(inputChars[i]);
			}

		}
		if (buffer.length() == 0)
			return "";
		return buffer.toString();
	}

	public Image loadKeysImage() {
		if (keysImage == null) {
			try {
				keysImage = Image.createImage(KEYS_IMAGE_PATH);
			} catch (IOException e) {
				System.err.println("找不到輸入法key影像檔");
			}
		}
		return keysImage;
	}

	/**
	 * 獲取某個鍵的鍵名.
	 */
	public String getItem(int i) {
		return (i < 0 || i > 11) ? "" : keyLabels[i];
	}

	/**
	 * 釋放內嵌鍵盤綱領的圖檔.
	 */
	public void releaseImage() {
		keysImage = null;
		System.gc();
	}

	public void clear() {
		inputChars[0] = inputChars[1] = inputChars[2] = inputChars[3] = 0;
		buffer.setLength(0);
	}
}
