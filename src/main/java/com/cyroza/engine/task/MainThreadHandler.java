/*
 * Calls one abstract callback for each message code, 0 to 4, on the looper's thread. CHECK_END
 * takes its EngineUpdateInfo from obj, while the progress and end codes read their value from
 * arg1.
 */
package com.cyroza.engine.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Brings update check and update events to its looper's thread.
public abstract class MainThreadHandler extends Handler {
    public static final int CHECK_START = 0;
    public static final int CHECK_END = 1;
    public static final int UPDATE_START = 2;
    public static final int UPDATE_PROGRESS = 3;
    public static final int UPDATE_END = 4;

    public MainThreadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CHECK_START:
                onCheckStart();
                break;
            case CHECK_END:
                // obj must be an EngineUpdateInfo or null; any other type throws
                // ClassCastException on the looper thread.
                onCheckEnd((EngineUpdateInfo) msg.obj);
                break;
            case UPDATE_START:
                onUpdateStart();
                break;
            case UPDATE_PROGRESS:
                // arg1 holds the value, as HandlerProgressListener sends it.
                onUpdateProgress(msg.arg1);
                break;
            case UPDATE_END:
                onUpdateEnd(msg.arg1);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }

    public abstract void onCheckStart();

    public abstract void onCheckEnd(EngineUpdateInfo updateInfo);

    public abstract void onUpdateStart();

    public abstract void onUpdateProgress(int progress);

    public abstract void onUpdateEnd(int status);
}
