/*
 * Drives the junk scanner and its clean screens against files placed on Robolectric's external
 * storage. setUp lays out four junk files and two files that must survive, routes CleanService
 * binds to CleanServiceStub, and registers a listener that sets scanned when JunkScanner finishes;
 * waitForScan polls that flag. Each test scans first, or while a screen launches, then checks what
 * the scanner's static lists hold, what the auto or detail screen shows and deletes, and that the
 * result page opens. tearDown drains pending scanner tasks and resets the scanner listener and
 * choreographer pause, since both are process-wide.
 */
package com.oh.app.modules.mireria;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.calrerex.MediaFiles;
import com.oh.app.modules.donepage.DonePageLitePreActivity;
import com.oh.clean.CleanService;
import com.oh.clean.data.AppJunkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.clean.service.CleanServiceStub;
import app.core.storage.prefs.PrefsStore;
import app.mireria.scan.JunkScanner;
import app.mireria.scan.MireRiaCache;
import app.ui.span.AgreementGate;

import static com.oh.app.modules.calrerex.MediaFiles.file;
import static com.oh.app.modules.calrerex.MediaFiles.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private Application app;
    private File ext;
    private File appJunk;
    private File leftJunk;
    private File logJunk;
    private File thumbJunk;
    private File keptDownload;
    private File keptAppFile;
    /**
     * Volatile, so a write from whichever thread delivers onScanComplete is seen by the polling
     * loop in waitForScan. Tests that scan twice reset it before the second scan.
     */
    private volatile boolean scanned;
    /**
     * Only completion matters here; progress and per-task callbacks are ignored.
     */
    private final JunkScanner.ScanListener doneListener = new JunkScanner.ScanListener() {
        public void onProgress(long totalSize) {
        }

        public void onScanComplete(long totalSize) {
            scanned = true;
        }

        public void onTaskDone(int taskType) {
        }
    };

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ext = Environment.getExternalStorageDirectory();
        // A bind to CleanService in this test connects to CleanServiceStub.INSTANCE as its binder,
        // so the screens' clean calls reach that object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class), CleanServiceStub.INSTANCE);
        // the media index holds no files (the scan's own MediaStore query is hidden)
        MediaFiles.useEmptyMediaIndex();
        // Registered before any startScan, so the completion callback cannot be missed. tearDown
        // removes it; otherwise the singleton scanner would keep listeners from earlier tests.
        JunkScanner.INSTANCE.addListener(doneListener);
        // the data partition is empty: the system cache row counts only the junk files
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
        // the storage permission check always fails (its name is hidden): the prompt was shown lately, so the screens go on
        PrefsStore.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, System.currentTimeMillis());

        // Fixture files: 1000 bytes in this app's own Android/data cache, 2000 in the folder of a
        // package that is not installed, 3000 as a log and 4000 as a thumbnail, 10,000 bytes of
        // junk in all. The 600-byte notes.txt and the 5000-byte keep.pdf are not junk and must
        // remain.
        File appFolder = new File(ext, "Android/data/" + app.getPackageName());
        appJunk = file(new File(appFolder, "cache"), "a.tmp", 1000);
        keptAppFile = file(new File(appFolder, "files"), "notes.txt", 600);
        leftJunk = file(new File(ext, "Android/data/com.removed.app/files"), "b.dat", 2000);
        logJunk = file(new File(ext, "Download"), "c.log", 3000);
        thumbJunk = file(new File(ext, "DCIM/.thumbnails"), "d.jpg", 4000);
        keptDownload = file(new File(ext, "Download"), "keep.pdf", 5000);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Allows up to ten seconds of wall time for leftover scan tasks, pumping the main looper
        // each round so tasks waiting on it can finish before the next test starts.
        long end = System.currentTimeMillis() + 10000;
        while (JunkScanner.INSTANCE.getPendingTasks().get() > 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        JunkScanner.INSTANCE.removeListener(doneListener);
        // The ShadowChoreographer pause is static; the auto clean test turns it on, and it must
        // not carry into other tests.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void autoCleanScansDeletesTheJunkAndOpensTheResultPage() throws Exception {
        // 500 bytes in the app's internal cache dir, created before the scan. It is not among the
        // list entries checked below, but it must be gone after the clean.
        File appCache = file(app.getCacheDir(), "e.bin", 500);
        // the home junk meter scans; once it is done its clean button opens the auto clean
        JunkScanner.INSTANCE.startScan();
        waitForScan();
        // The scan sorts the fixture into three static lists. junkInfos holds only the own-app
        // cache file, cacheJunkInfos includes the removed app's file but not notes.txt, and
        // residualJunkInfos holds the log and the thumbnail.
        assertEquals(List.of(appJunk.getPath()), paths(JunkScanner.junkInfos));
        assertTrue(paths(JunkScanner.cacheJunkInfos).contains(leftJunk.getPath()));
        assertEquals(Set.of(thumbJunk.getPath(), logJunk.getPath()), new HashSet<>(paths(JunkScanner.residualJunkInfos)));
        assertFalse(paths(JunkScanner.cacheJunkInfos).contains(keptAppFile.getPath()));

        // the animations move only as the clock is advanced: the user leaves mid-animation, nothing opens meanwhile,
        // and back on the screen the animation goes on to the result page
        ShadowChoreographer.setPaused(true);
        ActivityController<MireRiaAutoCleanActivity> screen = Robolectric.buildActivity(MireRiaAutoCleanActivity.class, homeIntent(MireRiaAutoCleanActivity.class)).setup();
        MireRiaAutoCleanActivity auto = screen.get();
        // The screen is stopped partway through, while its animation is still running.
        run(2);
        screen.pause().stop();
        run(1);
        // peek leaves the intent queued, so it cannot consume the later start that
        // assertResultPage takes with getNextStartedActivity.
        assertNull(shadowOf(auto).peekNextStartedActivity());
        // These are the calls a real return to a stopped activity makes, in the same order.
        screen.restart().start().resume();
        run(10);
        // Every junk file is deleted, including the internal cache file, while notes.txt and
        // keep.pdf stay.
        for (File junk : new File[]{appJunk, leftJunk, logJunk, thumbJunk, appCache}) {
            assertFalse(junk.getPath(), junk.exists());
        }
        assertTrue(keptDownload.exists());
        assertTrue(keptAppFile.exists());
        assertResultPage(auto);
        // A finished clean leaves the scan cache valid.
        assertTrue(MireRiaCache.isScanCacheValid());
    }

    @Test
    public void detailCleanListsTheJunkWithSizesAndDeletesOnlyTheSelection() throws Exception {
        // opened once the home meter has scanned: the screen lists what the scan found
        JunkScanner.INSTANCE.startScan();
        waitForScan();
        // Opened only after the scan completes, so the list is built from the finished results.
        MireRiaDetailActivity detail = Robolectric.buildActivity(MireRiaDetailActivity.class, homeIntent(MireRiaDetailActivity.class)).setup().get();
        run(3);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Sizes are shown at 1024 bytes per KB. 1000 bytes is 0.98 and 2000 is 1.95, shown as 1.0
        // and 2.0 KB. The ad junk row holds the log and the thumbnail, 7000 bytes or 6.84 KB,
        // shown as 6.8 KB.
        assertEquals("1.0 KB", sizeOfRow(list, detail.getString(R.string.junk_clean_main_type_system_cache)));
        assertEquals("2.0 KB", sizeOfRow(list, detail.getString(R.string.junk_clean_main_type_uninstall_left_junk)));
        assertEquals("6.8 KB", sizeOfRow(list, detail.getString(R.string.junk_clean_main_type_ad_junk)));
        TextView button = detail.bottomButtonLayout.getFlashButton();
        // The delete button carries the total of the selected items.
        assertEquals(detail.getString(R.string.junk_clean_main_delete_button, "10.7 KB"), button.getText().toString());

        // the user opens the removed app's junk and leaves it out
        row(list, detail.getString(R.string.junk_clean_main_type_uninstall_left_junk)).performClick();
        run(1);
        // Clicking the category expanded it, adding a child row for the removed app that is found
        // by its default label.
        View leftApp = row(list, detail.getString(R.string.junk_clean_uninstall_left_default_label));
        leftApp.findViewById(R.id.checkbox_container).performClick();
        run(1);
        // Leaving out the 2000-byte file takes about 1.95 KB off the total: 10.7 KB becomes 8.8
        // KB.
        assertEquals(detail.getString(R.string.junk_clean_main_delete_button, "8.8 KB"), button.getText().toString());

        button.performClick();
        run(3);
        for (File junk : new File[]{appJunk, logJunk, thumbJunk}) {
            assertFalse(junk.getPath(), junk.exists());
        }
        // The unchecked file survives the clean, along with keep.pdf.
        assertTrue(leftJunk.exists());
        assertTrue(keptDownload.exists());
        assertResultPage(detail);
    }

    @Test
    public void detailCleanOpenedDuringTheScanListsEachItemOnce() throws Exception {
        // the home meter is tapped while it scans: the details follow the scan to its end
        JunkScanner.INSTANCE.startScan();
        // Calls only create here, not setup, so the animator can be changed before start sets it
        // running.
        ActivityController<MireRiaDetailActivity> screen = Robolectric.buildActivity(MireRiaDetailActivity.class, homeIntent(MireRiaDetailActivity.class)).create();
        MireRiaDetailActivity detail = screen.get();
        // the scan pole turns until the scan ends, as on a phone (the host ends endless animations after two turns)
        detail.scanPoleView.animator.setRepeatCount(1000);
        // Runs the rest of what setup would run, in the same order.
        screen.start().postCreate(null).resume().visible();
        waitForScan();
        run(3);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // The figures match those shown when the screen opens after the scan, so items reported
        // while the scan ran are not counted twice.
        assertEquals("1.0 KB", sizeOfRow(list, detail.getString(R.string.junk_clean_main_type_system_cache)));
        assertEquals("2.0 KB", sizeOfRow(list, detail.getString(R.string.junk_clean_main_type_uninstall_left_junk)));
        assertEquals("6.8 KB", sizeOfRow(list, detail.getString(R.string.junk_clean_main_type_ad_junk)));
        assertEquals(detail.getString(R.string.junk_clean_main_delete_button, "10.7 KB"), detail.bottomButtonLayout.getFlashButton().getText().toString());
    }

    @Test
    public void aScanWithinHalfAnHourIsRestoredInsteadOfRepeated() throws Exception {
        // The first scan fills the lists and the scan cache.
        JunkScanner.INSTANCE.startScan();
        waitForScan();
        List<String> residual = paths(JunkScanner.residualJunkInfos);
        long total = JunkScanner.INSTANCE.getTotalSize();
        // A 700-byte file that a fresh scan would find; the restored result must not include it.
        file(new File(ext, "Download"), "new.tmp", 700);
        // With the in-memory lists cleared, any entries present after the second scan can only
        // come from the cache.
        JunkScanner.residualJunkInfos.clear();
        JunkScanner.junkInfos.clear();

        // Reset so that waitForScan waits for the second scan's completion rather than the first.
        scanned = false;
        JunkScanner.INSTANCE.startScan();
        waitForScan();
        // The lists and total match the first scan, and the cache holds that same total.
        assertEquals(residual, paths(JunkScanner.residualJunkInfos));
        assertEquals(List.of(appJunk.getPath()), paths(JunkScanner.junkInfos));
        assertEquals(total, JunkScanner.INSTANCE.getTotalSize());
        assertEquals(total, MireRiaCache.instance.getCachedSize());
    }

    private Intent homeIntent(Class<? extends Activity> screen) {
        // Every screen launch in these tests uses both flags.
        return new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private static void assertResultPage(Activity activity) {
        // Takes the next started intent off the queue. It must name the result page, and the
        // screen must be finishing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DonePageLitePreActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Keeps the list order, which the assertEquals checks on List depend on.
     */
    private static List<String> paths(List<AppJunkInfo> infos) {
        List<String> paths = new ArrayList<>();
        for (AppJunkInfo info : infos) {
            paths.add(info.path);
        }
        return paths;
    }

    private void waitForScan() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Pumps the main looper every 20 ms so work posted to it runs. It gives up after ten
        // seconds with a "scan finished" failure.
        while (!scanned && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("scan finished", scanned);
    }

    /**
     * Searches only the attached child views, matching on the title_label text. A row outside them
     * is reported as missing through AssertionError.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.title_label);
            if (label != null && title.contentEquals(label.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String sizeOfRow(RecyclerView list, String title) {
        // Reads the size_label of the row found by its title.
        return ((TextView) row(list, title).findViewById(R.id.size_label)).getText().toString();
    }
}
