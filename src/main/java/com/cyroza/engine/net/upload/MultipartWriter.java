/*
 * Static helpers that write multipart form bodies and tear down HTTP connections. writeForm walks
 * FormField items and skips null values. Files, byte arrays, streams and EntrySource entries
 * become file parts through writePart and copyStream, and any other value is written as text from
 * toString. Each input stream is closed after copying, and writeForm closes the output it wraps.
 */
package com.cyroza.engine.net.upload;

import com.cyroza.engine.net.form.FormField;
import com.cyroza.engine.net.request.EntrySource;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

public final class MultipartWriter {
    public static void closeConnection(HttpURLConnection connection) {
        InputStream inputStream;
        if (connection == null) {
            return;
        }
        try {
            // Below 400 the normal stream is closed, otherwise the error stream; getErrorStream
            // can return null, hence the check.
            if (connection.getResponseCode() < 400) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ignored) {
        } catch (RuntimeException e) {
            Logger.errorThrowable(Strings.decode(""), e);
        }
        // Runs even when reading the status or closing failed, since both exception kinds are
        // caught above.
        connection.disconnect();
    }

    public static void writeParts(DataOutputStream outputStream, EntrySource parts) throws IOException {
        // Part names are a fixed prefix plus the entry index, so entry 2 gets the prefix followed
        // by "2"; entries whose stream is null are skipped.
        for (int i = 0; i < parts.getCount(); i++) {
            InputStream inputStream = parts.openStream(i);
            if (inputStream != null) {
                writePart(outputStream, Strings.decode("") + i, parts.getPath(i), inputStream);
            }
        }
    }

    public static void writePart(DataOutputStream outputStream, String name, String path, InputStream inputStream) throws IOException {
        outputStream.writeBytes(Strings.decode(""));
        // only the last path segment is sent as the file name
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash != -1) {
            // Example: for "/data/cache/a.bin" lastIndexOf returns 11 and the name becomes
            // "a.bin"; a path with no slash is kept whole.
            path = path.substring(lastSlash + 1);
        }
        outputStream.writeBytes(Strings.decode("") + name + Strings.decode("") + path + Strings.decode("") + Strings.decode(""));
        outputStream.writeBytes("\r\n");
        // The blank line separates the part headers from its content.
        outputStream.writeBytes("\r\n");
        copyStream(outputStream, inputStream);
        // Ends the content before whatever is written next.
        outputStream.writeBytes("\r\n");
    }

    public static void writeForm(OutputStream outputStream, List params) throws IOException {
        if (outputStream == null) {
            // With a null stream this is only logged and nothing is written.
            Logger.error(Strings.decode(""));
            return;
        }
        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(outputStream);
            for (int i = 0; i < params.size(); i++) {
                FormField item = (FormField) params.get(i);
                String name = item.getName();
                Object value = item.getValue();
                if (value != null) {
                    if (value instanceof File) {
                        File file = (File) value;
                        // The FileInputStream opened here is closed by copyStream once copied.
                        writePart(dataOutputStream, name, file.getName(), new FileInputStream(file));
                    } else if (value instanceof byte[]) {
                        writePart(dataOutputStream, name, Strings.decode(""), new ByteArrayInputStream((byte[]) value));
                    } else if (value instanceof InputStream) {
                        // The caller's stream is read to the end and closed by copyStream.
                        InputStream inputStream = (InputStream) value;
                        String fileName = Strings.decode("");
                        writePart(dataOutputStream, name, fileName, inputStream);
                    } else if (value instanceof EntrySource) {
                        writeParts(dataOutputStream, (EntrySource) value);
                    } else {
                        String valueStr = value.toString();
                        dataOutputStream.writeBytes(Strings.decode(""));
                        dataOutputStream.writeBytes(Strings.decode("") + name + Strings.decode(""));
                        dataOutputStream.writeBytes("\r\n");
                        dataOutputStream.writeBytes("\r\n");
                        // Text values are encoded with a named charset, unlike the header lines,
                        // where writeBytes keeps only the low byte of each char.
                        dataOutputStream.write(valueStr.getBytes(Strings.decode("")));
                        dataOutputStream.writeBytes("\r\n");
                    }
                }
            }
            // Written once after all fields.
            dataOutputStream.writeBytes(Strings.decode(""));
        } finally {
            // Flushing and closing the wrapper also closes outputStream, and this runs even when a
            // part fails.
            if (dataOutputStream != null) {
                dataOutputStream.flush();
                dataOutputStream.close();
            }
        }
    }

    public static void copyStream(OutputStream outputStream, InputStream inputStream) throws IOException {
        // Copies at most 4096 bytes per read until read returns -1.
        byte[] buffer = new byte[4096];
        try {
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
        } finally {
            // The input is closed even if a read or write throws; the output stays open for
            // further parts.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
