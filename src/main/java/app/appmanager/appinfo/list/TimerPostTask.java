/*
 * Runs as a repeating Timer tick. Each tick hops onto the holder's Handler, and on that Handler's
 * thread it runs the action once AppStateChecker.isAvailable() is true.
 */
package app.appmanager.appinfo.list;

import app.main.permission.check.AppStateChecker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerPostTask extends TimerTask {
    public final TimerHolder holder;
    public final Function0<Unit> action;

    public TimerPostTask(final TimerHolder holder, final Function0<Unit> action) {
        this.holder = holder;
        this.action = action;
    }

    // Runs the action once the state check passes, then stops the timer.
    public static final void runIfReady(Function0 action, TimerHolder holder) {
        // While the check fails, nothing happens and the next tick tries again.
        if (AppStateChecker.isAvailable()) {
            action.invoke();
            Timer timer = holder.timer;
            if (timer != null) {
                timer.cancel();
            }
            holder.timer = null;
        }
    }

    @Override
    public final void run() {
        // Timer ticks arrive on the timer's own thread, so the check, the action and the timer
        // reset are posted to run on the Handler's looper.
        this.holder.handler.post(() -> runIfReady(this.action, this.holder));
    }
}
