/*
 * Sends the user to the system overlay settings screen for this app and then polls on the main
 * thread until overlay permission is granted, running a given callback once.
 * requestOverlayPermission starts the settings activity, hands the request to PermissionDispatcher
 * after 100 ms, then queues a first 10088 check at 2 s and a 10089 stop message at 60 s. Each
 * 10088 message carries the callback; the handler either runs it and clears its whole queue or
 * queues the next check.
 */
package app.permission.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oh.app.permission.PermissionDispatcher;

import lib.text.codec.Strings;
import app.lock.monitor.WifiSecurityRemoteCalls;
import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import app.main.permission.check.AppStateChecker;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayPermissionHelper {

    public static final String tag = Strings.decode("");
    public static final OverlayPermissionHelper instance = new OverlayPermissionHelper();

    public static final class OverlayPermissionHandler extends Handler {
        public OverlayPermissionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case 10088:
                    Object obj = msg.obj;
                    if (obj == null) {
                        // A 10088 message must carry the Runnable; a message without one throws
                        // instead of polling.
                        throw new NullPointerException(Strings.decode(""));
                    }

                    Runnable runnable = (Runnable) obj;
                    boolean hasPermission = AppStateChecker.hasOverlayPermission();
                    Strings.decode("");
                    Intrinsics.stringPlus(Strings.decode(""), hasPermission);
                    if (hasPermission) {
                        // The callback runs on the main thread, because the handler is bound to
                        // the main looper.
                        runnable.run();
                        // Clearing everything also drops the pending 10089 stop message and any
                        // queued dispatch, so a granted permission ends the whole request.
                        removeCallbacksAndMessages(null);
                        return;
                    }
                    // not granted yet: check again in two seconds
                    Message nextMsg = Message.obtain();
                    nextMsg.what = 10088;
                    nextMsg.obj = runnable;
                    sendMessageDelayed(nextMsg, 2000);
                    return;
                case 10089:
                    // Removing queued checks breaks the chain, since each check is what queues the
                    // next one; a check already running still runs to its end.
                    removeMessages(10088);
                    return;
                default:
                    return;
            }
        }
    }

    public static final OverlayPermissionHandler handler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        handler = new OverlayPermissionHandler(mainLooper);
    }

    public final void requestOverlayPermission(BaseActivity base, Runnable callback) {
        Strings.decode("");
        WifiSecurityRemoteCalls.sendThreatReport(Strings.decode(""));
        try {
            Intent intent = new Intent(Strings.decode(""), Uri.parse(Intrinsics.stringPlus(Strings.decode(""), AppContext.getContext().getPackageName())));
            // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
            intent.addFlags(603979776);
            base.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        handler.postDelayed(() -> dispatchOverlayPermission(base), 100);
        // Clearing earlier messages keeps repeated calls from running two polling chains, and from
        // letting an old stop message cut the new window short: a second call at 50 s would
        // otherwise stop polling 10 s later.
        handler.removeMessages(10088);
        handler.removeMessages(10089);
        Message msg = Message.obtain();
        msg.what = 10088;
        msg.obj = callback;
        handler.sendMessageDelayed(msg, 2000);
        // stop polling after one minute
        handler.sendEmptyMessageDelayed(10089, 60000);
    }

    public static final void dispatchOverlayPermission(BaseActivity activity) {
        PermissionDispatcher.INSTANCE.requestPermission(activity, PermissionDispatcher.PermissionType.SYSTEM_ALERT_WINDOW, null);
    }
}
