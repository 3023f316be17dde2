/*
 * A main-thread handler that polls for usage access permission every two seconds while a 10086
 * message carrying a Runnable is queued, and runs that Runnable once when access is granted. A
 * 10087 message drops the queued checks and ends the polling. requestUsageAccess hands the request
 * to PermissionDispatcher with no callback.
 */
package app.permission.guide;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oh.app.permission.PermissionDispatcher;

import lib.text.codec.Strings;
import f.n.h.b.a.BaseActivity;
import app.main.permission.check.AppStateChecker;

import kotlin.jvm.internal.Intrinsics;

public final class UsageAccessPermissionHelper {

    public static final String tag = Strings.decode("");
    public static final UsageAccessPermissionHelper instance = new UsageAccessPermissionHelper();

    public static final class UsageAccessPermissionHandler extends Handler {
        public UsageAccessPermissionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case 10086:
                    Object obj = msg.obj;
                    if (obj == null) {
                        // A 10086 message must carry the Runnable; a message without one throws.
                        throw new NullPointerException(Strings.decode(""));
                    }

                    Runnable runnable = (Runnable) obj;
                    boolean hasPermission = AppStateChecker.hasUsageAccess();
                    Strings.decode("");
                    Intrinsics.stringPlus(Strings.decode(""), hasPermission);
                    if (hasPermission) {
                        runnable.run();
                        // Clearing the whole queue also drops any pending 10087 message, so one
                        // grant ends both the polling and its stop timer.
                        removeCallbacksAndMessages(null);
                        return;
                    }
                    // not granted yet: check again in two seconds
                    Message msg2 = Message.obtain();
                    msg2.what = 10086;
                    msg2.obj = runnable;
                    sendMessageDelayed(msg2, 2000);
                    return;
                case 10087:
                    // Each check queues the next, so removing the queued ones stops the chain.
                    removeMessages(10086);
                    return;
                default:
                    return;
            }
        }
    }

    public static final UsageAccessPermissionHandler handler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        // Bound to the main looper, so every check and the Runnable run on the main thread
        // whatever thread sends the messages.
        handler = new UsageAccessPermissionHandler(mainLooper);
    }

    public static final void requestUsageAccess(BaseActivity activity) {
        PermissionDispatcher.INSTANCE.requestPermission(activity, PermissionDispatcher.PermissionType.USAGE_ACCESS, null);
    }
}
