/*
 * Connects the flow callbacks from FlowManager to the acquire screen, and every callback that acts
 * posts its work to the activity's mainHandler instead of doing it inline. onFinish queues
 * finishAndRelaunch. That method either lets the view finish its last step after a short delay or
 * marks the next step to start early, then relaunches the activity and calls exitToTarget.
 * onProgress queues stopFlow, which stops the activity's window handler. onStart, onCancel and
 * onResult only decode strings and change no state.
 */
package app.acquire;

import android.content.Intent;

import com.oh.app.modules.accacquire.AccAcquireActivity;

import app.core.framework.analytics.Analytics;
import lib.text.codec.Strings;
import app.main.permission.flow.FlowManager;
import common.build.generated.outline.MenuHelper;

import kotlin.jvm.internal.Intrinsics;

public final class AccAcquirePresenter implements FlowManager.Listener {
    public final AccAcquireActivity activity;

    public AccAcquirePresenter(AccAcquireActivity accAcquireActivity) {
        this.activity = accAcquireActivity;
    }

    /**
     * The view is reached through the activity's windowHandler. If it is null, the step update is
     * skipped but the relaunch below still happens.
     */
    public static final void finishAndRelaunch(AccAcquireActivity accAcquireActivity) {
        AccAcquireView acquireView = accAcquireActivity.windowHandler.acquireView;
        if (acquireView != null) {
            // On the last step finish right away, otherwise let the next step start early
            if (acquireView.currentIndex == acquireView.items.size() - 1) {
                // Example: with the six rows AccAcquireView builds, index 5 is last, so
                // advanceProgress runs 500 ms later. It marks that row done, sets 100 percent and
                // calls onFinished.
                acquireView.postDelayed(() -> AccAcquireView.advanceFromPost(acquireView), 500L);
            } else {
                // advanceProgress picks this up on its next run. It clears the flag and schedules
                // one extra advance 3000 ms later.
                acquireView.startPending = true;
            }
        }
        Intent intent = new Intent(accAcquireActivity, AccAcquireActivity.class);
        // NEW_TASK | SINGLE_TOP | CLEAR_TOP
        intent.addFlags(872415232);
        accAcquireActivity.startActivity(intent);
        // Runs after startActivity, so the relaunch has been requested before this activity exits.
        accAcquireActivity.exitToTarget();
    }

    public static final void stopFlow(AccAcquireActivity accAcquireActivity) {
        accAcquireActivity.windowHandler.stop();
    }

    @Override
    public void onCancel() {
        Strings.decode("");
        Strings.decode("");
    }

    @Override
    public void onFinish(int count, int total) {
        MenuHelper.concat("", "", "");
        AccAcquireActivity accAcquireActivity = this.activity;
        // The activity is captured in a local so the posted lambda does its work later on the
        // handler's looper, not inside this callback.
        accAcquireActivity.mainHandler.post(() -> finishAndRelaunch(accAcquireActivity));
        Analytics.logEvent(Strings.decode(""), null);
        // The second event is logged only for a positive count; total is not read.
        if (count > 0) {
            Analytics.logEvent(Strings.decode(""), null);
        }
    }

    @Override
    public void onProgress(int progress) {
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(""), progress);
        AccAcquireActivity accAcquireActivity = this.activity;
        // Every progress report, whatever its value, queues a stop of the activity's window
        // handler.
        accAcquireActivity.mainHandler.post(() -> stopFlow(accAcquireActivity));
    }

    @Override
    public void onResult(int type, boolean result, String message) {
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
    }

    @Override
    public void onStart() {
        Strings.decode("");
        Strings.decode("");
    }
}
