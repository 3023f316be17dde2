/*
 * A static helper that gives a checksum of a piece of text.
 */
package com.cyroza.engine.util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public final class StringHasher {

    private StringHasher() {
    }

    // CRC-32 of the text's UTF-8 bytes.
    public static long hash(String text) {
        CRC32 crc = new CRC32();
        // Null hashes no bytes, so null and the empty string both give 0.
        if (text != null) {
            crc.update(text.getBytes(StandardCharsets.UTF_8));
        }
        return crc.getValue();
    }
}
