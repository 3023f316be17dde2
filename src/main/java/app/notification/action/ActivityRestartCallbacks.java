/*
 * Turns restart commands broadcast to a host activity into a relaunch of EnterActivity at the next
 * BaseActivity resume. The receiver only raises pendingRestart, and onActivityResumed consumes it
 * and schedules restartActivity. Both registrations made in the constructor are removed together
 * when the host is destroyed.
 */
package app.notification.action;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.oh.app.R;
import com.oh.app.enter.EnterActivity;

import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;

public final class ActivityRestartCallbacks implements Application.ActivityLifecycleCallbacks {
    public Activity hostActivity;
    public final BroadcastReceiver restartReceiver;
    /**
     * One matching command, or several arriving before the next resume, yields a single restart.
     */
    public boolean pendingRestart;
    public static final String restartTag = Strings.decode("");

    static {
        Strings.decode("");
    }

    public ActivityRestartCallbacks(Activity hostActivity) {
        this.hostActivity = hostActivity;
        this.restartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Strings.decode("");
                Strings.decode("");
                // A null intent or an intent with another action is ignored.
                if (intent == null) return;
                if (!Strings.decode("").equals(intent.getAction())) {
                    return;
                }
                String cmd = intent.getStringExtra(Strings.decode(""));
                Strings.decode("");
                Strings.decode("");
                // A missing or different value never clears a restart that is already pending.
                if (Strings.decode("").equals(cmd)
                    || Strings.decode("").equals(cmd)
                    || Strings.decode("").equals(cmd)
                ) {
                    // 收到这些命令后，下次有页面恢复时重新进入
                    pendingRestart = true;
                }
            }
        };
        // This is registered on the application, so resumes of all activities arrive here, not
        // only the host's.
        AppContext.application.registerActivityLifecycleCallbacks(this);

        IntentFilter filter = new IntentFilter(Strings.decode(""));
        this.hostActivity.registerReceiver(restartReceiver, filter);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Strings.decode("");
        // Other activities leave the flag set, so the restart waits until a BaseActivity resumes.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        if (pendingRestart) {
            // The flag is cleared before posting, so another resume within the 200 ms delay
            // schedules nothing more.
            pendingRestart = false;
            Strings.decode("");
            // new Handler() binds to the calling thread's looper, which is the main thread for
            // lifecycle callbacks, so the restart runs there.
            new Handler().postDelayed(() -> restartActivity(activity), 200);
        }
    }

    public static final void restartActivity(Activity activity) {
        Intent intent = new Intent(activity, EnterActivity.class);
        intent.putExtra(Strings.decode(""), new Intent());
        intent.putExtra(Strings.decode(""), Strings.decode(""));
        // CLEAR_TOP with SINGLE_TOP reuses an existing EnterActivity and finishes the activities
        // above it rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // 设置Activity启动和结束的动画为渐变
        activity.overridePendingTransition(R.anim.enter_fade_in_short, R.anim.enter_fade_out_short);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Strings.decode("");
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Other destroyed activities leave both registrations in place.
        if (activity.equals(hostActivity)) {
            AppContext.application.unregisterActivityLifecycleCallbacks(this);
            hostActivity.unregisterReceiver(restartReceiver);
        }
    }
}
