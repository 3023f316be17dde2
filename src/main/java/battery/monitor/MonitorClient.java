/*
 * Connects this process to the battery monitor binder through a provider call and forwards
 * callback registration and level queries to it. The binder is fetched lazily and cached in a
 * static field. Every public method calls ensureConnected first and does nothing, or returns 0,
 * when no binder could be obtained. DefaultCallback supplies empty listener methods.
 */
package battery.monitor;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.app.BundleCompat;

import com.oh.batterymonitor.MonitorProvider;

import framework.platform.provider.RemoteProviderCaller;
import lib.text.codec.Strings;

public final class MonitorClient {

    public static final String bindMethod = Strings.get("");

    public static IBatteryMonitor service;
    public static final MonitorClient INSTANCE;

    private MonitorClient() {
    }

    public final void ensureConnected() {
        // A cached binder short-circuits the call, and only a null service leads to another
        // provider call.
        if (service != null) {
            return;
        }

        try {
            // A null bundle, a missing binder or any Throwable leaves service null, so the next
            // call tries again.
            Bundle bundle = RemoteProviderCaller.call(MonitorProvider.getUri(), bindMethod, null, null);
            if (bundle != null) {
                IBinder binder = BundleCompat.getBinder(bundle, MonitorProvider.KEY_BINDER);
                if (binder != null) {
                    try {
                        // A failed link is printed, and the binder is still used.
                        binder.linkToDeath(ClientDeathRecipient.INSTANCE, 1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    service = IBatteryMonitor.BatteryMonitorStub.asInterface(binder);
                }
            }
        } catch (Throwable e) {
            // stays disconnected when the provider call fails
        }
    }


    public final void registerCallback(DefaultCallback callback) {
        if (callback == null) {
            return;
        }
        this.ensureConnected();
        IBatteryMonitor monitor = service;
        if (monitor != null) {
            try {
                // The callback itself is sent as the binder, and the service keys its client map
                // by it, so unregistering needs the same object.
                monitor.registerClient(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public final void unregisterCallback(DefaultCallback callback) {
        if (callback == null) {
            return;
        }

        this.ensureConnected();
        IBatteryMonitor monitor = service;
        if (monitor != null) {
            try {
                monitor.unregisterClient(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public final int getBatteryLevel() {
        this.ensureConnected();
        IBatteryMonitor monitor = service;
        if (monitor != null) {
            try {
                return monitor.getLevel();
            } catch (RemoteException e) {
                e.printStackTrace();
                // Returns 0 both on remote failure and when no binder is available, the same value
                // a real reading of 0 gives.
                return 0;
            }
        }
        return 0;
    }

    static {
        INSTANCE = new MonitorClient();
    }

    /**
     * Subclasses override only the events they need. The service passes its chargeState to both
     * charging methods, old and new plug type to onPlugState, old and new level and temperature to
     * their methods, and a minute estimate to onPlugType.
     */
    public abstract static class DefaultCallback extends BatteryListener.BatteryListenerStub {
        @Override
        public void onChargingStarted(int estimatedMinutes) {
        }

        @Override
        public void onChargingStopped(int estimatedMinutes) {
        }

        @Override
        public void onPlugState(int connected, int newState) {
        }

        @Override
        public void onLevelChanged(int value1, int newLevel) {
        }

        @Override
        public void onPlugType(int value1) {
        }

        @Override
        public void onTemperatureChanged(int value, int level) {
        }
    }


}
