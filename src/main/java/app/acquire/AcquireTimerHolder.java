/*
 * State shared with AcquireTimeoutTask: the Timer that task cancels, and the Handler it posts
 * onto.
 */
package app.acquire;

import android.app.Activity;
import android.os.Handler;

import java.util.Timer;

public final class AcquireTimerHolder {
    public Timer timer;
    public final Activity activity;
    public final Handler handler;

    public AcquireTimerHolder(Activity activity) {
        this.activity = activity;
        // The no-argument Handler binds to the constructing thread's Looper, and throws on a
        // thread without one.
        this.handler = new Handler();
    }
}
