/*
 * Turns the first length bytes of key into a 32-bit int. It folds full 12-byte blocks into three
 * accumulators with a mixing step, adds the 1–12 leftover bytes, then scrambles the accumulators
 * once more. rotateLeft supplies every rotation.
 */
package com.cyroza.engine.crypto;

/*
 Hashes the first length bytes of key into a 32-bit value,
 using a fixed initial value of 12.
 */
public final class JenkinsHash {
    public static int hashLookup3(byte[] key, int length) {
        int a, b, c;

        // Length is part of the seed, so equal bytes hashed with different lengths start from
        // different states.
        a = b = c = 0xdeadbeef + length + 12;
        int offset = 0;
        // The test is strictly greater than 12, so an exact 12-byte tail goes to case 12 and the
        // final scramble. length must not exceed key.length.
        while (length > 12) {
            // Bytes are read little-endian. Java bytes are signed, so a byte of 0x80 or above adds
            // a negative value.
            a += (key[offset + 0] + (key[offset + 1] << 8) + (key[offset + 2] << 16) + (key[offset + 3] << 24));
            b += (key[offset + 4] + (key[offset + 5] << 8) + (key[offset + 6] << 16) + (key[offset + 7] << 24));
            c += (key[offset + 8] + (key[offset + 9] << 8) + (key[offset + 10] << 16) + (key[offset + 11] << 24));

            // mix(a,b,c)
            a -= c;
            a ^= rotateLeft(c, 4);
            c += b;
            b -= a;
            b ^= rotateLeft(a, 6);
            a += c;
            c -= b;
            c ^= rotateLeft(b, 8);
            b += a;
            a -= c;
            a ^= rotateLeft(c, 16);
            c += b;
            b -= a;
            b ^= rotateLeft(a, 19);
            a += c;
            c -= b;
            c ^= rotateLeft(b, 4);
            b += a;

            length -= 12;
            offset += 12;
        }

        // The cases fall through on purpose. For a 13-byte key the loop runs once, leaving length
        // 1, and case 1 adds key[12] to a.
        switch (length) {
            case 12:
                c += key[offset + 11] << 24;
            case 11:
                c += key[offset + 10] << 16;
            case 10:
                c += key[offset + 9] << 8;
            case 9:
                c += key[offset + 8];
            case 8:
                b += key[offset + 7] << 24;
            case 7:
                b += key[offset + 6] << 16;
            case 6:
                b += key[offset + 5] << 8;
            case 5:
                b += key[offset + 4];
            case 4:
                a += key[offset + 3] << 24;
            case 3:
                a += key[offset + 2] << 16;
            case 2:
                a += key[offset + 1] << 8;
            case 1:
                a += key[offset + 0];
                break;
            // Reached only when length is 0 on entry, and c is returned without the final
            // scramble.
            case 0:
                return (int) c;
        }

        // final(a,b,c);
        c ^= b;
        // rotateLeft returns a long, and the compound assignment narrows the result back to int.
        c -= rotateLeft(b, 14);
        a ^= c;
        a -= rotateLeft(c, 11);
        b ^= a;
        b -= rotateLeft(a, 25);
        c ^= b;
        c -= rotateLeft(b, 16);
        a ^= c;
        a -= rotateLeft(c, 4);
        b ^= a;
        b -= rotateLeft(a, 14);
        c ^= b;
        c -= rotateLeft(b, 24);

        return (int) c;
    }

    /**
     * The shifts are done in int arithmetic and then widened to long. This relies on n being
     * between 1 and 31.
     */
    public static long rotateLeft(int x, int n) {
        return x << n | x >>> 32 - n;
    }
}
