package battery.monitor;

import android.os.IBinder;

/** Drops MonitorClient's binder when the monitor's process dies, so the next call connects again. */
public final class ClientDeathRecipient implements IBinder.DeathRecipient {
    public static final ClientDeathRecipient INSTANCE = new ClientDeathRecipient();

    private ClientDeathRecipient() {
    }

    @Override
    public void binderDied() {
        MonitorClient.service = null;
    }
}
