package src;

import java.util.TimerTask;

/**
 * Timer task that does nothing when it runs.
 */
class NoopTask extends TimerTask{
    private InputField2 target;
    public NoopTask(InputField2 target) {
        this.target = target;
    }
    public void run(){
    }
}
