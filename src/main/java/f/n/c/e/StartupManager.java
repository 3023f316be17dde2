package f.n.c.e;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.util.Log;

import app.alert.window.ProviderClient;
import app.lock.monitor.AppLockMonitor;
import app.network.receiver.DefaultListener;
import app.network.receiver.NetworkReceiverHub;
import app.setting.observer.SettingsModeManager;
import app.widget.boost.BoostWidgetController;
import app.widget.boost.WidgetSettings;
import battery.monitor.MonitorClient;
import f.n.h.b.a.AppContext;

/** Starts the app's background parts, once the user has agreed to the terms; a part that fails leaves the others running. */
public final class StartupManager {
    public static final StartupManager INSTANCE = new StartupManager();
    private static final String TAG = "StartupManager";
    private boolean started;

    private StartupManager() {
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        Context context = AppContext.getContext();
        // the app lock's monitor starts from its class set-up once a lock is configured
        run("app lock", () -> AppLockMonitor.INSTANCE.getClass());
        // out-of-app alerts register their receivers and foreground listener when the object is made
        run("alerts", () -> ProviderClient.INSTANCE.getClass());
        run("widgets", () -> BoostWidgetController.setEnabled(BoostWidgetController.INSTANCE, WidgetSettings.INSTANCE.hasAnyWidget()));
        run("network", () -> {
            NetworkReceiverHub.listeners.add(new DefaultListener());
            context.registerReceiver(NetworkReceiverHub.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        });
        run("settings", SettingsModeManager.INSTANCE::start);
        run("battery", () -> {
            MonitorClient.INSTANCE.ensureConnected();
            if (MonitorClient.service != null) {
                try {
                    MonitorClient.service.start();
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static void run(String part, Runnable starter) {
        try {
            starter.run();
        } catch (Throwable t) {
            Log.w(TAG, part + " did not start", t);
        }
    }
}
