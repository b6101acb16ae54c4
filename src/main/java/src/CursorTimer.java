/*
 * Timer task that holds an editor; its run method does nothing when fired.
 */
package src;

import java.util.TimerTask;

class CursorTimer extends TimerTask
{
    private VEditor editor;

    public CursorTimer(VEditor Editor)
    {
        editor = Editor;
    }

    public void run()
    {
    }
}
