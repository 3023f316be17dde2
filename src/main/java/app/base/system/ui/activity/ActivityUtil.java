package app.base.system.ui.activity;

import com.oh.app.accessibility.AppAccessibilityService;

/** Whether the screens can be driven now: the app's accessibility service is enabled and connected. */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static boolean isReady() {
        return AppAccessibilityService.instance != null;
    }
}
