package src;

import java.util.TimerTask;

/**
 * Timer task that passes each timer tick to the target's tick method.
 */
class CallbackTask extends TimerTask{
    private TimerTarget target;
    public CallbackTask(TimerTarget target) {
        this.target = target;
    }
    public void run(){
        target.tick();
    }
}
