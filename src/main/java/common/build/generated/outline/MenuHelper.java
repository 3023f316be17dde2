/*
 * Static one-line helpers for recurring call sequences: setting a linear interpolator, a linear
 * step, making Paint and ArrayList objects, Kotlin null checks on arguments, reading menu item
 * ids, filling done-page descriptions, and building strings. Several sequences have two or three
 * names with identical bodies, so every caller of those names gets the same effect, and a change
 * to one body must be copied to its twins. No method keeps state between calls.
 */
package common.build.generated.outline;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.view.MenuItem;
import android.view.animation.LinearInterpolator;

import com.oh.app.modules.donepage.DonePageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

// Helpers for call sequences the build had outlined; several names stand for one sequence.
public final class MenuHelper {

    private MenuHelper() {
    }

    /**
     * LinearInterpolator makes the animated fraction grow evenly with time, replacing the
     * animator's default accelerate-decelerate easing.
     */
    public static void prepare(ValueAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }

    public static void prepareAnimator(ValueAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }

    public static void configureAnimator(ValueAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Scales the distance from start to end by fraction and then adds offset, not start. For
     * example, end 10, start 2, fraction 0.5 and offset 2 give 8 * 0.5 + 2 = 6.
     */
    public static float interpolate(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    public static Paint newPaint(int flags) {
        return new Paint(flags);
    }

    public static Paint createPaint(int flags) {
        return new Paint(flags);
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }

    public static <T> ArrayList<T> newList() {
        return new ArrayList<>();
    }

    /**
     * Checks first and then second. Intrinsics.checkNotNullParameter throws on null and names the
     * value by its name string, so a null first fails before second is looked at.
     */
    public static void checkParameters(String firstName, Object first, String secondName, Object second) {
        Intrinsics.checkNotNullParameter(first, firstName);
        Intrinsics.checkNotNullParameter(second, secondName);
    }

    public static void checkArguments(String firstName, Object first, String secondName, Object second) {
        Intrinsics.checkNotNullParameter(first, firstName);
        Intrinsics.checkNotNullParameter(second, secondName);
    }

    public static void checkContext(String firstName, Object first, String secondName, Object second) {
        Intrinsics.checkNotNullParameter(first, firstName);
        Intrinsics.checkNotNullParameter(second, secondName);
    }

    /**
     * The null check runs before the id is read, so a null item fails with name in the message
     * instead of failing inside getItemId.
     */
    public static int getItemId(String name, MenuItem item) {
        Intrinsics.checkNotNullParameter(item, name);
        return item.getItemId();
    }

    public static int itemIdOf(String name, MenuItem item) {
        Intrinsics.checkNotNullParameter(item, name);
        return item.getItemId();
    }

    public static int resolveItemId(String name, MenuItem item) {
        Intrinsics.checkNotNullParameter(item, name);
        return item.getItemId();
    }

    /**
     * content is only null-checked and never stored. desc, not content, becomes the param's
     * description.
     */
    public static void applyContent(String name, String content, DonePageUtils.DoneParam param, String desc) {
        Intrinsics.checkNotNullExpressionValue(content, name);
        param.setDesc(desc);
    }

    public static void applyDoneContent(String name, String content, DonePageUtils.DoneParam param, String desc) {
        Intrinsics.checkNotNullExpressionValue(content, name);
        param.setDesc(desc);
    }

    public static void setParamText(String name, String content, DonePageUtils.DoneParam param, String desc) {
        Intrinsics.checkNotNullExpressionValue(content, name);
        param.setDesc(desc);
    }

    /**
     * Appends the milliseconds elapsed since start, taken from System.currentTimeMillis. With
     * start at 1000 and a clock of 1250, the result is message + "250".
     */
    public static String reportElapsed(long start, String message) {
        return message + (System.currentTimeMillis() - start);
    }

    public static StringBuilder appendLong(StringBuilder builder, long value, String text) {
        return builder.append(value).append(text);
    }

    public static StringBuilder appendPair(StringBuilder builder, String value, String text) {
        return builder.append(value).append(text);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The builder keeps the appended text after the string is returned.
     */
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /**
     * Returns true only if something exists at path. A relative path resolves against the process
     * working directory.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Stores value under key, replacing any earlier entry, and returns nextKey unchanged so the
     * caller can go on to the next put.
     */
    public static String putAndReturn(String value, Map<String, String> map, String key, String nextKey) {
        map.put(key, value);
        return nextKey;
    }
}
