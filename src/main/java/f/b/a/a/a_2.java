package f.b.a.a;

import com.oh.app.modules.donepage.DonePageUtils;

import kotlin.jvm.internal.Intrinsics;

// Outlined fragments of compiled code (string building, hash steps, null checks) that several classes share.
public final class a_2 {

    private a_2() {
    }

    public static String w(String prefix, StringBuilder sb, String value, String suffix) {
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static void i0(StringBuilder sb, long value, String suffix) {
        sb.append(value);
        sb.append(suffix);
    }

    public static void l0(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
    }

    public static int B(String value, int result, int factor) {
        return (value.hashCode() + result) * factor;
    }

    // Linear step from start to end by fraction: (end - start) * fraction + base.
    public static float oOO(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }

    public static void S(String contextName, Object context, String nameName, Object name) {
        Intrinsics.checkNotNullParameter(context, contextName);
        Intrinsics.checkNotNullParameter(name, nameName);
    }

    public static void T(String viewName, Object view, String adapterName, Object adapter) {
        Intrinsics.checkNotNullParameter(view, viewName);
        Intrinsics.checkNotNullParameter(adapter, adapterName);
    }

    public static void V(String expression, String desc, DonePageUtils.DoneParam param, String value) {
        Intrinsics.checkNotNullExpressionValue(desc, expression);
        param.setDesc(value);
    }
}
