/*
 * Holds a time, a tag and a stack trace, and renders them as a decoded header followed by seconds,
 * tag and an encoded trace. The parts are separated by ';' with no trailing separator.
 */
package com.cyroza.engine.report;

import android.text.TextUtils;
import android.util.Base64;

import com.cyroza.engine.util.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import lib.text.codec.Strings;

public final class ExceptionReport extends BaseRequest {
    public long time;
    public String tag;
    public String stackTrace;

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setThrowable(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Throws NullPointerException on a null throwable. Closing the PrintWriter flushes the
        // full trace into the StringWriter before it is read.
        throwable.printStackTrace(pw);
        pw.close();
        this.stackTrace = sw.toString();
    }

    public final void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public final String describe() {
        return toString();
    }

    @Override
    public final String toString() {
        String stackEnc = this.stackTrace;
        if (!TextUtils.isEmpty(stackEnc)) {
            // The trace is taken as bytes in the platform default charset, passed through
            // ReportEncoder, then Base64-encoded with flag 2 (NO_WRAP) so it stays on one line. A
            // null result from the encoder leaves the trace slot empty.
            byte[] encoded = ReportEncoder.encode(stackEnc.getBytes(Charset.defaultCharset()));
            stackEnc = encoded == null ? null : Base64.encodeToString(encoded, 2);
        }
        String encNonEmpty = StringUtils.nonEmptyOrEmpty(stackEnc);
        StringBuffer buffer = new StringBuffer(Strings.decode(""));
        buffer.append(';');
        // Uses integer division, so 4999 becomes 4.
        buffer.append(this.time / 1000L);
        buffer.append(';');
        buffer.append(StringUtils.nonEmptyOrEmpty(this.tag));
        buffer.append(';');
        buffer.append(encNonEmpty);
        return buffer.toString();
    }
}
