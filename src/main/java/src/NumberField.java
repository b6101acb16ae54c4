/*
 * Keypad field that sends each digit, star or hash key to the owner's current input module and
 * shows the candidate string the module returns. Key -8 goes to submit: it first clears shown
 * candidates, on later presses removes composed input, and hides the owner once both are empty.
 * Keys -3 and -4 move the cursor over the candidates. Key -5 sends the character under the cursor
 * back to the module through onFocus, which refreshes the middle panel with the composed text.
 */
package src;

/**
 * 接受T9输入并把按键转换成比划域显示并控制文本的输入操作。
 *
 */
public class NumberField extends TextField2 {

    public NumberField(int px, int py, int px2, int py2, BaseCanvas controller, ImeManager parent) {       
        super(px, py, px2, py2, controller, parent);
    }
    
    public void onChange() {
        
    }
    
    /**
     * The top panel takes focus only when it holds text. Its cursor is reset to -1 before
     * moveRight, so the move always starts from the same position.
     */
    private void resetState() {
        ScrollingText frame = owner.getTopPanel();

        if (frame.getText2().length() != 0) {

            owner.setActivePanel(frame);
            frame.cursor = -1;
            frame.moveRight();
            frame.paint();
        }    
    }
    
    protected void submit() {
        
        String nodes = null;
        int index = -1;
        
        owner.getBottomPanel();
        TextField2 sp = owner.getMiddlePanel();
        
        nodes = owner.currentModule.getComposed();
        
        // Shown candidates are cleared first, and the composition is left alone on this press.
        if (text.length() > 0) {        
            text = "";
            paint();
            resetState();
        } else {            
            if (nodes.length() > 0) {
                owner.currentModule.removeLast();
            }
            nodes = owner.currentModule.getComposed();
            sp.setText(nodes);
            resetState();        
        }

        // nodes is the composition read before or after the removal, so the owner hides only when
        // the field and the composition are both empty. With composed "a" and an empty field, one
        // press removes it and hides.
        if (text.length() == 0 && nodes.length() == 0) {
            owner.hide();
        }            
    }
    
    /**
     * Returns true for keys -3, -4 and -5 even when nothing moves, which ends handleKey. Any other
     * key returns false.
     */
    protected boolean handleNavigation(int key) {
        
        switch (key) {            
            
            case -4:
                
                if (cursor == -1) {
                    return true;
                }

                // The cursor stops on the last character. A cursor of -1 means no candidates are
                // shown and blocks moving.
                if (cursor < text.length() - 1) {
                    ++cursor;                    
                    paint();
                }
                
                return true;
                
            case -3:

                if (cursor == 0 || cursor == -1) {
                    return true;
                }

                --cursor;                
                paint();        
                return true;
                
            // Selecting commits the character under the cursor through onFocus before the field is
            // cleared.
            case -5:
                
                if (text.length() != 0) {
                    onFocus();
                    clear();
                    resetState();
                }
                
                return true;                
        }
        
        return false;
    }
    
    protected boolean handleDigit(int key) {
        
        String nodes = null;
        int index = -1;
        
        // Digits map to their value, '*' to 10 and '#' to 11. Other keys leave index at -1.
        switch (key) {
        
            case (int)'1':                
                
                index = 1;
                break;
                
            case (int)'2':
                
                index = 2;
                break;
                
            case (int)'3':
                
                index = 3;
                break;
                
            case (int)'4':
                
                index = 4;
                break;
                
            case (int)'5':
                
                index = 5;
                break;
                
            case (int)'6':
                
                index = 6;
                break;
                
            case (int)'7':
                
                index = 7;
                break;
                
            case (int)'8':
                             
                index = 8;
                break;
                
            case (int)'9':
                
                index = 9;
                break;

            case (int)'0':
                    
                index = 0;
                break;

            case (int) '*':
                index = 10;
                break;
            case (int) '#':
                index = 11;
                break;
        }
        
        if (index != -1) {
            
            ScrollingText frame = owner.getTopPanel();
            
            // A visible cursor in the top panel is cleared and flushed before the module sees the
            // key.
            if (frame.cursor != -1) {
                frame.clearCursor();
                frame.paint();
                
                GraphicsHelper.flush();
            }
            
            if (owner.currentModule != null) {
                nodes = owner.currentModule.pressKey(index);
            }
            
            // A null result, or no module, keeps the shown text, but the key still counts as
            // handled.
            if (nodes != null) {                                
                text = nodes;
                cursor = 0;
                paint();
            }
            
            return true;
        }
        
        return false;
    }
    
    public void handleKey(int key) {

        // -8 is checked first, so it never reaches the digit or navigation handlers.
        if (key == -8) {

            submit();            
            return;
        }

        if (handleDigit(key)) {
            return;
        }
        
        if (handleNavigation(key)) {
            return;
        }
    }
    
    public void onFocus() {

        // cursor must index a character of text: at -1, or on empty text, charAt throws.
        char ch = text.charAt(cursor);
        paintFrame();
        if (owner.currentModule != null) {
            owner.currentModule.select(ch);
            owner.getMiddlePanel().setText(owner.currentModule.getComposed());
        }
    }
}
