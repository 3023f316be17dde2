/*
 * Walks the CPU cooler flow under Robolectric: the home button starts the scan screen, the scan
 * hands over to the detail list or straight to the result page, and the detail's button cools the
 * picked apps. The screens share their results through static ScanResultCache lists, which the
 * tests read and, in the last test, fill directly. restore clears the string-set key cache and
 * turns cooling notifications off after each test, since static state carries over between tests.
 */
package com.oh.app.modules.tallarix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.donepage.DonePagePreActivity;
import com.oh.app.view.BottomButtonLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.storage.StringSetStore;
import app.tallarix.scan.CoolerPrefs;
import app.cpu.detail.list.CpuDetailItem;
import app.tallarix.scan.ScanResultCache;
import memory.RunAppsFixture;
import memory.RunningApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    @After
    public void restore() {
        StringSetStore.cachedKeys.clear();
        CoolerPrefs.setNotifyEnabled(false);
    }

    /**
     * Runs the scan screen for 5 s of main-looper time, checks it finished itself, and returns the
     * intent it started next.
     */
    private static Intent scan(Intent fromHome) {
        CpuScanActivity scan = Robolectric.buildActivity(CpuScanActivity.class, fromHome).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(scan.isFinishing());
        return shadowOf(scan).getNextStartedActivity();
    }

    @Test
    public void homeCpuButtonScansRunningAppsAndClosesThePickedOnes() {
        RunAppsFixture.install("com.example.game", "Game");
        RunAppsFixture.install("com.example.video", "Video");
        RunAppsFixture.install("com.example.maps", "Maps");
        // Maps is on the ignore list, so the scan keeps only Game and Video.
        StringSetStore.ignoredPackages.add("com.example.maps");

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        View home = RunAppsFixture.homeButtons(main);
        home.findViewById(R.id.tallaRixLayout).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CpuScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        Intent detailIntent = scan(scanIntent);
        assertEquals(CpuDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.video")), new HashSet<>(ScanResultCache.scanNames));

        CpuDetailActivity detail = Robolectric.buildActivity(CpuDetailActivity.class, detailIntent).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Measuring with spec 0 (unspecified) and laying out at 1080×1920 attaches the rows so
        // they can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Three items for two apps; the loop below starts at child 1, past the first row, which
        // the last test uses as the box that picks all.
        assertEquals(3, list.getAdapter().getItemCount());
        // the user leaves "Video" running
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.cpu_detail_item_label);
            if ("Video".contentEquals(label.getText())) {
                // Clicking a row unpicks its app, dropping it from scanNames.
                row.performClick();
            }
        }
        assertEquals(Arrays.asList("com.example.game"), ScanResultCache.scanNames);

        ((BottomButtonLayout) detail.findViewById(R.id.bottomButtonLayout)).getFlashButton().performClick();
        // Two seconds let the cooling run out before the result page, the finished detail and the
        // accepted flag are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(DonePagePreActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertTrue(CoolerPrefs.isAccepted());

        // cooled just now: the home button goes straight to the result
        home.findViewById(R.id.tallaRixLayout).performClick();
        assertEquals(DonePagePreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanWithNothingToCoolEndsOnTheResult() {
        // Started from an empty intent, the scan finds nothing to cool and goes straight to the
        // result page.
        Intent next = scan(new Intent());
        assertEquals(DonePagePreActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ScanResultCache.scanResults.isEmpty());
    }

    @Test
    public void categoryBoxPicksAllOrNoneAndNoPickTurnsCoolingOff() {
        // The cache is cleared and filled by hand with two apps, both picked by name, so the
        // detail screen is built with no intent.
        ScanResultCache.scanResults.clear();
        ScanResultCache.scanNames.clear();
        for (String name : Arrays.asList("com.example.clock", "com.example.radio")) {
            ScanResultCache.scanResults.add(new CpuDetailItem(name, new RunningApp(name, 0)));
            ScanResultCache.scanNames.add(name);
        }
        CpuDetailActivity detail = Robolectric.buildActivity(CpuDetailActivity.class).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        BottomButtonLayout button = detail.findViewById(R.id.bottomButtonLayout);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Child 0's checkbox toggles all: the first click clears every pick and turns the button
        // negative, and the second picks both again.
        list.getChildAt(0).findViewById(R.id.checkboxContainer).performClick();
        assertTrue(ScanResultCache.scanNames.isEmpty());
        assertFalse(button.getPositive());
        list.getChildAt(0).findViewById(R.id.checkboxContainer).performClick();
        assertEquals(2, ScanResultCache.scanNames.size());
        assertTrue(button.getPositive());
    }
}
