package com.cyroza.engine.store.value;

// A needed entry is missing from an update list.
public final class ScanException extends RuntimeException {

    public ScanException(String message) {
        super(message);
    }
}
