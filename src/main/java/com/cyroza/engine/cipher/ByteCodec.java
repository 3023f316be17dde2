/*
 * Converts between big-endian ints and bytes and turns hex text into bytes. It also turns a JSON
 * key description into a key-byte stream plus a four-byte trailing value. parseKeyJson reads two
 * integer arrays and a hex string, packs each into bytes, and passes the three to unpackKeyParts.
 * For each part, unpackKeyParts rotates every 32-bit word by an amount carried over from the
 * previous part, then slices out a length-prefixed payload. Empty or malformed JSON, missing
 * fields, and lengths that fail the checks give an empty two-dimensional array.
 */
package com.cyroza.engine.cipher;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.text.codec.Strings;

public final class ByteCodec {

    /**
     * Reads the first four bytes as a big-endian int, so the array must hold at least four. Each
     * byte is masked to 0..255 before shifting so its sign does not spill into higher bits;
     * {0x00,0x00,0x01,0x02} gives 258.
     */
    public static int bytesToInt(byte[] data) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result += (data[i] & 0xFF) << (8 * (3 - i));
        }
        return result;
    }

    /**
     * Inverse of bytesToInt, most significant byte first: 258 becomes {0,0,1,2}.
     */
    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte) ((value >> 24) & 0xFF);
        result[1] = (byte) ((value >> 16) & 0xFF);
        result[2] = (byte) ((value >> 8) & 0xFF);
        result[3] = (byte) (value & 0xFF);
        return result;
    }

    /**
     * Each int takes four big-endian bytes at offset i*4, so {1,258} becomes {0,0,0,1,0,0,1,2}. An
     * empty array gives an empty result.
     */
    public static byte[] intsToBytes(int[] values) {
        byte[] bytes = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(intToBytes(values[i]), 0, bytes, i * 4, 4);
        }
        return bytes;
    }

    /**
     * Reads exactly parts[0..2], so at least three parts are required. Payloads are concatenated
     * into a buffer sized to parts[0].length, so their total must fit there. Returns {payloads,
     * last trailing value as four bytes}.
     */
    public static byte[][] unpackKeyParts(byte[][] parts) {
        byte[] streams = new byte[parts[0].length];
        byte[] results = null;
        // Starting at -1 makes the first part rotate by its own byte length.
        int moveCount = -1;
        int len;
        int position = 0;
        for (int z = 0; z < 3; ++z) {
            byte[] data = parts[z];
            // A zero or negative trailing value from the previous part is replaced the same way.
            if (moveCount <= 0) {
                moveCount = data.length;
            }

            // Shift
            len = data.length;
            // A part whose length is not a multiple of four cannot be split into words, and the
            // whole call yields an empty array.
            if (len % 4 != 0) {
                results = null;
            } else {
                results = new byte[len];
                byte[] quartet = new byte[4];
                int bigEndianRepresentation;
                for (int i = 0; i < len; i += 4) {
                    System.arraycopy(data, i, quartet, 0, 4);
                    bigEndianRepresentation = bytesToInt(quartet);
                    // end equals moveCount % 32, so each word is rotated left by that many bits.
                    // For moveCount 8, 0x12345678 becomes 0x34567812. With a multiple of 32, Java
                    // masks the shift of 32 to 0, leaving the word unchanged.
                    int start = (32 - moveCount % 32);
                    int end = 32 - start;
                    System.arraycopy(
                            intToBytes((bigEndianRepresentation << end) |
                                    (bigEndianRepresentation >>> start)),
                            0, results, i, 4);
                }
            }

            if (results == null) {
                return new byte[][]{};
            }

            byte[] lenBytes = new byte[4];
            System.arraycopy(results, 0, lenBytes, 0, 4);
            // The first rotated word is the payload length. The payload and one more word must fit
            // after it, so len may be at most data.length - 8.
            len = bytesToInt(lenBytes);

            if (len < 0 || len > data.length - 4 - 4) {
                return new byte[][]{};
            }

            byte[] keyBytes = new byte[len];
            System.arraycopy(results, 4, keyBytes, 0, len);

            lenBytes = new byte[4];
            // The word right after the payload becomes the rotation for the next part, and after
            // the third part it is the returned trailing value.
            System.arraycopy(results, len + 4, lenBytes, 0, 4);
            moveCount = bytesToInt(lenBytes);

            System.arraycopy(keyBytes, 0, streams, position, len);
            position += len;
        }

        return new byte[][]{streams, intToBytes(moveCount)};
    }

    /**
     * Uses two hex digits per byte, so "0a1f" gives {10, 31}. For odd-length input, the result
     * gets (n+1)/2 slots and a decoded string is put in front before pairing. A non-hex digit
     * throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int targetLength = hex.length() % 2;
        int length = targetLength == 1 ? hex.length() + 1 : hex.length();
        byte[] result = new byte[targetLength == 1 ? (hex.length() + 1) / 2 : hex.length() / 2];
        if (targetLength == 1) {
            hex = Strings.decode("") + hex;
        }
        for (int i = 0, j = 0; i < length; i += 2) {
            result[j++] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return result;
    }

    /**
     * Looks up two arrays and a string under decoded names. optInt turns non-numeric entries into
     * 0.
     */
    public static byte[][] parseKeyJson(String keyJson) {
        if (TextUtils.isEmpty(keyJson)) {
            return new byte[][]{};
        }

        try {
            JSONObject json = new JSONObject(keyJson);
            JSONArray outlineArr = json.optJSONArray(Strings.decode(""));
            JSONArray locationArr = json.optJSONArray(Strings.decode(""));
            String orderStr = json.optString(Strings.decode(""));
            if (outlineArr == null || locationArr == null || TextUtils.isEmpty(orderStr)) {
                return new byte[][]{};
            }

            int[] outlines = new int[outlineArr.length()];
            for (int i = 0; i < outlines.length; i++) {
                outlines[i] = outlineArr.optInt(i);
            }

            int[] locations = new int[locationArr.length()];
            for (int i = 0; i < locations.length; i++) {
                locations[i] = locationArr.optInt(i);
            }

            // The order matters: the first part sets the output buffer size in unpackKeyParts.
            return unpackKeyParts(new byte[][]{
                    intsToBytes(outlines),
                    intsToBytes(locations),
                    hexToBytes(orderStr)
            });
        } catch (JSONException e) {
            return new byte[][]{};
        }
    }
}
