package f.j.b.j.a;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spannable;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// Short-named collection, span, colour and intent helpers; the work is done by DimensionUtils.
public final class t {

    private t() {
    }

    public static int e(int a, int b) {
        return DimensionUtils.compare(a, b);
    }

    public static <T> void z1(List<T> list, Comparator<? super T> comparator) {
        DimensionUtils.sortWith(list, comparator);
    }

    public static int Q(int colorRes) {
        return DimensionUtils.getColor(colorRes);
    }

    @SafeVarargs
    public static <T> ArrayList<T> O0o(T... elements) {
        return DimensionUtils.arrayListOf(elements);
    }

    @SafeVarargs
    public static <T> Set<T> t1(T... elements) {
        return DimensionUtils.setOf(elements);
    }

    public static <T> boolean f(T[] array, T element) {
        for (T item : array) {
            if (Objects.equals(item, element)) {
                return true;
            }
        }
        return false;
    }

    public static void H1(Spannable text, int colorRes, int start, int end) {
        DimensionUtils.setTextColorSpan(text, colorRes, start, end);
    }

    public static SpannableString R1(CharSequence text, int start, int end) {
        SpannableString span = new SpannableString(text);
        DimensionUtils.applySpan(span, start, end);
        return span;
    }

    // The file name's extension, without the dot ("" when there is none).
    public static String I(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static void Z0(Intent intent, String source) {
        DimensionUtils.tagIntent(intent, source);
    }
}
