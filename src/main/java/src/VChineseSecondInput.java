/*
 * Handles keys for the second Chinese input window, where digits, '*' and '#' ask the active input
 * method for a string of candidate codes, and the chosen code is fed back to that method as a key.
 * Digits map to their own value, '*' to 10 and '#' to 11, and the method's keyToCodes result
 * becomes availableString with currPos at 0. Left and right move currPos, and confirm submits the
 * code at currPos, resets, and passes focus to the candidate window. Backspace first clears the
 * shown codes, then deletes input keys, and hides the input manager once both are empty.
 */
package src;

import javax.microedition.lcdui.Canvas;

/* 汉字输入法的第二输入法*/
public class VChineseSecondInput extends VChineseInput
{
    public VChineseSecondInput(int left, int top, int right, int bottom,
	    Desktop Container, CImeMgr mgr)
    {
	super(left, top, right, bottom, Container, mgr);
    }

    public void TextChanged()
    {
    }

    public void submitCode()
    {
	// currPos must index availableString; the confirm key calls this only when availableString is
	// non-empty.
	char c = availableString.charAt(currPos);
	drawCanvas();
	if (imeMgr.activeMethodObject != null){
	    imeMgr.activeMethodObject.addKey(c);

	    //设置本地组合码
	    VChineseInput inputWindow = imeMgr.getChineseInput();
	    // Keeps the main input window's held code in step with the key sequence the active method
	    // now holds.
	    inputWindow.setHoldingCode(imeMgr.activeMethodObject.getInputKeys());
	}
    }

    protected void handleBackSpace()
    {
	String codes = null;
	int index = -1;
	VChineseInput inputWindow;

	inputWindow = imeMgr.getChineseSecondInput();
	inputWindow = imeMgr.getChineseInput();

	// activeMethodObject is dereferenced directly here, so it must be non-null whenever backspace
	// arrives.
	codes = imeMgr.activeMethodObject.getInputKeys();

	if (availableString.length() > 0){
	    //出现了候选字，说明用户打下了一个键，清除候选字即可
	    availableString = "";
	    draw();
	    focusedOnCandidate();
	}
	else{
	    //用户打了一个错误的键,使用backSpace去掉它.
	    if (codes.length() > 0){
		imeMgr.activeMethodObject.delLastKey();//改写录入码
	    }
	    // Re-read after the deletion so the hide check below sees the shortened code.
	    codes = imeMgr.activeMethodObject.getInputKeys();
	    inputWindow.setHoldingCode(codes);
	    focusedOnCandidate();
	}

	// Example: with held keys "a" and no shown codes, backspace deletes "a", codes becomes "", and
	// the input manager is hidden.
	if (((availableString.length() == 0)) && ((codes.length() == 0))){
	    imeMgr.Hide();
	}
    }

    protected boolean handleInputKey(int keyCode)
    {
	String codes = null;
	int index = -1;//用Index来表示左上角的数字

	// Any other key leaves index at -1, so the method returns false and keyPressed goes on to try
	// the direction keys.
	switch(keyCode){
	case Canvas.KEY_NUM0:
	    index = 0;
	    break;
	case Canvas.KEY_NUM1:
	    index = 1;
	    break;
	case Canvas.KEY_NUM2:
	    index = 2;
	    break;
	case Canvas.KEY_NUM3:
	    index = 3;
	    break;
	case Canvas.KEY_NUM4:
	    index = 4;
	    break;
	case Canvas.KEY_NUM5:
	    index = 5;
	    break;
	case Canvas.KEY_NUM6:
	    index = 6;
	    break;
	case Canvas.KEY_NUM7:
	    index = 7;
	    break;
	case Canvas.KEY_NUM8:
	    index = 8;
	    break;
	case Canvas.KEY_NUM9:
	    index = 9;
	    break;
        case Canvas.KEY_POUND://'#'
            index = 11;
            break;
        case Canvas.KEY_STAR://'*'
            index = 10;
            break;
	default:
	    break;
        }

	if (index != -1){
	    VChineseCandidate candidateWindow = imeMgr.getCandidate();
	    if (candidateWindow.currPos != -1){
		//把上次的反白属性去掉
		candidateWindow.hideCurrPosAttribute();
		candidateWindow.draw();
		container.endPaint();
	    }
	    if (imeMgr.activeMethodObject != null){
		codes = imeMgr.activeMethodObject.keyToCodes(index);
	    }
	    // When no method is active or it returns null, the previous codes stay, but the key still
	    // counts as handled.
	    if (codes != null){
		availableString = codes;
		currPos = 0;
		draw();
	    }
	    return true;
	}
        return false;
    }

    /* 返回boolean告诉keyPressed(int keyCode)程序，我是否处理过了 */
    protected boolean handleDirectionKey(int keyCode)
    {
	switch(keyCode){
	// -3, -4 and -5 are the raw codes for left, right and confirm; currPos -1 means nothing is
	// selected, and moves stop at 0 and at the last index.
	case -3://左键
	    if (currPos != 0 && currPos != -1){
		currPos--;
		draw();
	    }
	    return true;
	case -4://右键
	    if (currPos == -1){
		return true;
	    }

	    if (currPos < availableString.length() - 1){
		currPos++;
		draw();
	    }
	    return true;
	case -5://确认键
	    if (availableString.length() == 0)
		return true;

	    submitCode();
	    reset();//不能和TextChanged一起使用！
	    focusedOnCandidate();
	    return true;
	}
        /* Do I handle it ? */
        return false;
    }

    public void keyPressed(int keyCode)
    {
	/* 先处理Backspace, 结束程序终止.*/
	if (keyCode == -8){
	    handleBackSpace();
	    return;
	}

	if (handleInputKey(keyCode) == true)
	    return;

	if (handleDirectionKey(keyCode) == true)
	    return;
    }

    private void focusedOnCandidate()
    {
	VChineseCandidate candidateWindow = imeMgr.getCandidate();
	String str = candidateWindow.getCandidateWords();
	if (str.length() != 0){
	    //设置焦点
	    imeMgr.setFocusedComponent(candidateWindow);
	    // Setting -1 first makes the following right move land on the first candidate instead of
	    // stepping on from an older position.
	    candidateWindow.currPos = -1;
	    candidateWindow.processKeyRight();//选中第一候选字
	    candidateWindow.draw();
	}
    }
}
