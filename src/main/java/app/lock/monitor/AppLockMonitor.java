/*
 * Decides, each time ForegroundDetector reports a new foreground app, whether LockThemeManager
 * should show or hide the lock screen for it. start() wires everything up: it registers
 * foregroundListener with the detector, registers actionReceiver for three broadcast actions and
 * installs the lock window and its callbacks. stop() undoes these steps and clears the per-package
 * state. All three entry points read the same static state: lockMode, the settings store,
 * unlockedPackages and the one-shot tempPackage and searchQuery values. The static initializer
 * starts monitoring straight away, or leaves it to stateCallback when AppStateChecker is enabled.
 */
package app.lock.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.oh.app.R;
import com.oh.app.main.MainActivity;

import lib.text.codec.Strings;
import app.appops.AppOpsMonitor;
import app.appops.ForegroundDetector;
import app.core.ui.AppInfoCache;
import app.applock.window.LockWindowController;
import f.n.h.b.a.AppContext;
import f.j.b.j.a.DimensionUtils;
import app.core.storage.prefs.PrefsStore;
import app.main.permission.check.AppStateChecker;
import common.build.generated.outline.MenuHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppLockMonitor {
    /**
     * Cap on how often the mode 1 hint toast is shown for one package; start() sets it to 5.
     */
    public static int maxAttempts;
    /**
     * Set in start() and nulled in stop(); while it is null, isInCall() reports true.
     */
    public static TelephonyManager telephonyManager;
    public static final AppLockMonitor INSTANCE = new AppLockMonitor();
    /**
     * Only read in stateCallback and cleared by resetRelockScheduled().
     */
    public static final AtomicBoolean relockScheduled = new AtomicBoolean();
    /**
     * Guards start() and stop(), so a second start() or a stop() while not running does nothing
     * and receivers are not registered or unregistered twice.
     */
    public static final AtomicBoolean running = new AtomicBoolean();
    public static final AtomicBoolean listenerRegistered = new AtomicBoolean();
    /**
     * Packages exempt from locking until removed or until stop() clears the set; add and remove go
     * through synchronized methods.
     */
    public static final HashSet<String> unlockedPackages = new HashSet<>();
    /**
     * Rebuilt by start(); these packages skip the lock only while isInCall() is true.
     */
    public static final ArrayList<String> ignoredPackages = new ArrayList<>();
    public static PrefsStore settings = PrefsStore.INSTANCE.openSettings(Strings.decode(""));
    /**
     * One-shot exemption: the next time this package reaches the foreground, the lock is hidden
     * and the value is reset to empty, so the visit after that locks again.
     */
    public static String tempPackage = "";
    public static String searchQuery = "";
    /**
     * Starts at 2 but is replaced by WifiSecurityPrefs.getPreferredLevel() in start(); values
     * other than 1 and 2 skip both mode branches below.
     */
    public static int lockMode = 2;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks run in a fixed order, and each exemption hides the lock and returns, so showLock is
     * reached only when every test passes. Apart from the early return for a class mismatch, each
     * path ends in exactly one hideLock or showLock call.
     */
    public static final ForegroundDetector.Listener foregroundListener = new ForegroundDetector.Listener() {
        @Override
        public void onForegroundChanged(String packageName, String className) {
            // A whitelisted package is not dropped here; its name is replaced by a fixed key and
            // it still goes through the checks below under that key.
            boolean isAlias = AppLockUtils.isWhitelisted(packageName);
            if (isAlias) {
                packageName = Strings.decode("");
            } else {
                // For packages in defaultValues only the mapped class counts. Any other class, or
                // an empty class name, returns without touching the lock, so whatever lock state
                // is current stays as it is.
                if (AppLockUtils.defaultValues.containsKey(packageName)) {
                    MenuHelper.concat("", packageName, "", className);
                    String expected = AppLockUtils.defaultValues.get(packageName);
                    if (!(className.length() > 0 && TextUtils.equals(className, expected))) {
                        return;
                    }
                    packageName = Strings.decode("");
                }
            }
            Strings.decode("");
            Intrinsics.stringPlus(Strings.decode(""), packageName);
            // An empty package name cannot be matched against any store, so the lock is simply
            // hidden.
            if (packageName.length() == 0) {
                Strings.decode("");
                Strings.decode("");
                LockThemeManager lockThemeManager = LockThemeManager.instance;
                LockThemeManager.hideLock(packageName);
                return;
            }
            // Mode 1 keeps a list of packages, mode 2 a single package.
            int mode = lockMode;
            if (mode != 1) {
                if (mode == 2) {
                    // Mode 2: if the single stored package equals the current one, the lock stays
                    // hidden. Otherwise a settings entry is cleared before the remaining checks
                    // run.
                    if (TextUtils.equals(settings.getString(Strings.decode(""), ""), packageName)) {
                        LockThemeManager lockThemeManager = LockThemeManager.instance;
                        LockThemeManager.hideLock(packageName);
                        Strings.decode("");
                        Strings.decode("");
                        return;
                    }
                    settings.putString(Strings.decode(""), "");
                }
            } else {
                String stored = settings.getString(Strings.decode(""), "");
                // The stored value is a joined string and the test is a case-sensitive substring
                // match, not an element match. For example, "com.a" also matches when only
                // "com.a.pro" is stored.
                if (StringsKt.contains(stored == null ? "" : stored, packageName, false)) {
                    // The counter is stored under the package name itself; addLockedPackage resets
                    // it to 0. With maxAttempts 5, counts 0 to 4 show the long toast, and later
                    // visits only increment the count.
                    int shownCount = settings.getInt(packageName, 0);
                    if (shownCount < maxAttempts) {
                        Toast toast = new Toast(AppContext.getContext());
                        toast.setView(View.inflate(AppContext.getContext(), R.layout.toast_hint_lock_after_screen_off,
                                null));
                        toast.setDuration(1);
                        toast.show();
                    }
                    settings.putInt(packageName, shownCount + 1);
                    LockThemeManager lockThemeManager = LockThemeManager.instance;
                    LockThemeManager.hideLock(packageName);
                    Strings.decode("");
                    Strings.decode("");
                    return;
                }
            }
            // Packages that are not configured as locked never get the lock.
            if (!WifiSecurityPrefs.isLockedApp(packageName)) {
                LockThemeManager lockThemeManager = LockThemeManager.instance;
                LockThemeManager.hideLock(packageName);
                Strings.decode("");
                Strings.decode("");
                return;
            }
            if (TextUtils.equals(packageName, Strings.decode("")) && AppStateChecker.isBypassed()) {
                Strings.decode("");
                Strings.decode("");
                LockThemeManager lockThemeManager = LockThemeManager.instance;
                LockThemeManager.hideLock(packageName);
                return;
            }
            // Comparing against tempPackage consumes it. A second visit no longer matches because
            // the field is now empty.
            if (TextUtils.equals(packageName, tempPackage)) {
                AppLockMonitor monitor = INSTANCE;
                tempPackage = "";
                Strings.decode("");
                Strings.decode("");
                LockThemeManager lockThemeManager = LockThemeManager.instance;
                LockThemeManager.hideLock(packageName);
                return;
            }
            // The package name is lowercased but the query is not, and matching is case-sensitive.
            // For example, query "example" matches "com.Example.App" and is then cleared.
            if (searchQuery.length() > 0) {
                String lowerCase = packageName.toLowerCase();
                if (StringsKt.contains(lowerCase, searchQuery, false)) {
                    AppLockMonitor monitor = INSTANCE;
                    searchQuery = "";
                    Strings.decode("");
                    Strings.decode("");
                    LockThemeManager lockThemeManager = LockThemeManager.instance;
                    LockThemeManager.hideLock(packageName);
                    return;
                }
            }
            if (unlockedPackages.contains(packageName)) {
                Strings.decode("");
                Strings.decode("");
                LockThemeManager lockThemeManager = LockThemeManager.instance;
                LockThemeManager.hideLock(packageName);
                return;
            }
            // Ignored packages bypass the lock only during a call, which includes the time when
            // telephonyManager is null.
            if (INSTANCE.isInCall() && ignoredPackages.contains(packageName)) {
                Strings.decode("");
                Strings.decode("");
                LockThemeManager lockThemeManager = LockThemeManager.instance;
                LockThemeManager.hideLock(packageName);
                return;
            }
            String label;
            // A fixed label is used for one special key. Other packages need ApplicationInfo from
            // AppInfoCache for their label.
            if (TextUtils.equals(packageName, Strings.decode(""))) {
                label = Strings.decode("");
            } else if (!TextUtils.equals(packageName, Strings.decode(""))) {
                ApplicationInfo info = AppInfoCache.INSTANCE.getApplicationInfo(packageName);
                // No ApplicationInfo means there is no label to show, so the lock is hidden rather
                // than shown without a label.
                if (info == null) {
                    Strings.decode("");
                    Strings.decode("");
                    LockThemeManager lockThemeManager = LockThemeManager.instance;
                    LockThemeManager.hideLock(packageName);
                    return;
                }
                label = AppInfoCache.INSTANCE.getLabel(info);
            } else {
                label = Strings.decode("");
            }
            // A null or empty label hides the lock; showLock always receives a non-empty label.
            if (label != null && label.length() != 0) {
                Strings.decode("");
                Strings.decode("");
                LockThemeManager lockThemeManager = LockThemeManager.instance;
                LockThemeManager.showLock(label, packageName);
                return;
            }
            Strings.decode("");
            Strings.decode("");
            LockThemeManager lockThemeManager = LockThemeManager.instance;
            LockThemeManager.hideLock(packageName);
        }
    };

    /**
     * Handles three actions registered in start(). The second repeats a subset of the listener's
     * checks for the current foreground app, and the third resets the stored per-mode unlock
     * state.
     */
    public static final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            if (Intrinsics.areEqual(intent.getAction(), Strings.decode(""))) {
                Strings.decode("");
                Strings.decode("");
            } else {
                if (Intrinsics.areEqual(intent.getAction(), Strings.decode(""))) {
                    // Unlike the listener, this path skips the mode, tempPackage, search and
                    // unlockedPackages exemptions. It shows the lock for any locked, labelled app
                    // that is not ignored during a call.
                    String packageName = ForegroundDetector.INSTANCE.getForegroundPackage();
                    String message;
                    if (TextUtils.isEmpty(packageName)) {
                        Strings.decode("");
                        message = "";
                    } else if (!WifiSecurityPrefs.isLockedApp(packageName)) {
                        Strings.decode("");
                        message = "";
                    } else if (INSTANCE.isInCall() && ignoredPackages.contains(packageName)) {
                        Strings.decode("");
                        message = "";
                    } else {
                        ApplicationInfo info = AppInfoCache.INSTANCE.getApplicationInfo(packageName);
                        if (info == null) {
                            Strings.decode("");
                            message = "";
                        } else {
                            String label = AppInfoCache.INSTANCE.getLabel(info);
                            if (label != null && label.length() != 0) {
                                Strings.decode("");
                                Strings.decode("");
                                LockThemeManager lockThemeManager = LockThemeManager.instance;
                                LockThemeManager.showLock(label, packageName);
                                return;
                            }
                            Strings.decode("");
                            message = "";
                        }
                    }
                    Strings.decode(message);
                    return;
                }
                if (Intrinsics.areEqual(intent.getAction(), Strings.decode(""))) {
                    Strings.decode("");
                    Strings.decode("");
                    int mode = lockMode;
                    PrefsStore prefsStore;
                    String key;
                    // Modes other than 1 and 2 keep no stored state, so nothing is reset.
                    if (mode != 1) {
                        if (mode != 2) {
                            return;
                        }
                        prefsStore = settings;
                        key = Strings.decode("");
                    } else {
                        // Mode 1 first removes each package's hint counter listed in the joined
                        // string, then empties the stored value. Intrinsics.checkNotNull throws if
                        // the store returns null.
                        String joined = settings.getString(Strings.decode(""), "");
                        Intrinsics.checkNotNull(joined);
                        List<String> parts = StringsKt.split(joined, new String[]{Strings.decode("")}, false, 0);
                        for (String item : new ArrayList<>(parts)) {
                            PrefsStore prefsStore2 = settings;
                            prefsStore2.remove(item);
                        }
                        prefsStore = settings;
                        key = Strings.decode("");
                    }
                    prefsStore.putString(key, "");
                }
            }
        }
    };

    /**
     * Reacts to AppOpsMonitor reporting the allowed state: true starts monitoring and opens
     * MainActivity, false stops monitoring.
     */
    public static final AppOpsMonitor.Listener stateCallback = new AppOpsMonitor.Listener() {
        @Override
        public void onAllowedChanged(boolean enabled) {
            Strings.decode("");
            Intrinsics.stringPlus(Strings.decode(""), enabled);
            // startSafely() runs before the preference write and the activity launch, and guards
            // against double starts through the running flag.
            if (enabled) {
                INSTANCE.startSafely();
                synchronized (WifiSecurityPrefs.class) {
                    PrefsStore.INSTANCE.open(Strings.decode(""))
                            .putBoolean(Strings.decode(""), true);
                }
                // The fixed key is exempt only for the delayed window; the posted removal runs on
                // the main handler.
                if (relockScheduled.get()) {
                    INSTANCE.addUnlockedPackage(Strings.decode(""));
                    // Drop the temporary unlock again after six seconds.
                    mainHandler.postDelayed(() -> INSTANCE.removeUnlockedPackage(Strings.decode("")), 6000L);
                }
                Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                DimensionUtils.tagIntent(intent, Strings.decode(""));
                intent.addFlags(872415232);
                AppContext.getContext().startActivity(intent);
            } else {
                INSTANCE.stopSafely();
            }
        }
    };

    static {
        Strings.decode("");
        Strings.decode("");
        // Runs once, on first use of the class. Monitoring is set up only when a password exists
        // and at least one app is locked.
        if (WifiSecurityPrefs.isPasswordSet() && WifiSecurityPrefs.getLockedAppCount() >= 1) {
            Strings.decode("");
            Strings.decode("");
            INSTANCE.registerStateListener();
            String message;
            // When AppStateChecker is enabled, start is left to stateCallback, and
            // registerStateListener above registers it only in this case. Otherwise monitoring
            // starts at once.
            if (AppStateChecker.isEnabled()) {
                WifiSecurityPrefs.setNotifyEnabled(false);
                Strings.decode("");
                message = "";
            } else {
                INSTANCE.startSafely();
                Strings.decode("");
                message = "";
            }
            Strings.decode(message);
        }
    }

    private AppLockMonitor() {
    }

    public final void start() {
        Class<WifiSecurityPrefs> cls = WifiSecurityPrefs.class;
        Strings.decode("");
        Strings.decode("");
        String message;
        // Reads and then sets running without compare-and-set. The ordering relies on callers
        // reaching start() on the main thread, as startSafely() arranges.
        if (running.get()) {
            Strings.decode("");
            message = "";
        } else {
            running.set(true);
            WifiSecurityPrefs.setNotifyEnabled(true);
            long firstStart;
            synchronized (cls) {
                // A stored 0 means no first-start time yet, so the current time is written only
                // once and later starts keep the first value. Both accesses lock on
                // WifiSecurityPrefs.class, the same lock stateCallback uses for its write.
                firstStart = PrefsStore.INSTANCE.open(Strings.decode(""))
                        .getLong(Strings.decode(""), 0L);
            }
            if (firstStart == 0L) {
                long currentTimeMillis = System.currentTimeMillis();
                synchronized (cls) {
                    PrefsStore.INSTANCE.open(Strings.decode(""))
                            .putLong(Strings.decode(""), currentTimeMillis);
                }
            }
            lockMode = WifiSecurityPrefs.getPreferredLevel();
            maxAttempts = 5;
            ignoredPackages.clear();
            ignoredPackages.add(Strings.decode(""));
            // A missing telephony service aborts start() with an exception after running is
            // already true.
            Object systemService = AppContext.getContext().getSystemService(Strings.decode(""));
            if (systemService == null) {
                throw new NullPointerException(Strings.decode(""));
            }
            telephonyManager = (TelephonyManager) systemService;
            LockThemeManager lockThemeManager = LockThemeManager.instance;
            Strings.decode("");
            Strings.decode("");
            LockThemeManager.lockView = new LockWindowController(new AppLockEventListener());
            // Colors are preloaded off the main thread; stop() clears colorCache.
            new Thread(LockThemeManager::preloadColors).start();
            LockThemeManager lockThemeManager2 = LockThemeManager.instance;
            LockedAppCallback callback = new LockedAppCallback();
            LockThemeManager.callback = callback;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Strings.decode(""));
            intentFilter.addAction(Strings.decode(""));
            intentFilter.addAction(Strings.decode(""));
            AppContext.getContext().registerReceiver(actionReceiver, intentFilter);
            ForegroundDetector foregroundDetector = ForegroundDetector.INSTANCE;
            ForegroundDetector.listeners.add(foregroundListener);
            ForegroundDetector foregroundDetector2 = ForegroundDetector.INSTANCE;
            String name = AppLockMonitor.class.getName();
            // The class name is the tag that stop() passes to cancel().
            foregroundDetector2.schedule(100L, name);
            Strings.decode("");
            message = "";
        }
        Strings.decode(message);
    }

    public final void stop() {
        Strings.decode("");
        Strings.decode("");
        String message;
        // Teardown mirrors start(). It is skipped when not running because unregisterReceiver
        // would fail for a receiver that is not registered.
        if (!running.get()) {
            Strings.decode("");
            message = "";
        } else {
            running.set(false);
            WifiSecurityPrefs.setNotifyEnabled(false);
            ignoredPackages.clear();
            telephonyManager = null;
            ForegroundDetector foregroundDetector = ForegroundDetector.INSTANCE;
            String name = AppLockMonitor.class.getName();
            foregroundDetector.cancel(name);
            ForegroundDetector foregroundDetector2 = ForegroundDetector.INSTANCE;
            ForegroundDetector.listeners.remove(foregroundListener);
            AppContext.getContext().unregisterReceiver(actionReceiver);
            LockThemeManager lockThemeManager = LockThemeManager.instance;
            Strings.decode("");
            Strings.decode("");
            LockWindowController lockWindowController = LockThemeManager.lockView;
            if (lockWindowController != null) {
                lockWindowController.hide();
                if (lockWindowController.lockAppView == null) {
                    throw null;
                }
                LockThemeManager.lockView = null;
            }
            LockThemeManager.colorCache.clear();
            unlockedPackages.clear();
            // Clears both mode stores and every mode 1 hint counter, so the next start begins
            // without remembered unlocks.
            settings.remove(Strings.decode(""));
            String joined = settings.getString(Strings.decode(""), "");
            Intrinsics.checkNotNull(joined);
            List<String> parts = StringsKt.split(joined, new String[]{Strings.decode("")}, false, 0);
            for (String item : new ArrayList<>(parts)) {
                PrefsStore prefsStore = settings;
                prefsStore.remove(item);
            }
            settings.remove(Strings.decode(""));
            Strings.decode("");
            message = "";
        }
        Strings.decode(message);
    }

    public static final void startStatic() {
        INSTANCE.start();
    }

    public static final void stopStatic() {
        INSTANCE.stop();
    }

    public static final void resetRelockScheduled() {
        relockScheduled.set(false);
    }

    public final void stopSafely() {
        Strings.decode("");
        Strings.decode("");
        if (DimensionUtils.isMainThread()) {
            stop();
        } else {
            mainHandler.post(AppLockMonitor::stopStatic);
        }
    }

    /**
     * Reports "in call" unless a TelephonyManager exists and its call state is 0, the idle state.
     */
    public final boolean isInCall() {
        TelephonyManager telephonyManager2 = telephonyManager;
        return !(telephonyManager2 != null && telephonyManager2.getCallState() == 0);
    }

    /**
     * The flag is set only after a successful registration. If AppStateChecker is disabled, later
     * calls try again.
     */
    public final void registerStateListener() {
        if (listenerRegistered.get()) {
            return;
        }
        if (AppStateChecker.isEnabled()) {
            AppOpsMonitor.INSTANCE.addListener(stateCallback, mainHandler);
            listenerRegistered.set(true);
            Strings.decode("");
            Strings.decode("");
        }
    }

    /**
     * Changes to unlockedPackages are synchronized on INSTANCE; the listener's contains() check is
     * not.
     */
    public final synchronized void addUnlockedPackage(String packageKey) {
        unlockedPackages.add(packageKey);
    }

    /**
     * Switching modes clears both modes' stored values and the mode 1 hint counters, so packages
     * remembered under the old mode do not carry over.
     */
    public final void setLockMode(int mode) {
        lockMode = mode;
        settings.putString(Strings.decode(""), "");
        String joined = settings.getString(Strings.decode(""), "");
        Intrinsics.checkNotNull(joined);
        List<String> parts = StringsKt.split(joined, new String[]{Strings.decode("")}, false, 0);
        for (String item : new ArrayList<>(parts)) {
            PrefsStore prefsStore = settings;
            prefsStore.remove(item);
        }
        settings.putString(Strings.decode(""), "");
    }

    /**
     * Records pkg in the current mode's store, which the foreground listener then treats as
     * passed. Mode 1 appends to the joined list, and mode 2 replaces the single stored package.
     */
    public final void addLockedPackage(String pkg) {
        int i = lockMode;
        if (i == 1) {
            String joined = settings.getString(Strings.decode(""), "");
            Intrinsics.checkNotNull(joined);
            List<String> parts = StringsKt.split(joined, new String[]{Strings.decode("")}, false, 0);
            ArrayList<String> arrayList = new ArrayList<>(parts);
            // A duplicate leaves the list and its counter unchanged. A new entry starts its hint
            // counter at 0.
            if (!arrayList.contains(pkg)) {
                arrayList.add(pkg);
                PrefsStore prefsStore = settings;
                String key = Strings.decode("");
                String join = TextUtils.join(Strings.decode(""), arrayList);
                prefsStore.putString(key, join);
                settings.putInt(pkg, 0);
            }
            return;
        }
        if (i == 2) {
            settings.putString(Strings.decode(""), pkg);
        }
    }

    public final synchronized void removeUnlockedPackage(String packageKey) {
        unlockedPackages.remove(packageKey);
    }

    /**
     * Runs start() directly when isMainThread() reports true, otherwise posts it to the main
     * looper; stopSafely() does the same for stop().
     */
    public final void startSafely() {
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(""), DimensionUtils.isMainThread());
        if (DimensionUtils.isMainThread()) {
            start();
        } else {
            mainHandler.post(AppLockMonitor::startStatic);
        }
    }
}
