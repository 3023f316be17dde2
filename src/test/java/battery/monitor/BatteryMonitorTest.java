/*
 * Tests the battery monitor reached through MonitorClient, which connects to an IBatteryMonitor
 * and caches it in the static service field. The reported values come from statics on
 * BatteryService (level, charging, charge stage, charge time), which the tests set directly.
 * resetMonitor puts them back so that no test sees another's values. The last test checks that
 * starts and stops are counted, so the battery receiver is registered once and removed only after
 * every start has been matched by a stop.
 */
package battery.monitor;

import android.app.Application;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import static com.oh.app.modules.calrerex.MediaFiles.hidden;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    @Before
    public void disconnect() {
        // Clearing the cached service makes each test connect again.
        MonitorClient.service = null;
    }

    @After
    public void resetMonitor() {
        MonitorClient.service = null;
        BatteryService.level = 0;
        BatteryService.charging = false;
        BatteryService.chargeState = 0;
        BatteryService.chargeTimeMillis = 0;
    }

    @Test
    public void clientReadsTheMonitorsLevelThroughTheProvidersBinder() {
        // the level the receiver keeps from the last battery-changed broadcast
        BatteryService.level = 37;
        // Reading the level connects the client on demand, and the service it caches is the
        // BatteryService instance itself.
        assertEquals(37, MonitorClient.INSTANCE.getBatteryLevel());
        assertSame(BatteryService.INSTANCE, MonitorClient.service);
    }

    @Test
    public void remainingMinutesFollowTheChargeStage() throws Exception {
        MonitorClient.INSTANCE.ensureConnected();
        IBatteryMonitor monitor = MonitorClient.service;
        BatteryService.charging = true;
        BatteryService.level = 50;
        BatteryService.chargeState = 1;
        // At 50 % in stage 1 the estimate is 5600 s, 93 minutes; stage 0 gives 4480 s, 74 minutes.
        assertEquals(5600 / 60, monitor.getRemainingMinutes());
        BatteryService.chargeState = 0;
        assertEquals(4480 / 60, monitor.getRemainingMinutes());
        BatteryService.level = 90;
        BatteryService.chargeState = 1;
        // At 90 % in stage 1 it drops to 1600 s, 26 minutes.
        assertEquals(1600 / 60, monitor.getRemainingMinutes());
        // full: ten minutes of trickle charge counted down, then done
        BatteryService.level = 100;
        // At 100 % the estimate is ten minutes less chargeTimeMillis; 600000 ms is ten minutes,
        // which leaves 0.
        assertEquals(10, monitor.getRemainingMinutes());
        BatteryService.chargeTimeMillis = 600000;
        assertEquals(0, monitor.getRemainingMinutes());
        BatteryService.charging = false;
        BatteryService.level = 50;
        // Without charging the estimate is 0 whatever the level.
        assertEquals(0, monitor.getRemainingMinutes());
        assertFalse(monitor.isCharging2());
    }

    private static int batteryReceivers(Application app) {
        int count = 0;
        // Only receivers of type BatteryReceiver are counted among all those registered with the
        // application.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            count += wrapper.getBroadcastReceiver() instanceof BatteryReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void oneOfTwoUsersStoppingKeepsTheSingleReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the battery service, fetched by a hidden name (line 82)
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(hidden(BatteryService.class, 82), app.getSystemService(BatteryManager.class));
        MonitorClient.INSTANCE.ensureConnected();
        IBatteryMonitor monitor = MonitorClient.service;
        monitor.start();
        // Two starts, as two users would make; the work is posted to the service's handler, so its
        // looper is idled before counting.
        monitor.start();
        shadowOf(BatteryService.workHandler.getLooper()).idle();
        assertEquals(1, batteryReceivers(app));
        monitor.stop();
        shadowOf(BatteryService.workHandler.getLooper()).idle();
        assertEquals(1, batteryReceivers(app));
        // The second stop matches the last start, and only then is the receiver removed.
        monitor.stop();
        shadowOf(BatteryService.workHandler.getLooper()).idle();
        assertEquals(0, batteryReceivers(app));
    }
}
