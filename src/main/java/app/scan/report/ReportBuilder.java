/*
 * Accumulates a text report in one StringBuilder: appendLine writes a blank line and then a
 * formatted title, appendField writes one formatted key/value line, and begin and add are aliases
 * for them. Every appender returns this for chaining. toString may append a closing string when
 * the buffer starts with one of two prefixes and lacks the ending, so it can change the buffer it
 * reads.
 */
package app.scan.report;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;

public final class ReportBuilder {
    public StringBuilder buffer = new StringBuilder();

    public final ReportBuilder append(CharSequence text) {
        Intrinsics.checkNotNullParameter(text, Strings.decode(""));
        this.buffer.append(text);
        return this;
    }

    public final ReportBuilder appendField(String key, Object value) {
        Intrinsics.checkNotNullParameter(key, Strings.decode(""));
        // Null keys or values are rejected here, so callers must substitute a fallback for nulls.
        Intrinsics.checkNotNullParameter(value, Strings.decode(""));
        String format = String.format(Strings.decode(""), Arrays.copyOf(new Object[]{key, value}, 2));
        Intrinsics.checkNotNullExpressionValue(format, Strings.decode(""));
        append(format);
        append("\n");
        return this;
    }

    public final ReportBuilder appendLine(String title) {
        Intrinsics.checkNotNullParameter(title, Strings.decode(""));
        append("\n");
        String format = String.format(Strings.decode(""), Arrays.copyOf(new Object[]{title}, 1));
        Intrinsics.checkNotNullExpressionValue(format, Strings.decode(""));
        append(format);
        append("\n");
        return this;
    }

    public final ReportBuilder begin(String title) {
        return appendLine(title);
    }

    public final ReportBuilder add(String key, Object value) {
        return appendField(key, value);
    }

    @Override
    public String toString() {
        String content = this.buffer.toString();
        Intrinsics.checkNotNullExpressionValue(content, Strings.decode(""));
        // The closing text is appended to the buffer itself, so a second toString sees the ending
        // and adds nothing more.
        if ((StringsKt.startsWith(content, Strings.decode(""), false) || StringsKt.startsWith(content, Strings.decode(""), false)) && !StringsKt.endsWith(content, Strings.decode(""), false)) {
            // A newline goes in first when needed, so the closing text starts on its own line.
            if (!StringsKt.endsWith(content, "\n", false)) {
                append("\n");
            }
            append(Strings.decode(""));
        }
        String result = this.buffer.toString();
        Intrinsics.checkNotNullExpressionValue(result, Strings.decode(""));
        return result;
    }
}
