package com.cyroza.engine.cipher;

import java.io.IOException;
import java.io.InputStream;

// Decrypts with one engine cipher. Each implementation gives one of each pair of like methods.
public interface Decryptor {

    String decryptString(String content);

    byte[] decryptStream(InputStream input) throws IOException;

    default String decrypt(String content) {
        return decryptString(content);
    }

    default byte[] decrypt(InputStream input) throws IOException {
        return decryptStream(input);
    }

    default byte[] decrypt(byte[] bytes) {
        return decryptBytes(bytes);
    }

    default byte[] decryptBytes(byte[] bytes) {
        return decrypt(bytes);
    }

    // Bytes the key material carries along with the key.
    default byte[] getPayload() {
        return emptyKey();
    }

    default byte[] emptyKey() {
        return getPayload();
    }

    // Key length in bytes (cipher block size for the block ciphers).
    default int getLength() {
        return getBlockSize();
    }

    default int getBlockSize() {
        return getLength();
    }
}
