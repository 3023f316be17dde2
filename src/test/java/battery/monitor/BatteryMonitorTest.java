package battery.monitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    @Before
    public void disconnect() {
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
        assertEquals(5600 / 60, monitor.getRemainingMinutes());
        BatteryService.chargeState = 0;
        assertEquals(4480 / 60, monitor.getRemainingMinutes());
        BatteryService.level = 90;
        BatteryService.chargeState = 1;
        assertEquals(1600 / 60, monitor.getRemainingMinutes());
        // full: ten minutes of trickle charge counted down, then done
        BatteryService.level = 100;
        assertEquals(10, monitor.getRemainingMinutes());
        BatteryService.chargeTimeMillis = 600000;
        assertEquals(0, monitor.getRemainingMinutes());
        BatteryService.charging = false;
        BatteryService.level = 50;
        assertEquals(0, monitor.getRemainingMinutes());
        assertFalse(monitor.isCharging2());
    }
}
