package src;

import java.util.TimerTask;

/**
 * Timer task that calls commitChar on its T9 input each time it fires.
 */
class RefreshTask extends TimerTask {

    private T9Input target;

    public RefreshTask(T9Input input) {
        this.target = input;
    }

    public void run() {
        target.commitChar();
    }
}
