package app.main.permission.check;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

import f.n.h.b.a.AppContext;

/** Checks of the permissions and app state that the lock, alert and app-manager features depend on. */
public final class AppStateChecker {

    private AppStateChecker() {
    }

    public static boolean hasOverlayPermission() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(AppContext.getContext());
    }

    public static boolean canShowOverlay() {
        return hasOverlayPermission();
    }

    public static boolean needsOverlayPermission() {
        return !hasOverlayPermission();
    }

    public static boolean isOverlayPermissionMissing() {
        return needsOverlayPermission();
    }

    public static boolean hasUsageAccess() {
        Context context = AppContext.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean needsUsageAccessPermission() {
        return !hasUsageAccess();
    }

    // App sizes can be read only with usage access.
    public static boolean isAvailable() {
        return hasUsageAccess();
    }

    // True while usage access is missing, i.e. the lock monitor must wait for it to be granted.
    public static boolean isEnabled() {
        return needsUsageAccessPermission();
    }

    // True while the user may be in system settings granting the lock's permissions.
    public static boolean isBypassed() {
        return needsUsageAccessPermission() || needsOverlayPermission();
    }

    // The lock screen can only work with both of its permissions granted.
    public static boolean isLockRequired() {
        return !needsUsageAccessPermission() && !needsOverlayPermission();
    }

    public static boolean isAppForeground() {
        Context context = AppContext.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    // Sends the user to this app's system settings page to grant what was denied.
    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void check(Activity activity) {
        openSettings(activity);
    }

    public static void markChecked(Activity activity) {
        openSettings(activity);
    }
}
