/*
 * Stores two long values, a charge duration and a start time, in one private SharedPreferences
 * file through a single shared instance; BatteryService reads them back when monitoring starts and
 * rewrites them as the full-charge timer runs or resets.
 */
package battery.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import lib.text.codec.Strings;

public final class BatteryPrefs {
    public static final BatteryPrefs INSTANCE;
    public static final String prefsName;
    public static Context appContext;
    public static final String chargeTimeKey;
    public static final String startTimeKey;

    private BatteryPrefs() {
    }

    public final Context getContext() {
        Context context = appContext;
        if(context == null){
            // If appContext was never assigned, this raises UninitializedPropertyAccessException,
            // so the throw below is never reached.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(Strings.get(""));
            throw null;
        }
        return context;
    }

    public final void saveStartTime(long time) {
        SharedPreferences sp = this.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sp.edit();
        prefsEditor.putLong(startTimeKey, time);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new value.
        prefsEditor.apply();
    }

    public final void saveChargeTime(long time) {
        SharedPreferences sp = this.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = sp.edit();
        prefsEditor.putLong(chargeTimeKey, time);
        prefsEditor.apply();
    }

    static {
        INSTANCE = new BatteryPrefs();
        prefsName = Strings.get("");
        chargeTimeKey = Strings.get("");
        startTimeKey = Strings.get("");
    }
}
