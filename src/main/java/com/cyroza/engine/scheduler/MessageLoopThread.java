/*
 * Adds second names for LooperThread's posting, checking and removing methods, and sends
 * item-count notices to the abstract setMaxParallel.
 */
package com.cyroza.engine.scheduler;

// A looper thread that is told how many items a scan has.
public abstract class MessageLoopThread extends LooperThread {

    public MessageLoopThread(String name) {
        super(name);
    }

    public abstract void setMaxParallel(int count);

    /**
     * The count goes unchanged to setMaxParallel.
     */
    public final void notifyProgress(int count) {
        setMaxParallel(count);
    }

    public final boolean sendEmptyDelayed(int what, long delayMillis) {
        return post(what, delayMillis);
    }

    public final boolean sendDelayed(int what, Object obj, long delayMillis) {
        return postObjectMessage(what, obj, delayMillis);
    }

    public final boolean hasPending(int what) {
        return hasMessage(what);
    }

    public final void removePending(int[] whats) {
        removeMessages(whats);
    }
}
