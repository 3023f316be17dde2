package com.cyroza.engine.task;

// The running update check or update was cancelled.
public final class CancelException extends StoreException {

    public CancelException() {
        super("cancelled");
    }
}
