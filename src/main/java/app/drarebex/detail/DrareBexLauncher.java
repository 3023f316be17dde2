/*
 * Holds the string keys for intent extras and for the special clean preference store, and starts
 * DrareBexActivity. Every key comes from Strings.get when the class loads. The EXTRA_ keys are set
 * in the static block, which runs before INSTANCE is built because Java runs static initializers
 * in text order. startDrareBex opens the screen in mode 0 and can be called through INSTANCE from
 * any Activity.
 */
package app.drarebex.detail;

import android.app.Activity;
import android.content.Intent;

import com.oh.app.modules.drarebex.home.DrareBexActivity;

import lib.text.codec.Strings;

/**
 * 功能：跳转专项清理页面的工具类
 */
public final class DrareBexLauncher {

    public static final String EXTRA_KEY;
    public static final String EXTRA_FROM;
    public static final String EXTRA_TYPE;
    public static final String EXTRA_MODE;
    public static final String EXTRA_SOURCE;
    public static final String EXTRA_TITLE;
    public static final String EXTRA_POSITION;
    public static final String EXTRA_ACTION;

    // Store of the special clean screen: the last scanned and cleaned sizes per mode, and the total cleaned.
    public static final String prefsName = Strings.get("");
    public static final String wxScannedSizeKey = Strings.get("");
    public static final String qqScannedSizeKey = Strings.get("");
    public static final String shortVideoScannedSizeKey = Strings.get("");
    public static final String wxCleanedSizeKey = Strings.get("");
    public static final String qqCleanedSizeKey = Strings.get("");
    public static final String shortVideoCleanedSizeKey = Strings.get("");
    public static final String totalCleanedSizeKey = Strings.get("");
    /**
     * These three aliases hold the same strings as prefsName, totalCleanedSizeKey and
     * wxScannedSizeKey, so code using either name reads and writes the same entries.
     */
    public static final String PREF_FILE = prefsName;
    public static final String KEY_TOTAL_CLEANED = totalCleanedSizeKey;
    public static final String junkSizeKey = wxScannedSizeKey;

    static {
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        EXTRA_KEY = Strings.get("");
        EXTRA_FROM = Strings.get("");
        EXTRA_TYPE = Strings.get("");
        EXTRA_MODE = Strings.get("");
        EXTRA_SOURCE = Strings.get("");
        EXTRA_TITLE = Strings.get("");
        EXTRA_POSITION = Strings.get("");
        EXTRA_ACTION = Strings.get("");
    }

    public static final DrareBexLauncher INSTANCE = new DrareBexLauncher();

    /**
     * 启动专项清理页面
     */
    public final void startDrareBex(Activity activity) {
        // CLEAR_TOP with SINGLE_TOP reuses a DrareBexActivity already on the back stack and
        // finishes the activities above it, instead of stacking a new copy.
        Intent intent = new Intent(activity, DrareBexActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Mode 0 is put under the key that DrareBexActivity supplies, so the key name is defined
        // in one place.
        intent.putExtra(DrareBexActivity.Companion.getModeExtraKey(), 0);
        activity.startActivity(intent);
    }
}
