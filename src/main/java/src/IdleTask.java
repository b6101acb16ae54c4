package src;

import java.util.TimerTask;

/**
 * Timer task that keeps a text input field; running it does nothing.
 */
class IdleTask extends TimerTask {

    private TextInputField target;

    public IdleTask(TextInputField input) {
        this.target = input;
    }

    public void run() {
    }
}
