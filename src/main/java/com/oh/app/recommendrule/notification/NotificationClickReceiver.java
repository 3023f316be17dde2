/*
 * Handles taps on app notifications: a string extra in the broadcast picks which notification was
 * tapped, and each recognised value maps to one fixed id from 860501 to 860509. For a match it
 * logs an analytics event tagged with the device brand and bumps a persisted click counter for
 * that id in DefaultSelector.prefsStore. It then cancels that notification and opens MainActivity
 * through a PendingIntent, falling back to a direct startActivity if sending fails. A null context
 * or intent, a missing extra or an unknown value ends the call with no effect.
 */
package com.oh.app.recommendrule.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.oh.app.main.MainActivity;

import lib.text.codec.Strings;
import app.cache.selector.DefaultSelector;

import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationClickReceiver extends BroadcastReceiver {
    public final String placeholderText = Strings.decode("");

    /**
     * Each matching branch returns as soon as it has handled its notification, so at most one id
     * is processed per broadcast.
     */
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // A null context or intent ends the call before any logging, counting or launching.
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        String stringExtra = intent.getStringExtra(Strings.decode(""));
        Intrinsics.stringPlus(Strings.decode(""), stringExtra);
        // This extra alone decides which branch runs; when it is absent the switch is skipped
        // entirely.
        String stringExtra2 = intent.getStringExtra(Strings.decode(""));
        if (stringExtra2 != null) {
            // The switch on hashCode is only a pre-filter: each case label must equal the hashCode
            // of the string decoded in that case's equals check, and equals then rejects strings
            // that merely share the hash. Changing a decoded literal means changing its case label
            // too.
            switch (stringExtra2.hashCode()) {
                // Branch for id 860504, which is used as the click-count key suffix, the cancel id
                // and the PendingIntent request code alike.
                case -1822989053:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        // The tap is logged first, with the device brand from Build.BRAND and the
                        // shared DefaultSelector.analyticsExtras attached.
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        // Read, increment and write back; a missing key reads as 0, so the first
                        // tap stores 1, and a stored 4 becomes 5. Each id has its own key, so
                        // counts never mix.
                        int count = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860504, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860504, count);
                        // Removes any showing notification with this id.
                        NotificationManagerCompat.from(context).cancel(860504);
                        Context context2 = AppContext.getContext();
                        // The launch intent is built on the application-wide context from
                        // AppContext, not the receiver's context, and carries two extras for
                        // MainActivity.
                        Intent intent2 = new Intent(context2, MainActivity.class);
                        intent2.putExtra(Strings.decode(""), Strings.decode(""));
                        intent2.putExtra(Strings.decode(""), true);
                        // 872415232 is 0x34000000, which is FLAG_ACTIVITY_NEW_TASK,
                        // FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP together. NEW_TASK
                        // allows the start from a non-activity context. The other two bring an
                        // existing MainActivity forward, clearing activities above it, instead of
                        // stacking a new one.
                        intent2.addFlags(872415232);
                        // 134217728 is 0x08000000, PendingIntent.FLAG_UPDATE_CURRENT, so an
                        // existing PendingIntent with the same request code gets these extras.
                        // Using the notification id as the request code keeps each notification's
                        // PendingIntent distinct.
                        PendingIntent activity = PendingIntent.getActivity(AppContext.getContext(), 860504, intent2, 134217728);
                        // If send throws, the same intent is started directly from the receiver's
                        // context; its NEW_TASK flag is what lets that call work outside an
                        // activity.
                        try {
                            activity.send();
                            return;
                        } catch (Exception unused) {
                            context.startActivity(intent2);
                            return;
                        }
                    } else {
                        return;
                    }
                // Branch for id 860507: the same log, count, cancel and launch sequence as the
                // 860504 branch, keyed on 860507.
                case -1537940312:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        int count2 = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860507, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860507, count2);
                        NotificationManagerCompat.from(context).cancel(860507);
                        Context context3 = AppContext.getContext();
                        Intent intent3 = new Intent(context3, MainActivity.class);
                        intent3.putExtra(Strings.decode(""), Strings.decode(""));
                        intent3.putExtra(Strings.decode(""), true);
                        intent3.addFlags(872415232);
                        PendingIntent activity2 = PendingIntent.getActivity(AppContext.getContext(), 860507, intent3, 134217728);
                        try {
                            activity2.send();
                            return;
                        } catch (Exception unused2) {
                            context.startActivity(intent3);
                            return;
                        }
                    } else {
                        return;
                    }
                // Branch for id 860502, following the same sequence with that id for the counter,
                // cancel and request code.
                case -890866744:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        int count3 = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860502, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860502, count3);
                        NotificationManagerCompat.from(context).cancel(860502);
                        Context context4 = AppContext.getContext();
                        Intent intent4 = new Intent(context4, MainActivity.class);
                        intent4.putExtra(Strings.decode(""), Strings.decode(""));
                        intent4.putExtra(Strings.decode(""), true);
                        intent4.addFlags(872415232);
                        PendingIntent activity3 = PendingIntent.getActivity(AppContext.getContext(), 860502, intent4, 134217728);
                        try {
                            activity3.send();
                            return;
                        } catch (Exception unused3) {
                            context.startActivity(intent4);
                            return;
                        }
                    } else {
                        return;
                    }
                // Branch for id 860501, following the same sequence with that id for the counter,
                // cancel and request code.
                case -887595327:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        int count4 = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860501, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860501, count4);
                        NotificationManagerCompat.from(context).cancel(860501);
                        Context context5 = AppContext.getContext();
                        Intent intent5 = new Intent(context5, MainActivity.class);
                        intent5.putExtra(Strings.decode(""), Strings.decode(""));
                        intent5.putExtra(Strings.decode(""), true);
                        intent5.addFlags(872415232);
                        PendingIntent activity4 = PendingIntent.getActivity(AppContext.getContext(), 860501, intent5, 134217728);
                        try {
                            activity4.send();
                            return;
                        } catch (Exception unused4) {
                            context.startActivity(intent5);
                            return;
                        }
                    } else {
                        return;
                    }
                // Branch for id 860506, following the same sequence with that id for the counter,
                // cancel and request code.
                case -431309474:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        int count5 = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860506, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860506, count5);
                        NotificationManagerCompat.from(context).cancel(860506);
                        Context context6 = AppContext.getContext();
                        Intent intent6 = new Intent(context6, MainActivity.class);
                        intent6.putExtra(Strings.decode(""), Strings.decode(""));
                        intent6.putExtra(Strings.decode(""), true);
                        intent6.addFlags(872415232);
                        PendingIntent activity5 = PendingIntent.getActivity(AppContext.getContext(), 860506, intent6, 134217728);
                        try {
                            activity5.send();
                            return;
                        } catch (Exception unused5) {
                            context.startActivity(intent6);
                            return;
                        }
                    } else {
                        return;
                    }
                // Branch for id 860505, following the same sequence with that id for the counter,
                // cancel and request code.
                case -95324997:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        int count6 = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860505, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860505, count6);
                        NotificationManagerCompat.from(context).cancel(860505);
                        Context context7 = AppContext.getContext();
                        Intent intent7 = new Intent(context7, MainActivity.class);
                        intent7.putExtra(Strings.decode(""), Strings.decode(""));
                        intent7.putExtra(Strings.decode(""), true);
                        intent7.addFlags(872415232);
                        PendingIntent activity6 = PendingIntent.getActivity(AppContext.getContext(), 860505, intent7, 134217728);
                        try {
                            activity6.send();
                            return;
                        } catch (Exception unused6) {
                            context.startActivity(intent7);
                            return;
                        }
                    } else {
                        return;
                    }
                // Branch for id 860503, following the same sequence with that id for the counter,
                // cancel and request code.
                case 142608117:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        int count7 = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860503, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860503, count7);
                        NotificationManagerCompat.from(context).cancel(860503);
                        Context context8 = AppContext.getContext();
                        Intent intent8 = new Intent(context8, MainActivity.class);
                        intent8.putExtra(Strings.decode(""), Strings.decode(""));
                        intent8.putExtra(Strings.decode(""), true);
                        intent8.addFlags(872415232);
                        PendingIntent activity7 = PendingIntent.getActivity(AppContext.getContext(), 860503, intent8, 134217728);
                        try {
                            activity7.send();
                            return;
                        } catch (Exception unused7) {
                            context.startActivity(intent8);
                            return;
                        }
                    } else {
                        return;
                    }
                // Branch for id 860509, following the same sequence with that id for the counter,
                // cancel and request code.
                case 403570038:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        int count8 = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860509, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860509, count8);
                        NotificationManagerCompat.from(context).cancel(860509);
                        Context context9 = AppContext.getContext();
                        Intent intent9 = new Intent(context9, MainActivity.class);
                        intent9.putExtra(Strings.decode(""), Strings.decode(""));
                        intent9.putExtra(Strings.decode(""), true);
                        intent9.addFlags(872415232);
                        PendingIntent activity8 = PendingIntent.getActivity(AppContext.getContext(), 860509, intent9, 134217728);
                        try {
                            activity8.send();
                            return;
                        } catch (Exception unused8) {
                            context.startActivity(intent9);
                            return;
                        }
                    } else {
                        return;
                    }
                // Branch for id 860508, following the same sequence with that id for the counter,
                // cancel and request code.
                case 870470348:
                    if (stringExtra2.equals(Strings.decode(""))) {
                        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), DefaultSelector.analyticsExtras);
                        int count9 = DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860508, 0) + 1;
                        DefaultSelector.prefsStore.putInt(DefaultSelector.CLICK_COUNT_KEY_860508, count9);
                        NotificationManagerCompat.from(context).cancel(860508);
                        Context context10 = AppContext.getContext();
                        Intent intent10 = new Intent(context10, MainActivity.class);
                        intent10.putExtra(Strings.decode(""), Strings.decode(""));
                        intent10.putExtra(Strings.decode(""), true);
                        intent10.addFlags(872415232);
                        PendingIntent activity9 = PendingIntent.getActivity(AppContext.getContext(), 860508, intent10, 134217728);
                        try {
                            activity9.send();
                            return;
                        } catch (Exception unused9) {
                            context.startActivity(intent10);
                            return;
                        }
                    } else {
                        return;
                    }
                // Unrecognised selector values end here and the broadcast is ignored.
                default:
                    return;
            }
        }
    }
}
