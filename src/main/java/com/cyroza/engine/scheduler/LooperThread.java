/*
 * Once the new thread has prepared its looper, a Handler bound to that looper is published in
 * loopHandler and the latch opens. Callers start the thread, call awaitReady, and then post. Until
 * the handler exists, every post and hasMessage returns false and removeMessages does nothing.
 * Every message is handled in handleMessage on the looper thread.
 */
package com.cyroza.engine.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

// A thread with its own looper; messages posted to it go to handleMessage on that thread.
public abstract class LooperThread extends HandlerThread implements Handler.Callback {
    /**
     * Counted down once, in onLooperPrepared.
     */
    public final CountDownLatch ready = new CountDownLatch(1);
    /**
     * Volatile so that the handler written on the looper thread is seen by posting threads; it is
     * null until the looper is prepared.
     */
    public volatile Handler loopHandler;

    public LooperThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        // Runs on the new thread before its loop starts.
        loopHandler = new Handler(getLooper(), this);
        ready.countDown();
    }

    // Waits until the thread can take messages.
    public final void awaitReady() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns early, so loopHandler may
            // still be null afterwards.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public abstract boolean handleMessage(Message msg);

    public final boolean post(int what, long delayMillis) {
        // The volatile field is read once, so the null check and the send use the same handler.
        Handler handler = loopHandler;
        return handler != null && handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean post(int what, int arg1, int arg2, long delayMillis) {
        Handler handler = loopHandler;
        return handler != null && handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2), delayMillis);
    }

    public final boolean postMessage(int what, long delayMillis) {
        return post(what, delayMillis);
    }

    public final boolean postObjectMessage(int what, Object obj, long delayMillis) {
        Handler handler = loopHandler;
        return handler != null && handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
    }

    public final boolean hasMessage(int what) {
        Handler handler = loopHandler;
        return handler != null && handler.hasMessages(what);
    }

    /**
     * Each listed code is cleared, for example {1, 2} removes every pending message with what 1 or
     * 2.
     */
    public final void removeMessages(int[] whats) {
        Handler handler = loopHandler;
        if (handler != null) {
            for (int what : whats) {
                handler.removeMessages(what);
            }
        }
    }
}
