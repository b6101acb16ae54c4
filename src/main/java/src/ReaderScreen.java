/*
 * Shows one dictionary entry as a page on the canvas's off-screen buffer. showPage fills the
 * EntryLayout for the current SearchMode: explain text is parsed directly, while synonym and
 * antonym text comes from a DictionaryStore section lookup. It then paints the keyword header
 * (drawCurrentLine), the row of mode labels (drawPage) and the visible entries (paintContent). The
 * static scrollY links the three painters: drawCurrentLine sets it below the header, drawPage
 * moves it down one line, and paintContent draws the content from there, so they must run in that
 * order. Keys scroll entries or switch mode and rebuild the page; commands add bookmarks, open
 * help or about, or return to the parent MainScreen.
 */
package src;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import phonetic.PhoneticPainter;

class ReaderScreen extends BaseScreen {
	private static final boolean ENABLED = true;
    private static final String PERCENT_SIGN = "%";

    /**
     * Every command has priority 0; confirmCommand and cancelCommand are added only to the
     * bookmark-full alert in commandAction, not to this screen.
     */
    private static final Command addBookmarkCommand = new Command("加入書籤", Command.SCREEN, 0); 
    private static final Command backCommand = new Command("返回", Command.BACK, 0); 
    private static final Command infoCommand = new Command("說明", Command.SCREEN, 0); 
    private static final Command aboutCommand = new Command("關於", Command.SCREEN, 0);
    private static final Command confirmCommand = new Command("確定", Command.SCREEN, 0);
    private static final Command cancelCommand = new Command("取消", Command.SCREEN, 0);
    
    /**
     * Subtracted from the height given to EntryLayout; at 0 it leaves that height unchanged.
     */
    private static final int START = 0;
    private static final int BLUE = 0xff;
    private static final int RED = 0xff0000;
    private static final int BLACK = 0x0;
    private static final int MARGIN = 3;
    /**
     * Static, so every ReaderScreen instance shares it; it holds the y where the scrolling content
     * area begins.
     */
    private static int scrollY = 0;
    private static final Font font = Font.getDefaultFont();
    /**
     * Receives the keyword text when a bookmark is added; its isFull result decides whether a
     * confirmation alert comes first.
     */
    WordStore bookmarks;
    
    EntryLayout pageView;
    
    String lastResult;
    /**
     * Last text passed to showPage, kept so the key handlers can rebuild the same word in another
     * mode.
     */
    private String currentText;
    private DictionaryStore textLoader;
    
    public ReaderScreen(MainScreen parent, WordStore bookmarks, DictionaryStore textLoader) {
        super(parent);
        this.bookmarks = bookmarks;
        this.textLoader = textLoader;
        
        int width = getWidth();
        // 14 pixels are taken off the canvas height before the layout is sized, so a
        // 320-pixel-tall canvas gives a height of 306.
        int height = getHeight() - 14;
        
        // The layout is MARGIN narrower than the canvas, matching the MARGIN x-translation that
        // paintContent applies before drawing entries.
        pageView = new EntryLayout(
                width - MARGIN,
                height - START
            );
        
        addCommand(backCommand);
        addCommand(addBookmarkCommand);
        addCommand(infoCommand);
        addCommand(aboutCommand);
        setCommandListener(this);
    }

    /**
     * Draws the three mode labels from SearchMode.labels on the row after the mode's level, then
     * moves scrollY down one line.
     */
    public void drawPage(Graphics g) {
        final int top = 0;
        final int fillerColor = 0xcccccc;
        final int markColor = BLUE;
        final int blankColor = 0xffffff;
        
        final int langCount = 3;
        SearchMode text = pageView.getSearchMode();
        text.getText();
        // With getLevel 1, position 0 and lineHeight 16, line is 2 and the labels start at y 32.
        int line = text.getLevel() + 1;
        
        final int position = pageView.getPosition();
        
        final int lineHeight = pageView.getLineHeight();
        
        int oldColor = g.getColor();
        
        int x = MARGIN;
        int startY = top + (line - position) * lineHeight;
        // The underline sits on the last pixel row of a font line drawn at startY.
        int dashBottom = startY + font.getHeight() - 1 ;
        
        // one bit per label: 1, 2, 4
        int pos = 1;
                
        g.setColor(blankColor);  
        // The current label is drawn blue with a blue underline, other labels in the mask are
        // black, and the rest are grey; each label that is not current gets a white underline.
        for (int i = 0; i < langCount; i++) {
          if (i != 0) {
            // One space width separates each label from the one before it.
            x += font.stringWidth(" ");
          }
          
          if (text.isCurrent(pos)) {
            g.setColor(markColor);
            g.drawString(text.labels[i], x, startY, Graphics.TOP | Graphics.LEFT);
            g.drawLine(x, dashBottom, x + font.stringWidth(text.labels[i]), dashBottom);
          } else if (text.isInMask(pos)) {
            g.setColor(BLACK);
            g.drawString(text.labels[i], x, startY, Graphics.TOP | Graphics.LEFT);
            g.setColor(blankColor);
            g.drawLine(x, dashBottom, x + font.stringWidth(text.labels[i]), dashBottom);
          } else {
            g.setColor(fillerColor);  
            g.drawString(text.labels[i], x, startY, Graphics.TOP | Graphics.LEFT);
            g.setColor(blankColor);
            g.drawLine(x, dashBottom, x + font.stringWidth(text.labels[i]), dashBottom);
          }
          
          // x moves past the label so the next space and label follow it directly.
          x += font.stringWidth(text.labels[i]);
          pos <<= 1;
        }
        
        // scrollY is only increased here, so drawPage must come after drawCurrentLine resets it;
        // each extra call pushes the content area down one more line.
        scrollY += pageView.getLineHeight();
        g.setColor(oldColor); 
    }
    
    /**
     * Paints the layout's keyword tag on a green band, wrapping it character by character at the
     * page width, and sets scrollY one line below the header.
     */
    public void drawCurrentLine() {
        BookmarkRecord record = pageView.getKeywordTag();
        final short groups = pageView.getPageWidth();
        final int lineHeight = pageView.getLineHeight();
        onUpdate();
        Graphics g = getBufferGraphics();
        
        // Header rows run from the record's level to its flags. With a font height of 16, level 0
        // and flags 2, textTop is 0, textBottom is 32 and scrollY becomes 48.
        final int textTop = 0 + lineHeight(font) * record.getLevel();
        final int textBottom = 0 + lineHeight(font) * record.getFlags();
        scrollY = textBottom + lineHeight(font);
        int y = textTop;
        
        g.setColor(0x07a957);
        // The band spans from x MARGIN across the canvas and covers every header row plus one more
        // line.
        g.fillRect(MARGIN, 0, getWidth() - 1, textBottom + lineHeight(font));
        g.setColor(0xffffff);
        
        // Equal top and bottom means a single-row header, which is drawn whole at x 4; otherwise
        // the characters are measured one at a time.
        if (textTop != textBottom) {
            String word = record.getText();
            int length = word.length();
            short col = record.getIndex();
            int start = 0;
            int c;
            for (c = 0; c < length; c++) {
                int charWidth = font.charWidth(word.charAt(c));
                // When the next character would reach within 2 pixels of the page width, the run
                // from start up to c is drawn at the record's x, c begins the next row, and col
                // restarts at that x plus this character's width.
                if (col + charWidth >= groups - 2) {
                    g.drawSubstring(record.getText(), start, c - start, record.getIndex(), y, Graphics.TOP | Graphics.LEFT);
                    start = c;
                    y += lineHeight;
                    col = (short) (record.getIndex() + charWidth);
                } else {
                    col += charWidth;
                }
            }
            // Draws whatever is left after the last break.
            if (start != c) {
                g.drawSubstring(record.getText(), start, c - start, record.getIndex(), y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            g.drawString(record.getText(), 4, 0, Graphics.TOP | Graphics.LEFT);
        }
        requestRepaint();
  }
    
    /**
     * Header geometry uses the font's full height, while content rows use the layout's own line
     * height.
     */
    public static int lineHeight(Font f) {
        return f.getHeight();  
    }
    
    /**
     * Rebuilds and repaints the page for text; type selects the section for synonym and antonym
     * lookups and is not used in explain mode.
     */
    public void showPage(String text, short type) {
        currentText = text;
        
        Graphics g = getBufferGraphics();
        // Clears any translation left on the shared buffer Graphics and resets the clip to the
        // whole canvas, because paintContent leaves its own clip set.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, getWidth(), getHeight());
        
        Cursor section;
        String selectedWord;
        ItemRef data;
        
        // Other modes leave the layout's current content as it is.
        switch(pageView.getSearchMode().getCurrent()) {
        case SearchMode.EXPLAIN:
            pageView.parse(currentText);
            break;
        case SearchMode.SYNONYM:
        case SearchMode.ANTONYM:
            // Labels 2 and 4 look up the text before the first space, or the whole text, in the
            // section of the given type.
            selectedWord = currentText.indexOf(" ") < 0 ? currentText : currentText.substring(0, currentText.indexOf(" "));
            
            // The Cursor handed to textWithNewlines is built from the result's index and its
            // target's index.
            data = textLoader.lookupInSection(selectedWord, type);
            section = new Cursor(data.index, data.target.index);
            
            pageView.parseLine(textLoader.textWithNewlines(section), type);
            
            break;
        default:
            break;
        }
        
        // drawCurrentLine resets scrollY, drawPage moves it down a line, and paintContent clears
        // and draws below that point.
        drawCurrentLine();
        drawPage(g);
        
        paintContent();
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
        
    }
    /**
     * Text starting with a character below 0x80 gets type 0, so "apple" gives 0 and a CJK word
     * gives 1; an empty string throws from charAt(0).
     */
    public void showText(String text) {
        if (text.charAt(0) < 0x80) {
            showPage(text, (short) 0);
        } else {
            showPage(text, (short) 1);  
        }
    }
    
    /**
     * Draws a mode-2 entry in red as one unwrapped string at x 0; with level 5, position 3 and
     * lineHeight 16 it lands at y 32.
     */
    private void drawMarkedLine(Graphics g, BookmarkRecord bookmark) {
        String text = bookmark.getText();
        byte level = bookmark.getLevel();
        int position = pageView.getPosition();
        int lineHeight = pageView.getLineHeight();
        g.setColor(RED);
        g.drawString(text, 0, (level - position) * lineHeight, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Draws a mode-1 entry with word wrapping, starting at row line.getLevel(). Breaks fall after
     * the last character that is not a latin letter, rows above the scroll position are counted
     * but not drawn, and a selected entry is drawn blue and underlined.
     */
    private void drawWrappedLine(Graphics g, BookmarkRecord line, int textX, boolean selected) {
      int markOffsetX = 0;
        String lineText = line.getText();
        int length = lineText.length();
        int lineHeight = pageView.getLineHeight();
        short pageWidth = pageView.getPageWidth();
        int position = pageView.getPosition();
        byte status = line.getStatus();
        boolean highlight = selected;
        boolean drawText = false;
        
        if(selected) 
          g.setColor(BLUE);              
        else 
          g.setColor(BLACK);
        
        /* Draw status */
        if ((status == 0) || (status == -1)) {
          markOffsetX = 0;
        } else {
          markOffsetX = 
            font.stringWidth(status+ ".");
          g.drawString(
            line.getStatus() + ".",
            line.getIndex(),
            (line.getLevel() - position) * lineHeight,
            Graphics.TOP | Graphics.LEFT
          );
        }
        
        // col is the x of the next character to measure, and align is the left x at which every
        // row of this entry is drawn.
        int wordWidth,
            col = markOffsetX + line.getIndex();
        int align = col;
        int start, end = 0;
        int row = line.getLevel();
        start = 0;
        for (int c = 0; c < length; c++) {
          char curWord = lineText.charAt(c);
          wordWidth = font.charWidth(curWord);
          if (col + wordWidth >= pageWidth - 2) {
            // Wrapped rows restart col at textX, or at align when the entry itself starts at
            // textX; paintContent passes 0 for textX.
            if (line.getIndex() != textX) {
              col = textX;
            } else {
              col = align;
            }
            // restart scanning after the last break position; a word wider than a whole row is
            // cut where the row is full
            if (row != line.getLevel() && end == start)
              end = c;
            // With "big cat" breaking while measuring 't', end is 4, so "big " is drawn and the
            // loop's c++ resumes at 'c'. On the first row, if no break point has been seen yet,
            // end stays equal to start, so nothing is drawn there and the text starts on the next
            // row.
            c = end - 1;
            if (row - position >= 0)
              g.drawSubstring(lineText, start, end - start, align, (row - position) * lineHeight, Graphics.TOP | Graphics.LEFT);
              
            if (highlight)
            {
              g.drawLine(
                align,
                (row - position + 1) * lineHeight - 2,
                align + 
                font.substringWidth(lineText, start, end - start),
                (row - position + 1) * lineHeight - 2
              );
            }
            
            // After the first row the width limit shrinks by align, so with pageWidth 200 and
            // align 20, later rows break when col reaches 178.
            if (row == line.getLevel())
               pageWidth = (short)(pageWidth - align);
    
            row++;
            start = end;
            drawText = true;
          } else {
            drawText = true;
            col += wordWidth;
            
            // lines may break after any character that is not a latin letter
            if (!((curWord >= 'a' && curWord <= 'z') ||
                  (curWord >= 'A' && curWord <= 'Z'))) {
              // end is the index just after the latest break opportunity, where the next row may
              // begin.
              end = c + 1;
            }
          }
        }
        // drawText is set on any loop pass, so an empty line draws nothing; otherwise the tail
        // from start to the end of the text goes on the current row.
        if (drawText) {
          g.drawSubstring(lineText, start, length - start, align, (row - position) * lineHeight, Graphics.TOP | Graphics.LEFT);
          if (highlight) {
            g.drawLine(
              align,
              (row - position + 1) * lineHeight - 2,
              align + 
              font.substringWidth(lineText, start, length - start),
              (row - position + 1) * lineHeight - 2
            );
          }
        }
    }
    
    /**
     * Clears the content area from scrollY down and clips it to stepSize rows. It draws each
     * layout entry whose rows reach the window position to position+stepSize-1, using the drawer
     * for its mode, then stores the first and last visited indices with setRange.
     */
    public void paintContent() {

        /**
         * paintBg
         */
      onUpdate();
      Graphics g = getBufferGraphics();
      g.setColor(0xffffff);
      g.fillRect(0, scrollY, getWidth(), getHeight() - scrollY);      
        
        // With lineHeight 16 and stepSize 10, drawing is limited to a 160-pixel band starting at
        // scrollY.
        g.setClip(0, scrollY, getWidth(), pageView.getLineHeight() * pageView.getStepSize());
        g.setColor(BLACK);
        
        /** 
         * paintContent
         */
        EntryLayout cell = pageView;
        Vector entries = cell.getEntries();
        BookmarkRecord entry;
        
        int position = cell.getPosition();
        int stepSize = cell.getStepSize();
        
        int endPosition = position + stepSize;
        
        int lineHeight = cell.getLineHeight();
        short pageWidth = pageView.getPageWidth();
        
        int rangeStart = -1;
        
        boolean selected = false;

        int currentIndex = pageView.getCurrentIndex();
        
        // Entry coordinates become relative to x MARGIN and y scrollY; the translation is undone
        // before requestRepaint.
        g.translate(MARGIN, scrollY);
        
        Vector list = cell.getEntries();
        
        byte line;
        byte overflow;
        
        int i;
        // The scan relies on entries being in row order: entries ending above position are
        // skipped, and the first entry that both starts and ends at or after endPosition stops the
        // loop.
        for (i = 0; i < list.size(); i++) {
          entry = (BookmarkRecord)(list.elementAt(i));
          
          line = entry.getLevel();
          overflow = entry.getFlags();

          if (overflow < position)
            continue;
          
          if (line >= endPosition && overflow >= endPosition)
            break;
          
          // rangeStart stays -1 when no entry reaches the window.
          if (rangeStart == -1) {
              rangeStart = i;
          }
          
          // An entry counts as selected only when its list index equals the layout's current
          // index.
          selected = currentIndex == i? true : false;
          
            // Mode 3 goes to PhoneticPainter only when its first row is not above the scroll
            // position; entries of modes other than 1, 2 and 3 are counted in the range but not
            // drawn.
            if (entry.getMode() == 3) {
                if (pageView.getPosition() <= entry.getLevel()) {
                    PhoneticPainter.draw(g, entry.getText(), entry.getIndex(),  
                            entry.getLevel() - pageView.getPosition(),
                        0, getWidth());
                }
            } else if (entry.getMode() == 1) {      
              drawWrappedLine(
                g, 
                entry, 
                0,
                selected
              );
            } else if (entry.getMode() == 2)
            {
              drawMarkedLine(g, entry);
            }
        }
        
        // i - 1 is the last entry visited: either the one before the break or the last in the
        // list. An empty list gives setRange(-1, -1).
        cell.setRange(rangeStart, i - 1);
        
        g.translate(-MARGIN, -scrollY);
        /**
         * Repaint
         */
        requestRepaint();
    }
    
    /**
     * Moves the layout to its next entry and repaints only the content area; the header, the
     * labels and scrollY stay unchanged.
     */
    private void turnPageForward() {
        pageView.getRangeStart();
        pageView.nextEntry();
        paintContent();
    }
    
    /**
     * Moves the layout back one entry and repaints only the content area, leaving the header and
     * scrollY unchanged.
     */
    private void turnPageBack() {
        pageView.getRangeStart();
        pageView.previousEntry();
        paintContent();
    }
    
    public void commandAction(Command command, Displayable current) {
        MIDlet midlet = BaseCanvas.getMidlet();
        Display display = Display.getDisplay(midlet);
      
        if (command == addBookmarkCommand)
        {
        	Alert alert = null;
            // When the store is full, only the confirm/cancel alert is shown; the word is added
            // later, when confirmCommand arrives.
            if (bookmarks.isFull()) {
            	alert = new Alert("書籤", "書籤容量已滿，加入此字彙會刪除書籤中最早一筆記錄。\n\n請問是否確定要加入新書籤？", null, AlertType.CONFIRMATION);
            	alert.addCommand(confirmCommand);
            	alert.addCommand(cancelCommand);
              alert.setCommandListener(this);
            	
                try
                {
                    display.setCurrent(alert);
                }
                catch (Throwable t) {}
            }
            // This is checked again rather than placed in an else; if the store is still full
            // after the alert was shown, this branch is skipped.
            if (!bookmarks.isFull()) {
              bookmarks.addWord(pageView.getKeywordTag().getText());
              
              
              alert = new Alert("書籤", "此字彙已成功加入書籤！", null, AlertType.ALARM);
              // The alert reports to this listener, so its dismissal reaches the DISMISS_COMMAND
              // branch, which returns to this screen.
              alert.setCommandListener(this);
              display.setCurrent(alert);  
            }
        }
        else if (command == Alert.DISMISS_COMMAND) {
            display.setCurrent(this);
        }
        else if (command == confirmCommand)
        {
          bookmarks.addWord(pageView.getKeywordTag().getText());
          
          Alert alert = new Alert("書籤", "此字彙已成功加入書籤！", null, AlertType.ALARM);
          alert.setCommandListener(this);
          // This screen is passed as the displayable to show next once the success alert ends.
          display.setCurrent(alert, this); 
        }
        else if (command == cancelCommand) {
          display.setCurrent(this);
        }
        else if (command == backCommand)
        {
            // The layout's search mode is reset before control returns to the parent.
            pageView.getSearchMode().reset();
            goBack();
        }
        else if (command == infoCommand)
        {
          // The help and about screens receive this screen.
          display.setCurrent(new HelpCanvas(this, HelpCanvas.HELP_DETAIL));
        }
        else if (command == aboutCommand)
        {
          display.setCurrent(new AboutScreen(this));
        }
    }
    
    protected void keyReleased(int keyCode) {
        // Mode switching is allowed only when the current mask includes a synonym or antonym
        // label.
        boolean hasAntonym = pageView.getSearchMode().isInMask(SearchMode.ANTONYM);
        boolean hasSynonym = pageView.getSearchMode().isInMask(SearchMode.SYNONYM);
        
        switch(keyCode) {
        case MainScreen.FIRE: //Select
            openSelection();
            break;
        case MainScreen.RIGHT:
            // RIGHT calls previous() and LEFT calls next(); each then rebuilds the page with the
            // section that textType picks for the new mode.
            if (hasSynonym || hasAntonym) {
              pageView.getSearchMode().previous();
                showPage(currentText, textType());
            }
            
            break;
        case MainScreen.LEFT:
            if (hasSynonym || hasAntonym) {
              pageView.getSearchMode().next();
                showPage(currentText, textType());
            }
            break;
        case MainScreen.DOWN: //Down
          turnPageForward();
          break;
        case MainScreen.UP: //UP
          turnPageBack();
          break;
        default:
            break;
        }  
    }
    
    /**
     * Maps the current mode to a dictionary section: in explain mode, text starting below 0xa0
     * uses DICT_SEG_EC and any other text uses DICT_SEG_CE; unknown modes fall back to
     * DICT_SEG_EC.
     */
    private short textType() {
        short type;
        
        switch (pageView.getSearchMode().getCurrent()) {
        case SearchMode.EXPLAIN:
            type = currentText.charAt(0) < 0xa0 ? Dictionary.DICT_SEG_EC : Dictionary.DICT_SEG_CE;
            break;
        case SearchMode.SYNONYM:
            type = Dictionary.DICT_SEG_SYNONYM;
            break;
        case SearchMode.ANTONYM:
            type = Dictionary.DICT_SEG_ANTONYM;
            break;
        default:
            type = Dictionary.DICT_SEG_EC;
            break;
        }
        
        return type;
    }
    
    /**
     * With no selection (index -1), this goes back. Otherwise the selected entry's text is handed
     * to parent as a cross-reference.
     */
    private void openSelection() {
        // The reset happens before either branch, so both going back and following a
        // cross-reference leave the search mode reset.
        pageView.getSearchMode().reset();
        
        if (pageView.getCurrentIndex() == -1) {
            goBack();
            return;
        }
        
        BookmarkRecord entry = (BookmarkRecord)(pageView.getEntries().elementAt(pageView.getCurrentIndex()));
        // The selected entry's text is passed to parent.DetailXRef before the parent is shown.
        parent.DetailXRef(entry.getText());
        
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(parent);
    }
    
}
