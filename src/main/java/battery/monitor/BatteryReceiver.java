/*
 * Turns battery broadcasts into the shared state held in BatteryService's static fields and into
 * listener callbacks. Two actions mark charging stopped and two mark it started. One action
 * carries extras from which the receiver derives plug type, level as a percentage, temperature and
 * charge state, then starts or stops the full-charge tick and clears saved timing when the level
 * drops below full. BatteryService registers the receiver with its work handler, so it runs on the
 * same thread as client-map changes and ticks, and it posts callbacks to the main thread with a
 * snapshot of listeners.
 */
package battery.monitor;

import static battery.monitor.BatteryService.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.text.codec.Strings;
import common.ui.menu.util.MenuHelper;

import java.util.HashSet;

public final class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action != null) {
            // Each action is matched first by hash code and then by equals, so an action whose
            // hash collides but whose text differs returns with no effect.
            switch (action.hashCode()) {
                case -1886648615:
                    if (action.equals(Strings.get(""))) {
                        // This case and the other case further down that breaks both leave the
                        // switch and reach the onChargingStopped call at the end.
                        break;
                    }
                    return;
                case -1538406691:
                    if (action.equals(Strings.get(""))){
                        BatteryService service = BatteryService.INSTANCE;
                        kotlin.jvm.internal.Intrinsics.stringPlus(Strings.get(""), registerCount);
                        // Extras are ignored while the start/stop count is zero, so the shared
                        // state stays frozen between monitoring sessions.
                        if (registerCount <= 0) {
                            return;
                        }

                        // Raw values map to plugType as follows: 1 to 0, 2 to 1, and 3, 4 or 5 to
                        // 2. Any other value leaves plugType as it was, and a missing extra counts
                        // as 1. Only a real change is passed on to schedulePlugState, as old and
                        // new type.
                        int plugExtra = intent.getIntExtra(Strings.get(""), 1);
                        switch (plugExtra) {
                            case 1:
                                if (plugType != 0) {
                                    int oldPlugType = plugType;
                                    plugType = 0;
                                    service.schedulePlugState(oldPlugType, 0);
                                    break;
                                }
                                break;
                            case 2:
                                if (plugType != 1) {
                                    int oldPlugType = plugType;
                                    plugType = 1;
                                    service.schedulePlugState(oldPlugType, 1);
                                    break;
                                }
                                break;
                            case 3:
                            case 4:
                            case 5:
                                if (plugType != 2) {
                                    int oldPlugType = plugType;
                                    plugType = 2;
                                    service.schedulePlugState(oldPlugType, 2);
                                }
                        }

                        // Separately from the plug mapping, a raw 2 marks charging started and a
                        // raw 3 marks it stopped; both methods act only when the charging flag
                        // actually flips.
                        switch (plugExtra){
                            case 2:
                                service.onChargingStarted();
                                break;
                            case 3:
                                service.onChargingStopped();
                        }

                        // fullLevel takes the broadcast maximum, which defaults to 100. The level
                        // is scaled to a percentage of it with integer division, e.g. raw 150 of
                        // 200 gives 75 and raw 199 of 200 gives 99.
                        int maxLevel = intent.getIntExtra(Strings.get(""), 100);
                        BatteryService.fullLevel = maxLevel;
                        int beforeLevel = level;
                        level = intent.getIntExtra(Strings.get(""), 0) * 100 / maxLevel;
                        int newLevel = level;
                        if (beforeLevel != newLevel && registerCount > 0 && !clients.isEmpty()) {
                            // Listeners are copied before posting, so the main-thread loop works
                            // on a snapshot while the client map keeps changing on this thread. A
                            // level change also rebroadcasts the remaining-minutes estimate.
                            HashSet listeners = new HashSet<>(clients.values());

                            BatteryService.mainHandler.post(() -> BatteryService.notifyLevelChanged(listeners, beforeLevel, newLevel));
                            service.broadcastPlugType(service.estimateMinutes());
                        }

                        // The default of 273 makes a missing extra come out as 0 after the offset
                        // is subtracted.
                        int current_degree = intent.getIntExtra(Strings.get(""), 273);
                        int oldTemperature = temperature;
                        temperature = current_degree - 273;
                        int newTemperature = temperature;
                        if (oldTemperature != newTemperature && registerCount > 0 && !clients.isEmpty()) {
                            HashSet listeners = new HashSet<>(clients.values());
                            BatteryService.mainHandler.post( () -> BatteryService.notifyTemperature(listeners,  oldTemperature, newTemperature));
                        }

                        // Raw values are remapped 1 to 0, 2 to 1 and 4 to 2, and any other value
                        // is stored unchanged. estimateMinutes applies the full-rate formula only
                        // when the result is 1.
                        int stateExtra = intent.getIntExtra(Strings.get(""), 0);

                        switch (stateExtra) {
                            case 1:
                                stateExtra = 0;
                                break;
                            case 2:
                                stateExtra = 1;
                                break;
                            case 4:
                                stateExtra = 2;
                        }

                        if (chargeState != stateExtra) {
                            chargeState = stateExtra;
                        }

                        // The tick chain (message 102) starts only when startTime is still 0, the
                        // level equals fullLevel and the device is charging. removeMessages before
                        // sending keeps a single chain. Any other reading clears startTime and
                        // stops the chain.
                        if (level == fullLevel && charging ) {
                            if (startTime == 0) {
                                startTime = System.currentTimeMillis();
                                BatteryService.tickHandler.removeMessages(102);
                                BatteryService.tickHandler.sendEmptyMessage(102);//开始自增
                            }
                        } else {
                            startTime = 0;
                            BatteryService.tickHandler.removeMessages(102);
                        }

                        // resetPending makes the reset run once per drop below full. The first
                        // reading under fullLevel zeroes chargeTimeMillis and both saved values,
                        // and later readings skip the reset until the level is full again.
                        if (level >= fullLevel) {
                            resetPending = false;
                        } else if (!resetPending) {
                            resetPending = true;
                            chargeTimeMillis = 0;
                            BatteryPrefs.INSTANCE.saveStartTime(0);
                            BatteryPrefs.INSTANCE.saveChargeTime(0);

                        }

                        MenuHelper.log("","", "");
                    }
                    return;
                case -54942926:
                    if (action.equals(Strings.get(""))) {
                        break;
                    }
                    return;
                case 948344062:
                    // This action and the next only call onChargingStarted, which ignores them
                    // unless monitoring is active and charging was false.
                    if (action.equals(Strings.get(""))) {
                        BatteryService.INSTANCE.onChargingStarted();
                        return;
                    }
                    return;
                case 1019184907:
                    if (action.equals(Strings.get(""))) {
                        BatteryService.INSTANCE.onChargingStarted();
                        return;
                    }
                    return;
                default:
                    return;
            }
            BatteryService.INSTANCE.onChargingStopped();
        }

    }
}
