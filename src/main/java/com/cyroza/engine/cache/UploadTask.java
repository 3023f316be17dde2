package com.cyroza.engine.cache;

import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

public final class UploadTask implements Runnable {
    public final Uploader owner;
    public final TaskSink listener;

    public UploadTask(Uploader uploadHandler, TaskSink statusListener) {
        this.owner = uploadHandler;
        this.listener = statusListener;
    }

    @Override
    public final void run() {
        if (Uploader.getKey(owner) == null) {
            return;
        }
        try {
            Uploader.upload(owner, listener);
        } catch (RuntimeException e) {
            Logger.debugWithThrowable(Strings.decode(""), Strings.decode(""), e);
        }
    }
}
