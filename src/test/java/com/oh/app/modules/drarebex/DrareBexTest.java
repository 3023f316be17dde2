/*
 * Robolectric tests for the DrareBex cleaning screen and the image and file detail screens it
 * opens. setUp answers the CleanService binding with a stub and installs one package tagged as
 * video and one as social. Each test lays files under the external storage's Android folder and
 * opens the screen from a tile mode or from DrareBexLauncher. It then waits out the scan, ticks
 * rows and deletes. Results are checked on disk and in the sizes the launcher's prefs store keeps.
 * The prompt time in AgreementGate's prefs decides whether a storage prompt comes before the scan.
 * Deletion runs off the main thread, so checks wait on the files with waitGone.
 */
package com.oh.app.modules.drarebex;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.oh.app.R;
import com.oh.app.modules.donepage.DonePagePreActivity;
import com.oh.app.modules.drarebex.filedetail.FileDetailActivity;
import com.oh.app.modules.drarebex.home.DrareBexActivity;
import com.oh.app.modules.drarebex.imagedetail.ImageDetailActivity;
import com.oh.app.modules.drarebex.imagedetail.PreviewFragment;
import com.oh.app.view.BottomButtonLayout;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.clean.service.CleanServiceStub;
import app.clean.service.scanner.path.PathJunkScanner;
import app.core.storage.prefs.PrefsStore;
import app.drarebex.detail.DrareBexLauncher;
import app.drarebex.external.CategoryItem;
import app.ui.span.AgreementGate;
import app.util.SizeFormatter;
import lib.app.core.util.FileSizeFormatter;

import static com.oh.app.modules.calrerex.MediaFiles.hidden;
import static com.oh.app.modules.calrerex.MediaFiles.useEmptyMediaIndex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrareBexTest {

    private Application app;
    /**
     * Root of the Android folder on external storage; app folders under its data and media
     * subfolders are where lay() puts the junk files.
     */
    private File android;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Any bind to CleanService connects to CleanServiceStub.INSTANCE, so the screen's scan and
        // clean go through the stub.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class), CleanServiceStub.INSTANCE);
        android = new File(Environment.getExternalStorageDirectory(), "Android");
        // The category decides which mode scans a package. The tests show tile 2 counting only
        // com.example.clips files, while tile 1 and the launcher count com.example.chat files.
        install("com.example.clips", ApplicationInfo.CATEGORY_VIDEO);
        install("com.example.chat", ApplicationInfo.CATEGORY_SOCIAL);
    }

    private void install(String packageName, int category) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.category = category;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Writes size zero bytes after creating the parent folders. A size of 0 leaves an empty file,
     * which the short-video test expects to stay out of the total.
     */
    private File lay(String path, int size) throws IOException {
        File file = new File(android, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * A time of now keeps the screen from prompting for storage within 12 hours, while 0 makes it
     * prompt.
     */
    private static void setPromptTime(long time) {
        PrefsStore.INSTANCE.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, time);
    }

    private static PrefsStore store() {
        return PrefsStore.INSTANCE.get(DrareBexLauncher.prefsName);
    }

    // Starts the screen with the intent its caller builds and waits for the scan to end.
    private static ActivityController<DrareBexActivity> open(Intent intent) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
        // the scan's posted results land. The assertion after the loop fails the test if the scan
        // never ends.
        ActivityController<DrareBexActivity> controller = Robolectric.buildActivity(DrareBexActivity.class, intent).setup();
        for (int i = 0; i < 250 && controller.get().isCleaning(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(controller.get().isCleaning());
        return controller;
    }

    // The home tiles (1: short video, 2: QQ) put the mode under the screen's key.
    private static ActivityController<DrareBexActivity> openFromTile(int mode) throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), DrareBexActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(DrareBexActivity.Companion.getModeExtraKey(), mode));
    }

    private static void layout(RecyclerView list) {
        // Idling first applies any pending adapter updates. The 6000 px height then lets every row
        // of these short lists be bound as a child.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
    }

    // The row of the list whose title reads the given text, or null.
    private static View row(RecyclerView list, String title) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(R.id.title_label);
            if (label == null) {
                label = child.findViewById(R.id.subtitle_label);
            }
            if (label != null && title.contentEquals(label.getText())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Waits at most 100 × 20 ms = 2 s and asserts nothing itself. Callers check exists()
     * afterwards, so a file that outlives the wait fails there.
     */
    private static void waitGone(File file) throws InterruptedException {
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void shortVideoTileListsJunkKindsOfVideoAppsAndDeletesThem() throws Exception {
        // Only the clips app's cache (3000) and logs (1000) count, for 4000 in all. The own video,
        // the chat app's file and the empty temp file are all left out.
        File cache = lay("data/com.example.clips/cache/feed.dat", 3000);
        File log = lay("media/com.example.clips/logs/run.txt", 1000);
        File own = lay("media/com.example.clips/Movies/own.mp4", 5000);
        File chat = lay("data/com.example.chat/cache/c.dat", 7000);
        lay("data/com.example.clips/tmp/empty.tmp", 0);
        setPromptTime(System.currentTimeMillis());

        DrareBexActivity activity = openFromTile(2).get();

        assertEquals(app.getString(R.string.special_clean_main_toolbar_title_short_video), activity.toolbar.getTitle().toString());
        // The formatted total is split at the space into number and unit, because the screen shows
        // them in two labels.
        String[] total = FileSizeFormatter.format(4000, true).split(" ");
        assertEquals(total[0], activity.sizeLabel.getText().toString());
        assertEquals(total[1], activity.sizeUnitLabel.getText().toString());
        // The summary row opens on a tap and shows each junk kind, largest first
        row(activity.recyclerView, app.getString(R.string.short_video_clean_safe_clean_subtitle)).performClick();
        TextView cacheRow = row(activity.recyclerView, "Cache").findViewById(R.id.size_label);
        assertEquals(FileSizeFormatter.format(3000, true), cacheRow.getText().toString());
        assertNotNull(row(activity.recyclerView, "Log"));
        assertEquals(2, activity.safeCleanGroup.items.size());
        // Cache (3000) sorts ahead of Log (1000) because items are ordered by size, largest first.
        assertEquals("Cache", activity.safeCleanGroup.items.get(0).title);
        assertEquals(4000, store().getLong(DrareBexLauncher.shortVideoScannedSizeKey, 0));

        // Pressing the button deletes the ticked kinds on another thread, so the file checks wait
        // first.
        activity.bottomButtonLayout.getFlashButton().performClick();
        waitGone(cache);
        waitGone(log);
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertTrue(own.exists());
        assertTrue(chat.exists());
        assertEquals(4000, store().getLong(DrareBexLauncher.shortVideoCleanedSizeKey, 0));
        assertEquals(4000, store().getLong(DrareBexLauncher.totalCleanedSizeKey, 0));
        // 600 ms of main looper time lets the screen start the result page and finish itself.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DonePagePreActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chatButtonScansChatAppsAndDeletesOnlyTheTickedKinds() throws Exception {
        // The chat app's cache (3000) and temp file (2000) make 5000. The 9000 in the video app's
        // folder is outside this mode.
        File cache = lay("data/com.example.chat/cache/img.bin", 3000);
        File temp = lay("data/com.example.chat/files/upload.tmp", 2000);
        File clip = lay("data/com.example.clips/cache/v.bin", 9000);
        setPromptTime(System.currentTimeMillis());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrareBexLauncher.INSTANCE.startDrareBex(host);
        // DrareBexLauncher starts the screen from the host, and that started intent is the one
        // opened here.
        DrareBexActivity activity = open(shadowOf(host).getNextStartedActivity()).get();

        assertEquals(app.getString(R.string.wx_clean_main_toolbar_title), activity.toolbar.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        row(activity.recyclerView, app.getString(R.string.wx_clean_safe_clean_subtitle)).performClick();
        // Unticking Temp removes its 2000, so the button offers 5000 − 2000 = 3000.
        row(activity.recyclerView, "Temp").findViewById(R.id.checkbox_container).performClick();
        assertEquals(app.getString(R.string.wx_clean_delete_junk_action, FileSizeFormatter.format(3000, true)),
                activity.bottomButtonLayout.getFlashButton().getText().toString());

        activity.bottomButtonLayout.getFlashButton().performClick();
        waitGone(cache);
        assertFalse(cache.exists());
        assertTrue(temp.exists());
        assertTrue(clip.exists());
        // Only the 3000 actually deleted is added to the stored counter.
        assertEquals(3000, store().getLong(DrareBexLauncher.wxCleanedSizeKey, 0));
    }

    @Test
    public void noVideoAppFolderMeansNothingToClean() throws Exception {
        lay("data/com.example.chat/cache/a.bin", 3000);
        setPromptTime(System.currentTimeMillis());
        // Only the chat app has files, so tile 2 finishes its scan with nothing to list and the
        // button stays inactive.
        DrareBexActivity activity = openFromTile(2).get();

        assertFalse(activity.safeCleanGroup.isScanning());
        assertTrue(activity.safeCleanGroup.items.isEmpty());
        assertFalse(activity.bottomButtonLayout.getPositive());
    }

    @Test
    public void nothingTickedDeletesNothing() throws Exception {
        File cache = lay("data/com.example.chat/cache/a.bin", 3000);
        setPromptTime(System.currentTimeMillis());
        DrareBexActivity activity = openFromTile(1).get();
        View summary = row(activity.recyclerView, app.getString(R.string.qq_clean_safe_clean_subtitle));
        // Tapping the summary's checkbox unticks every kind at once.
        summary.findViewById(R.id.checkbox_container).performClick();

        assertEquals(0, activity.safeCleanGroup.getSelectedSize());
        assertFalse(activity.bottomButtonLayout.getPositive());
        // With nothing selected, the click deletes nothing, starts nothing and keeps the screen
        // open.
        activity.bottomButtonLayout.getFlashButton().performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // A short sleep gives any background delete time to run before the file is checked.
        Thread.sleep(100);
        assertTrue(cache.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newUserIsAskedForStorageBeforeTheScanAndNotAgainWithinTwelveHours() throws Exception {
        lay("data/com.example.chat/cache/a.bin", 3000);
        // A prompt time of 0 makes the screen ask first, and the scan stays pending with no items
        // while it waits.
        setPromptTime(0);
        DrareBexActivity first = openFromTile(1).get();
        assertNotNull(shadowOf(first).getLastRequestedPermission());
        assertTrue(first.safeCleanGroup.isScanning());
        assertTrue(first.safeCleanGroup.items.isEmpty());

        // The first open stored a new prompt time, so this open does not ask again and its scan
        // finds the one cache file.
        DrareBexActivity second = openFromTile(1).get();
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals(1, second.safeCleanGroup.items.size());
    }

    @Test
    public void groupRowsOpenTheDetailScreens() throws Exception {
        // No files are laid here, so the detail screens open on an empty scan.
        setPromptTime(System.currentTimeMillis());
        DrareBexActivity activity = openFromTile(1).get();

        row(activity.recyclerView, app.getString(R.string.wx_clean_image_title)).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), images.getComponent().getClassName());
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, images).setup().get();
        assertEquals(activity.toolbar.getTitle().toString(), ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        TabLayout tabs = detail.findViewById(com.oh.minitools.R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.wx_clean_detail_tab_title_chat_picture_1), tabs.getTabAt(0).getText().toString());
        // a tab's view made anew (detached, attached again) lists its four date groups once
        Fragment tab = detail.getSupportFragmentManager().getFragments().get(0);
        detail.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(4, ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        row(activity.recyclerView, app.getString(R.string.wx_clean_audio_title)).performClick();
        Intent files = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), files.getComponent().getClassName());
        FileDetailActivity empty = Robolectric.buildActivity(FileDetailActivity.class, files).setup().get();
        // With no audio files found, the file detail screen shows its empty label.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyLabel).getVisibility());
    }

    @Test
    public void imageDeletedOnceThePermissionIsAnsweredEmptiesTheDeleteButton() throws Exception {
        useEmptyMediaIndex();
        File photo = lay("data/com.example.chat/cache/a.jpg", 2000);
        setPromptTime(System.currentTimeMillis());
        DrareBexActivity activity = openFromTile(1).get();
        row(activity.recyclerView, app.getString(R.string.wx_clean_image_title)).performClick();
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // the photo's kind is a hidden type the screen would sort in by: the tab gets it, and its view is made anew
        PreviewFragment tab = (PreviewFragment) detail.getSupportFragmentManager().getFragments().get(0);
        // The photo is given to the tab by hand, and the detach and attach then rebuild the view
        // so the grid includes it.
        tab.addJunkInfos(3, List.of(PathJunkScanner.describe(photo, android)));
        detail.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        RecyclerView grid = tab.getView().findViewById(R.id.recyclerView);
        layout(grid);
        // The photo's checkbox is on the grid's second laid-out child.
        grid.getChildAt(1).findViewById(R.id.checkbox_container).performClick();
        TextView delete = ((BottomButtonLayout) detail.findViewById(R.id.bottom_button_layout)).flashButton;
        assertEquals(app.getString(R.string.wx_clean_detail_delete_size_button_title, SizeFormatter.format(2000, true)), delete.getText().toString());

        // no prompt within 12 hours: the delete asks for the storage permission, then deletes once it is answered
        setPromptTime(0);
        delete.performClick();
        // Clicking this dialog button is what raises the permission request checked next.
        ShadowDialog.getLatestDialog().findViewById(com.clean.iandroidh.scts.banana.R.id.yc).performClick();
        assertNotNull(shadowOf(detail).getLastRequestedPermission());
        // Robolectric does not answer permission prompts, so the grant is delivered straight to
        // the tab, which then deletes the ticked photo.
        tab.onRequestPermissionsResult(0, new String[]{hidden(PreviewFragment.class, 240)}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitGone(photo);
        assertFalse(photo.exists());
        // Once the photo is gone, the selection is empty and the button falls back to a size of 0.
        assertEquals(app.getString(R.string.wx_clean_detail_delete_size_button_title, SizeFormatter.format(0, true)), delete.getText().toString());
    }

    @Test
    public void fileDetailDeletesTheTickedFileAndTheHomeListDropsIt() throws Exception {
        File a = lay("data/com.example.chat/Download/a.pdf", 1500);
        File b = lay("data/com.example.chat/Download/b.pdf", 2500);
        setPromptTime(System.currentTimeMillis());
        ActivityController<DrareBexActivity> home = openFromTile(1);
        DrareBexActivity activity = home.get();
        // The scan's description of each file, in the group the category names would route it to
        activity.getSaveFileGroup().addJunkInfo(PathJunkScanner.describe(a, android));
        activity.getSaveFileGroup().addJunkInfo(PathJunkScanner.describe(b, android));
        // The adapter is refreshed so the home list shows the added files before the save-file row
        // is tapped.
        activity.adapter.updateDataSet(activity.getItems(), false);

        row(activity.recyclerView, app.getString(R.string.wx_clean_save_file_title)).performClick();
        ActivityController<FileDetailActivity> controller = Robolectric.buildActivity(FileDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        FileDetailActivity detail = controller.get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Both files were just written, so they fall in the within-a-week group.
        assertNotNull(row(list, app.getString(R.string.wx_clean_detail_within_a_week)));
        row(list, "a.pdf").findViewById(R.id.checkbox_container).performClick();
        assertEquals(app.getString(R.string.wx_clean_detail_delete_size_button_title, FileSizeFormatter.format(1500, true)),
                detail.bottomButtonLayout.getFlashButton().getText().toString());
        detail.bottomButtonLayout.getFlashButton().performClick();
        waitGone(a);
        assertFalse(a.exists());
        assertTrue(b.exists());
        // The deleted file's row is gone from the detail list, while b.pdf keeps its row.
        assertNull(row(list, "a.pdf"));
        assertNotNull(row(list, "b.pdf"));
        // a rotation: the screen is made anew from the same intent, still without the deleted file
        controller.recreate();
        RecyclerView turned = controller.get().findViewById(R.id.recyclerView);
        // b.pdf still exists, so the recreated screen keeps its list and hides the empty label.
        assertEquals(View.GONE, controller.get().findViewById(R.id.emptyLabel).getVisibility());
        assertNull(row(turned, "a.pdf"));
        assertNotNull(row(turned, "b.pdf"));

        // Pausing and resuming the home screen makes it apply the deletion. Only b.pdf's 2500
        // bytes and its single entry remain in the group.
        home.pause().resume();
        assertEquals(2500, activity.getSaveFileGroup().totalSize);
        assertEquals(1, activity.getSaveFileGroup().junkInfos.size());
    }
}
