/*
 * Exercises the Wi-Fi security detail list and the speed test screen under Robolectric, building
 * the detail list by hand and driving the speed screen's dial, number displays and stability graph
 * directly. Each test runs on main-looper time: setUp pauses the shadow choreographer, tearDown
 * resets it, and idle steps the looper in 16 ms frames so animations advance. The speed screen
 * comes from a plain intent through startSpeedTest, and activities it or the list start are read
 * back from shadows rather than launched.
 */
package com.oh.app.modules.wifisecurity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.calrerex.MediaFiles;
import com.oh.app.modules.donepage.DonePagePreActivity;
import com.oh.app.modules.wifisecurity.view.ArcView;
import com.oh.app.modules.wifisecurity.view.NetworkStabilityView;
import com.oh.app.modules.wifisecurity.view.PointerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.wifi.security.ui.DeviceDetailItem;
import app.wifi.security.ui.DeviceNumHeaderItem;
import app.wifi.security.ui.NetworkDetailItem;
import app.wifi.security.ui.NetworkHeaderItem;
import app.wifi.security.ui.NetworkSecurityItem;
import app.wifi.security.ui.SecurityHeaderItem;
import app.wifi.security.ui.WifiSpeedTestItem;
import app.wifisecurity.stability.NetworkStabilityTask;
import app.wifisecurity.stability.NumberTickAnimator;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// DeviceInfo can't start here (it fetches the Wi-Fi service by a hidden name), so these run the screens' other parts.
@RunWith(RobolectricTestRunner.class)
public class WifiSecurityScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    private static void idle(int millis) {
        // Steps in whole 16 ms frames, rounding up: idle(100) runs 7 steps, 112 ms, and idle(16)
        // exactly one.
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    // The speed test as the detail's button opens it
    private WifiSecurityTestSpeedActivity startSpeedTest() {
        Intent intent = new Intent(app, WifiSecurityTestSpeedActivity.class);
        return Robolectric.buildActivity(WifiSecurityTestSpeedActivity.class, intent).setup().get();
    }

    private static int color(TextView view) {
        return view.getCurrentTextColor();
    }

    @Test
    public void detailListShowsSpeedDevicesAndChecksFromScanState() {
        // A bare host activity given the detail layout supplies the list without running the
        // detail screen itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.activity_wifi_security_detail);
        // the list as the detail's onCreate builds it from what the scan left
        List<Object> items = new ArrayList<>();
        items.add(new WifiSpeedTestItem("1.5 MB/s"));
        DeviceNumHeaderItem devices = new DeviceNumHeaderItem(2);
        // true marks the entry as this device, which its row shows with a visible myDeviceLabel.
        devices.devices.add(new DeviceDetailItem(0, Build.MODEL, "192.168.1.5", true));
        devices.devices.add(new DeviceDetailItem(2, "PRINTER", "192.168.1.20", false));
        items.add(devices);
        SecurityHeaderItem security = new SecurityHeaderItem();
        security.items.add(new NetworkSecurityItem("ARP"));
        items.add(security);
        NetworkHeaderItem network = new NetworkHeaderItem();
        network.items.add(new NetworkDetailItem("SSID", "home"));
        items.add(network);
        FlexibleAdapter adapter = new FlexibleAdapter(items, null);
        // Expanding at start-up shows every header's children: 1 speed row + 1+2 device rows + 1+1
        // security rows + 1+1 network rows = 8.
        adapter.expandItemsAtStartUp();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        idle(100);
        assertEquals(8, adapter.getItemCount());

        View speedRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Network speed: 1.5 MB/s", ((TextView) speedRow.findViewById(R.id.networkSpeedLabel)).getText().toString());
        View header = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Devices connected: 2", ((TextView) header.findViewById(R.id.deviceNumLabel)).getText().toString());
        View mine = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(Build.MODEL, ((TextView) mine.findViewById(R.id.deviceNameLabel)).getText().toString());
        assertTrue(((TextView) mine.findViewById(R.id.deviceIpLabel)).getText().toString().endsWith("192.168.1.5"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.myDeviceLabel).getVisibility());
        View other = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("PRINTER", ((TextView) other.findViewById(R.id.deviceNameLabel)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.myDeviceLabel).getVisibility());

        // tapping the device header folds its rows away
        header.performClick();
        idle(500);
        // Folding the two device rows leaves 8 - 2 = 6.
        assertEquals(6, adapter.getItemCount());

        // the speed row's button opens the speed test
        speedRow.findViewById(R.id.testSpeedButton).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiSecurityTestSpeedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void speedTestScreenOpensWithZeroDelayAndShowsSpeeds() {
        WifiSecurityTestSpeedActivity screen = startSpeedTest();
        idle(200);
        TextView stability = screen.findViewById(R.id.stabilityTitleView);
        assertEquals("Delay 0 ms", stability.getText().toString());
        // the delay value is the coloured part
        Spanned text = (Spanned) stability.getText();
        // In "Delay 0 ms" characters 0 to 5 are "Delay ", so a span over index 6 covers the value.
        assertEquals(1, text.getSpans(6, 7, ForegroundColorSpan.class).length);

        // a measured rate on the download labels, number and unit apart
        TextView number = screen.findViewById(R.id.downloadSpeedNumLabel);
        TextView unit = screen.findViewById(R.id.downloadSpeedUnitLabel);
        // 1536 × 1024 B/s is 1.5 MB/s; the number and the unit land in separate views.
        new NumberTickAnimator(number, unit).animateTo(1536 * 1024, false);
        idle(1000);
        assertEquals("1.5", number.getText().toString());
        assertTrue(unit.getText().toString().startsWith("MB"));
    }

    @Test
    public void speedTestWithAFailedPingStillOpensTheResultPage() throws Exception {
        // the ping command can't run here, so the ping fails at once
        WifiSecurityTestSpeedActivity screen = startSpeedTest();
        // Polls in 100 ms looper steps until the screen finishes itself, then expects the result
        // page it started.
        MediaFiles.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return screen.isFinishing();
        });
        assertEquals(DonePagePreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialFollowsSpeedBandsAndLightsDegreeLabels() {
        WifiSecurityTestSpeedActivity screen = startSpeedTest();
        WifiSecurityTestSpeedActivity.Companion c = WifiSecurityTestSpeedActivity.Companion;
        // The dial is banded: 0.3° per KB up to 450 KB (225 KB gives 67.5°), then 180° at 1 MB,
        // 225° at 5 MB and 270° at 10 MB, and it stays at 270° beyond that.
        assertEquals(0f, c.speedToAngle(screen, 0), 0.01f);
        assertEquals(67.5f, c.speedToAngle(screen, 225 * 1024), 0.01f);
        assertEquals(135f, c.speedToAngle(screen, 450 * 1024), 0.01f);
        assertEquals(180f, c.speedToAngle(screen, 1024 * 1024), 0.01f);
        assertEquals(225f, c.speedToAngle(screen, 5 * 1024 * 1024), 0.01f);
        assertEquals(270f, c.speedToAngle(screen, 10 * 1024 * 1024), 0.01f);
        assertEquals(270f, c.speedToAngle(screen, 80 * 1024 * 1024), 0.01f);

        int on = app.getColor(R.color.degree_text_selected);
        int off = app.getColor(R.color.degree_text_unselected);
        ArcView arc = screen.findViewById(R.id.arcView);
        // 3 MB/s: past the 1M mark, short of 5M
        arc.animateAngle(c.speedToAngle(screen, 3 * 1024 * 1024), true);
        // 3 MB lies halfway from 1 MB to 5 MB, so the angle is 180 + 45 / 2 = 202.5°, and the
        // pointer's rotation carries that angle plus 224.
        idle(1000);
        // The fourth label is lit and the fifth, beyond the angle, is not.
        assertEquals(on, color(screen.findViewById(R.id.degreeTextView4)));
        assertEquals(off, color(screen.findViewById(R.id.degreeTextView5)));
        assertEquals(224 + 202.5f, ((PointerView) screen.findViewById(R.id.dashPointer)).getRotation(), 0.01f);
        // back to zero clears every label
        arc.animateAngle(0f, true);
        idle(1000);
        assertEquals(off, color(screen.findViewById(R.id.degreeTextView1)));
        assertEquals(off, color(screen.findViewById(R.id.degreeTextView4)));
    }

    @Test
    public void tickDisplaySkipsUpdatesWhileMovingUnlessForced() {
        WifiSecurityTestSpeedActivity screen = startSpeedTest();
        TextView number = screen.findViewById(R.id.uploadSpeedNumLabel);
        TextView unit = screen.findViewById(R.id.uploadSpeedUnitLabel);
        NumberTickAnimator display = new NumberTickAnimator(number, unit);
        display.animateTo(2 * 1024 * 1024, false);
        // One 16 ms frame starts the move toward 2 MB, so the next sample arrives while the number
        // is still moving.
        idle(16);
        // a sample that comes while the number still moves is dropped
        display.animateTo(300 * 1024, false);
        idle(1000);
        assertEquals("2.0", number.getText().toString());
        // the closing reset is forced through
        display.animateTo(4 * 1024 * 1024, false);
        idle(16);
        // true forces the reset through even though the move toward 4 MB is still running; it ends
        // on "0" with a byte unit.
        display.animateTo(0, true);
        idle(2000);
        assertEquals("0", number.getText().toString());
        assertTrue(unit.getText().toString().startsWith("B"));
    }

    @Test
    public void stabilityGraphStopsAfterTenthSegment() {
        WifiSecurityTestSpeedActivity screen = startSpeedTest();
        NetworkStabilityView graph = screen.findViewById(R.id.stabilityView);
        // A 400×100 layout gives the graph its size; after the tenth run the wave amplitude equals
        // 400.
        graph.layout(0, 0, 400, 100);
        AtomicInteger finished = new AtomicInteger();
        Timer timer = new Timer();
        // The task gets the graph, the timer and a callback that counts how often it reports
        // finishing.
        NetworkStabilityTask task = new NetworkStabilityTask(graph, timer, () -> {
            finished.incrementAndGet();
            return Unit.INSTANCE;
        });
        // Nine runs leave it unfinished; the tenth calls the callback exactly once.
        for (int i = 0; i < 9; i++) {
            task.run();
        }
        assertEquals(0, finished.get());
        task.run();
        assertEquals(1, finished.get());
        assertEquals(400f, graph.waveAmplitude, 0.01f);
        // each point lies 40..65 % up the graph
        assertTrue(graph.waveOffset >= 35f && graph.waveOffset <= 60f);
        idle(100);
        // java.util.Timer throws IllegalStateException on schedule once it is cancelled or its
        // thread has ended, so this shows the timer takes no more tasks after the tenth segment.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 10));
    }
}
