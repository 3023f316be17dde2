/*
 * Passes a string to StringCipher.decrypt along with a fixed decoded second argument.
 */
package com.cyroza.engine.crypto;

import lib.text.codec.Strings;

public final class DefaultStringDecryptor {

    public static String decrypt(String encryptedStr) {
        return StringCipher.decrypt(encryptedStr, Strings.decode(""));
    }
}
