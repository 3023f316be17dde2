package com.cyroza.engine.cipher;

// Encrypts with one engine cipher. Each implementation gives one of each pair of like methods.
public interface Encryptor {

    byte[] encrypt(byte[] bytes);

    default byte[] process(byte[] bytes) {
        return encrypt(bytes);
    }

    // Bytes the key material carries along with the key (written as a file header).
    default byte[] getPayload() {
        return getHeader();
    }

    default byte[] getHeader() {
        return getPayload();
    }

    default byte[] getBytes() {
        return getPayload();
    }

    // Key length in bytes: the block the plain text is padded to.
    default int getLength() {
        return getVersion();
    }

    default int getVersion() {
        return getLength();
    }

    default int blockSize() {
        return getLength();
    }
}
