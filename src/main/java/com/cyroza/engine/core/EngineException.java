/*
 * Checked exception whose message is formatted from a fixed pattern and prefix, plus either a
 * numeric error code or a text detail.
 */
package com.cyroza.engine.core;

import lib.text.codec.Strings;

public final class EngineException extends Exception {
    public EngineException(int errCode) {
        super(String.format(Strings.decode(""), Strings.decode(""), errCode));
    }

    public EngineException(String detail) {
        super(String.format(Strings.decode(""), Strings.decode(""), detail));
    }
}
