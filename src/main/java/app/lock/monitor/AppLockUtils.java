/*
 * Static helpers for the app-lock feature: device checks (OS level, brand, manufacturer, screen
 * width), dp-to-pixel conversion, choosing which lock activity to open, reading key/value rows
 * through DataQueryHelper, and taking an opaque dominant color from a bitmap. Beyond two
 * collections built once at class load, the class keeps no state. getDominantColor uses 0 as its
 * "no color" result, and LockThemeManager falls back to a fixed background when it sees 0.
 */
package app.lock.monitor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.palette.graphics.Palette;

import com.oh.app.modules.applock.guide.GuideAppLockActivity;
import com.oh.app.modules.applock.main.AppLockHomeActivity;

import lib.text.codec.Strings;
import kotlin.text.StringsKt;
import app.core.ui.screen.ScreenUtils;
import f.n.h.b.a.AppContext;
import lib.oh.base.common.helper.DataQueryHelper;
import f.j.b.j.a.DimensionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class AppLockUtils {
    /**
     * Three decoded package names; isWhitelisted tests exact, case-sensitive membership.
     */
    public static final ArrayList<String> whitelist = DimensionUtils.arrayListOf(Strings.decrypt(""), Strings.decrypt(""), Strings.decrypt(""));
    public static final HashMap<String, String> defaultValues = DimensionUtils.hashMapOf(new Pair(Strings.decrypt(""), Strings.decrypt("")), new Pair(Strings.decrypt(""), Strings.decrypt("")), new Pair(Strings.decrypt(""), Strings.decrypt("")));

    /**
     * True only below API 28. For the one decoded brand, matched ignoring case, the decoded
     * component must also resolve to an activity; any other brand gets true. On API 28 or later,
     * e.g. 30, the result is false.
     */
    public static final boolean needsAutoStartPermission() {
        if (Build.VERSION.SDK_INT < 28) {
            if (StringsKt.equals(Strings.decrypt(""), Build.BRAND, true)) {
                Intent intent = new Intent().putExtra(Strings.decrypt(""), AppContext.getContext().getPackageName()).setComponent(ComponentName.unflattenFromString(Strings.decrypt("")));
                boolean hasActivity = false;
                if (intent == null) {
                    hasActivity = false;
                } else {
                    // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities accepting the
                    // default category count.
                    Collection activities = AppContext.getContext().getPackageManager().queryIntentActivities(intent, 65536);
                    if (!activities.isEmpty()) {
                        hasActivity = true;
                    }
                }
                if (!hasActivity) return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public static final void launchAppLock(Activity activity) {
        // A saved password opens the home screen; otherwise the setup guide runs first.
        Intent intent = WifiSecurityPrefs.isPasswordSet() ? new Intent(activity, AppLockHomeActivity.class) : new Intent(activity, GuideAppLockActivity.class);
        // 603979776 is FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP, reusing an existing
        // instance instead of stacking another.
        activity.startActivity(intent.addFlags(603979776));
    }

    public static final boolean isTablet() {
        return ScreenUtils.getScreenWidth() >= 720;
    }

    public static final int dpToPx(int dp) {
        // Math.rint rounds halves to even: 3 dp at density 1.5 gives 4.5, stored as 4, while 10 dp
        // at 2.75 gives 27.5, stored as 28.
        return (int) (float) Math.rint(dp * (AppContext.getContext().getResources().getDisplayMetrics().density));
    }

    /**
     * A repeated key overwrites the earlier value but keeps its first position; a missing field
     * becomes the text "null" through String.valueOf.
     */
    public static final LinkedHashMap<String, String> buildInfoMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        List<Map<String, String>> value = DataQueryHelper.getValue(new ArrayList<>(), Strings.decrypt(""), Strings.decrypt(""), Strings.decrypt(""), Strings.decrypt(""));
        for (Map<String, String> map2 : (ArrayList<Map<String, String>>) value) {
            map.put(String.valueOf(map2.get(Strings.decrypt(""))), String.valueOf(map2.get(Strings.decrypt(""))));
        }
        return map;
    }

    /**
     * True only when the lowercased manufacturer matches none of the four decoded names; the first
     * match returns false.
     */
    public static final boolean isOtherManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        String lowerCase = manufacturer.toLowerCase();
        if (!TextUtils.equals(lowerCase, Strings.decrypt(""))) {
            String manufacturer2 = Build.MANUFACTURER;
            String lowerCase2 = manufacturer2.toLowerCase();
            if (!TextUtils.equals(lowerCase2, Strings.decrypt(""))) {
                String manufacturer3 = Build.MANUFACTURER;
                String lowerCase3 = manufacturer3.toLowerCase();
                if (!TextUtils.equals(lowerCase3, Strings.decrypt(""))) {
                    String manufacturer4 = Build.MANUFACTURER;
                    String lowerCase4 = manufacturer4.toLowerCase();
                    return !TextUtils.equals(lowerCase4, Strings.decrypt(""));
                }
            }
        }
        return false;
    }

    public static final int getDominantColor(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                if (!bitmap.isRecycled()) {
                    Palette.Builder builder = new Palette.Builder(bitmap);
                    builder.maximumColorCount(1);
                    List<Palette.Swatch> swatches = builder.generate().getSwatches();
                    // first swatch's RGB, forced fully opaque
                    return !swatches.isEmpty() ? ((swatches.get(0).getRgb() & 16777215) | -16777216) : 0;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Reached for a null or recycled bitmap, or after Palette throws; callers read 0 as no
        // usable color.
        return 0;
    }

    public static final boolean isWhitelisted(String packageName) {
        return whitelist.contains(packageName);
    }
}
