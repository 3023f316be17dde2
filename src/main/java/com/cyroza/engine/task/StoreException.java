package com.cyroza.engine.task;

// A failure of an update check or update that the update reports with a code.
public class StoreException extends Exception {

    public StoreException(String message) {
        super(message);
    }

    public StoreException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return 0;
    }
}
