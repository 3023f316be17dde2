/*
 * Turns Handler messages into callback calls. The what field picks the callback, arg1 carries the
 * count, and obj carries the task for the single-item events. A RuntimeException thrown by a
 * callback, or by casting obj, is caught and reported through onCrash, and the message still
 * counts as handled.
 */
package com.cyroza.engine.scan;

import android.os.Handler;
import android.os.Message;

// Hears a scan run on the thread of the handler it is given to.
public abstract class ScanCallback implements Handler.Callback {
    public static final int START = 1;
    public static final int COUNT = 2;
    public static final int SINGLE_START = 3;
    public static final int SINGLE_END = 4;
    public static final int FINISHED = 5;
    public static final int STOP = 6;

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case START:
                    onScanStart();
                    return true;
                case COUNT:
                    onScanCount(msg.arg1);
                    return true;
                case SINGLE_START:
                    onScanSingleIng((ScanTask) msg.obj);
                    return true;
                case SINGLE_END:
                    onScanSingleEnd((ScanTask) msg.obj);
                    return true;
                case FINISHED:
                    onScanFinished();
                    return true;
                case STOP:
                    onScanStop();
                    return true;
                // Returning false lets the Handler pass unknown messages on to its own
                // handleMessage.
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            // The exception is swallowed so the handler's thread keeps running; the failing event
            // is not retried.
            onCrash();
            return true;
        }
    }

    public abstract void onScanStart();

    public abstract void onScanCount(int count);

    public abstract void onScanSingleIng(ScanTask task);

    public abstract void onScanSingleEnd(ScanTask task);

    public abstract void onScanFinished();

    public abstract void onScanStop();

    public abstract void onCrash();
}
