package app.appmanager.appinfo.list;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Timer;

public final class TimerHolder {
    public final Handler handler = new Handler();

    public Timer timer;

    // Checks every second until the state check passes, then runs the action once (TimerPostTask).
    public final void start(Function0<Unit> action) {
        stop();
        timer = new Timer();
        timer.schedule(new TimerPostTask(this, action), 1000L, 1000L);
    }

    public final void stop() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }
}
