/*
 * Turns listener calls into messages for the handler, with the value carried in arg1.
 */
package com.cyroza.engine.task;

// Passes an update's start, progress and result on to a MainThreadHandler.
public final class HandlerProgressListener implements ProgressListener {
    public final MainThreadHandler handler;

    public HandlerProgressListener(MainThreadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStep(int step) {
        // Only step 1 produces UPDATE_START; every other step sends nothing.
        if (step == 1) {
            send(MainThreadHandler.UPDATE_START, 0);
        }
    }

    @Override
    public void onProgress(int progress) {
        send(MainThreadHandler.UPDATE_PROGRESS, progress);
    }

    @Override
    public void onResult(int result) {
        send(MainThreadHandler.UPDATE_END, result);
    }

    private void send(int what, int arg) {
        // With a null handler the event is dropped.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg, 0));
        }
    }
}
