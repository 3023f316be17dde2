/*
 * A TimerTask that on every tick posts one poll of a PermissionPoller to that poller's Handler, so
 * the counter and timer fields change on the Handler's thread and not on the Timer thread.
 */
package app.modules.permission.poll;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

public final class PollTask extends TimerTask {
        public final PermissionPoller poller;

        public PollTask(PermissionPoller poller) {
            super();
            this.poller = poller;
        }

        @Override  // java.util.TimerTask
        public void run() {
            PermissionPoller poller = this.poller;
            poller.handler.post(() -> {
                poll(poller);
            });
        }

        // Stops the timer after 200 polls, or once the condition holds while a timer is set.
        public static final void poll(PermissionPoller poller) {
            Intrinsics.checkNotNullParameter(poller, Strings.decode(""));
            int count = poller.pollCount + 1;
            poller.pollCount = count;
            // With no timer set, the condition is never invoked and polls return until the count
            // passes 200. The 201st poll stops whatever the condition says.
            if (count <= 200 && (poller.timer == null || !poller.condition.invoke().booleanValue())) {
                return;
            }
            Timer timer = poller.timer;
            if (timer != null) {
                timer.cancel();
            }
            poller.timer = null;
        }
    }
