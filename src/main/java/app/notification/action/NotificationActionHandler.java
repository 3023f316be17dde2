/*
 * Sends a tapped notification to the matching feature screen or result page, based on a string
 * action extra carried by the Intent. The single static method reads the action from the Intent
 * and removes it, picks a branch by the string's hash and confirms it with equals, then launches
 * the target from the given Activity. When the Intent's boolean extra is true, most branches also
 * dismiss their notification by a fixed id, log an analytics event and add one to a per-feature
 * click count stored in DefaultSelector.macro, which persists across calls.
 */
package app.notification.action;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;
import com.oh.app.modules.batterysaver.BatterySaverScanActivity;
import com.oh.app.modules.belronia.blocked.BlockHistoryActivity;
import com.oh.app.modules.donepage.DonePageUtils;
import com.oh.app.modules.mireria.MireRiaDetailActivity;
import com.oh.app.modules.braviro.BraviRoEmitActivity;
import com.oh.app.modules.spaceclean.SpaceCleanActivity;

import lib.text.codec.Strings;
import app.core.framework.analytics.Analytics;
import app.batterysaver.BatterySaverCooldown;
import app.cache.selector.DefaultSelector;
import app.clipboard.helper.ClipboardHelper;
import app.donepage.boost.DonePageLauncher;
import app.donepage.boost.BraviRoResultPage;
import app.donepage.boost.ResultPage;
import app.donepage.boost.TimedResultPage;
import app.mireria.scan.MireRiaCache;
import app.notification.organizer.OrganizerUtils;
import app.boost.check.RecentCheckGuard;
import app.lock.monitor.AppLockUtils;
import app.drarebex.detail.DrareBexLauncher;
import tallarix.TallaRixNavigator;

/**
 * Keeps no state of its own; every lasting effect lands in DefaultSelector.macro, the notification
 * manager or the started activities.
 */
public final class NotificationActionHandler {
    // Routes the action extra of a tapped notification to its feature screen and counts the click
    public static final void handleAction(Activity activity, Intent intent) {
        String stringExtra = intent.getStringExtra(Strings.decode(""));
        // Removing the extra right after reading it means a later call with this same Intent
        // object reads null and returns, so the action does not fire twice.
        intent.removeExtra(Strings.decode(""));
        if (stringExtra == null) { return; }
        // The hash only narrows the choice, and each case checks equals because two different
        // strings can share a hash; a match on hash but not on text returns without doing
        // anything.
        switch (stringExtra.hashCode()) {
            // The click count is read with a default of 0 and written back plus one, so a first
            // click stores 1 and a stored 4 becomes 5; later branches repeat this gated cancel,
            // log and count step with their own id and key.
            case -1822989053: if (!stringExtra.equals(Strings.decode(""))) { return; } Intent intent2 = new Intent(activity, SpaceCleanActivity.class).addFlags(603979776); activity.startActivity(intent2); if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860504); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i = DefaultSelector.macro.getInt(DefaultSelector.SPACE_CLEAN_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.SPACE_CLEAN_CLICKS, i); } return;
            // If the battery saver cooldown has not run out, a done page built from the title and
            // description strings is shown in place of a fresh scan; the click is counted either
            // way.
            case -1537940312: if (!stringExtra.equals(Strings.decode(""))) { return; } BatterySaverCooldown cooldown = BatterySaverCooldown.INSTANCE; if (BatterySaverCooldown.isCooldownExpired()) { activity.startActivity(new Intent(activity, BatterySaverScanActivity.class).addFlags(603979776)); } else { DonePageUtils.DoneParam doneParam = new DonePageUtils.DoneParam(); String string = activity.getString(R.string.battery_saver_title); doneParam.setTitle(string); String string2 = activity.getString(R.string.battery_saver_done_desc_title); common.build.generated.outline.MenuHelper.applyContent("", string2, doneParam, string2); DonePageUtils.INSTANCE.openDonePagePreActivity(activity, doneParam, Strings.decode("")); } if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860507); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i2 = DefaultSelector.macro.getInt(DefaultSelector.BATTERY_SAVER_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.BATTERY_SAVER_CLICKS, i2); } return;
            // Leaves the choice of screen to DrareBexLauncher, then runs the gated step with the
            // special-clean counter.
            case -890866744: if (!stringExtra.equals(Strings.decode(""))) { return; } DrareBexLauncher.INSTANCE.startDrareBex(activity); if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860502); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i3 = DefaultSelector.macro.getInt(DefaultSelector.SPECIAL_CLEAN_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.SPECIAL_CLEAN_CLICKS, i3); } return;
            // A valid scan cache leads straight to a result page already marked as checked;
            // otherwise the detail screen opens with its transition animation turned off.
            case -887595327: if (!stringExtra.equals(Strings.decode(""))) { return; } if (MireRiaCache.instance.isScanCacheValid()) { ResultPage resultPage = new TimedResultPage(0L); resultPage.checked = true; DonePageLauncher.launch(activity, resultPage); } else { Intent intent3 = new Intent(activity, MireRiaDetailActivity.class); intent3.addFlags(603979776); activity.startActivity(intent3); activity.overridePendingTransition(0, 0); } if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860501); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i4 = DefaultSelector.macro.getInt(DefaultSelector.JUNK_CLEAN_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.JUNK_CLEAN_CLICKS, i4); } return;
            // This branch logs its event whenever it matches, ignores the boolean extra, and
            // neither cancels a notification nor counts the click.
            case -839486876: if (!stringExtra.equals(Strings.decode(""))) { return; } OrganizerUtils.openOrganizerPage(activity); Analytics.logEvent(Strings.decode(""), null); return;
            // Navigation is left to TallaRixNavigator; the gated step uses the CPU cooler counter.
            case -431309474: if (!stringExtra.equals(Strings.decode(""))) { return; } TallaRixNavigator.INSTANCE.navigate(activity); if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860506); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i5 = DefaultSelector.macro.getInt(DefaultSelector.CPU_COOLER_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.CPU_COOLER_CLICKS, i5); } return;
            // Starts the antivirus scan with the same launch flags as the other scan screens, then
            // runs the gated step with the antivirus counter.
            case -95324997: if (!stringExtra.equals(Strings.decode(""))) { return; } activity.startActivity(new Intent(activity, AntiVirusScanActivity.class).addFlags(603979776)); if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860505); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i6 = DefaultSelector.macro.getInt(DefaultSelector.ANTIVIRUS_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.ANTIVIRUS_CLICKS, i6); } return;
            // Starts the block history screen without extra flags, and when the boolean extra is
            // true only cancels the notification, with no event and no count.
            case 47764308: if (!stringExtra.equals(Strings.decode(""))) { return; } activity.startActivity(new Intent(activity, BlockHistoryActivity.class)); if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860101); } return;
            // Mirrors the scan-cache branch: a recent check shows a checked result page, otherwise
            // the boost screen opens with no animation.
            case 142608117: if (!stringExtra.equals(Strings.decode(""))) { return; } if (RecentCheckGuard.INSTANCE.isRecentlyChecked()) { ResultPage resultPage2 = new BraviRoResultPage(0L); resultPage2.checked = true; DonePageLauncher.launch(activity, resultPage2); } else { Intent intent4 = new Intent(activity, BraviRoEmitActivity.class).addFlags(603979776); activity.startActivity(intent4); activity.overridePendingTransition(0, 0); } if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860503); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i7 = DefaultSelector.macro.getInt(DefaultSelector.PHONE_BOOST_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.PHONE_BOOST_CLICKS, i7); } return;
            // The primary clip is cleared before the done page opens, so the page appears after
            // the clipboard is already empty.
            case 403570038: if (!stringExtra.equals(Strings.decode(""))) { return; } ClipboardHelper.INSTANCE.clearPrimaryClip(); DonePageUtils donePageUtils = DonePageUtils.INSTANCE; DonePageUtils.DoneParam doneParam2 = new DonePageUtils.DoneParam(); doneParam2.setTitle(Strings.decode("")); donePageUtils.openDonePagePreActivity(activity, doneParam2, Strings.decode("")); if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860509); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i8 = DefaultSelector.macro.getInt(DefaultSelector.CLIPBOARD_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.CLIPBOARD_CLICKS, i8); } return;
            // Leaves the app lock launch to AppLockUtils, then runs the gated step with the app
            // lock counter.
            case 870470348: if (!stringExtra.equals(Strings.decode(""))) { return; } AppLockUtils.launchAppLock(activity); if (intent.getBooleanExtra(Strings.decode(""), false)) { NotificationManagerCompat.from(activity).cancel(860508); Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode("")); int i9 = DefaultSelector.macro.getInt(DefaultSelector.APP_LOCK_CLICKS, 0) + 1; DefaultSelector.macro.putInt(DefaultSelector.APP_LOCK_CLICKS, i9); } return;
            // An unknown action does nothing, but its extra has already been removed from the
            // Intent.
            default: return;
        }
    }
}
