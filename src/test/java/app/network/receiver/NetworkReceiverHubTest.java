/*
 * Checks that the shared network receiver drops a connectivity broadcast arriving within a second
 * of the last one recorded for the same action, and handles one that comes later. The test seeds
 * the static lastEventTimes map directly, sends the broadcast, then drains the main looper so
 * onReceive runs. It reads the entry back: an unchanged time means the event was dropped, and a
 * fresh time means it was handled.
 */
package app.network.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverHubTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNetworkEventRepeatedWithinASecondIsDropped() {
        // registered as StartupManager registers it
        app.registerReceiver(NetworkReceiverHub.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        String action = ConnectivityManager.CONNECTIVITY_ACTION;
        // 500 ms before now is inside the one-second window, so the receiver must leave this entry
        // as it is.
        long earlier = System.currentTimeMillis() - 500;
        NetworkReceiverHub.lastEventTimes.put(action, earlier);
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        assertEquals(earlier, (long) NetworkReceiverHub.lastEventTimes.get(action));

        long before = System.currentTimeMillis();
        // 1500 ms back is outside the window, so a handled event rewrites the entry with a time no
        // earlier than before.
        NetworkReceiverHub.lastEventTimes.put(action, before - 1500);
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        assertTrue(NetworkReceiverHub.lastEventTimes.get(action) >= before);
        app.unregisterReceiver(NetworkReceiverHub.receiver);
    }
}
