/*
 * Hashes streams, strings, byte arrays and files with one MessageDigest algorithm named by a
 * decoded string. Each digest goes through toHex, so the results are uppercase hex. Errors are
 * caught and printed rather than thrown. Most methods then return "", but digestFile returns null.
 * shortDigest builds on digestString and cuts a fixed slice from its hex.
 */
package com.cyroza.engine.crypto;

import android.text.TextUtils;

import com.cyroza.engine.util.CharsetHolder;
import com.cyroza.engine.util.IoUtils;

import lib.text.codec.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class DigestHelper {

    /**
     * toHex indexes this table by nibble value 0–15, so the digits must stay in order 0–9 then
     * A–F.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
            'D', 'E', 'F'};

    public static String digestStream(InputStream inputStream) {
        int bytesRead;
        byte[] b = new byte[1024];
        try {
            MessageDigest digest = MessageDigest.getInstance(Strings.decode("JStD"));
            // A read count of 0 also ends the loop. The stream is left open for the caller.
            while ((bytesRead = inputStream.read(b)) > 0) {
                digest.update(b, 0, bytesRead);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String digestString(String key) {
        // A null or empty key returns "" without hashing anything.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(Strings.decode("JStD"));
            // The key is encoded with CharsetHolder.CHARSET, so the hash depends on that charset.
            digest.update(key.getBytes(CharsetHolder.CHARSET));
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toHex(byte[] hash) {

        if (hash == null) {
            return "";
        }

        // Each byte becomes exactly two characters, so this capacity is exact.
        StringBuilder b = new StringBuilder(hash.length * 2);

        for (int n = 0; n < hash.length; n++) {
            // For byte 0x3C this appends "3" then "C". Masking before the unsigned shift keeps
            // negative bytes such as (byte) 0xF0 from giving a negative index.
            b.append(HEX_DIGITS[(hash[n] & 0xf0) >>> 4])
                    .append(HEX_DIGITS[hash[n] & 0x0f]);
        }
        return b.toString();
    }

    public static String shortDigest(String url) {
        String md5 = digestString(url);
        if (TextUtils.isEmpty(md5)) {
            return "";
        }
        // Keeps hex characters 8 to 23, which are the middle 16 characters. This needs a hex
        // string of at least 24 characters.
        return md5.substring(8, 24);
    }

    public static String digestBytes(byte[] raw) {
        try {
            if (raw == null) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance(Strings.decode("JStD"));
            digest.update(raw);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null, not "", when the path is empty or any step fails.
     */
    public static String digestFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        RandomAccessFile file = null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(Strings.decode("JStD"));
            file = new RandomAccessFile(new File(filePath), Strings.decode("Gg=="));
            // The buffer is 128 KiB, and the loop stops only at end of file (-1).
            int bufferSize = 128 * 1024;
            byte[] bytes = new byte[bufferSize];
            while (true) {
                int len = file.read(bytes);
                if (len == -1) {
                    break;
                }
                digest.update(bytes, 0, len);
            }
            return toHex(digest.digest()).toUpperCase(Locale.getDefault());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The file is closed on both success and failure. A close error is only printed.
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Like digestStream, but it opens the path itself and always closes the stream in finally.
     */
    public static String digestFilePath(String filePath) {

        byte[] buffer = new byte[1024];
        int len;
        FileInputStream in = null;
        try {
            in =
                    new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance(Strings.decode("JStD"));
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return "";
    }
}
