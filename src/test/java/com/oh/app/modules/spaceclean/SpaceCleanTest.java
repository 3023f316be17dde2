/*
 * Drives the space clean screen and its detail screen under Robolectric against a fixed set of
 * small files on external storage, checking the per-kind sizes, the total, deletions and the
 * storage permission prompt. setUp binds the clean service to a stub, sets the prompt time, swaps
 * the media index for an empty provider and writes the files. startHome then polls until the scan
 * is done before a test reads the list. Detail screens are built by hand from the intent that a
 * home row's click records, since Robolectric does not launch started activities itself.
 */
package com.oh.app.modules.spaceclean;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.spaceclean.view.ProgressView;
import com.oh.clean.CleanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

import app.clean.service.CleanServiceStub;
import app.core.storage.prefs.PrefsStore;
import app.recyclebin.RecycleBinManager;
import app.ui.span.AgreementGate;

import static com.oh.app.modules.calrerex.MediaFiles.file;
import static com.oh.app.modules.calrerex.MediaFiles.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall 2000dp screen gives the lists room to attach their rows, which findRow needs because it
 * looks only at attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SpaceCleanTest {
    /**
     * The files kept as fields are the ones a test checks on disk after a delete; song.mp3,
     * old.bin and new.bin are only counted.
     */
    private Application app;
    private File ext;
    private File clip;
    private File photo;
    private File shot;
    private File report;
    private File notes;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ext = Environment.getExternalStorageDirectory();
        // Binding to CleanService hands back the stub instance instead of starting the real
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class), CleanServiceStub.INSTANCE);
        // the storage permission check always fails (its name is hidden): the prompt was shown lately, so the screens go on
        PrefsStore.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, System.currentTimeMillis());
        // the media index holds none of the files (the recycle bin's MediaStore delete has a hidden selection)
        ShadowContentResolver.registerProviderInternal("media", new EmptyMediaProvider());

        // Sizes: 5+2+1+4+6+1+8 KB plus 1000 B makes 28648 B, shown as 28.0 KB; Movies gives the 5
        // KB video kind, DCIM/Camera and Pictures the 3 KB picture kind, Music the 4 KB audio kind
        // and Documents the 7 KB document kind.
        clip = file(new File(ext, "Movies"), "clip.mp4", 5 * 1024);
        photo = file(new File(ext, "DCIM/Camera"), "photo.jpg", 2 * 1024);
        shot = file(new File(ext, "Pictures"), "shot.png", 1024);
        file(new File(ext, "Music"), "song.mp3", 4 * 1024);
        report = file(new File(ext, "Documents"), "report.pdf", 6 * 1024);
        notes = file(new File(ext, "Documents"), "notes.txt", 1024);
        File old = file(new File(ext, "Download"), "old.bin", 8 * 1024);
        FileTime longAgo = FileTime.fromMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60));
        // Last-modified and last-access times move 60 days back, with creation time left alone by
        // the null, which makes old.bin the only file in the infrequent-used kind at 8.0 KB.
        Files.getFileAttributeView(old.toPath(), BasicFileAttributeView.class).setTimes(longAgo, longAgo, null);
        // new.bin is 1000 B and recent, so it falls in no kind; it is why the total's 28.0 KB
        // exceeds the kinds' 27 KB.
        file(new File(ext, "Download"), "new.bin", 1000);
    }

    @Test
    public void spaceCleanSumsTheFilesPerKindAndTheDetailDeletesAPickedDocument() throws Exception {
        ActivityController<SpaceCleanActivity> controller = startHome();
        SpaceCleanActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertEquals("5.0 KB", sizeOfRow(list, home.getString(R.string.space_clean_video)));
        assertEquals("3.0 KB", sizeOfRow(list, home.getString(R.string.space_clean_picture)));
        assertEquals("4.0 KB", sizeOfRow(list, home.getString(R.string.space_clean_audio)));
        assertEquals("7.0 KB", sizeOfRow(list, home.getString(R.string.space_clean_document)));
        assertEquals("8.0 KB", sizeOfRow(list, home.getString(R.string.space_clean_infrequent_used)));
        // every file counts in the total, the ones of no kind too
        assertEquals("28.0 KB", label(home, R.id.size_label) + " " + label(home, R.id.unit_label));

        SpaceDetailActivity detail = openDetail(home, R.string.space_clean_document);
        RecyclerView files = detail.findViewById(R.id.recyclerView);
        View week = row(files, detail.getString(R.string.wx_clean_detail_within_a_week));
        // Both documents were just written, so the within-a-week group holds 6 KB + 1 KB.
        assertEquals("7.0 KB", ((TextView) week.findViewById(R.id.size_label)).getText().toString());
        // the user opens this week's group and picks the smaller file
        week.performClick();
        run(1);
        row(files, "notes.txt").findViewById(R.id.checkbox_container).performClick();
        run(1);
        TextView deleteButton = detail.findViewById(R.id.delete_button);
        // With only notes.txt picked, the button shows its 1.0 KB.
        assertEquals(detail.getString(R.string.space_clean_detail_doc_button_title, "1.0 KB"), deleteButton.getText().toString());

        deleteButton.performClick();
        assertEquals(detail.getString(R.string.space_clean_dialog_warning_can_not_recover_text),
                label(ShadowDialog.getLatestDialog().findViewById(R.id.contentTextView)));
        // Confirming removes only the picked notes.txt; afterwards nothing is picked, so the
        // button reads 0 B and is disabled.
        ShadowDialog.getLatestDialog().findViewById(R.id.yc).performClick();
        run(1);
        assertFalse(notes.exists());
        assertTrue(report.exists());
        assertEquals(detail.getString(R.string.space_clean_detail_doc_button_title, "0 B"), deleteButton.getText().toString());
        assertFalse(deleteButton.isEnabled());
    }

    @Test
    public void picturesPickedInTheDetailGoToTheRecycleBinAndLeaveTheHomeTotals() throws Exception {
        ActivityController<SpaceCleanActivity> controller = startHome();
        SpaceCleanActivity home = controller.get();
        SpaceDetailActivity detail = openDetail(home, R.string.space_clean_picture);
        // The select-all box picks both pictures, 2 KB + 1 KB.
        detail.findViewById(R.id.all_check_container).performClick();
        run(1);
        TextView deleteButton = detail.findViewById(R.id.delete_button);
        assertEquals(detail.getString(R.string.space_clean_detail_image_button_title, "3.0 KB"), deleteButton.getText().toString());
        deleteButton.performClick();
        assertEquals(detail.getString(R.string.space_clean_dialog_warning_can_recover_text),
                label(ShadowDialog.getLatestDialog().findViewById(R.id.contentTextView)));
        // Pictures get the recoverable warning, and after confirming the two files leave the disk
        // as two recycle bin entries while the video stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.yc).performClick();
        run(2);
        assertFalse(photo.exists());
        assertFalse(shot.exists());
        assertTrue(clip.exists());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.emptyContainer).getVisibility());
        assertEquals(2, RecycleBinManager.getItems().size());

        // back on the space clean the pictures are gone from their kind and from the total
        controller.pause().stop().restart().resume();
        run(1);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Restarting brings the home screen back with fresh sizes: 28648 B minus 3072 B leaves
        // 25576 B, shown as 25.0 KB.
        assertEquals("0 B", sizeOfRow(list, home.getString(R.string.space_clean_picture)));
        assertEquals("25.0 KB", label(home, R.id.size_label) + " " + label(home, R.id.unit_label));
    }

    @Test
    public void theStoragePermissionIsAskedForOnlyOnce() throws Exception {
        // no prompt within the last 12 hours: the first opening asks instead of scanning
        PrefsStore.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, 0L);
        Intent intent = new Intent(app, SpaceCleanActivity.class);
        SpaceCleanActivity first = Robolectric.buildActivity(SpaceCleanActivity.class, intent).setup().get();
        // A recorded permission request shows the first opening asked rather than scanned.
        assertNotNull(shadowOf(first).getLastRequestedPermission());
        // meanwhile its bar shimmers; taken off the window the shimmer stops, and it goes on when the bar is back
        // (the test's animators repeat once, and the screen's start has run its shimmer out: it is set going again)
        ProgressView bar = first.findViewById(R.id.progress_view);
        bar.setProgress(-1, false, null);
        ViewGroup parent = (ViewGroup) bar.getParent();
        int index = parent.indexOfChild(bar);
        // Removing and re-adding the bar at its old index keeps the layout as it was while the
        // animator is checked off the window and back on it.
        parent.removeView(bar);
        assertTrue(bar.animator.isPaused());
        parent.addView(bar, index);
        assertTrue(bar.animator.isRunning() && !bar.animator.isPaused());

        // a day later the screen remembers it has asked, and scans
        PrefsStore.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, 0L);
        SpaceCleanActivity second = startHome().get();
        // The key was reset to 0 again, so the missing request on the second start does not come
        // from that timestamp.
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    /**
     * Starts the home screen and waits up to 10 s of wall-clock time, stepping with run(1), until
     * the document row is attached and its progress bar is GONE; on timeout it fails with an
     * AssertionError.
     */
    private ActivityController<SpaceCleanActivity> startHome() throws InterruptedException {
        // as the home tile starts it
        Intent intent = new Intent(app, SpaceCleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityController<SpaceCleanActivity> controller = Robolectric.buildActivity(SpaceCleanActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            run(1);
            View row = findRow(list, controller.get().getString(R.string.space_clean_document));
            if (row != null && row.findViewById(com.oh.ad.sub.app.R.id.progress_bar).getVisibility() == View.GONE) {
                return controller;
            }
        }
        throw new AssertionError("scan finished");
    }

    private SpaceDetailActivity openDetail(SpaceCleanActivity home, int kind) throws InterruptedException {
        row(home.findViewById(R.id.recycler_view), home.getString(kind)).performClick();
        // Robolectric only records the started intent; the detail is built from that same intent
        // so it gets whatever the row's click put in it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SpaceDetailActivity.class.getName(), next.getComponent().getClassName());
        SpaceDetailActivity detail = Robolectric.buildActivity(SpaceDetailActivity.class, next).setup().get();
        run(1);
        return detail;
    }

    private static String label(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String label(android.app.Activity activity, int id) {
        return label(activity.findViewById(id));
    }

    /**
     * Looks only at attached children, matching the title by contentEquals on each row's
     * title_label; rows without that label are skipped, and null means no match.
     */
    private static View findRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.title_label);
            if (label != null && title.contentEquals(label.getText())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Like findRow but fails the test with the missing title instead of returning null.
     */
    private static View row(RecyclerView list, String title) {
        View row = findRow(list, title);
        if (row == null) {
            throw new AssertionError("no row " + title);
        }
        return row;
    }

    private static String sizeOfRow(RecyclerView list, String title) {
        return label(row(list, title).findViewById(R.id.size_label));
    }

    /** A media index with nothing in it. */
    public static class EmptyMediaProvider extends ContentProvider {
        /**
         * onCreate returns true so the provider counts as loaded, while query returns a null
         * cursor and delete and update report 0 rows, so media lookups and deletes find and change
         * nothing.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
