package com.cyroza.engine.report;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

// Packs a long report text (a stack trace) before it is written as Base64.
public final class ReportEncoder {

    private ReportEncoder() {
    }

    // The gzip of the bytes, or null when they can't be packed.
    public static byte[] encode(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
