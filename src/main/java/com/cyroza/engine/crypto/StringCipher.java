package com.cyroza.engine.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringCipher {

    private StringCipher() {
    }

    // Hex digest of the text with the named digest algorithm; empty when the algorithm is unknown.
    public static String decrypt(String text, String algorithm) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return DigestHelper.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
