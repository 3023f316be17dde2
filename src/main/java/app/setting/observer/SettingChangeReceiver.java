/*
 * A broadcast receiver that passes every received intent to SettingsModeManager.onSettingChanged,
 * whatever its action or extras.
 */
package app.setting.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SettingChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SettingsModeManager.INSTANCE.onSettingChanged();
    }
}
