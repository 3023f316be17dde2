/*
 * Stream and file helpers. readToString decodes an InputStream into a String through copyStream,
 * and closeQuietly closes resources, logging or swallowing any failure so that cleanup never
 * throws. The byte readers and writer each open a file stream, do one operation and close it in a
 * finally block.
 */
package com.cyroza.engine.util;

import lib.text.codec.Strings;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;

public final class IoUtils {
    public static String readToString(InputStream input, String encoding) throws IOException {
        Writer writer = new StringWriter();
        try {
            copyStream(input, writer, encoding);
            String result = writer.toString();
            return result;
        } finally {
            // The caller's input stream is closed here even when copying fails, so it cannot be
            // reused afterwards.
            closeQuietly((Closeable) input);
            closeQuietly(writer);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
            } catch (NoSuchMethodError ignored) {
            } catch (VerifyError ignored) {
            }
        }
    }

    public static void copyStream(InputStream input, Writer writer, String encoding) throws IOException {
        if (encoding == null) {
            // A null encoding falls back to a fixed decoded charset name.
            encoding = Strings.decode("");
        }
        InputStreamReader reader = new InputStreamReader(input, encoding);
        char[] buffer = new char[8192];
        // Reads up to 8192 characters at a time until read returns -1; the reader is not closed
        // here, because the caller owns the input.
        while (true) {
            int n = reader.read(buffer);
            if (-1 != n) {
                writer.write(buffer, 0, n);
            } else {
                return;
            }
        }
    }

    public static void writeBytes(byte[] data, File file, boolean append) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(data);
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length cast to int.
            byte[] buffer = new byte[((int)file.length())];
            in.read(buffer);
            return buffer;
        } finally {
            closeQuietly(in);
        }
    }

    public static byte[] readHeader(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[4];
            // For a file shorter than four bytes, the unread tail of the buffer stays zero.
            in.read(buffer, 0, 4);
            return buffer;
        } finally {
            closeQuietly(in);
        }
    }
}
