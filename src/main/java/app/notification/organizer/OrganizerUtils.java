/*
 * Decides whether the notification organizer is fully switched on and routes the user to the
 * matching screen. isOrganizerEnabled needs three conditions, checked in order: this package is
 * listed as an enabled notification listener in secure settings, the app may post notifications,
 * and NotificationAccess reports the feature on. openOrganizerPage and isBarEnabled build on that
 * result, and showBlockedToast names a blocked app by its cached label.
 */
package app.notification.organizer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.oh.app.R;
import com.oh.app.modules.notificationorganizer.activity.OrganizerBlockedActivity;
import com.oh.app.modules.notificationorganizer.activity.OrganizerGuideActivity;

import lib.text.codec.Strings;
import app.notification.organizer.data.NotificationAccess;
import app.core.ui.AppInfoCache;
import f.n.h.b.a.AppContext;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OrganizerUtils {
    public static final String ENABLED_NOTIFICATION_LISTENERS = Strings.decode("");

    public static final void openOrganizerPage(Context context) {
        Intent intent;
        // Without full access the user is sent to the guide screen instead of the blocked list.
        if (isOrganizerEnabled()) {
            intent = new Intent(context, OrganizerBlockedActivity.class);
        } else {
            intent = new Intent(context, OrganizerGuideActivity.class);
        }

        Intent intent1 = intent;
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent1.addFlags(603979776);
        context.startActivity(intent1);
    }

    public static final boolean isOrganizerEnabled() {
        Context context = AppContext.getContext();
        if (!isListenerEnabled(context)) {
            return false;
        } else {
            context = AppContext.getContext();
            // The checks short-circuit: when the listener is not enabled, neither the notification
            // permission nor the stored flag is read.
            return !areNotificationsEnabled2(context) ? false : NotificationAccess.isEnabled();
        }
    }

    // The summary bar shows while the organizer is on and the user keeps the bar.
    public static final boolean isBarEnabled() {
        return isOrganizerEnabled() && NotificationAccess.isBarEnabled();
    }

    public static final void showBlockedToast(String packageName) {
        String appLabel = AppInfoCache.INSTANCE.getAppLabelByPackage(packageName);
        // A package with no cached label gets no toast; the duration 1 passed below is
        // Toast.LENGTH_LONG.
        if (appLabel == null) {
            return;
        }

        Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.notification_organizer_blocked_app_toast, appLabel), 1).show();
    }

    public static final boolean isListenerEnabled(Context context) {
        // The secure setting holds the flattened component names of enabled listeners joined by a
        // separator; a missing or empty value means no listener is enabled.
        String listeners = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (TextUtils.isEmpty(listeners)) {
            return false;
        } else {
            for (String flattened : StringsKt.split(listeners, new String[]{Strings.decode("")}, false, 0)) {
                ComponentName name = ComponentName.unflattenFromString(flattened);
                // Only the package of each entry is compared, so any listener component from this
                // package counts; entries that fail to parse are skipped.
                if (name == null || !Intrinsics.areEqual(context.getPackageName(), name.getPackageName())) {
                    continue;
                }

                return true;
            }

            return false;
        }
    }

    public static final boolean areNotificationsEnabled2(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
