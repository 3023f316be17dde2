/*
 * Robolectric tests of the app manager screen's two tabs: installed user apps, and APK files found
 * on external storage. setUp binds the clean service to a stub, installs two user apps and one
 * system app through RunAppsFixture, and denies usage access. Each test therefore starts with Maps
 * and Notes listed by name and no sizes shown. Helpers fake storage stats and APK archives in the
 * shadow package manager. run and waitFor alternate real sleeps with main looper idling, so work
 * on worker threads can post its results back. labels and row read only the RecyclerView's
 * attached children.
 */
package com.oh.app.modules.appmanager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.oh.app.R;
import com.oh.app.modules.appmanager.apkinfo.ApkFragment;
import com.oh.app.modules.appmanager.appinfo.AppFragment;
import com.oh.clean.CleanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.appmanager.appinfo.list.AppInfoListItem;
import app.clean.service.CleanServiceStub;
import app.home.hottool.HotToolAdapter;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import memory.RunAppsFixture;

import static com.oh.app.modules.calrerex.MediaFiles.file;
import static com.oh.app.modules.calrerex.MediaFiles.hidden;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * The Robolectric application, set again by setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Binding to CleanService returns CleanServiceStub instead of starting the real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class), CleanServiceStub.INSTANCE);
        RunAppsFixture.install("com.example.notes", "Notes");
        RunAppsFixture.install("com.example.maps", "Maps");
        // The system-flagged app is installed so the tests can check that it is left out; only
        // Maps and Notes appear in the list.
        RunAppsFixture.install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        // Usage access starts denied, which makes the size sort ask for it first.
        usageAccess(AppOpsManager.MODE_IGNORED);
    }

    @Test
    public void homeTileListsTheInstalledUserAppsByName() throws Exception {
        AppManagerActivity screen = openFromHomeTile();
        RecyclerView list = appList(screen);
        // Names are sorted alphabetically (Maps before Notes) without the system app, and the
        // header counts the 2 listed apps.
        assertEquals(List.of("Maps", "Notes"), labels(list, R.id.title_label));
        TextView header = screen.fragments.get(0).getView().findViewById(R.id.header_title_label);
        assertEquals(screen.getString(R.string.app_manager_tab_app_header_title, 2), header.getText().toString());

        // the first row is scrolled to Notes while Maps' icon still loads: it keeps showing Notes
        FlexibleAdapter<AppInfoListItem> adapter = ((AppFragment) screen.fragments.get(0)).adapter;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Clearing Maps' icon makes binding it start a load; binding the same holder to position 1
        // right after imitates recycling before that load finishes.
        adapter.getItem(0).icon = null;
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // Once the load has had time to finish, the holder must still show Notes, so the late Maps
        // result was not applied to it.
        run(1);
        assertEquals("Notes", ((TextView) holder.itemView.findViewById(R.id.title_label)).getText().toString());

        // without that other messenger installed, the home's fifth top button opens the app manager too
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // homeButtons supplies the home's top button row for this host.
        RunAppsFixture.homeButtons(main).findViewById(R.id.module5Layout).performClick();
        assertEquals(AppManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sizeSortAsksForUsageAccessThenShowsSizesBiggestFirst() throws Exception {
        // The shown size is code plus data bytes: Notes 1 MiB + 2 MiB = 3.0 MB and Maps 4 + 1 =
        // 5.0 MB. Notes' 1 MiB cache is not counted, or it would read 4.0 MB.
        stats("com.example.notes", 1 << 20, 2 << 20, 1 << 20);
        stats("com.example.maps", 4 << 20, 1 << 20, 0);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class, homeTileIntent()).setup();
        AppManagerActivity screen = controller.get();
        run(1);
        View fragmentView = screen.fragments.get(0).getView();

        // With usage access denied, tapping the size header opens a dialog whose OK button opens
        // the usage access settings.
        fragmentView.findViewById(R.id.header_size_label).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // the user grants the access in settings and comes back
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Pause and resume imitate the return from settings; sizes are expected only after it.
        controller.pause().resume();
        RecyclerView list = appList(screen);
        // Waits for the background size load, then checks that the bigger app (Maps, 5.0 MB) comes
        // first.
        waitFor(() -> labels(list, R.id.subtitle_label).contains("5.0 MB"));
        assertEquals(List.of("Maps", "Notes"), labels(list, R.id.title_label));
        assertEquals(List.of("5.0 MB", "3.0 MB"), labels(list, R.id.subtitle_label));
    }

    @Test
    public void uninstallFromDetailsOrButtonDropsTheAppOnceItIsGone() throws Exception {
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class, homeTileIntent()).setup();
        AppManagerActivity screen = controller.get();
        run(1);
        RecyclerView list = appList(screen);
        // Tapping a row opens a details dialog that shows the label and the package name.
        row(list, "Maps").performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Maps", ((TextView) details.findViewById(R.id.title_label)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.body_label)).getText().toString().contains("com.example.maps"));
        details.findViewById(R.id.uninstall_label).performClick();
        // The uninstall request carries the package name as its URI's scheme-specific part, and
        // the dialog is dismissed.
        assertEquals("com.example.maps", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());
        assertTrue(!details.isShowing());

        // Checking Notes makes the bottom button clickable; with sizes unknown, because access is
        // denied, it shows the no-size text.
        row(list, "Notes").findViewById(R.id.checkbox_container).performClick();
        View button = screen.fragments.get(0).getView().findViewById(R.id.flash_button);
        assertEquals(screen.getString(R.string.app_manager_uninstall_size_title_no_size), ((TextView) button).getText().toString());
        assertTrue(button.isClickable());

        button.performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.notes", uninstall.getData().getSchemeSpecificPart());

        // Removes the package from the shadow manager as a finished uninstall would; resume then
        // reloads the list.
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        controller.pause().resume();
        run(1);
        assertEquals(List.of("Maps"), labels(list, R.id.title_label));
        // Resume starts no second uninstall request, and with nothing left checked the button can
        // no longer be clicked.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(!button.isClickable());

        // sorting again by name does not bring the uninstalled app back
        screen.fragments.get(0).getView().findViewById(R.id.header_name_label).performClick();
        // run(0) still runs one round, enough for the re-sort to reach the list.
        run(0);
        assertEquals(List.of("Maps"), labels(list, R.id.title_label));
    }

    @Test
    public void apkTabGroupsTheFoundApksByInstallState() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        // Maps is installed at versionCode 3, so the found maps.apk with versionCode 2 is older
        // and gets the old-version text.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.maps").versionCode = 3;
        apk(new File(ext, "Download"), "maps.apk", 3000, "com.example.maps", "2.0", 2);
        // A nested folder checks that the search goes into subdirectories; readme.txt is not an
        // APK and must not be listed.
        apk(new File(ext, "Download/games"), "chess.apk", 5000, "com.example.chess", "1.0", 1);
        file(new File(ext, "Download"), "readme.txt", 100);
        AppManagerActivity screen = Robolectric.buildActivity(AppManagerActivity.class, homeTileIntent()).setup().get();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView list = screen.fragments.get(1).getView().findViewById(R.id.recycler_view);
        // Two subtitled rows mean both APKs are listed, because labels skips rows such as the
        // group headers that have no subtitle text.
        waitFor(() -> labels(list, R.id.subtitle_label).size() == 2);

        // Expected order: installed header, its APK, not-installed header, its APK.
        assertEquals(List.of(screen.getString(R.string.app_manager_has_installed), "maps.apk",
                screen.getString(R.string.app_manager_not_installed), "chess.apk"), labels(list, R.id.title_label));
        assertEquals(List.of(screen.getString(R.string.app_manager_apk_info_version_old, "2.0"),
                screen.getString(R.string.app_manager_apk_info_version_new, "1.0")), labels(list, R.id.subtitle_label));
    }

    @Test
    public void checkedApkShowsItsSizeAndInstallHandsItOverThroughTheFileProvider() throws Exception {
        // 2048 bytes, which the clean button later reports as 2.0 KB.
        File fresh = apk(new File(Environment.getExternalStorageDirectory(), "Download"), "chess.apk", 2048, "com.example.chess", "1.0", 1);
        // Allows the app to request package installs, which the install actions below rely on to
        // start the install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class, homeTileIntent()).setup();
        AppManagerActivity screen = controller.get();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View page = screen.fragments.get(1).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> labels(list, R.id.title_label).contains("chess.apk"));

        // the row's details show where the file lies; its install hands the file over through the app's provider
        row(list, "chess.apk").performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) details.findViewById(R.id.path_label)).getText().toString().endsWith("Download/chess.apk"));
        details.findViewById(R.id.install_label).performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("content://com.oh.app.fileprovider/external/Download/chess.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        TextView clean = page.findViewById(R.id.clean_button);
        assertEquals(screen.getString(R.string.app_manager_clean_size_title_no_size), clean.getText().toString());
        // One round lets the list settle before a row is checked and the size text is read.
        run(0);
        row(list, "chess.apk").findViewById(R.id.checkbox_container).performClick();
        assertEquals(screen.getString(R.string.app_manager_clean_size_title_with_size, "2.0 KB"), clean.getText().toString());
        page.findViewById(R.id.install_button).performClick();
        // The bottom install button sends the same content URI as the details dialog.
        assertEquals(install.getData(), shadowOf(screen).getNextStartedActivity().getData());

        // installed meanwhile: back on the screen the file is listed as installed and nothing more is installed
        RunAppsFixture.install("com.example.chess", "Chess");
        // A full stop and restart, as when leaving and coming back; the APK list is built again
        // now that chess is installed.
        controller.pause().stop().restart().start().resume();
        run(0);
        assertEquals(List.of(screen.getString(R.string.app_manager_has_installed), "chess.apk"), labels(list, R.id.title_label));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // Installing never deleted the APK file.
        assertTrue(fresh.exists());
    }

    @Test
    public void apkCleanDeletesNothingWhenTheStoragePermissionIsDenied() throws Exception {
        File apk = apk(new File(Environment.getExternalStorageDirectory(), "Download"), "chess.apk", 2048, "com.example.chess", "1.0", 1);
        AppManagerActivity screen = Robolectric.buildActivity(AppManagerActivity.class, homeTileIntent()).setup().get();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Fragment apks = screen.fragments.get(1);
        RecyclerView list = apks.getView().findViewById(R.id.recycler_view);
        waitFor(() -> labels(list, R.id.title_label).contains("chess.apk"));
        run(0);
        row(list, "chess.apk").findViewById(R.id.checkbox_container).performClick();
        apks.getView().findViewById(R.id.clean_button).performClick();
        // Clean asks for a storage permission first instead of deleting straight away.
        assertNotNull(shadowOf(screen).getLastRequestedPermission());

        // the permission's name is hidden: the answer names it as the fragment's result check reads it
        String[] storage = {hidden(ApkFragment.class, 376)};
        // Both answers use request code 0: a denial keeps the file and its row, and the grant that
        // follows deletes the file.
        apks.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(apk.exists());
        assertTrue(labels(list, R.id.title_label).contains("chess.apk"));
        apks.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(apk.exists());
    }

    /**
     * Builds the intent that tile 4 starts, from a standalone one-tile list, and checks that it
     * targets AppManagerActivity.
     */
    private Intent homeTileIntent() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView tiles = new RecyclerView(main);
        tiles.setLayoutManager(new LinearLayoutManager(main));
        tiles.setAdapter(new FlexibleAdapter<>(Collections.singletonList(new HotToolAdapter(main, 4))));
        main.setContentView(tiles);
        // measure(0, 0) is UNSPECIFIED in both directions; the fixed layout then places the single
        // tile so that getChildAt(0) exists.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        tiles.getChildAt(0).findViewById(R.id.button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private AppManagerActivity openFromHomeTile() throws InterruptedException {
        AppManagerActivity screen = Robolectric.buildActivity(AppManagerActivity.class, homeTileIntent()).setup().get();
        // One second of run lets the initial app list load before the tests read it.
        run(1);
        return screen;
    }

    private static RecyclerView appList(AppManagerActivity screen) {
        return screen.fragments.get(0).getView().findViewById(R.id.recycler_view);
    }

    // a new user has not given usage access
    private void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the usage-stats app op for this app's own uid and package name.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private void stats(String packageName, long code, long data, long cache) {
        // StorageStats has no public setters, so a blank instance gets its byte fields set by
        // reflection, then it is registered for the default volume and the current user.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", code);
        ReflectionHelpers.setField(stats, "dataBytes", data);
        ReflectionHelpers.setField(stats, "cacheBytes", cache);
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    // an .apk file on storage whose archive the package manager reads as the given package
    private File apk(File dir, String name, int size, String packageName, String versionName, int versionCode) throws IOException {
        File file = file(dir, name, size);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers this package info against this exact path, so the package manager returns it
        // for the file no matter what bytes it holds.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        return file;
    }

    /**
     * Reads only attached children in layout order, so rows scrolled out of view are missing;
     * absent or empty labels are skipped, which leaves out rows without that text.
     */
    private static List<String> labels(RecyclerView list, int id) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id);
            if (label != null && label.getText().length() > 0) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    /**
     * Returns the first attached row whose title equals the text, and fails the test if no such
     * row is on screen.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.title_label);
            if (label != null && title.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 10 seconds of wall time, running one round per check; the final assertion
        // makes a timeout fail with a message.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(0);
        }
        assertTrue("condition met in time", condition.getAsBoolean());
    }

    // lets the worker threads and the main looper run for the given seconds (at least one round)
    private static void run(int seconds) throws InterruptedException {
        // For example, run(1) runs 10 rounds, each a 20 ms real sleep for worker threads followed
        // by 100 ms of main looper time, and run(0) runs max(1, 0) = 1 round.
        for (int i = 0; i < Math.max(1, seconds * 10); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
