/*
 * Checks whether the notification organizer listener service is running in the app's own process,
 * and forces the system to bind that listener again. isServiceRunning scans the ActivityManager's
 * running-service list for the organizer component. rebindService toggles the component's enabled
 * state and, on newer platforms, also asks for a rebind directly. Both methods build the component
 * name from the application context held by AppContext.
 */
package app.notification.organizer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.service.notification.NotificationListenerService;

import com.oh.app.modules.notificationorganizer.NotificationOrganizerService;

import lib.text.codec.Strings;
import f.n.h.b.a.AppContext;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class OrganizerServiceUtils {
    public static final String TAG = Strings.decode("");

    public static final boolean isServiceRunning() {
        Object systemService = AppContext.getContext().getSystemService(Strings.decode(""));
        // Integer.MAX_VALUE asks for every running service the platform will report, so a small
        // limit cannot hide the organizer; a null list is treated as not running.
        List<RunningServiceInfo> runningServices = ((ActivityManager) systemService).getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            Strings.decode("");
            return false;
        } else {
            Intrinsics.stringPlus(Strings.decode(""), runningServices.size());
            ComponentName serviceName = new ComponentName(AppContext.getContext(), NotificationOrganizerService.class);

            // Only counts the organizer service when it runs in this process.
            boolean running = false;
            for (RunningServiceInfo info : runningServices) {
                // A match needs both the same component and the same pid as this process; the loop
                // keeps scanning after a match, but the result stays true once set.
                if (Intrinsics.areEqual(info.service, serviceName) && info.pid == Process.myPid()) {
                    running = true;
                }
            }

            return running;
        }
    }

    public static final void rebindService() {
        Strings.decode("");
        // Disabling and re-enabling the component makes the system bind the listener again.
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        // State 2 is COMPONENT_ENABLED_STATE_DISABLED and flag 1 is DONT_KILL_APP, so the process
        // survives the toggle; the next call uses state 1 to enable the component again.
        packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(), NotificationOrganizerService.class), 2, 1);
        packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(), NotificationOrganizerService.class), 1, 1);
        // requestRebind exists only from API level 24, so older devices rely on the enable toggle
        // alone.
        if (Build.VERSION.SDK_INT >= 24) {
            Strings.decode("");
            NotificationListenerService.requestRebind(new ComponentName(AppContext.getContext(), NotificationOrganizerService.class));
        }

        Strings.decode("");
    }
}
