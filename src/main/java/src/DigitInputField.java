package src;

/**
 * Field showing the letters of the last pressed key; the left and right keys pick one of them and
 * fire commits it to the composition.
 */
public class DigitInputField extends InputField{
	public DigitInputField(int left, int top, int right, int bottom,
			BaseCanvas canvas, InputMethodPanel manager) {
		super(left, top, right, bottom, canvas, manager);
	}
	public void refresh(){
	}
	/**
	 * The cursor must be in range here; a cursor of -1 throws on charAt.
	 */
	public void commit() {
		char c = text.charAt(cursor);
		this.drawBackground();
		if (manager.currentPanel!=null)
		{
			manager.currentPanel.addKey(c);
			InputField imePanel = manager.getSymbolPanel();
			imePanel.setText(manager.currentPanel.getComposition());
		}

	}
	/**
	 * The first back clears the key letters; a further back removes one composition key. Once both
	 * are empty the panel is hidden.
	 */
	protected void onBackspace() {
		InputField phoneticPanel = null;
		int oldCursor = -1;
		phoneticPanel = manager.getPinyinPanel();
		InputField symbolPanel = manager.getSymbolPanel();
		String composition = manager.currentPanel.getComposition();
		if (text.length()>0){
			text = "";
			redraw();
			resetCurrent();
		}
		else {
			if (composition.length()>0){
            manager.currentPanel.removeLastKey();
            }
            composition = manager.currentPanel.getComposition();
            symbolPanel.setText(composition);
			resetCurrent();
		}
		if (text.length()==0 && composition.length() == 0 ){
			manager.hide();
		}
	}

	/**
	 * Maps the key codes '0' to '9' to indexes 0 to 9, '*' to 10 and '#' to 11; any other key
	 * returns false so arrow handling can try it.
	 */
	protected boolean handleDigitKey(int keyCode) {
		String key = null;
		int keyIndex = -1;
		switch (keyCode) {
			case 42: keyIndex=10;break;
			case 48: keyIndex=0;break;
			case 49: keyIndex=1;break;
			case 50: keyIndex=2;break;
			case 51: keyIndex=3;break;
			case 52: keyIndex=4;break;
			case 53: keyIndex=5;break;
			case 54: keyIndex=6;break;
			case 55: keyIndex=7;break;
			case 56: keyIndex=8;break;
			case 57: keyIndex=9;break;
			case 35: keyIndex=11;break;
		}
		if (keyIndex == -1)
			return false;
		TextPanel candidatePanel = manager.getCandidatePanel();
		// A new key cancels any candidate selection, so the next fire picks a letter rather than a
		// candidate.
		if (candidatePanel.cursor !=-1)
		{
			candidatePanel.clearCursor();
			candidatePanel.redraw();
			canvas.requestRepaint();
		}
		if (manager.currentPanel!=null)
        {
            key = manager.currentPanel.getKeyLabel(keyIndex);
        }
        if (key!=null)
        {
			text = key;
			cursor = 0;
			redraw();
        }
		return true;
	}
	protected boolean handleArrowKey(int keyCode) {
		switch (keyCode)
		{
			case -5:
				if (text.length()!=0){
					commit();
					clear();
					this.resetCurrent();
				}
				break;
			case -4:
				if (cursor == -1 ){
					return true;
				}
				if (cursor<text.length()-1){
					cursor++;
					this.redraw();
				}
                break;
			case -3:
				if ((cursor == 0 ) || (cursor==-1)){
				}
				else
				{
					cursor--;
					this.redraw();
				}
				break;
			default:
				return false;
		}
		return true;
	}
	public void onKey(int keyCode) {

		if (keyCode == -8) {
			onBackspace();
			return;
		}
        if (handleDigitKey(keyCode)) {
            return;
        }
        else if (handleArrowKey(keyCode)){
        	return;
        }
        return;
    }
	
	/**
	 * Moves focus to the candidate panel and selects its first candidate, but only when candidates
	 * exist.
	 */
	private void resetCurrent() {
		TextPanel candidatePanel = manager.getCandidatePanel();
		if (candidatePanel.getText2().length()!=0){
            manager.setActivePanel(candidatePanel);
            candidatePanel.cursor = -1;
            candidatePanel.cursorDown();
            candidatePanel.redraw();
		}
	}
}
