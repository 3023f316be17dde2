/*
 * Stateless static helpers that read resources through the application context from AppContext, so
 * every dp conversion, color and string lookup needs that context in place. Many methods are
 * aliases that forward to one body, so a change to dpToPx, getColor, getString, setTextColorSpan,
 * tagIntent, showQuitDialog or sortWith reaches all its aliases. The back-press prompts keep their
 * shown state in a toggle the caller owns: the first call shows a dialog and sets the toggle, and
 * a later call finishes the activity. The rest covers one intent extra, window setup, SVG paths,
 * IO and building collections.
 */
package f.j.b.j.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.PathParser;

import com.oh.app.R;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.core.main.modules.prevent.menu.ExitPromptActionItem;
import app.core.main.modules.prevent.menu.ExitPromptItem;
import app.ui.select.Toggleable;
import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import kotlin.Pair;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/** Small helpers shared by the screens: dp/px, resources, spans, intent tags, exit prompts, collections. */
public final class DimensionUtils {
    /**
     * tagIntent, trackIntentSource and putTitle all write this one key, so on the same intent each
     * overwrites the others' value.
     */
    private static final String EXTRA_SOURCE = "extra_source";

    private DimensionUtils() {
    }

    private static Context context() {
        return AppContext.getContext();
    }

    /**
     * Density is read fresh on each call and not cached, so conversions follow the context's
     * current display metrics.
     */
    private static float density() {
        return context().getResources().getDisplayMetrics().density;
    }

    // dp -> px

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel. For example, 3 dp at density 2.75 is 8.25 and becomes 8,
        // while 2 dp at 2.75 is 5.5 and rounds up to 6.
        return Math.round(dp * density());
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * density());
    }

    public static int dpToPxInt(int dp) {
        return dpToPx(dp);
    }

    public static float dpToPxFloat(float dp) {
        // Unrounded, for drawing offsets: 3 dp at density 2.75 stays 8.25.
        return dp * density();
    }

    public static float dpToPxFloat(int dp) {
        return dp * density();
    }

    public static float dpToPxOffset(int dp) {
        return dp * density();
    }

    public static float floatDpToPx(float dp) {
        return dp * density();
    }

    public static int intDpToPx(int dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static float dpF(float dp) {
        return dp * density();
    }

    public static int dip2px(int dp) {
        return dpToPx(dp);
    }

    public static float dip2pxFloat(float dp) {
        return dp * density();
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static float dp2px(float dp) {
        return dp * density();
    }

    public static int dp2pxInt(int dp) {
        return dpToPx(dp);
    }

    public static int toPx(int dp) {
        return dpToPx(dp);
    }

    public static float toPx(float dp) {
        return dp * density();
    }

    public static float toPxFloat(float dp) {
        return dp * density();
    }

    // resources

    public static int getColor(int colorRes) {
        // ContextCompat uses the theme-aware lookup where the platform has one. An unknown id
        // throws Resources.NotFoundException.
        return ContextCompat.getColor(context(), colorRes);
    }

    public static int resolveColor(int colorRes) {
        return getColor(colorRes);
    }

    public static String getString(int stringRes) {
        return context().getString(stringRes);
    }

    public static String resString(int stringRes) {
        return getString(stringRes);
    }

    public static String stringOf(int stringRes) {
        return getString(stringRes);
    }

    // spans

    public static void setTextColorSpan(Spannable text, int colorRes, int start, int end) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto text inserted at either
        // edge. start and end must lie within text, or setSpan throws.
        text.setSpan(new ForegroundColorSpan(getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setSpanColor(Spannable text, int colorRes, int start, int end) {
        setTextColorSpan(text, colorRes, start, end);
    }

    public static void setColorSpan(Spannable text, int colorRes, int start, int end) {
        setTextColorSpan(text, colorRes, start, end);
    }

    public static void applySpan(Spannable text, int start, int end) {
        // Every highlight alias ends here with the color resource secondary_orange.
        setTextColorSpan(text, R.color.secondary_orange, start, end);
    }

    public static void applyHighlightSpan(Spannable text, int start, int end) {
        applySpan(text, start, end);
    }

    public static void setHighlightSpan(Spannable text, int start, int end) {
        applySpan(text, start, end);
    }

    /**
     * The string is wrapped so it can take a span; start and end index into text.
     */
    public static SpannableString highlightedText(String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        applySpan(span, start, end);
        return span;
    }

    // intent tags: one source extra, set by tagIntent/trackIntentSource/putTitle, read by getSource/getIntentData

    public static void tagIntent(Intent intent, String source) {
        // Replaces any earlier value under the same key.
        intent.putExtra(EXTRA_SOURCE, source);
    }

    public static void trackIntentSource(Intent intent, String source) {
        tagIntent(intent, source);
    }

    public static void putTitle(Intent intent, String title) {
        tagIntent(intent, title);
    }

    public static String getSource(Intent intent) {
        // A missing extra comes back from getStringExtra as null and is returned as the empty
        // string, so callers never receive null.
        String source = intent.getStringExtra(EXTRA_SOURCE);
        return source == null ? "" : source;
    }

    public static String getIntentData(Intent intent) {
        return getSource(intent);
    }

    // exit prompts: the first back press shows the prompt, a later one leaves the screen

    public static void showQuitDialog(BaseActivity activity, Toggleable shown, Object content) {
        // shown is the caller's memory of the prompt: once it is set, this back press finishes the
        // activity with no dialog.
        if (shown.isChecked()) {
            activity.finish();
            return;
        }
        // The toggle is set before the dialog appears, so the next call leaves even if the user
        // closed the prompt with Cancel.
        shown.setChecked(true);
        // content is not used. The dialog has only OK, which dismisses and finishes, and Cancel,
        // which only dismisses.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    activity.dismissDialog();
                    activity.finish();
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> activity.dismissDialog())
                .create();
        activity.showDialog(dialog);
    }

    public static void showExitDialog(BaseActivity activity, Toggleable shown, Object content) {
        showQuitDialog(activity, shown, content);
    }

    public static void dismissQuitDialog(BaseActivity activity, Toggleable shown) {
        // Closes the activity's dialog only once the prompt has been shown. The toggle stays set,
        // so a later back press still leaves.
        if (shown.isChecked()) {
            activity.dismissDialog();
        }
    }

    public static void dismissExitDialog(BaseActivity activity, Toggleable shown) {
        dismissQuitDialog(activity, shown);
    }

    // prompt buttons: close icon and main button keep the screen, the other button leaves it

    public static void onPromptCloseClick(BaseActivity activity, ExitPromptItem item, View view) {
        // item and view are not used; only the dialog closes.
        activity.dismissDialog();
    }

    public static void onPromptStayClick(BaseActivity activity, ExitPromptItem item, View view) {
        activity.dismissDialog();
    }

    public static void onPromptLeaveClick(BaseActivity activity, ExitPromptItem item, View view) {
        // Closes the dialog and then leaves the screen.
        activity.dismissDialog();
        activity.finish();
    }

    public static void onActionCloseClick(BaseActivity activity, ExitPromptActionItem item, View view) {
        activity.dismissDialog();
    }

    // the main button of an action prompt runs the screen's action
    public static void onActionPositiveClick(BaseActivity activity, ExitPromptActionItem item, View view) {
        activity.dismissDialog();
        // The dialog is dismissed before the screen's action runs. This path does not itself
        // finish the activity.
        item.action.invoke();
    }

    public static void onActionNegativeClick(BaseActivity activity, ExitPromptActionItem item, View view) {
        activity.dismissDialog();
        activity.finish();
    }

    // prevent-back prompt of an action screen (dialog_prevent_back): shown on the first back press, a later one leaves
    public static void showPreventBackDialog(BaseActivity activity, app.ui.select.Checkable shown, ExitPromptActionItem item) {
        // Follows the same shown-once rule as showQuitDialog, but with a Checkable as the toggle.
        if (shown.isChecked()) {
            activity.finish();
            return;
        }
        shown.setChecked(true);
        // With no parent given, the layout root's own layout parameters are not applied; the
        // Dialog becomes its parent.
        View dialogView = android.view.LayoutInflater.from(activity).inflate(R.layout.dialog_prevent_back, null);
        ((android.widget.TextView) dialogView.findViewById(R.id.a94)).setText(item.title);
        ((android.widget.TextView) dialogView.findViewById(R.id.i1)).setText(item.subtitle);
        ((android.widget.TextView) dialogView.findViewById(R.id.yc)).setText(item.label);
        ((android.widget.TextView) dialogView.findViewById(R.id.fu)).setText(item.tag);
        // yc both shows the label and runs the action, fu shows the tag and leaves the screen, and
        // hk only dismisses.
        dialogView.findViewById(R.id.yc).setOnClickListener(v -> onActionPositiveClick(activity, item, v));
        dialogView.findViewById(R.id.hk).setOnClickListener(v -> onActionCloseClick(activity, item, v));
        dialogView.findViewById(R.id.fu).setOnClickListener(v -> onActionNegativeClick(activity, item, v));
        android.app.Dialog dialog = new android.app.Dialog(activity);
        dialog.setContentView(dialogView);
        activity.showDialog(dialog);
    }

    /**
     * Does nothing until the prompt has been shown once.
     */
    public static void dismissPreventBackDialog(BaseActivity activity, app.ui.select.Checkable shown) {
        if (shown.isChecked()) {
            activity.dismissDialog();
        }
    }

    // window

    public static void prepare(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with this flag. The visibility flags then lay
        // content out behind the now transparent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    // paths

    /** SVG path data into path; data that is no path data (a hidden string's stand-in) leaves it empty. */
    public static void parsePath(String pathData, Path path) {
        PathParser.PathDataNode[] nodes;
        try {
            // Malformed path data makes the parser throw, and the catch returns before path is
            // touched, so path keeps whatever it held.
            nodes = PathParser.createNodesFromPathData(pathData);
        } catch (RuntimeException e) {
            return;
        }
        PathParser.PathDataNode.nodesToPath(nodes, path);
    }

    public static void loadPath(String pathData, Path path) {
        parsePath(pathData, path);
    }

    // threads and device

    public static boolean isMainThread() {
        // Returns false on any other thread, including one with its own Looper; a thread with no
        // Looper gets null from myLooper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Puts the model, API level, process id and current thread name on one line.
     */
    public static String debugInfo() {
        return Build.MODEL + " sdk " + Build.VERSION.SDK_INT + " pid " + Process.myPid() + " thread " + Thread.currentThread().getName();
    }

    // text for analytics values

    public static String format(int count) {
        return String.valueOf(count);
    }

    public static String formatCount(int count) {
        return String.valueOf(count);
    }

    public static String formatDuration(long millis) {
        // Whole seconds, truncated toward zero: 1999 ms gives "1s", 999 ms gives "0s", and -1500
        // ms gives "-1s".
        return (millis / 1000L) + "s";
    }

    public static String toDurationText(long millis) {
        return formatDuration(millis);
    }

    // io

    public static String readText(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        // read returns -1 at end of input. Each pass appends only the n chars it filled, so a
        // partial last buffer adds no stale chars.
        while ((n = reader.read(buf)) >= 0) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }

    /**
     * Closes the way try-with-resources does. With no cause, a close failure propagates; with a
     * cause, it is attached as suppressed so the first error stays the one thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }

    public static BufferedSource buffer(Source source) {
        return Okio.buffer(source);
    }

    // collections

    public static <T> T checkNotNull(T value) {
        // Throws NullPointerException on null; otherwise returns value unchanged.
        return Objects.requireNonNull(value);
    }

    public static int collectionSize(Iterable<?> iterable, int defaultSize) {
        // Gives a size hint: the exact size for a Collection, and defaultSize for any other
        // Iterable, which is not walked.
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    public static int compare(int a, int b) {
        // Integer.compare avoids the overflow that a - b gives with extreme values.
        return Integer.compare(a, b);
    }

    @SafeVarargs
    public static <T> ArrayList<T> arrayListOf(T... elements) {
        // Copies into a new ArrayList that can grow, unlike the results of listOf and asList.
        return new ArrayList<>(Arrays.asList(elements));
    }

    @SafeVarargs
    public static <K, V> HashMap<K, V> hashMapOf(Pair<K, V>... pairs) {
        HashMap<K, V> map = new HashMap<>();
        for (Pair<K, V> pair : pairs) {
            // A later pair with an equal key overwrites the earlier one.
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        // A fixed-size view over the array: set writes through to elements, while add or remove
        // throws UnsupportedOperationException.
        return Arrays.asList(elements);
    }

    @SafeVarargs
    public static <T> List<T> asList(T... elements) {
        return Arrays.asList(elements);
    }

    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        // Keeps first-seen order and drops duplicates, so a, b, a gives [a, b].
        return new LinkedHashSet<>(Arrays.asList(elements));
    }

    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        // Lists of zero or one element are skipped, so an unmodifiable short list does not throw.
        // Collections.sort is stable, so elements the comparator calls equal keep their order.
        if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }

    public static <T> void sortBy(List<T> list, Comparator<? super T> comparator) {
        sortWith(list, comparator);
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        sortWith(list, comparator);
    }
}
