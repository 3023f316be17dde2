package com.cyroza.engine.util;

// The engine's string layer over its hidden strings: the values reach it already through the
// string codec, so each of these hands its argument on unchanged.
public final class CipherTransforms {

    private CipherTransforms() {
    }

    public static String resolve(String value) {
        return value;
    }

    public static String transform(String value) {
        return value;
    }

    public static String decrypt(String value) {
        return value;
    }

    public static String encode(String value) {
        return value;
    }
}
