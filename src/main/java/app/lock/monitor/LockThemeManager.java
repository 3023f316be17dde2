/*
 * Holds the lock screen's shared static state: the window controller, the locked title and
 * package, an unlock callback read by AppLockEventListener, a preferences store and a per-package
 * background-color cache. showLock and hideLock act on lockView directly on the main thread and
 * post to mainHandler from any other thread. getBackgroundColor computes a color once per package
 * and answers later calls from the cache, which preloadColors fills for every locked app.
 */
package app.lock.monitor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.applock.window.LockWindowController;
import app.core.ui.AppInfoCache;
import app.main.core.graphics.BitmapUtil;

import f.n.h.b.a.AppContext;
import app.core.storage.prefs.PrefsStore;
import f.j.b.j.a.DimensionUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class LockThemeManager {
    public static final LockThemeManager instance = new LockThemeManager();
    public static LockWindowController lockView;
    public static String lockTitle = "";
    public static LockPageCallback callback;
    public static String lockPackage = "";
    public static final PrefsStore preferences;
    public static final Handler mainHandler;
    public static ConcurrentHashMap<String, Integer> colorCache;

    static {
        AppContext.getContext().getPackageName();
        // AppLockEventListener keeps its unlock counter in this store.
        preferences = PrefsStore.Companion.getInstance(Strings.decrypt(""));
        // Bound to the main looper so background callers can hand view work to the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        colorCache = new ConcurrentHashMap<>();
    }

    /**
     * packageName must be non-null, as ConcurrentHashMap rejects null keys. The first decoded
     * package mixes the recent-apps background with the black_40_transparent overlay, the second
     * decoded package mixes the uninstall-lock background with it, and any other package takes its
     * color from its icon.
     */
    public static final int getBackgroundColor(String packageName) {
        if (colorCache.containsKey(packageName)) {
            return colorCache.get(packageName);
        }
        if (TextUtils.equals(packageName, Strings.decrypt(""))) {
            colorCache.put(packageName, BitmapUtil.mixColors(AppContext.getContext().getResources().getColor(R.color.recent_apps_lock_page_background), AppContext.getContext().getResources().getColor(R.color.black_40_transparent)));
        } else if (!TextUtils.equals(packageName, Strings.decrypt(""))) {
            //锁屏背景色
            Drawable icon = AppInfoCache.INSTANCE.getAppIcon(packageName);
            int color;
            // Only a BitmapDrawable icon can be sampled; any other icon, or a 0 from
            // getDominantColor, falls back to dark blue.
            if (icon != null && icon instanceof BitmapDrawable
                    && (color = AppLockUtils.getDominantColor(((BitmapDrawable) icon).getBitmap())) != 0) {
                colorCache.put(packageName, BitmapUtil.mixColors(color, AppContext.getContext().getResources().getColor(R.color.black_40_transparent)));
            } else {
                colorCache.put(packageName, AppContext.getContext().getResources().getColor(R.color.app_lock_dark_blue_background));
            }
        } else {
            //卸载应用锁 背景色
            colorCache.put(packageName, BitmapUtil.mixColors(AppContext.getContext().getResources().getColor(R.color.app_uninstallation_lock_page_background), AppContext.getContext().getResources().getColor(R.color.black_40_transparent)));
        }
        // Re-reads the entry just stored; the dark-blue default covers a null read.
        Integer color = colorCache.get(packageName);
        return color == null ? AppContext.getContext().getResources().getColor(R.color.app_lock_dark_blue_background)
                : color.intValue();
    }

    public static final void hideLock(String packageName) {
        Strings.decrypt("");
        Strings.decrypt("");
        if (DimensionUtils.isMainThread()) {
            LockWindowController view = lockView;
            if (view != null) {
                view.hide();
            }
        } else {
            // The posted refreshLockView hides the view, the same as the main-thread branch.
            mainHandler.post(LockThemeManager::refreshLockView);
        }
    }

    public static final void dismissLockView() {
        LockWindowController view = lockView;
        if (view != null) {
            view.show();
        }
    }

    public static final void refreshLockView() {
        LockWindowController view = lockView;
        if (view != null) {
            view.hide();
        }
    }

    public static final void preloadColors() {
        // Later getBackgroundColor calls for these packages then skip the Palette work.
        for (String packageName : WifiSecurityPrefs.getLockedApps()) {
            getBackgroundColor(packageName);
        }
    }

    public static final void showLock(String lockTitle, String lockPackage) {
        // The fields are updated first, whatever the thread and whether or not lockView is set.
        LockThemeManager.lockPackage = lockPackage;
        LockThemeManager.lockTitle = lockTitle;
        Strings.decrypt("");
        Strings.decrypt("");
        Strings.decrypt("");
        if (DimensionUtils.isMainThread()) {
            LockWindowController view = lockView;
            if (view != null) {
                view.show();
            }
        } else {
            // The posted dismissLockView calls show, the same as the main-thread branch.
            mainHandler.post(LockThemeManager::dismissLockView);
        }
    }

    public interface LockPageCallback {
        void onPackageChanged(String packageName);
    }
}
