/*
 * Keeps a cached flag for whether one app op is allowed for this app's uid and package, and tells
 * listeners when it flips. The static block gets the AppOpsManager, seeds the flag and registers
 * onOpChanged with startWatchingMode, so this runs once, on first use of the class. onOpChanged
 * rechecks the op and, only when the result differs from the cached flag, posts notifyListener to
 * each listener's own Handler.
 */
package app.appops;

import android.app.AppOpsManager;
import android.os.Handler;
import android.os.Process;

import f.n.h.b.a.AppContext;
import f.n.h.d.DebugConfig;
import lib.text.codec.Strings;
import f.j.b.j.a.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * AppOps监听器，监听特定权限的状态变化
 */
public final class AppOpsMonitor {
    public static final AppOpsMonitor INSTANCE = new AppOpsMonitor();
    public static final ConcurrentHashMap<Listener, Handler> listeners = new ConcurrentHashMap<>();
    public static AppOpsManager appOpsManager;
    /**
     * Last known check result; volatile so a value written by the watcher callback or addListener
     * is seen by readers on other threads.
     */
    public static volatile boolean allowed;
    public interface Listener { void onAllowedChanged(boolean isAllowed); }

    static {
        Object systemService = AppContext.getContext().getSystemService(
                Strings.decode(""));
        if (systemService == null) {
            throw new NullPointerException(
                    Strings.decode(""));
        }
        appOpsManager = (AppOpsManager) systemService;
        allowed = INSTANCE.isOpAllowed();

        // An IllegalArgumentException from registration is only printed, leaving the seeded flag
        // in place but with no change callbacks.
        try {
            AppOpsManager manager = appOpsManager;
            if (manager == null) {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }

            manager.startWatchingMode(
                    Strings.decode(""),
                    AppContext.getContext().getPackageName(),
                    AppOpsMonitor::onOpChanged
            );
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener is skipped but the flag is still refreshed; adding a listener twice keeps
     * only its latest Handler, since the map is keyed by listener.
     */
    public final boolean addListener(Listener listener, Handler handler) {
        if (listener != null) {
            listeners.put(listener, DimensionUtils.checkNotNull(handler));
        }
        boolean isAllowed = isOpAllowed();
        allowed = isAllowed;
        return allowed;
    }

    public final boolean isOpAllowed() {
        boolean equals;
        try {
            AppOpsManager manager = appOpsManager;
            if (manager == null) {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
            // Only mode 0 (AppOpsManager.MODE_ALLOWED) counts as allowed; any other mode yields
            // false.
            equals = manager.checkOpNoThrow(
                    Strings.decode(""),
                    Process.myUid(),
                    AppContext.getContext().getPackageName()) == 0;
        } catch (Exception ex) {
            // Debug builds rethrow the failure; otherwise it is treated as not allowed.
            if (DebugConfig.isDebug()) {
                throw ex;
            }
            ex.printStackTrace();
            equals = false;
        }
        return equals;
    }

    public static final void onOpChanged(String opStr, String packageName) {
        boolean bl;
        AppOpsManager manager = appOpsManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }

        bl = manager.checkOpNoThrow(
                Strings.decode(""),
                Process.myUid(),
                AppContext.getContext().getPackageName()) == 0;
        // Example: cached true and the recheck gives false, so the flag becomes false and each
        // listener is posted false once; a repeat callback with the same result notifies no one.
        if (bl != allowed) {
            allowed = bl;
            // Captured before posting so every queued callback sees this change's value even if
            // the flag flips again before its Handler runs.
            boolean current = allowed;
            for (Listener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler == null) {
                    continue;
                }
                handler.post(() -> {
                    notifyListener(listener, current);
                });
            }
        }
    }

    public static final void notifyListener(Listener listener, boolean isAllowed) {
        Intrinsics.checkNotNullParameter(listener, Strings.decode(""));
        listener.onAllowedChanged(isAllowed);
    }
}
