/*
 * Keeps per-alert display bookkeeping in one shared PrefsStore and turns an alert item into view
 * content or a launch of MainActivity. saveShownTime stamps the time under the alert's
 * getButtonText key. getTodayShownCount and recordShown keep a daily count under its
 * getActionLabel key. launchMainActivity raises a CountedAlert's shown counter before opening the
 * app. bindAlertView fills a layout by the item's concrete type, logIntentSource reports intents
 * with a fixed data prefix, and getLauncherPackage returns the package a fixed intent resolves to.
 */
package app.alert.window;

import kotlin.text.StringsKt;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.R;
import com.oh.app.main.MainActivity;
import com.oh.app.view.CommonGreenButton;

import lib.text.codec.Strings;
import app.util.SizeFormatter;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import f.j.b.j.a.DimensionUtils;
import app.core.storage.prefs.PrefsStore;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalAlertHelper {
    
    /**
     * Shared by every method here and by CountedAlert; it is built in the static block from a
     * fixed store name.
     */
    public static final PrefsStore alertStore;
    
    /**
     * Store key for the time of the latest show of any alert, written by saveShownTime next to the
     * per-alert time.
     */
    public static final String lastShownKey;

    /**
     * Reads the alert's last shown time, stored under getButtonText and 0 if never written, and
     * compares its day of the year with today's. On a match it returns the count stored under
     * getActionLabel. Otherwise it writes 0 there and returns 0, so a count from an earlier day
     * never carries over. For example, a stored count of 4 with yesterday's time yields 0, and the
     * store then holds 0.
     */
    public static final int getTodayShownCount(final AlertItem alertItem) {
        Intrinsics.checkNotNullParameter(alertItem, Strings.get(""));
        final Calendar instance = Calendar.getInstance();
        Intrinsics.checkNotNullParameter(alertItem, Strings.get(""));
        instance.setTime(new Date(ExternalAlertHelper.alertStore.getLong(alertItem.getButtonText(), 0L)));
        // Calendar field 6 is DAY_OF_YEAR
        final int value = instance.get(6);
        final Calendar instance2 = Calendar.getInstance();
        instance2.setTime(new Date(System.currentTimeMillis()));
        if (instance2.get(6) == value) {
            return ExternalAlertHelper.alertStore.getInt(alertItem.getActionLabel(), 0);
        }
        // A new day starts the count again
        ExternalAlertHelper.alertStore.putInt(alertItem.getActionLabel(), 0);
        return 0;
    }

    public static final void launchMainActivity(final Context context, final AlertItem alertItem) {
        Intrinsics.checkNotNullParameter(context, Strings.get(""));
        Intrinsics.checkNotNullParameter(alertItem, Strings.get(""));
        // For a CountedAlert with a real counter key, opening the app raises its shown count by
        // one. With no stored value the base is the display interval, so an interval of 3 stores
        // 4; decrementShownCount is the matching step down.
        if (alertItem instanceof CountedAlert) {
            final CountedAlert countedAlert = (CountedAlert)alertItem;
            if (!Intrinsics.areEqual(countedAlert.shownCountKey, Strings.get(""))) {
                ExternalAlertHelper.alertStore.putInt(countedAlert.shownCountKey, countedAlert.getShownCount() + 1);
            }
        }
        final Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(872415232);
        intent.putExtra(Strings.get(""), alertItem.getMessage());
        DimensionUtils.putTitle(intent, alertItem.getTitle());
        context.startActivity(intent);
    }

    /**
     * Calls getTodayShownCount first so a count from an earlier day is reset before the increment:
     * yesterday's 2 becomes 0, then 1 is stored.
     */
    public static final void recordShown(final AlertItem alertItem) {
        Intrinsics.checkNotNullParameter(alertItem, Strings.get(""));
        ExternalAlertHelper.alertStore.putInt(alertItem.getActionLabel(), getTodayShownCount(alertItem) + 1);
    }

    /**
     * Logs only when the intent data starts with a fixed prefix, matched case-sensitively because
     * ignoreCase is false. The whole data string is sent as the event value.
     */
    public static final void logIntentSource(final Intent intent) {
        Intrinsics.checkNotNullParameter(intent, Strings.get(""));
        if (StringsKt.startsWith(DimensionUtils.getIntentData(intent), Strings.get(""), false)) {
            Analytics.logEvent(Strings.get(""), Strings.get(""), DimensionUtils.getIntentData(intent));
        }
    }

    @SuppressLint({ "" })
    public static final void bindAlertView(final View view, final AlertItem alertItem) {
        Intrinsics.checkNotNullParameter(view, Strings.get(""));
        Intrinsics.checkNotNullParameter(alertItem, Strings.get(""));
        AppCompatImageView appCompatImageView;
        int n;
        if (alertItem instanceof PriorityItem) {
            final String value = String.valueOf(((PriorityItem)alertItem).runningAppCount);
            final TextView textView = (TextView)view.findViewById(R.id.externalAlertTitle);
            final SpannableString spannableString = new SpannableString(f.b.a.a.OutlinedCode.concat("", new StringBuilder(), value, ""));
            // A count of 12 is two characters long, so the spans cover offsets 3 to 5 and 13 to
            // 15.
            DimensionUtils.applySpan(spannableString, 3, value.length() + 3);
            DimensionUtils.applySpan(spannableString, value.length() + 11, value.length() + 13);
            textView.setText(spannableString);
            ((CommonGreenButton)view.findViewById(R.id.jumpButton)).setText(Strings.get(""));
            appCompatImageView = (AppCompatImageView)view.findViewById(R.id.imageView);
            n = R.drawable.svg_external_alert_phone_boost;
        }
        else if (alertItem instanceof DelayedItem) {
            final String formattedSize = SizeFormatter.fileSizeFormatter.formatNumberTrim(((DelayedItem)alertItem).junkSize, false);
            final TextView textView2 = (TextView)view.findViewById(R.id.externalAlertTitle);
            final SpannableString spannableString2 = new SpannableString(f.b.a.a.OutlinedCode.concat("", new StringBuilder(), formattedSize, ""));
            // Offsets follow the formatted size; a four-character size string gives a span from 2
            // to 6.
            DimensionUtils.applySpan(spannableString2, 2, formattedSize.length() + 2);
            textView2.setText(spannableString2);
            ((CommonGreenButton)view.findViewById(R.id.jumpButton)).setText(Strings.get(""));
            appCompatImageView = (AppCompatImageView)view.findViewById(R.id.imageView);
            n = R.drawable.svg_external_alert_app_junk;
        }
        else if (alertItem instanceof DefaultItem) {
            final TextView textView3 = (TextView)view.findViewById(R.id.externalAlertTitle);
            final SpannableString spannableString3 = new SpannableString(Strings.get(""));
            DimensionUtils.applySpan(spannableString3, 5, 9);
            textView3.setText(spannableString3);
            ((CommonGreenButton)view.findViewById(R.id.jumpButton)).setText(Strings.get(""));
            appCompatImageView = (AppCompatImageView)view.findViewById(R.id.imageView);
            n = R.drawable.svg_external_alert_battery;
        }
        else if (alertItem instanceof CountedItem) {
            final String value2 = String.valueOf(((CountedItem)alertItem).count);
            final TextView textView4 = (TextView)view.findViewById(R.id.externalAlertTitle);
            final SpannableString spannableString4 = new SpannableString(f.b.a.a.OutlinedCode.concat("", new StringBuilder(), value2, ""));
            // The end offset is the value length plus 4, so a count of 7 spans 3 to 5.
            DimensionUtils.applySpan(spannableString4, 3, value2.length() + 4);
            textView4.setText(spannableString4);
            ((CommonGreenButton)view.findViewById(R.id.jumpButton)).setText(Strings.get(""));
            appCompatImageView = (AppCompatImageView)view.findViewById(R.id.imageView);
            n = R.drawable.svg_external_alert_notification;
        }
        else if (alertItem instanceof WifiAlert) {
            ((TextView)view.findViewById(R.id.externalAlertTitle)).setText(Strings.get(""));
            ((CommonGreenButton)view.findViewById(R.id.jumpButton)).setText(Strings.get(""));
            appCompatImageView = (AppCompatImageView)view.findViewById(R.id.imageView);
            n = R.drawable.svg_external_alert_wifi;
        }
        else {
            if (!(alertItem instanceof NamedTimedItem)) {
                return;
            }
            final String formattedSize2 = SizeFormatter.fileSizeFormatter.formatNumberTrim(((NamedTimedItem)alertItem).junkSize, false);
            final TextView textView6 = (TextView)view.findViewById(R.id.externalAlertTitle);
            final SpannableString spannableString6 = new SpannableString(f.b.a.a.OutlinedCode.concat("", new StringBuilder(), formattedSize2, ""));
            DimensionUtils.applySpan(spannableString6, 2, formattedSize2.length() + 2);
            textView6.setText(spannableString6);
            ((CommonGreenButton)view.findViewById(R.id.jumpButton)).setText(Strings.get(""));
            appCompatImageView = (AppCompatImageView)view.findViewById(R.id.imageView);
            n = R.drawable.svg_external_alert_uninstall;
        }
        // Shared last step for every matched type: the chosen drawable becomes the image's
        // background.
        appCompatImageView.setBackgroundResource(n);
    }

    /**
     * getTodayShownCount reads the per-alert time written here to decide whether its stored count
     * belongs to today.
     */
    public static final void saveShownTime(final AlertItem alertItem, final long n) {
        Intrinsics.checkNotNullParameter(alertItem, Strings.get(""));
        ExternalAlertHelper.alertStore.putLong(lastShownKey, n);
        ExternalAlertHelper.alertStore.putLong(alertItem.getButtonText(), n);
    }

    /**
     * Resolves an intent built from a fixed action and category, with no flags. The non-null check
     * throws if nothing resolves.
     */
    public static final String getLauncherPackage() {
        final Intent intent = new Intent(Strings.get(""));
        intent.addCategory(Strings.get(""));
        final ResolveInfo resolveActivity = AppContext.getContext().getPackageManager().resolveActivity(intent, 0);
        Intrinsics.checkNotNullExpressionValue(resolveActivity, Strings.get(""));
        final ActivityInfo activityInfo = resolveActivity.activityInfo;
        // Returns an empty result both when the match has no activity info and when its package
        // equals a fixed excluded name.
        if (activityInfo == null) {
            return "";
        }
        if (!Intrinsics.areEqual(activityInfo.packageName, Strings.get(""))) {
            final String packageName = resolveActivity.activityInfo.packageName;
            Intrinsics.checkNotNullExpressionValue(packageName, Strings.get(""));
            return packageName;
        }
        return "";
    }
    
    static {
        // Only lastShownKey and alertStore keep a result from these calls. Both are assigned
        // during class initialisation, before any static method here runs.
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
        lastShownKey = Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        Strings.get("");
        alertStore = PrefsStore.Companion.get(Strings.get(""));
    }
}
