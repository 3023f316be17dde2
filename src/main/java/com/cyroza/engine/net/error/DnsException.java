package com.cyroza.engine.net.error;

import java.io.IOException;

// A host name could not be resolved in time.
public final class DnsException extends IOException {

    public DnsException(String message) {
        super(message);
    }
}
