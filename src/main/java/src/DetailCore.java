/*
 * Lays out one dictionary entry string as positioned tags for a Font-measured screen, then tracks
 * line paging and tag focus over that layout. setData splits the entry into a headword, an
 * optional phonetic token and a body that is scanned character by character into part-of-speech,
 * numbered-sense and bracketed phonetic tags. The calc*Position helpers chain through three
 * Position objects: each tag starts where the previous tag's posNext pointed. After setData,
 * totalLines and visibleLines bound paging, and the caller's setDisplayTagRegion tells the focus
 * methods which tags are on screen so they can page when focus leaves that range.
 */
package src;

import Dict.Phonetic;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class DetailCore {
    /**
     * Part-of-speech abbreviations; a body segment counts as a type marker only when its whole
     * buffered text equals one of these when a '.' arrives, so "vt." matches but "vt2." does not.
     */
    private static final String[] StrTypes = { "n", "vt", "art", "prep",
            "pref", "aux", "a", "adv", "abbr", "excl", "vi", "pl", "conj",
            "suf", "pron", "interj" };

    // 断行字符串, 有其中的一个字符,就可以断行
    private static final String strLineBreak = ";,-";

    // 不可见字符，什么时候都要忽略,主要不断行的字符
    private static final String strInvisibleChars = ";,";
    
    /**
     * Index of the first tag whose type code is 1, found at the end of setData; gotoPrevFocus
     * pages back instead of moving when focus sits on it.
     */
    private int _firstFocusableTag=-1;

    // scroll mode
    public static final int UpArrow = 1;
    public static final int DownArrow = 2;

    private static final int gap = 0; // 字符间的间隙

    /**
     * Static, so every DetailCore instance shares and overwrites this one headword node on each
     * setData.
     */
    private static NodeInfo keyWord = new NodeInfo();

    // variable
    private int startTag = -1; // 显示区域的首标签id, 为了使用逆向标签顺序,将显示标签由-1开始编号
    private int endTag = -1; // 显示区域的末标签id
    /**
     * Index into tags of the focused tag; -1 means nothing has been focused yet, and gotoNextFocus
     * then starts its search at index 0.
     */
    private int reversetTag = -1; // 逆向标签顺序下的id
    private int totalLines; // 总共行数
    private int currentLine; // 当前行数
    private Vector tags;// 标签向量
    /**
     * Static and derived in setData from the height and header layout, so the last instance to
     * call setData sets it for every instance.
     */
    private static byte visibleLines; // 可视行数

    short width;
    short height;

    private static final Font font = Font.getDefaultFont();

    /**
     * One pixel taller than the font; visibleLines is derived from the bare font height instead.
     */
    private static final int lineHeight = font.getHeight() + 1;
    private static ModeInfo _modeInfo= new ModeInfo();
    
    /**
     * Width and height are narrowed to short, and width is the wrap limit used by calcPosition.
     */
    public DetailCore(int Width, int Height) {
        width = (short) Width;
        height = (short) Height;
        tags = new Vector(); // 显示数据的标签向量

    }

    public int getStartTag() {
        return (startTag);
    }

    public int getEndTag() {
        return (endTag);
    }

    public Vector getTags() {
        return (tags);
    }

    public short getLineWidth() {
        return (width);
    }

    public int getLineHeight() {
        return (lineHeight);
    }

    public int getCurrentLine() {
        return (currentLine);
    }

    public int getTotalLines() {
        return (totalLines);
    }

    public int getVisibleLines() {
        return visibleLines;
    }

    public NodeInfo getKeywordTag() {
        return (keyWord);
    }

    public ModeInfo getModeInfo() {
        return _modeInfo;
    }
    
    /**
     * Runs first in setData so tag indexes, focus and line counts from the previous entry are not
     * mixed with the new one.
     */
    private void resetData() {
        currentLine = -1;
        totalLines = -1;
        reversetTag = -1; // 逆向标签索引
        endTag = -1;
        startTag = -1;
        tags.removeAllElements();
    }

    /**
     * Exact match against StrTypes; an empty buffer never matches, so a lone '.' is not a type
     * marker.
     */
    private boolean IsWordType(StringBuffer sb) {
        String str = sb.toString();

        int size = StrTypes.length;

        for (int i = 0; i < size; i++)
            if (str.compareTo(StrTypes[i]) == 0)
                return (true);

        return (false);
    }

    /**
     * Drops a leading 'G', and drops any other 'G' unless the character before it in the input is
     * one of ACEFIUV; e.g. "GABGO" gives "ABO" and "AGO" stays "AGO".
     */
    private String fixPhonetic(String s) {
        String validPrefix = "ACEFIUV";
        StringBuffer buf = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            if (i == 0 && s.charAt(0) == 'G')
                continue;
            char ch = s.charAt(i);
            if (ch == 'G' && validPrefix.indexOf(s.charAt(i - 1)) != -1)
                buf.append(ch);
            else if (ch != 'G')
                buf.append(s.charAt(i));
        }
        return buf.toString();
    }

    /**
     * Requires a space after the headword, since substring with index -1 throws; in the English
     * segment a second space must end the phonetic token for the same reason.
     */
    public void setData(String str, short seg) {
        resetData();

        StringBuffer sb = new StringBuffer();
        NodeInfo node = new NodeInfo();
        Position posHead = new Position(); // 标签开始的位置
        Position posTail = new Position(); // 标签结束的位置
        Position posNext = new Position(); // 下一个标签开始的位置
        boolean escape = false; // 转义字符
        boolean isPhonetic = false; // 音标
        boolean inParenthesis = false; // 显示中文的标志
        boolean specialFlag = false;

        // 扩大一点缓存
        sb.ensureCapacity(100);

        // 计算标题
        int index = str.indexOf(' ');
        String substr = str.substring(0, index);
        substr = Decoder.TrimData(substr);

        // Lays out the headword from posHead's current position with no sense number.
        byte type = calcPosition(substr, posHead, posTail, posNext, (byte) -1);
        keyWord.setData(posHead.getX(), posHead.getY(), posTail.getX(), posTail
                .getY(), substr, type, (byte) -1);
       
        // 计算可见区域
        
		_modeInfo.setAvailableModes(MainScreen.theAvailDictModesByWord);
		// The mode string is laid out from the same posHead as the headword, because calcPosition
		// never moves posHead; only its tail row is used here, to size the page.
		type = calcPosition(_modeInfo.getString(), posHead, posTail, posNext, (byte) -1);
        // E.g. height 160, font height 16, mode string ending on row 1: 10 - 2 - 1 = 7 visible
        // lines.
        visibleLines =(byte)(height / font.getHeight() - (posTail.getY() + 1) - 1);
        
        int start = index + 1;

        // 单词音标处理, 如果是英语音标, 用fixphonetic去掉可去掉的G(删除如: ABGO -》ABO)
        if (seg == Decoder.DICT_SEG_EC && substr.charAt(0) < 0xa0) {
            // The phonetic is taken only when the headword's first character is below 0xA0, and a
            // token that is exactly "@" means no pronunciation.
            index = str.indexOf(' ', start);
            substr = str.substring(start, index);

            // 是否有发音
            if (substr.length() != 1 || substr.charAt(0) != '@') {
                substr = fixPhonetic(substr);
                calcPhoneticPosition(substr, posHead, posTail, posNext);
                node.setData(posHead.getX(), posHead.getY(), posTail.getX(),
                        posTail.getY(), substr, NodeInfo.PHONETIC, (byte) 0);
                // The body starts at column 0 on the row below the phonetic.
                posHead.SetPos((short) 0, (byte) (posNext.getY() + 1));

                tags.addElement(node);
                node = new NodeInfo();
            }

            start = index + 1;
        }       
        
        // 保存剩余的字符串
        str = str.substring(start);
        // From here str holds only the body, and index is reused as the read position in it.
        str = Decoder.TrimData(str);

        index = 0;
        int len = str.length();
        byte serial = 0;
        boolean isWordType = false;

        // Each pass either buffers a character or ends the buffered segment and turns it into one
        // tag; '@' is dropped wherever it appears.
        while (index < len) {
            char ch = str.charAt(index++);
            if (ch == '@')
                continue;

            // Once a bracketed phonetic has appeared inside parentheses, every later non-phonetic
            // character is buffered as if parenthesised, so the rest is not split on ',' or ';'.
            if (specialFlag && !isPhonetic)
                inParenthesis = true;

            if (ch == '(' || ch == '“' || ch == '（')
                inParenthesis = true;

            // Closing marks clear the flag for the current character only when specialFlag is set,
            // since the next pass sets it again.
            if (ch == ')' || ch == '\u201d' || ch == '）')
                inParenthesis = false;

            /* 检查是否是音标的起始字符, 是则跳过 */
            if (ch == '[') {

                // The parenthesised text so far becomes a numbered tag, and index-- makes the '['
                // be read again; that pass sees an empty buffer and enters phonetic mode.
                if (inParenthesis) {
                    substr = sb.toString();
                    serial++;
                    type = calcPosition(substr, posHead, posTail, posNext,
                            serial);
                    node.setData(posHead.getX(), posHead.getY(), posTail.getX(),
                            posTail.getY(), substr, type, serial);
                    posHead.SetPos((short) (posTail.getX() + 5), posTail
                            .getY());
                    tags.addElement(node);

                    sb.setLength(0);
                    node = new NodeInfo();

                    inParenthesis = false;
                    isPhonetic = true;
                    specialFlag = true;
                    index--;
                    continue;
                } else {
                    // A '[' with nothing buffered only switches on phonetic mode; the bracket
                    // itself is not kept.
                    if (sb.length() == 0) {
                        isPhonetic = true;
                        continue;
                    } else {
                        // Pending text before '[' is ended as if ';' had been read, and the '[' is
                        // re-read on the next pass with an empty buffer.
                        ch = ';';
                        index--;
                    }
                }
            }

            // 如果是音标, 则不判断是否需要换行
            if (isPhonetic && ch != ']') {
                // Phonetic characters are buffered unchanged until ']'.
                sb.append(ch);
                continue;
            }

            // 括号内的内容, 不判断是否需要换行
            if (inParenthesis) {
                sb.append(ch);
                continue;
            }

            // 以'.'结尾时判断是否为词性
            isWordType = (ch == '.') ? IsWordType(sb) : false;

            // 断行符和单词类型都会断行, 同时, 不可见字符将不包括在断行显示字符里

            if (index < len) {
                // These characters end a segment and are not added to the text; at the last
                // character the same test decides whether it is appended before the final segment
                // is emitted.
                if (isWordType || ch == ',' || ch == ';' || ch == '['
                        || ch == ']' || isPhonetic)
                    ;
                else {
                    sb.append(ch);
                    continue;
                }

            } else if (isWordType || ch == ',' || ch == ';' || ch == '['
                    || ch == ']' || isPhonetic)
                ;
            else
                sb.append(ch);

            // A type marker keeps its '.' and restarts sense numbering at 0, so the next segment
            // becomes sense 1; every other non-empty segment takes the next number.
            if (!isPhonetic) {
                if (isWordType) {
                    sb.append(ch);
                                     
                    serial = 0;
                } else {
                    if (sb.length() != 0)
                    	serial++;
                }
            }

            // 检查是否为空
            substr = sb.toString();
            // Empty segments, as from ";;" or "[]", create no tag but still clear the type and
            // phonetic flags.
            if (substr.length() == 0) {
                isWordType = false;
                isPhonetic = false;

                continue;
            }

            // 是单词类型
            if (isWordType) {
                // The tag is stored with its sense number and the position the helper computed.
                type = calcTypePosition(substr, posHead, posTail, posNext);
            } else if (isPhonetic) {
                calcPhoneticPosition(substr, posHead, posTail, posNext);

                // A phonetic after parenthesised text keeps the following text on the same row 5
                // pixels to its right; otherwise the next tag starts a new row.
                if (specialFlag) {
                    posNext.SetPos((short) (posTail.getX() + 5),
                            posTail.getY());
                } else {
                    posNext.SetPos((short) 0, (byte) (posNext.getY() + 1));
                }

                // The stored type code is 3 here; the helper's return value is not used.
                type = 3;
                isPhonetic = false;
            } else if (sb.length() == 0) {
                sb.setLength(0);
                if (index >= len)
                    break;
            } else if (specialFlag) {
                // After the special phonetic case segments carry no number and get no serial
                // indent.
                type = calcPosition(substr, posHead, posTail, posNext,
                        (byte) -1);
            } else
                type = calcPosition(substr, posHead, posTail, posNext,
                        serial);

            node
                    .setData(posHead.getX(), posHead.getY(), posTail.getX(),
                            posTail.getY(), substr, type, serial);
            // Chains layout: the next tag begins where this one said the following content goes.
            posHead.SetPos(posNext.getX(), posNext.getY());

            tags.addElement(node);

            sb.setLength(0);
            node = new NodeInfo();

            if (index >= len)
                break;
        }

        // 计算整个的行数
        totalLines = posTail.getY();
        // 当前行数
        currentLine = 0;

        posHead = null;
        posTail = null;
        posNext = null;
        node = null;
        sb = null;
        
        // 计算第一个可获得焦点的标签的位置
        int vecSize = tags.size();
		// The first tag whose type code is 1 becomes _firstFocusableTag.
		for(int i=0;i<vecSize;i++){
			NodeInfo info=(NodeInfo)tags.elementAt(i);
			if(info.getType()==1){
				_firstFocusableTag=i;
				break;
			}				
		}
    }

    /**
     * 分析数据中的标签,并计算相应的位置,所有显示都要用到这些数据
     */
    public void setData(String str) {
    	
    	setData(str, Decoder.DICT_SEG_EC);
	
    }

    /**
     * A type marker gets its own row at column 0: if posHead is both below row 0 and right of
     * column 0 it moves to the next row, otherwise it takes the current row; the following content
     * starts one row lower.
     */
    private byte calcTypePosition(String str, Position PosHead,
            Position PosTail, Position PosNext) {
        int x = PosHead.getX();
        byte y = PosHead.getY();

        if (y != 0 && x != 0) {
            PosHead.SetPos((short) 0, (byte) (y + 1));
            PosTail.SetPos((short) 0, (byte) (y + 1));
            PosNext.SetPos((short) 0, (byte) (y + 2));
        } else {
            PosHead.SetPos((short) 0, y);
            PosTail.SetPos((short) 0, y);
            PosNext.SetPos((short) 0, (byte) (y + 1));
        }

        return NodeInfo.TYPE; // eType = TypeKey
    }

    /**
     * Width is measured by Phonetic.getDisplayWidth against the line width minus 4, starting from
     * posHead, and the returned point becomes the tail.
     */
    private byte calcPhoneticPosition(String str, Position PosHead,
            Position PosTail, Position PosNext) {
        Position pt = Phonetic.getDisplayWidth(str, PosHead.getX(), PosHead
                .getY(), 0, getLineWidth() - 4);

        PosTail.SetPos(pt.getX(), pt.getY());
        // The next tag may continue on the same row one pixel after the phonetic, unless the
        // caller moves posNext.
        PosNext.SetPos((short) (pt.getX() + 1), pt.getY());

        return NodeInfo.PHONETIC; // eTyep == TypePhonetic
    }

    /**
     * Measures str character by character from posHead and writes where it ends into PosTail and
     * where following content starts into PosNext; posHead is never changed.
     */
    private byte calcPosition(String str, Position PosHead, Position PosTail,
            Position PosNext, byte Serial) {
        int x;

        byte y = PosHead.getY();

        int len = str.length();
        int widthSerial;

        // Sense numbers 1 and up reserve the width of e.g. "3." before the text, and wrapped rows
        // are indented by the same width.
        if (Serial != -1 && Serial != 0) {
            widthSerial = font.stringWidth(new StringBuffer().append(String
                    .valueOf(Serial)).append('.').toString());
            x = PosHead.getX() + widthSerial;
        } else {
            widthSerial = 0;
            x = PosHead.getX();
        }

        boolean firstCharInLine = true;

        int lineWidth = width;
        int idxFirstChar = 0, idxFirstCharInLine = 0;

        char ch;

        for (int i = 0; i < len; i++) {
            ch = str.charAt(i);
            int charWidth = font.charWidth(ch);

            // Wrapping happens once the next character would reach within 2 pixels of the line
            // width. On a wrap, i is rewound to idxFirstChar, the index just past the last
            // non-letter, so a run of Latin letters is measured again on the new line instead of
            // being split; a run wider than a whole row is split where the row is full.
            if (x + charWidth >= lineWidth - 2) {
                // The row limit is reduced by the serial width only when leaving the head row; a
                // letter run that began its row is split at i rather than rewound again.
                if (y == PosHead.getY())
                    lineWidth -= widthSerial;
                else if (idxFirstChar == idxFirstCharInLine)
                    idxFirstChar = i;

                y++;
                x = widthSerial;
                i = idxFirstChar - 1;
                idxFirstCharInLine = idxFirstChar;
                firstCharInLine = true;
            } else {
                if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
                } else
                    idxFirstChar = i + 1;
                x += charWidth;

                firstCharInLine = false;
            }

        }

        PosTail.SetPos((short) x, y);

        // A tag that ends right of column 0 pushes following content to the next row.
        if (x != 0)
            y++;

        // Both branches give x = 0, since widthSerial is 0 whenever Serial is -1 or 0, so the next
        // tag always starts at column 0.
        if (Serial == -1 || Serial == 0)
            x = widthSerial;
        else
            x = 0;

        PosNext.SetPos((short) x, y);

        return NodeInfo.NORMAL; // eType = TypeNormal;
    }

    /**
     * 根据标签的位置来进行显示
     * 
     * @param start
     * @param end
     */
    public void setDisplayTagRegion(int start, int end) {
        // Records the tag index range the caller reports as visible; the focus methods compare
        // reversetTag with it to decide when to page.
        startTag = start;
        endTag = end;
    }

    // 分别是下页,上页,前一个标签,后一个标签

    public void gotoNextPage() {
        // Moves only when the new first line stays within totalLines; e.g. 7 visible lines and 12
        // total: 0 to 7, then 14 is refused.
        int step = visibleLines;

        if (currentLine + step <= totalLines)
            currentLine += step;
    }

    public void gotoPrevPage() {
        int step = visibleLines;

        if (currentLine - step >= 0)
            currentLine -= step;
    }

    /**
     * 上箭头还是下箭头应该加亮
     * 
     * @param which
     * @return 1为加亮,否则为不加亮
     */
    public int arrowStatus(int which) {
        // Uses the same limits as the paging methods, so a lit arrow means the matching page move
        // will succeed.
        if (which == UpArrow) {
            if (currentLine == 0)
                return (0);
            return (1);
        }

        if (currentLine + visibleLines > totalLines)
            return (0);
        return (1);
    }

    public int getCurrentFocus() {
        return (reversetTag);
    }

    /**
     *  标签组织顺序与实际屏幕显示顺序不一样
     *  
     *  当reverse < starttag，而且不能向前移动时，移动到前一页
     *  当reverse > endtag,移动到下一页
     */
    public void gotoNextFocus() {
		// Focus moves to the next NORMAL tag in stored order; at most one page move happens per
		// call.
		int i = reversetTag;
		int size = tags.size();

		if (i == -1)
			i = 0;
		else
			i = reversetTag + 1;

		// 是否修改reverse
		if (i >= size) {
			// At the end of the list, a focused last visible tag that spans rows and reaches the
			// current page or below pages forward to show the rest, keeping focus.
			if (reversetTag == endTag) {
				NodeInfo node = (NodeInfo) tags.elementAt(endTag);
				do {
					if (node.getY1() == node.getY2())
						break;

					int page = currentLine / visibleLines;
					if (node.getY2() < visibleLines * page)
						break;
					gotoNextPage();
					// reverse不用变化，因为能向后移动
					break;
				} while (false);
			}

			if (reversetTag > endTag) {
				gotoNextPage();
			}
			if (reversetTag < startTag) {
				gotoPrevPage();
			}
			return;
		}

		// Non-NORMAL tags such as types and phonetics are skipped; if none remains, focus stays
		// put.
		for (; i < size; i++) {
			NodeInfo node = (NodeInfo) tags.elementAt(i);
			if (node.getType() == NodeInfo.NORMAL)
				break;
		}

		if (i != size) {
			reversetTag = i;
		}
		// If the new focus lies outside the reported region, the page is moved towards it.
		if (reversetTag > endTag) {
			gotoNextPage();
		}
		if (reversetTag < startTag) {
			gotoPrevPage();
		}

	}

    /**
     * Mirrors gotoNextFocus, stepping backwards through tags.
     */
    public void gotoPrevFocus() {
		// 是否到达开头
		if (reversetTag == _firstFocusableTag) {
			// At the first focusable tag focus does not move; the view only pages back.
			gotoPrevPage();
			return;
		}

		// 还没有设置初始值，所以不用处理
		if (reversetTag == -1)
			return;

		do {
			// When the focused tag is the first visible one, spans rows and starts above the
			// current page, the view pages back to show its top and keeps the focus.
			if (reversetTag != startTag) {
				break;
			}
			// 一行显示不完
			{
				NodeInfo node = (NodeInfo) tags.elementAt(startTag);
				// 是否不够显示一行
				if (node.getY1() == node.getY2())
					break;
				// 是否能向前移动
				int page = currentLine / visibleLines;
				if (node.getY1() >= visibleLines * page)
					break;
			}

			gotoPrevPage();
			return;
		} while (false);

		// Realigns the page when focus has drifted outside the reported region before stepping.
		if (reversetTag < startTag) {
			gotoPrevPage();
		}
		if (reversetTag > endTag) {
			gotoNextPage();
		}

		int size = tags.size();
		int i = reversetTag - 1;

		// Searches backwards for a NORMAL tag; if none is found focus stays, and the page is still
		// corrected for a focus below the region.
		for (; i >= 0; i--) {
			NodeInfo node = (NodeInfo) tags.elementAt(i);
			if (node.getType() == NodeInfo.NORMAL)
				break;
		}

		if (i >= 0) {
			reversetTag = i;
			if (reversetTag < startTag) {
				gotoPrevPage();
			}
		}
		if (reversetTag > endTag) {
			gotoNextPage();
		}        
    }
}
