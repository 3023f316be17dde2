/*
 * Stores timing flags in the battery saver preferences from two broadcast actions. The first
 * records the current time as the clean time and sets the scan-time flag to false. The second sets
 * the scan-count flag to true if it arrives within two minutes of the last recorded clean time,
 * and to false otherwise. A null intent, a null action or any other action changes nothing.
 */
package com.oh.app.modules.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;
import app.batterysaver.BatterySaverPrefs;

public final class BatterySaverBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        if (action != null) {
            // Each case narrows by the action's hash code, and equals then confirms the exact
            // string, so a hash match alone never runs a branch.
            switch (action.hashCode()) {
                case 1226022761:
                    if (action.equals(Strings.decode(""))) {
                        // This timestamp is what the other action's two-minute check measures
                        // against.
                        BatterySaverPrefs.setCleanTime(System.currentTimeMillis());

                        PrefsStore.Companion
                                .get(BatterySaverPrefs.prefsName)
                                .putBoolean(BatterySaverPrefs.scanTimeKey, false);
                    }
                    break;

                case 1399943024:
                    if (action.equals(Strings.decode(""))) {
                        long currTime = System.currentTimeMillis();
                        // 120000 ms is two minutes. With a clean time of t, a broadcast at t + 90
                        // s gives 90000 < 120000, so the flag is true; at t + 3 min it is false.
                        if (currTime - BatterySaverPrefs.getCleanTime() < 120000L) {
                            PrefsStore.Companion
                                    .get(BatterySaverPrefs.prefsName)
                                    .putBoolean(BatterySaverPrefs.scanCountKey, true);
                        } else {
                            PrefsStore.Companion
                                    .get(BatterySaverPrefs.prefsName)
                                    .putBoolean(BatterySaverPrefs.scanCountKey, false);
                        }

                    }
                    break;

                default:
                    // do-nothing
            }
        }
    }
}
