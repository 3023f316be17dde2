/*
 * Static helpers for string building, a hash step, a linear step, paired Kotlin null checks and
 * setting a done-page description. None keeps state.
 */
package f.b.a.a;

import com.oh.app.modules.donepage.DonePageUtils;

import kotlin.jvm.internal.Intrinsics;

// Outlined fragments of compiled code (string building, hash steps, null checks) that several classes share.
public final class OutlinedCode {

    private OutlinedCode() {
    }

    /**
     * Appends prefix, value and suffix in that order, then returns the builder's whole content,
     * including any text it held before the call.
     */
    public static String concat(String prefix, StringBuilder sb, String value, String suffix) {
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static void append(StringBuilder sb, long value, String suffix) {
        sb.append(value);
        sb.append(suffix);
    }

    public static void append(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
    }

    /**
     * Folds one field into a running hash. For example, a hash of 5, result 1 and factor 31 give
     * (5 + 1) * 31 = 186.
     */
    public static int hashStep(String value, int result, int factor) {
        return (value.hashCode() + result) * factor;
    }

    // Linear step from start to end by fraction: (end - start) * fraction + base.
    public static float interpolate(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }

    /**
     * Checks context before name, and each null check throws naming its value.
     */
    public static void checkNotNullParameters(String contextName, Object context, String nameName, Object name) {
        Intrinsics.checkNotNullParameter(context, contextName);
        Intrinsics.checkNotNullParameter(name, nameName);
    }

    /**
     * desc is only null-checked; value is what setDesc receives.
     */
    public static void setDesc(String expression, String desc, DonePageUtils.DoneParam param, String value) {
        Intrinsics.checkNotNullExpressionValue(desc, expression);
        param.setDesc(value);
    }
}
