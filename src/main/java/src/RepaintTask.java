package src;

import java.util.TimerTask;

/**
 * 使用Timer的TimerTask，會將BaseCanvas重繪。
 * 
 * @see Timer
 */
class RepaintTask extends TimerTask {
    private BaseCanvas canvas;

    /**
     * 新建一個<code>RepaintTask</code>。
     * 
     * @param canvas 欲重繪的BaseCanvas
     */
    public RepaintTask(BaseCanvas canvas) {
        this.canvas = canvas;
    }
    
    /**
     * Only requests a repaint; the canvas paints later on its own thread.
     */
    public void run() {
        this.canvas.repaint();
    }
}
