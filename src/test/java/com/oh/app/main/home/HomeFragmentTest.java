/*
 * Robolectric tests of the home tab on the main screen, each run on the device
 * MainScreen.prepareDevice sets up and ended by MainScreen.restore. A test either lets the junk
 * meter scan on open, or first writes prefs through MainScreen.recentJunkScan so the tab shows a
 * result instead. It then starts MainActivity, clicks views and reads the class name of each
 * started screen through next. Prefs persist across several MainScreen.start calls within one
 * test, so a later start sees what earlier steps wrote, which the scan, badge and permission tests
 * depend on.
 */
package com.oh.app.main.home;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.main.MainActivity;
import com.oh.app.main.MainScreen;
import com.oh.app.main.home.bee.view.RippleView;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;
import com.oh.app.modules.appmanager.AppManagerActivity;
import com.oh.app.modules.applock.guide.GuideAppLockActivity;
import com.oh.app.modules.batterysaver.BatterySaverScanActivity;
import com.oh.app.modules.braviro.BraviRoEmitActivity;
import com.oh.app.modules.calrerex.CalreRexHomeActivity;
import com.oh.app.modules.clipboard.ClipboardManagerActivity;
import com.oh.app.modules.donepage.DonePageLitePreActivity;
import com.oh.app.modules.downloadcleaner.DownloadCleanerActivity;
import com.oh.app.modules.drarebex.home.DrareBexActivity;
import com.oh.app.modules.mireria.MireRiaAutoCleanActivity;
import com.oh.app.modules.mireria.MireRiaDetailActivity;
import com.oh.app.modules.notificationorganizer.activity.OrganizerGuideActivity;
import com.oh.app.modules.spaceclean.SpaceCleanActivity;
import com.oh.app.modules.tallarix.CpuScanActivity;
import com.oh.app.permission.PermissionRequestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.antivirus.scan.ScanPrefs;
import app.core.storage.prefs.PrefsStore;
import app.home.hottool.HotToolAdapter;
import app.mireria.scan.JunkScanner;
import app.mireria.scan.MireRiaCache;
import app.util.SizeFormatter;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import shared.app.util.system.device.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with frames paused, the data partition
        // registered and the clean service bound.
        MainScreen.prepareDevice();
    }

    @After
    public void tearDown() {
        // Puts back the static ad flag that prepareDevice set to false, so tests run after this
        // class see it true again.
        MainScreen.restore();
    }

    /**
     * Each call consumes one recorded intent from the activity's shadow, so callers compare
     * screens one at a time in the order they were started; null means nothing more was started.
     */
    private static String next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void junkMeterScansOnOpenAndFinishes() throws InterruptedException {
        // No recent scan is in prefs here, so the home tab begins scanning as soon as it opens.
        MainActivity activity = MainScreen.start();
        HomeFragment home = MainScreen.home(activity);
        assertTrue(home.isScanning());
        // tapping the meter while it scans shows the details of the scan
        activity.findViewById(R.id.scanInnerView).performClick();
        assertEquals(MireRiaDetailActivity.class.getName(), next(activity));
        // Polls at most 100 rounds: the real sleep lets the scan progress outside the looper while
        // idle(200) runs what it posted, so the limit is about 10 s of wall time and 20 s of
        // looper time.
        for (int i = 0; i < 100 && home.isScanning(); i++) {
            Thread.sleep(100);
            MainScreen.idle(200);
        }
        assertFalse(home.isScanning());
        // A finished scan leaves a valid clean cache, which is what lets the last start of this
        // test skip scanning.
        assertTrue(MireRiaCache.isCleanCacheValid());
        // Five seconds of looper time let the tab's posted updates run before the size text is
        // read.
        MainScreen.idle(5000);
        TextView size = activity.findViewById(R.id.cleanSizeDesc);
        assertTrue(JunkScanner.INSTANCE.getTotalSize() > 0);
        // The label must be the bottom-title format filled with the formatted total, so the size
        // shown matches the scanner's own total.
        assertEquals(activity.getString(R.string.main_home_scan_bottom_title, SizeFormatter.formatSize(JunkScanner.INSTANCE.getTotalSize(), false)), size.getText().toString());
        // once scanned, the meter cleans automatically
        activity.findViewById(R.id.scanInnerView).performClick();
        assertEquals(MireRiaAutoCleanActivity.class.getName(), next(activity));
        // and the next visit shows the result without scanning again
        assertFalse(MainScreen.home(MainScreen.start()).isScanning());
    }

    @Test
    public void justCleanedMeterOpensTheResultPage() {
        // recentJunkScan marks the scan as fresh; the two extra keys record a clean at the current
        // version and time, the state in which the meter leads to the result page.
        MainScreen.recentJunkScan();
        PrefsStore prefs = PrefsStore.of(MireRiaCache.prefsName);
        prefs.putInt(MireRiaCache.cleanVersionKey, DeviceInfo.getVersionCode());
        prefs.putLong(MireRiaCache.lastCleanTimeKey, System.currentTimeMillis());
        MainActivity activity = MainScreen.start();
        assertFalse(MainScreen.home(activity).isScanning());
        activity.findViewById(R.id.scanInnerView).performClick();
        assertEquals(DonePageLitePreActivity.class.getName(), next(activity));
        // The detail text leads to the same result page as the meter.
        activity.findViewById(R.id.toJunkDetailText).performClick();
        assertEquals(DonePageLitePreActivity.class.getName(), next(activity));

        // the tab's view is made anew (the junk state unchanged): it shows the same result
        String shown = ((TextView) activity.findViewById(R.id.cleanSizeDesc)).getText().toString();
        // Detaching and attaching destroy and rebuild only the fragment's view, the fragment
        // instance and the junk state stay; commitNow applies each step at once, so the text below
        // is read from the new view.
        HomeFragment home = MainScreen.home(activity);
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(shown, ((TextView) activity.findViewById(R.id.cleanSizeDesc)).getText().toString());
    }

    @Test
    public void twoRippleRingsFadeOutToTheEnd() {
        // Built straight from the application, with no attribute set and no activity around it.
        RippleView ripple = new RippleView(RuntimeEnvironment.getApplication(), null);
        ValueAnimator twoRipple = ripple.getTwoRippleAnimator();
        // Setting the fraction runs the animator's update at 0.9 without moving the clock; by that
        // point the second ring's paint must already be fully transparent.
        twoRipple.setCurrentFraction(0.9f);
        assertEquals(0, ripple.secondRingPaint.getAlpha());
    }

    @Test
    public void topButtonsStartTheirScreens() {
        MainScreen.recentJunkScan();
        MainActivity activity = MainScreen.start();
        // The two arrays pair by index: clicking the i-th button must start the i-th screen, so
        // both must keep the same order and length.
        int[] buttons = {R.id.braviRoLayout, R.id.tallaRixLayout, R.id.batterySaverLayout, R.id.wifiSecurityLayout, R.id.securityLayout, R.id.module5Layout};
        Class<?>[] screens = {BraviRoEmitActivity.class, CpuScanActivity.class, BatterySaverScanActivity.class, SpaceCleanActivity.class, AntiVirusScanActivity.class, AppManagerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(activity));
        }
    }

    @Test
    public void hotToolTilesStartTheirScreens() {
        MainScreen.recentJunkScan();
        MainActivity activity = MainScreen.start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // tall enough for every tile; the list's last row (MainBottomItem) fails on its hidden format text
        list.setLayoutParams(new CoordinatorLayout.LayoutParams(list.getWidth(), 780));
        // Lets the list lay out again at its new height, so all tiles become attached children.
        MainScreen.idle(100);
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        // Indexed by a tile's type; types 0 and 5 hold null, and getName on null would throw, so
        // the test passes only if no tile has either type.
        Class<?>[] screens = {null, DrareBexActivity.class, DrareBexActivity.class, SpaceCleanActivity.class, AppManagerActivity.class, null,
                OrganizerGuideActivity.class, GuideAppLockActivity.class, CalreRexHomeActivity.class, DownloadCleanerActivity.class, ClipboardManagerActivity.class};
        int tiles = 0;
        // Only rows attached to the list are looked at; rows whose item is not a HotToolAdapter,
        // such as the top and bottom rows, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object item = adapter.getItem(list.getChildAdapterPosition(row));
            if (!(item instanceof HotToolAdapter)) {
                continue;
            }
            int type = ((HotToolAdapter) item).type;
            // The tile's button and its whole row must each start the same screen; each click is
            // read right away so intents do not pile up.
            for (int part : new int[]{R.id.button, R.id.rootItemView}) {
                row.findViewById(part).performClick();
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(screens[type].getName(), intent.getComponent().getClassName());
                // Types 1 and 2 both open DrareBexActivity and are told apart by the mode extra:
                // type 1 carries 2, type 2 carries 1, and -1 would mean the extra is absent.
                if (type <= 2) {
                    // the video tile opens the short-video clean, the other the second chat app's
                    assertEquals(type == 1 ? 2 : 1, intent.getIntExtra(DrareBexActivity.Companion.getModeExtraKey(), -1));
                }
            }
            tiles++;
        }
        // Nine matches the nine non-null entries of screens, so each expected tile type must be
        // found among the rows.
        assertEquals(9, tiles);
    }

    @Test
    public void securityBadgeCountsOpenProtectionItemsWhileAScanIsDue() {
        MainScreen.recentJunkScan();
        MainActivity activity = MainScreen.start();
        TextView badge = activity.findViewById(R.id.securityRedBadge);
        assertTrue(badge.isShown());
        // With a junk scan recent but a security scan due, the badge counts four open protection
        // items.
        assertEquals(activity.getString(R.string.main_module_security_badge_text, 4), badge.getText().toString());

        // A finished scan lowers the count by one on the next start, from 4 to 3.
        ScanPrefs.setFinished(true); // the clipboard was cleaned on the scan's detail page
        badge = MainScreen.start().findViewById(R.id.securityRedBadge);
        assertEquals(activity.getString(R.string.main_module_security_badge_text, 3), badge.getText().toString());

        // A last scan time of now makes the security scan no longer due, so a fresh start hides
        // the badge.
        ScanPrefs.prefs.putLong(ScanPrefs.lastScanTimeKey, System.currentTimeMillis());
        badge = MainScreen.start().findViewById(R.id.securityRedBadge);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void permissionTipShowsOnceAndLeadsToTheRequest() {
        MainScreen.recentJunkScan();
        MainActivity activity = MainScreen.start();
        View tip = activity.findViewById(R.id.tvPermissionTip);
        View alert = activity.findViewById(R.id.lottieAlert);
        assertTrue(tip.isShown());
        // Tapping the alert must start the permission request and hide the tip in the same step.
        alert.performClick();
        assertEquals(PermissionRequestActivity.class.getName(), next(activity));
        assertEquals(View.GONE, tip.getVisibility());

        // A fresh start keeps the tip hidden while the alert stays, so the tip's dismissal is
        // remembered beyond the first screen.
        MainActivity again = MainScreen.start();
        assertEquals(View.GONE, again.findViewById(R.id.tvPermissionTip).getVisibility());
        assertTrue(again.findViewById(R.id.lottieAlert).isShown());
    }
}
