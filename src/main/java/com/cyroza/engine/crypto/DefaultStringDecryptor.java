package com.cyroza.engine.crypto;

import runtime.text.codec.Strings;

public final class DefaultStringDecryptor {

    public static String decrypt(String encryptedStr) {
        return StringCipher.decrypt(encryptedStr, Strings.decode(""));
    }
}
