/*
 * Looks up a charset by a decoded name once, when the class loads, and exposes it under two static
 * names. If that name is unsupported, the platform default charset is used.
 */
package com.cyroza.engine.util;

import lib.text.codec.Strings;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public final class CharsetHolder {

    public static final Charset charset = loadCharset();
    public static final Charset CHARSET = charset;

    public static Charset loadCharset() {
        Charset set = null;

        try {
            set = Charset.forName(Strings.decode(""));
        } catch (UnsupportedCharsetException ignored) {
            //ignored
        }

        if (null == set) {
            return Charset.defaultCharset();
        }

        return set;
    }

}
