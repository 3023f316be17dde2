package app.appmanager.appinfo.list;

import core.utils.AppStateChecker;

import h.l_2;
import h.r.a.a_2;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerPostTask extends TimerTask {
    public final TimerHolder holder;
    public final a_2<l_2> action;

    public TimerPostTask(final TimerHolder holder, final a_2<l_2> action) {
        this.holder = holder;
        this.action = action;
    }

    // Runs the action once the state check passes, then stops the timer.
    public static final void runIfReady(a_2 action, TimerHolder holder) {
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
        this.holder.handler.post(() -> runIfReady(this.action, this.holder));
    }
}
