/*
 * Reacts to two broadcast actions that share state through CoolerPrefs. One records the current
 * time as the cooler time and clears the accepted flag, but only while that flag is set. The other
 * enables or disables notifications depending on how long ago that stored time was.
 */
package com.oh.app.modules.tallarix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.text.codec.Strings;
import app.tallarix.scan.CoolerPrefs;
import app.core.storage.prefs.PrefsStore;

public final class CpuBroadcastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String actionValue = intent == null ? null : intent.getAction();
        if (actionValue == null) {
            return;
        }
        // Dispatches on the action's hash code first and then confirms with equals, so another
        // action with a colliding hash is still ignored.
        int hashCode = actionValue.hashCode();
        if (hashCode != 1226022761) {
            if (hashCode == 1399943024 && actionValue.equals(Strings.decode(""))) {
                // Less than two minutes since the stored cooler time
                if (System.currentTimeMillis() - CoolerPrefs.getCoolerTime() < 120000) {
                    CoolerPrefs.setNotifyEnabled(true);
                } else {
                    CoolerPrefs.setNotifyEnabled(false);
                }
            }
        } else if (actionValue.equals(Strings.decode("")) && CoolerPrefs.isAccepted()) {
            long currentTimeMillis = System.currentTimeMillis();
            PrefsStore.Companion.get(CoolerPrefs.PREFS_NAME).putLong(CoolerPrefs.KEY_COOLER_TIME, currentTimeMillis);
            PrefsStore.Companion.get(CoolerPrefs.PREFS_NAME).putBoolean(CoolerPrefs.KEY_ACCEPTED, false);
        }
    }
}
