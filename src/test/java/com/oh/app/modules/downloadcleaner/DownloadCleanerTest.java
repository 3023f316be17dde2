/*
 * Robolectric tests for the download cleaner screen. setUp clears the first download folder and
 * seeds it with seven files, including one in a sub folder and one backdated 60 days. The tests
 * open the screen and read each pager page's row titles. They then tick rows, delete through the
 * confirm dialog and return from the result page to see the list read again. The folder is scanned
 * on a pool thread, so the helpers poll with waitUntil and let the main looper run before reading
 * views. The storage prompt is governed by the last prompt time kept in AgreementGate's prefs
 * file, which the tests write to force or suppress a prompt.
 */
package com.oh.app.modules.downloadcleaner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.oh.app.R;
import com.oh.app.modules.donepage.DonePagePreActivity;
import com.oh.app.view.BottomButtonLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.core.storage.prefs.PrefsStore;
import app.mireria.scan.RecursiveFileDeleter;
import base.core.common.cleaner.download.ProviderClient;
import app.ui.span.AgreementGate;

import static com.oh.app.modules.calrerex.MediaFiles.file;
import static com.oh.app.modules.calrerex.MediaFiles.run;
import static com.oh.app.modules.calrerex.MediaFiles.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * page() and row() see only rows that are attached as children, and the tall 2000dp screen
 * qualifier leaves room for every seeded row to be laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DownloadCleanerTest {
    private Application app;
    /**
     * The first of ProviderClient.downloadDirs, shared by every test in the process, which is why
     * setUp empties and reseeds it each time.
     */
    private File download;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // the download folder as the app found it when first asked (one per process); emptied for each test
        download = new File(ProviderClient.downloadDirs.get(0));
        RecursiveFileDeleter.deleteRecursively(download);
        // Sizes step from 1024 to 6144 bytes, 1 KB to 6 KB, so any ticked pair sums to a distinct
        // total; old.bin holds 700 bytes.
        file(download, "app.apk", 1024);
        file(download, "pack.zip", 2048);
        file(download, "report.pdf", 3072);
        file(download, "song.mp3", 4096);
        file(download, "movie.mp4", 5120);
        file(new File(download, "sub"), "notes.txt", 6144);
        File old = file(download, "old.bin", 700);
        // setLastModified reports failure by returning false. Asserting it makes a file system
        // that ignores the date fail here rather than in the date-group check.
        assertTrue(old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60)));
    }

    @Test
    public void listsTheDownloadsByTypeAndDeletesTheCheckedOnes() throws Exception {
        // Granting first means the screen scans at once instead of prompting.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadCleanerActivity cleaner = start();
        ViewPager pager = cleaner.findViewById(R.id.viewPager);
        assertEquals(5, ((TabLayout) cleaner.findViewById(R.id.tabLayout)).getTabCount());
        // all files (the sub folder's too), then one tab per kind: apk, archives, audio and video, documents
        List<String> all = page(pager, 0);
        assertEquals(new HashSet<>(Arrays.asList("app.apk", "pack.zip", "report.pdf", "song.mp3", "movie.mp4", "notes.txt", "old.bin")), files(all));
        // the two-month-old file sits in the half-year group
        assertEquals(all.indexOf(app.getString(R.string.wx_clean_detail_within_half_a_year)) + 1, all.indexOf("old.bin"));
        assertEquals(Set.of("app.apk"), files(page(pager, 1)));
        assertEquals(Set.of("pack.zip"), files(page(pager, 2)));
        assertEquals(Set.of("song.mp3", "movie.mp4"), files(page(pager, 3)));
        assertEquals(Set.of("report.pdf", "notes.txt"), files(page(pager, 4)));

        RecyclerView list = (RecyclerView) currentPage(pager, 0);
        row(list, "report.pdf").findViewById(R.id.checkBox).performClick();
        row(list, "song.mp3").findViewById(R.id.checkBox).performClick();
        // Lets the posted selection update reach the bottom button before its text is read.
        run(1);
        TextView button = ((BottomButtonLayout) cleaner.findViewById(R.id.deleteButtonLayout)).getFlashButton();
        // report.pdf (3072) plus song.mp3 (4096) is 7168 bytes, shown as "7.0 KB".
        assertEquals(app.getString(R.string.download_cleaner_clean, "7.0 KB"), button.getText().toString());

        button.performClick();
        // The confirm dialog's title carries the count of ticked files, here 2.
        assertEquals(app.getString(R.string.download_cleaner_delete_file, 2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleLabel)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertFalse(new File(download, "report.pdf").exists());
        assertFalse(new File(download, "song.mp3").exists());
        assertTrue(new File(download, "movie.mp4").exists());
        // The result page is started for a result; receiving that result later is what makes the
        // screen scan again.
        ShadowActivity.IntentForResult result = shadowOf(cleaner).getNextStartedActivityForResult();
        assertEquals(DonePagePreActivity.class.getName(), result.intent.getComponent().getClassName());

        // back from the result page the list is read again
        PagerAdapter before = pager.getAdapter();
        shadowOf(cleaner).receiveResult(result.intent, Activity.RESULT_OK, null);
        waitUntil(() -> pager.getAdapter() != before);
        run(1);
        // Only the two deleted files are missing after the rescan, and the documents tab keeps
        // just notes.txt.
        assertEquals(new HashSet<>(Arrays.asList("app.apk", "pack.zip", "movie.mp4", "notes.txt", "old.bin")), files(page(pager, 0)));
        assertEquals(Set.of("notes.txt"), files(page(pager, 4)));
    }

    @Test
    public void withoutTheStoragePermissionItAsksAtMostTwiceADayAndARefusalOffersToLeave() throws Exception {
        // no prompt within the last 12 hours
        PrefsStore.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, 0L);
        DownloadCleanerActivity cleaner = start();
        String[] asked = shadowOf(cleaner).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        // No adapter is set while the permission is pending, so no scan has delivered lists.
        assertNull(((ViewPager) cleaner.findViewById(R.id.viewPager)).getAdapter());
        shadowOf(app).grantPermissions(asked);
        // Robolectric does not answer permission prompts, so the grant is delivered by calling the
        // callback directly.
        cleaner.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> ((ViewPager) cleaner.findViewById(R.id.viewPager)).getAdapter() != null);
        run(1);
        assertEquals(7, files(page(cleaner.findViewById(R.id.viewPager), 0)).size());

        // opened again within 12 hours without the permission: no new prompt, the files are listed as far as they can be read
        shadowOf(app).denyPermissions(asked);
        DownloadCleanerActivity again = start();
        // The first start stored a fresh prompt time, so within 12 hours this start makes no
        // request at all.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(7, files(page(again.findViewById(R.id.viewPager), 0)).size());

        // a day later, refused: a dialog explains, cancel leaves the screen
        PrefsStore.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, 0L);
        DownloadCleanerActivity refused = start();
        // A refusal in the callback raises a dialog, and its cancel button finishes the screen.
        refused.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void theDownloadFolderIsReadOffTheMainThread() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, DownloadCleanerActivity.class);
        // Only create() runs here, so the null adapter is checked before start and resume, showing
        // that creation did not wait for the scan.
        ActivityController<DownloadCleanerActivity> controller = Robolectric.buildActivity(DownloadCleanerActivity.class, intent).create();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        // the screen is created without waiting for the folder's scan: its lists come when the scan hands them over
        assertNull(pager.getAdapter());
        controller.start().postCreate(null).resume().visible();
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(7, files(page(pager, 0)).size());
    }

    /**
     * Starts the screen the way the home tile does and returns once either the lists have arrived
     * or a permission prompt has been raised, whichever comes first.
     */
    private DownloadCleanerActivity start() throws InterruptedException {
        // as the home tile starts it
        Intent intent = new Intent(app, DownloadCleanerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        DownloadCleanerActivity cleaner = Robolectric.buildActivity(DownloadCleanerActivity.class, intent).setup().get();
        // the folder is read on a pool thread: wait for the lists, unless the screen asks for the permission first
        waitUntil(() -> ((ViewPager) cleaner.findViewById(R.id.viewPager)).getAdapter() != null
                || shadowOf(cleaner).getLastRequestedPermission() != null);
        // One more run lets the adapter lay out its rows before callers read them.
        run(1);
        return cleaner;
    }

    // the page the user sees after picking the tab: the pager child scrolled into view
    private static View currentPage(ViewPager pager, int index) throws InterruptedException {
        // Jumping without smooth scroll puts the page in place after one looper run.
        pager.setCurrentItem(index, false);
        run(1);
        // ViewPager keeps neighbouring pages as children too, so a child's index says nothing
        // about its page. The visible page is the one whose left edge equals the pager's scroll
        // offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page " + index);
    }

    // the titles of a page's rows, group headers and files, top to bottom
    private static List<String> page(ViewPager pager, int index) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        View page = currentPage(pager, index);
        // A page that is not a RecyclerView, for example an empty-state view, yields no titles.
        if (!(page instanceof RecyclerView)) {
            return titles;
        }
        ViewGroup list = (ViewGroup) page;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.titleLabel);
            // File rows carry titleLabel and date-group headers carry timeTitle. A row with
            // neither would throw a NullPointerException on the next line.
            if (title == null) {
                title = row.findViewById(R.id.timeTitle);
            }
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private Set<String> files(List<String> titles) {
        // The set drops order and duplicates. Removing the four date-group header titles leaves
        // only file names, so a file named exactly like a header would vanish as well.
        Set<String> files = new HashSet<>(titles);
        files.remove(app.getString(R.string.wx_clean_detail_within_a_week));
        files.remove(app.getString(R.string.wx_clean_detail_within_a_month));
        files.remove(app.getString(R.string.wx_clean_detail_within_half_a_year));
        files.remove(app.getString(R.string.wx_clean_detail_half_a_year_ago));
        return files;
    }

    /**
     * Returns the first attached row whose titleLabel matches. Header rows have no titleLabel and
     * are skipped, and a row that is not laid out cannot be found.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.titleLabel);
            if (label != null && title.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
