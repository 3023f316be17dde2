/*
 * Robolectric tests of the antivirus scan screen, its result page, and the engine callbacks that
 * feed them. setUp clears the static ServiceBridge and ScanState fields, hands the SecurityService
 * binder to bindService, and pauses the choreographer so animations move only through idle. A test
 * either lets the scan run out with no engine reports or pushes reports over the callback binder
 * the screen gave the service, then follows the started intents to AntiVirusDetailActivity or the
 * done page. ScanPrefs persist within a test, so a second start sees the first scan's result.
 */
package com.oh.app.modules.antivirus;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.engine.callback.info.AppInfo;
import com.example.libsecurity.SecurityService;
import com.oh.app.R;
import com.oh.app.modules.donepage.DonePagePreActivity;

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
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import antivirus.scan.item.AntivirusVirusItem;
import app.antivirus.scan.ScanPrefs;
import app.core.storage.prefs.PrefsStore;
import app.antivirus.scan.ScanState;
import app.ipc.RiskCallback;
import app.ipc.ScanCallbackAdapter;
import app.ipc.ServiceBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusScanActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the prefs stand-in follows the newest store to this test's application
        PrefsStore.Companion.of(ScanPrefs.prefsName);
        // These fields are static and outlive a test, so each test starts unbound, with no service
        // and no threats.
        ServiceBridge.bound = false;
        ServiceBridge.service = null;
        ScanState.threatApps = new ArrayList<>();
        // the security service as the manifest declares it, its binder handed to bindService
        SecurityService service = Robolectric.buildService(SecurityService.class).create().get();
        // onBind(null) yields the binder any bindService call for this component receives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SecurityService.class), service.onBind(null));
        // animations move only as the clock is advanced
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Unpauses the choreographer so tests run later are not left with frozen frames.
        ShadowChoreographer.setPaused(false);
    }

    // frame by frame, so the animations run as on a device
    private static void idle(int seconds) {
        // Each second is 60 frames of 16 ms, so idle(1) moves 960 ms of looper time, slightly
        // under a second.
        for (int frame = 0; frame < seconds * 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private AntiVirusScanActivity startScan(Intent intent) {
        AntiVirusScanActivity scan = Robolectric.buildActivity(AntiVirusScanActivity.class, intent).setup().get();
        // One step of about a second lets the screen bind and begin its progress before a test
        // checks it.
        idle(1);
        return scan;
    }

    @Test
    public void securityButtonScanShowsProgressAndEndsOnResult() {
        // the intent the home security button builds (MainTopItem.openAntiVirus)
        Intent intent = new Intent(app, AntiVirusScanActivity.class).addFlags(603979776);
        AntiVirusScanActivity scan = startScan(intent);
        // The screen binds to the service as soon as it starts.
        assertTrue(ServiceBridge.bound);
        idle(3);
        int percent = Integer.parseInt(((TextView) scan.findViewById(R.id.scanPercentageLabel)).getText().toString());
        // After about 3.8 s of looper time the label holds a whole number strictly between 20 and
        // 78, and no result screen has started yet.
        assertTrue("percent " + percent, percent > 20 && percent < 78);
        assertNull(shadowOf(scan).getNextStartedActivity());

        // the engine cannot load here, so nothing is reported: the screen runs its full course, then shows the result
        idle(40);
        // At the end the label reads 100 and the count text is filled with retryCount, which must
        // be positive.
        assertEquals("100", ((TextView) scan.findViewById(R.id.scanPercentageLabel)).getText().toString());
        assertEquals(app.getString(R.string.antivirus_scan_num_content, ScanState.retryCount),
                ((TextView) scan.findViewById(R.id.scanNumTextView)).getText().toString());
        assertTrue(ScanState.retryCount > 0);
        assertEquals(AntiVirusDetailActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());

        // back within half an hour: the done page instead of another scan
        assertFalse(ScanPrefs.isScanDue());
        // A second start finds no scan due and passes straight to the done page, finishing itself.
        AntiVirusScanActivity again = startScan(intent);
        assertEquals(DonePagePreActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /**
     * Registers a package with the shadow package manager and returns an AppInfo with the same
     * package, label and path plus the given danger level and virus name, shaped as the engine
     * reports an app.
     */
    private AppInfo installed(String packageName, String label, int dangerLevel, String virusName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = 1_700_000_000_000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.applicationInfo.name = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppInfo result = new AppInfo(null);
        result.packageName = packageName;
        result.appName = label;
        result.path = info.applicationInfo.sourceDir;
        result.dangerLevel = dangerLevel;
        result.virusName = virusName;
        result.virusDescription = "";
        return result;
    }

    @Test
    public void threatsTheEngineReportsReachTheResultList() {
        AppInfo good = installed("org.sample.good", "Good", 0, null);
        AppInfo bad1 = installed("org.sample.bad1", "Bad One", 3, "Trojan.A");
        AppInfo bad2 = installed("org.sample.bad2", "Bad Two", 2, "Adware.B");
        AntiVirusScanActivity scan = startScan(new Intent(app, AntiVirusScanActivity.class));

        // the engine's listener, reporting over the callback binder the screen handed to the service
        ScanCallbackAdapter engineListener = new ScanCallbackAdapter(new RiskCallback.Stub.Proxy(ServiceBridge.callback.asBinder()));
        // Of three reports only the two apps with a danger level above 0 become found threats.
        engineListener.scanStart();
        engineListener.scanSingleEnd(good);
        engineListener.scanSingleEnd(bad1);
        engineListener.scanSingleEnd(bad2);
        engineListener.scanFinished();
        assertEquals(2, scan.foundApps.size());

        // Twelve steps of 960 ms run the screen on to the result page.
        idle(12);
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(AntiVirusDetailActivity.class.getName(), result.getComponent().getClassName());
        // The threat list handed to the result page starts with bad1.
        assertEquals("org.sample.bad1", ScanState.threatApps.get(0).packageName);

        AntiVirusDetailActivity detail = Robolectric.buildActivity(AntiVirusDetailActivity.class, result).setup().get();
        RecyclerView list = detail.findViewById(R.id.antivirusDetailRecyclerView);
        idle(1);
        // Each round reads position 0, because trusting the first app takes its row off and moves
        // the next one up.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            View row = holder.itemView;
            assertEquals(i == 0 ? "Bad One" : "Bad Two", ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(i == 0 ? "Trojan.A" : "Adware.B", ((TextView) row.findViewById(R.id.virusNameContent)).getText().toString());
            // trusting the app takes its row off the list
            row.findViewById(R.id.addTrustButton).performClick();
            idle(1);
            if (i == 0) {
                // the slid-off row, reused for the next app as the list recycles it, is back in place
                detail.adapter.onBindViewHolder(holder, 0);
                assertEquals(0f, row.getTranslationX(), 0f);
            }
        }
        // Both trusted packages are stored in the order they were trusted.
        assertEquals(Arrays.asList("org.sample.bad1", "org.sample.bad2"), ScanPrefs.getItemList());

        // trusted apps stay off the next result list
        AntiVirusDetailActivity later = Robolectric.buildActivity(AntiVirusDetailActivity.class, result).setup().get();
        // Building the page again from the same intent yields no virus rows, since both apps are
        // now trusted.
        for (Object item : later.items) {
            assertFalse(item instanceof AntivirusVirusItem);
        }

        // a second pass on the same listener counts only its own threats
        engineListener.scanStart();
        engineListener.scanSingleEnd(bad1);
        assertEquals(1, engineListener.dangerCount);
        assertEquals(1, engineListener.dangerousApps.size());
    }

    @Test
    public void aReportAfterTheFirstPassCutsTheWaitShort() {
        AntiVirusScanActivity scan = startScan(new Intent(app, AntiVirusScanActivity.class));
        // After ten steps the scan has gone to the background and no result has started yet.
        idle(10);
        assertTrue(scan.scanBackgrounded.get());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // An empty scanApps report over the callback binder, sent after the background switch,
        // ends the wait and the result page follows within four steps.
        new RiskCallback.Stub.Proxy(ServiceBridge.callback.asBinder()).scanApps(new ArrayList<>());
        idle(4);
        assertEquals(AntiVirusDetailActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }
}
