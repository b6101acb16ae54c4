package src;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phonetic.PhoneticTable;

/**
 * Phonetic input method: each phone key shows a group of letters, and chosen letters fill up to
 * four composition slots.
 */
public class GunyinIme extends ImePanel{
	public static Image keysImage;
	public static Image keysImageSelected;
	private static final String keysPath = "/icon/gunyin_keys.png";
	private static final String keysSelectedPath = "/icon/gunyin_keysr.png";
	/**
	 * Letter groups for key indexes 0 to 11, in the order handleDigitKey produces them.
	 */
	private static final String[] keyTable = {"7634","128","er9","5y0-","qwi","dfo","thpu","ask","cvl.","gn;j","zx,","b/m"};
	/**
	 * Four slots, each picked by PhoneticTable.indexOf of the letter, so a new letter of the same
	 * kind replaces the old one.
	 */
	private char[] composition= new char[4];
	private StringBuffer keyBuffer = new StringBuffer(4);
	public static int keyWidth = 16;

	public void clearComposition() {
		composition[3] = composition[2] = composition[1] = composition[0] = 0;
		keyBuffer.setLength(0);
	}
	
	public String getKeyLabel(int keyIndex) {
		if (keyIndex>=0 && keyIndex<=11)
			return this.keyTable[keyIndex];
		else
			return "";
	}
	
	public GunyinIme(int left, int top, int right, int bottom, BaseCanvas canvas) {
		super(left, top, right, bottom, canvas);
		try {
			this.keysImage = Image.createImage(this.keysPath);
			this.keysImageSelected = Image.createImage(this.keysSelectedPath);
		}
		catch (IOException e)
		{
			System.err.println("找不到輸入法key影像檔aaa");
		}
	}
	public Image getIcon(){
		Image left = Image.createImage(21,18);
		Graphics g1 = null;
		try {
				Image image = Image.createImage("/icon/ime_methods.png");
				g1 = left.getGraphics();
				g1.drawImage(image, -21,0,Graphics.LEFT|Graphics.TOP);
			}
		catch (Exception e){
			System.err.println("CImeGyuYin.getIcon()取得輸入法ICON失敗");
			e.printStackTrace();
		}
		return left;
	}
	public String getHint(String content) {
		return "欲知前世因今生受者是";
	}
	
	private int indexOfKey (char key)
	{
		// Each letter's place in this string matches its column in the key strip image.
		String keyLayout = "1qaz2wsxedcrfv5tgbyhn8ik,9ol.0p;/-3467ujm";
		return keyLayout.indexOf(key);
	}
	public void addKey(char keyChar) {
		int index = 0;
		index = PhoneticTable.indexOf(keyChar);
		if (index == -1)
			return;
		// Assumes indexOf returns at most 3; a larger value would overflow the four slots.
		composition[index] = keyChar;
	}

	/**
	 * Clears the highest filled slot, which may not be the slot of the letter added last.
	 */
	public void removeLastKey() {
		for (int i = 3; i >= 0; i--) {
	    	if (composition[i]!=0) {
	    	   composition[i] = 0;
	    	   break;
	      	}
		}
	 }
	public String getComposition() {
		keyBuffer.setLength(0);
		for (int i = 0; i < 4; i++) {
	   		if (composition[i]!=0) {
	   			keyBuffer.append(composition[i]);
			}
		}
		if (keyBuffer.length() == 0) {
			return "";
		}
		return keyBuffer.toString();
	}
	/**
	 * The content only decides whether to convert; the result comes from the composition, and
	 * empty content or a failed conversion gives "".
	 */
	public String convert(String content){
		String sSelected;
		if (content.length()==0)
			sSelected ="";
		else
		{	
			try
			{
				sSelected = PhoneticTable.convert(composition);
			}
			catch (Exception e){
				sSelected ="";
			}
		}
		return sSelected;

		
	}
	public void drawKeys(Graphics g,String content,int selected) {
		
		if (content.length() == 0) {
			return;
		}
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
		int x = 0;
		int oldColor = g.getColor();
		for (int i = 0; i < content.length(); i++) {
			int keyIndex = indexOfKey(content.charAt(i));
			if (keyIndex!=-1)
			{
				// Clips to one key cell and shifts the strip so that column keyIndex lands in cell
				// x; for key index 3 in cell 1 the strip is drawn 32 pixels to the left.
				g.setClip(oldClipX + x*keyWidth,oldClipY,keyWidth,oldClipH);
				if (selected==x) {
					g.drawImage(this.keysImageSelected,oldClipX + (x-keyIndex)*keyWidth, oldClipY,Graphics.TOP|Graphics.LEFT);
				}
				else {
					g.drawImage(this.keysImage,oldClipX + (x-keyIndex)*keyWidth, oldClipY,Graphics.TOP|Graphics.LEFT);
				}
			}
			x++;
		}		
			
						
			
		g.setClip(oldClipX,oldClipY,oldClipW,oldClipH);

	}
}
