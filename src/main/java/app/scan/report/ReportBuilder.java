package app.scan.report;

import app.common.text.Strings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;

public final class ReportBuilder {
    public StringBuilder buffer = new StringBuilder();

    public final ReportBuilder append(CharSequence text) {
        Intrinsics.o00(text, Strings.decode(""));
        this.buffer.append(text);
        return this;
    }

    public final ReportBuilder appendField(String key, Object value) {
        Intrinsics.o00(key, Strings.decode(""));
        Intrinsics.o00(value, Strings.decode(""));
        String format = String.format(Strings.decode(""), Arrays.copyOf(new Object[]{key, value}, 2));
        Intrinsics.ooo(format, Strings.decode(""));
        append(format);
        append("\n");
        return this;
    }

    public final ReportBuilder appendLine(String title) {
        Intrinsics.o00(title, Strings.decode(""));
        append("\n");
        String format = String.format(Strings.decode(""), Arrays.copyOf(new Object[]{title}, 1));
        Intrinsics.ooo(format, Strings.decode(""));
        append(format);
        append("\n");
        return this;
    }

    @Override
    public String toString() {
        String content = this.buffer.toString();
        Intrinsics.ooo(content, Strings.decode(""));
        if ((StringsKt.m(content, Strings.decode(""), false, 2) || StringsKt.m(content, Strings.decode(""), false, 2)) && !StringsKt.o00(content, Strings.decode(""), false, 2)) {
            if (!StringsKt.o00(content, "\n", false, 2)) {
                append("\n");
            }
            append(Strings.decode(""));
        }
        String result = this.buffer.toString();
        Intrinsics.ooo(result, Strings.decode(""));
        return result;
    }
}
