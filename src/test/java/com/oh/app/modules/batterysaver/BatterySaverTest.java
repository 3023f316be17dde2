/*
 * Drives the battery-saver flow end to end under Robolectric: the home screen's battery button,
 * the scan screen, the detail list where apps are picked, the optimize animation and the result
 * page. Each screen is built from the intent the previous one started, so the tests check both
 * where each step goes and what each screen shows. installApp registers launchable packages with
 * the shadow package manager and the app cache before any screen reads them. frames advances the
 * paused Choreographer so the animations move on. setUp pauses frames before every test, and
 * tearDown puts back the ad flag that home clears.
 */
package com.oh.app.modules.batterysaver;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.ad.core.OhAds;
import com.oh.app.R;
import com.oh.app.main.MainActivity;
import com.oh.app.modules.donepage.DonePagePreActivity;
import com.oh.app.modules.donepage.DonePageUtils;
import com.oh.app.view.FlashButton;
import com.oh.app.view.ThreeStateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.batterysaver.BatterySaverCooldown;
import app.batterysaver.BatterySaverPrefs;
import app.core.ui.AppInfoCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the scan and optimize screens run endless animations: frames then come only as the clock is advanced
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // home sets this static flag to false; putting it back after every test keeps that value
        // from reaching later tests run in the same process.
        OhAds.natureUser = true;
    }

    /** A launchable, running third-party app made for the run, known to the app cache as on install. */
    public static void installApp(String pkg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The launcher activity is named after the package with a .Main suffix. Pairing it with a
        // MAIN plus LAUNCHER filter lets the package turn up in launcher queries, as a
        // user-installed app would.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // A solid-colour icon gives the scan screen a drawable to show for this package.
        pm.setApplicationIcon(pkg, new ColorDrawable(0xff2e7d32));
        // Registers the package's application info, read back through the package manager, with
        // AppInfoCache as an install would, so screens that go through the cache know the package.
        AppInfoCache.INSTANCE.cacheAppInfo(AppInfoCache.INSTANCE, app.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA));
    }

    /**
     * Advances the main looper one 16 ms step at a time, roughly one frame each, which lets
     * paused-Choreographer animations progress. The total rounds up to a multiple of 16:
     * frames(100) runs seven steps, 112 ms, and frames(0) does nothing.
     */
    public static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private MainActivity home() {
        OhAds.natureUser = false;
        // a data partition for the home tab's storage figures
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        // setup runs the activity through create, start and resume, and the following idle drains
        // a second of posted work so the home tab is fully shown before any click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void homeBatteryButtonScansRunningAppsAndListsThemForPicking() throws Exception {
        // Two third-party apps give the scan something to find and the detail list two app rows.
        installApp("org.example.drain.one");
        installApp("org.example.drain.two");
        MainActivity main = home();
        main.findViewById(R.id.batterySaverLayout).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatterySaverScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        BatterySaverScanActivity scan = Robolectric.buildActivity(BatterySaverScanActivity.class, scanIntent).setup().get();
        // With two apps only the two left icon slots are filled; the right-top slot stays empty.
        assertNotNull(((ImageView) scan.findViewById(R.id.dumpAppIconLeftBottomImage)).getDrawable());
        assertNotNull(((ImageView) scan.findViewById(R.id.dumpAppIconLeftTopImage)).getDrawable());
        assertNull(((ImageView) scan.findViewById(R.id.dumpAppIconRightTopImage)).getDrawable());
        // 3.5 s of frames outlasts the scan animation, after which the scan opens the detail
        // screen and finishes itself.
        frames(3500);
        Intent detailIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(BatterySaverDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertTrue(scan.isFinishing());

        BatterySaverDetailActivity detail = Robolectric.buildActivity(BatterySaverDetailActivity.class, detailIntent).setup().get();
        frames(500);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Three rows: a header at position 0 plus one per app, which is why the label loop starts
        // at 1.
        assertEquals(3, list.getAdapter().getItemCount());
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 1; i < 3; i++) {
            labels.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.adviceCloseAppNameTitle)).getText().toString());
        }
        // installApp registers no label, so each row shows its package name; the order of the two
        // rows is not checked.
        assertTrue(labels.containsAll(Arrays.asList("org.example.drain.one", "org.example.drain.two")));
        // The description mentions the number of apps found, here 2.
        assertTrue(((TextView) detail.findViewById(R.id.desc_label)).getText().toString().contains("2"));
    }

    @Test
    public void detailSaveFollowsThePickedAppsAndAsksForTheMissingPermissions() throws Exception {
        installApp("org.example.drain.one");
        installApp("org.example.drain.two");
        // Built with no extras, unlike the flow above; it still shows the header at row 0 and an
        // app at row 1.
        BatterySaverDetailActivity detail = Robolectric.buildActivity(BatterySaverDetailActivity.class).setup().get();
        frames(500);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        FlashButton save = detail.findViewById(R.id.save_battery_button);
        ThreeStateView all = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.threeStateView);
        assertTrue(save.isEnabled());
        // State values as this test asserts them: 0 with every app picked, 1 with none, 2 with
        // some.
        assertEquals(0, all.getState());

        // the header box clears every app: nothing left to save
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxContainer).performClick();
        frames(100);
        assertFalse(save.isEnabled());
        // The header's view is looked up again after the frames rather than reusing the one read
        // before the click.
        assertEquals(1, ((ThreeStateView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.threeStateView)).getState());
        save.performClick();
        // A disabled save button does nothing, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // one app picked again: some checked, save comes back
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adviceCloseCheckbox).performClick();
        frames(100);
        assertTrue(save.isEnabled());
        assertEquals(2, ((ThreeStateView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.threeStateView)).getState());

        // without the accessibility service and overlay the user is asked for them first
        save.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.ok_button));
        // The permission dialog is shown instead of the optimize screen, which has not been opened
        // yet.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void optimizeAnimatesEachPickedAppThenOpensTheResult() throws Exception {
        installApp("org.example.drain.one");
        installApp("org.example.drain.two");
        // The picked apps reach the optimize screen as an ArrayList of package names under
        // extraPackageNames.
        Intent intent = new Intent(app, BatterySaverOptimizeActivity.class).putExtra(BatterySaverOptimizeActivity.extraPackageNames,
                new ArrayList<>(Arrays.asList("org.example.drain.one", "org.example.drain.two")));
        BatterySaverOptimizeActivity optimize = Robolectric.buildActivity(BatterySaverOptimizeActivity.class, intent).setup().get();
        TextView progress = optimize.findViewById(R.id.optimizeNumLabel);
        // the icons' colours are read on a pool thread: the first app shows once they are read or given up on
        for (int i = 0; i < 500 && progress.getText().length() == 0; i++) {
            // Each try advances 16 ms of frames and sleeps 10 ms of real time for the pool thread;
            // after up to 500 tries, about 5 s of waiting, the assertion below fails.
            frames(16);
            Thread.sleep(10);
        }
        // Progress reads current over total: the first of the two apps.
        assertEquals("1/2", progress.getText().toString());
        assertNotNull(((ImageView) optimize.findViewById(R.id.optimizeIconImageView)).getDrawable());
        Intent done = null;
        // Up to 100 polls of frames(100), about 11 s of animation, until the result page has been
        // started.
        for (int i = 0; i < 100 && done == null; i++) {
            frames(100);
            done = shadowOf(optimize).getNextStartedActivity();
        }
        assertEquals("2/2", progress.getText().toString());
        assertEquals(DonePagePreActivity.class.getName(), done.getComponent().getClassName());
        DonePageUtils.DoneParam param = done.getParcelableExtra(DonePageUtils.EXTRA_PARAM);
        assertEquals(app.getString(R.string.battery_saver_title), param.title);
        // The result carries a positive time from the optimize run.
        assertTrue(param.time > 0);
        assertTrue(optimize.isFinishing());
        // A finished optimize starts the cooldown, so it has not run out yet.
        assertFalse(BatterySaverCooldown.isCooldownExpired());
    }

    @Test
    public void optimizeWithoutPickedAppsStaysIdle() {
        // No extraPackageNames here: three seconds of frames start nothing and the screen does not
        // finish.
        BatterySaverOptimizeActivity optimize = Robolectric.buildActivity(BatterySaverOptimizeActivity.class).setup().get();
        frames(3000);
        assertNull(shadowOf(optimize).getNextStartedActivity());
        assertFalse(optimize.isFinishing());
    }

    @Test
    public void homeBatteryButtonShowsTheResultWhileOptimizeIsFresh() {
        MainActivity main = home();
        // An optimize 90 s ago still counts as fresh, so the button opens the result page instead
        // of a scan.
        BatterySaverPrefs.recordOptimizeTime(System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(90));
        main.findViewById(R.id.batterySaverLayout).performClick();
        assertEquals(DonePagePreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Three minutes ago is past the fresh window, so the button scans again; the window thus
        // ends somewhere between 90 s and 3 min.
        BatterySaverPrefs.recordOptimizeTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(3));
        main.findViewById(R.id.batterySaverLayout).performClick();
        assertEquals(BatterySaverScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
