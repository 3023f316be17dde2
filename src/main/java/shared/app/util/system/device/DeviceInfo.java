/*
 * Tracking starts lazily: the first call to any of the four session getters seeds the
 * started-activity count from the process importance, bumps the stored code once, and registers
 * lifecycle callbacks on the Application. From then on the callbacks keep that count, and a move
 * from zero to one started activities bumps the code again, unless the last stop came from a
 * configuration change. The static methods and the callbacks lock the same monitor,
 * DeviceInfo.class, so the count, the flag and the code change together. The two name fields are
 * fixed once, at class load, from Build.MANUFACTURER.
 */
package shared.app.util.system.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.util.List;
import java.util.Locale;

import f.n.h.b.a.AppContext;

/**
 * Device facts, and the app's session code: a number that grows each time the app comes to the
 * foreground (and in each new process), kept across restarts, so that "same session" checks work.
 */
public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();
    public static final String systemName;
    public static final String romName;

    private static final String PREFS = "app_session";
    private static final String KEY_CODE = "session_code";
    private static boolean tracking;
    private static int startedActivities;
    private static int sessionCode;
    private static boolean configChanging;

    static {
        String maker = Build.MANUFACTURER;
        // Lower-cased with Locale.ROOT so the value doesn't vary with the user's language; a
        // missing or empty maker leaves both names null, which isDetected and isCustomRom report
        // as false.
        systemName = maker == null || maker.isEmpty() ? null : maker.toLowerCase(Locale.ROOT);
        romName = systemName;
    }

    private DeviceInfo() {
    }

    public static boolean isCustomRom() {
        return romName != null;
    }

    public static boolean isDetected() {
        return systemName != null;
    }

    public static int getVersionCode() {
        return currentSession();
    }

    public static int getAppVersionCode() {
        return currentSession();
    }

    public static int getCurrentCode() {
        return currentSession();
    }

    public static int now() {
        return currentSession();
    }

    private static synchronized int currentSession() {
        if (!tracking) {
            tracking = true;
            Context context = AppContext.getContext();
            // If tracking begins while an activity is already in the foreground, its start has
            // already passed, so the count is seeded at 1; left at 0, the next activity opened
            // inside the app would look like a return to the foreground and start a second
            // session.
            startedActivities = isForeground(context) ? 1 : 0;
            startSession();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new SessionCallbacks());
        }
        return sessionCode;
    }

    private static synchronized void startSession() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first session ever is 1; a stored 4 becomes 5. apply
        // writes to disk asynchronously while sessionCode holds the new value at once.
        sessionCode = prefs.getInt(KEY_CODE, 0) + 1;
        prefs.edit().putInt(KEY_CODE, sessionCode).apply();
    }

    private static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts; a visible or background process, a pid
                    // missing from the list, or a null list all give false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    private static final class SessionCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Same monitor as the static synchronized methods, so this can't interleave with
            // currentSession or startSession.
            synchronized (DeviceInfo.class) {
                // The post-increment compares the old count, so only a move from 0 to 1 starts a
                // session; configChanging, left by the previous stop, skips the bump when an
                // activity is only being recreated, such as after a rotation.
                if (startedActivities++ == 0 && !configChanging) {
                    startSession();
                }
                // Cleared on every start so the flag covers just the stop and start of one
                // recreation.
                configChanging = false;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (DeviceInfo.class) {
                configChanging = activity.isChangingConfigurations();
                // A stop for an activity that was started before tracking began, with the count
                // seeded at 0, would otherwise take the count below zero.
                if (startedActivities > 0) {
                    startedActivities--;
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
