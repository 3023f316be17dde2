/*
 * A TimerTask that, when it fires, posts work to the holder's handler. That work runs the callback
 * and cancels the holder's timer, but only if ActivityUtil.isReady() returns true at that moment.
 * Otherwise the run does nothing and the timer keeps its schedule.
 */
package app.acquire;

import app.base.system.ui.activity.ActivityUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Timer;
import java.util.TimerTask;

public final class AcquireTimeoutTask extends TimerTask {
    public final AcquireTimerHolder holder;
    public final Function0<Unit> callback;

    public AcquireTimeoutTask(AcquireTimerHolder acquireTimerHolder, Function0<Unit> function0) {
        this.holder = acquireTimerHolder;
        this.callback = function0;
    }

    public static final void completeAndCancel(Function0<Unit> function0, AcquireTimerHolder acquireTimerHolder) {
        if (ActivityUtil.isReady()) {
            function0.invoke();
            Timer timer = acquireTimerHolder.timer;
            if (timer != null) {
                timer.cancel();
            }
            // Nulling the field after cancel marks the holder as having no active timer.
            acquireTimerHolder.timer = null;
        }
    }

    @Override
    public void run() {
        AcquireTimerHolder acquireTimerHolder = this.holder;
        Function0<Unit> function0 = this.callback;
        // Timer runs off the main thread; hand the check over to the holder's handler
        acquireTimerHolder.handler.post(() -> completeAndCancel(function0, acquireTimerHolder));
    }
}
