/*
 * Drives the photo cleaner's screens under Robolectric: each test writes small PNGs into the
 * emulated DCIM folder, hands them to the loader through the shared cache, then clicks through the
 * home, duplicates, large-photo, album and single-photo screens and checks what reaches the
 * recycle bin. The screens and the tests share state in static fields of CleanCache,
 * PhotoSelection and CompleteShowLauncher, which setUp empties so one test's photos and selections
 * cannot carry into the next. Loading and deleting run off the main thread, so the tests poll with
 * waitUntil, whose limit is fifteen seconds, instead of asserting right after a click.
 */
package com.oh.app.modules.calrerex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.recyclebin.RecycleBinActivity;
import com.oh.app.view.BottomButtonLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.common.ThreadPool;
import app.core.storage.prefs.PrefsStore;
import app.home.hottool.HotToolAdapter;
import app.media.task.DateHeaderItem;
import app.media.util.ImageSimilarity;
import app.mediacache.CleanCache;
import app.mediacache.CompleteShowLauncher;
import app.mediacache.MediaLoader;
import app.mediacache.PhotoSelection;
import app.recyclebin.RecycleBinManager;
import app.ui.span.AgreementGate;
import app.util.SizeFormatter;
import photo.clean.model.PhotoItem;

import static com.oh.app.modules.calrerex.MediaFiles.image;
import static com.oh.app.modules.calrerex.MediaFiles.viewsWithId;
import static com.oh.app.modules.calrerex.MediaFiles.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVideoCleanTest {
    private Application app;
    /**
     * The emulated DCIM/Camera folder; a sibling "Saved" folder serves as a second album where a
     * test needs one.
     */
    private File camera;

    @Before
    public void setUp() {
        // With the index returning no rows, the loader works only on the photos that scan puts
        // into the cache.
        MediaFiles.useEmptyMediaIndex();
        app = RuntimeEnvironment.getApplication();
        // the storage permission's name is hidden, so its check fails: the prompt was shown lately, the screens go on
        PrefsStore.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, System.currentTimeMillis());
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // scan and openHome both wait for this flag to be false, so it starts false and only the
        // loader a test starts can hold it up.
        CleanCache.inProgress.set(false);
        CleanCache.allPhotos.clear();
        CleanCache.similarPhotos.clear();
        CleanCache.deletePending.clear();
        CleanCache.trashPhotos.clear();
        // The large-photo test checks totalSize as the exact sum of its own photos, so any size
        // left over from an earlier test would break it.
        CleanCache.totalSize = CleanCache.selectedSize = CleanCache.freedSize = 0;
        PhotoSelection.adapterItems.clear();
        PhotoSelection.duplicateGroups.clear();
        PhotoSelection.pendingPhotos.clear();
        PhotoSelection.selectedPhotos.clear();
        PhotoSelection.selectedTotal = 0;
        // The photo-page test reads index 1 of this list, so entries from an earlier test must not
        // remain.
        CompleteShowLauncher.resultList.clear();
    }

    @Test
    public void homeTileGroupsSimilarPhotosAndDeletesTheSelectionIntoTheRecycleBin() throws Exception {
        ActivityController<CalreRexHomeActivity> home = openHome();
        // Kinds 0 and 1 come from the same seed and differ only in a 5x5 patch with red raised by
        // 20, while kind 2 uses another seed; so a and b should group together and c should not.
        PhotoItem a = photo(image(camera, "a.png", 0)), b = photo(image(camera, "b.png", 1)), c = photo(image(camera, "c.png", 2));
        scan(a, b, c);
        // c matched nothing, so it lands in pendingPhotos rather than in a group.
        assertEquals(1, PhotoSelection.adapterItems.size());
        assertEquals(Set.of(a, b), photosOf(PhotoSelection.adapterItems.get(0)));
        assertEquals(List.of(c), PhotoSelection.pendingPhotos);

        // The home screen was built before the scan, so it is cycled through restart to show the
        // new counts and sizes.
        home.pause().stop().restart().start().resume();
        assertEquals("3", text(home.get(), R.id.photoAmountTextView));
        assertEquals(SizeFormatter.formatSpaceSize(a.fileSize + b.fileSize, true), text(home.get(), R.id.duplicatePhotoSizeTextView));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.duplicatePreviewArea).getVisibility());

        home.get().findViewById(R.id.duplicatePhotoArea).performClick();
        DuplicatePhotosActivity duplicates = next(home.get(), DuplicatePhotosActivity.class);
        // the larger photo of the group is kept, the other one is selected
        assertEquals(1, PhotoSelection.selectedPhotos.size());
        // The group holds exactly two photos, so whichever one the screen selected is dropped and
        // the other is kept.
        PhotoItem dropped = PhotoSelection.selectedPhotos.iterator().next(), kept = dropped == a ? b : a;
        assertTrue(dropped.fileSize <= kept.fileSize);
        duplicates.findViewById(R.id.flashButton).performClick();
        confirmDelete();
        assertEquals(1, RecycleBinManager.getItems().size());

        // The entry keeps the photo's old location in path, while name refers to a file that still
        // exists after the delete.
        assertFalse(new File(dropped.path).exists());
        assertTrue(new File(kept.path).exists());
        assertEquals(dropped.path, RecycleBinManager.getItems().get(0).path);
        assertTrue(new File(RecycleBinManager.getItems().get(0).name).exists());
        // The group is shrunk in place rather than removed, and the selected total then equals the
        // kept photo's size.
        assertEquals(Set.of(kept), photosOf(PhotoSelection.adapterItems.get(0)));
        assertEquals(kept.fileSize, PhotoSelection.selectedTotal);
        assertFalse(CleanCache.allPhotos.contains(dropped));
        home.get().findViewById(R.id.recyclerBinView).performClick();
        RecycleBinActivity bin = next(home.get(), RecycleBinActivity.class);
        assertEquals(2, ((RecyclerView) bin.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void duplicatesFilterClearsAndRestoresTheDefaultSelection() throws Exception {
        scan(photo(image(camera, "a.png", 0)), photo(image(camera, "b.png", 1)));
        DuplicatePhotosActivity duplicates = Robolectric.buildActivity(DuplicatePhotosActivity.class).setup().get();
        assertEquals(1, PhotoSelection.selectedPhotos.size());
        // The filter area works as a toggle: the first tap clears the selection, the second brings
        // back the default pick, and the delete button is clickable only while something is
        // selected.
        duplicates.findViewById(R.id.bottomFilterStateArea).performClick();
        assertTrue(PhotoSelection.selectedPhotos.isEmpty());
        assertFalse(duplicates.findViewById(R.id.flashButton).isClickable());
        duplicates.findViewById(R.id.bottomFilterStateArea).performClick();
        assertEquals(1, PhotoSelection.selectedPhotos.size());
        assertTrue(duplicates.findViewById(R.id.flashButton).isClickable());
    }

    @Test
    public void similarPhotosShareAFolderAreTakenCloseInTimeAndCanBeRead() throws Exception {
        PhotoItem a = hashed(image(camera, "a.png", 0)), b = hashed(image(camera, "b.png", 1));
        PhotoItem other = hashed(image(camera, "c.png", 2));
        // The same picture in another folder is not similar, so the folder counts as well as the
        // pixels.
        PhotoItem copy = hashed(image(new File(camera.getParentFile(), "Saved"), "a.png", 0));
        // A text file with an image name cannot be decoded; hashing marks it invalid and it then
        // matches nothing.
        File text = new File(camera, "notes.png");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        PhotoItem unreadable = hashed(text);
        assertTrue(ImageSimilarity.isSimilar(a, b));
        assertFalse(ImageSimilarity.isSimilar(a, other));
        assertFalse(ImageSimilarity.isSimilar(a, copy));
        assertTrue(unreadable.isInvalid());
        assertFalse(ImageSimilarity.isSimilar(a, unreadable));
        // taken an hour apart, the allowed distance shrinks below that of the marked copy
        b.dateAdded = a.dateAdded + 3600;
        assertFalse(ImageSimilarity.isSimilar(a, b));
        // videos are not hashed
        PhotoItem video = photo(image(camera, "v.png", 0));
        video.checked = true;
        // The file is a readable PNG, so here the item stays invalid only because checked is set.
        new MediaLoader(null).loadThumbnail(0, video);
        assertTrue(video.isInvalid());
    }

    @Test
    public void largePhotosAreListedApartAndDeletedFromThePreview() throws Exception {
        ActivityController<CalreRexHomeActivity> home = openHome();
        PhotoItem big = photo(image(camera, "big.png", 0)), small = photo(image(camera, "small.png", 2));
        // 12L << 20 is 12,582,912 bytes (12 MiB); only the recorded size changes, which is enough
        // to put big in deletePending while small stays out.
        big.fileSize = 12L << 20;
        PhotoItem video = photo(image(camera, "clip.mp4", 1));
        video.checked = true;
        // The video is placed straight into similarPhotos and is not scanned, but totalSize still
        // counts its size.
        CleanCache.similarPhotos.add(video);
        scan(big, small);
        assertEquals(List.of(big), CleanCache.deletePending);
        assertEquals(big.fileSize + small.fileSize + video.fileSize, CleanCache.totalSize);

        home.pause().stop().restart().start().resume();
        assertEquals("1", text(home.get(), R.id.videoAmountTextView));
        assertEquals(SizeFormatter.formatSpaceSize(big.fileSize, true), text(home.get(), R.id.tooLargePhotoSizeTextView));
        home.get().findViewById(R.id.tooLargePhotoArea).performClick();
        ImagePreviewActivity preview = next(home.get(), ImagePreviewActivity.class);
        List<View> boxes = viewsWithId(preview.getWindow().getDecorView(), R.id.checkbox);
        // Only big is listed, so exactly one checkbox is shown; ticking it makes the delete button
        // clickable.
        assertEquals(1, boxes.size());
        boxes.get(0).performClick();
        BottomButtonLayout bottom = preview.findViewById(R.id.bottomButtonLayout);
        assertTrue(bottom.flashButton.isClickable());
        bottom.flashButton.performClick();
        confirmDelete();
        assertEquals(1, RecycleBinManager.getItems().size());

        assertEquals(big.path, RecycleBinManager.getItems().get(0).path);
        // After the delete, pending is empty, the selected size is zero and the total has dropped
        // by exactly big's size.
        assertTrue(CleanCache.deletePending.isEmpty());
        assertEquals(0, CleanCache.selectedSize);
        assertEquals(small.fileSize + video.fileSize, CleanCache.totalSize);
        home.pause().stop().restart().start().resume();
        assertEquals(SizeFormatter.formatSpaceSize(0, true), text(home.get(), R.id.tooLargePhotoSizeTextView));
    }

    @Test
    public void albumsListFoldersAndOpenTheirPhotos() throws Exception {
        ActivityController<CalreRexHomeActivity> home = openHome();
        File saved = new File(camera.getParentFile(), "Saved");
        PhotoItem a = photo(image(camera, "a.png", 0)), b = photo(image(camera, "b.png", 2)), s = photo(image(saved, "s.png", 0));
        scan(a, b, s);
        home.get().findViewById(R.id.albumArea).performClick();
        AlbumActivity albums = next(home.get(), AlbumActivity.class);
        List<View> names = viewsWithId(albums.getWindow().getDecorView(), R.id.albumNameLabel);
        List<View> counts = viewsWithId(albums.getWindow().getDecorView(), R.id.pictureNumLabel);
        // The first row is the all-photos entry and the folders follow, with counts 3 (all), 2
        // (Camera) and 1 (Saved).
        assertEquals(List.of(app.getString(R.string.album_item_all_photo), "Camera", "Saved"), texts(names));
        assertEquals(List.of("3", "2", "1"), texts(counts));

        View album = names.get(2);
        while (album.getParent() != albums.findViewById(R.id.albumRecyclerView)) album = (View) album.getParent();
        album.performClick();
        ImagePreviewActivity preview = next(albums, ImagePreviewActivity.class);
        assertEquals("Saved", preview.getSupportActionBar().getTitle());
        assertEquals(List.of(s), preview.previewImages);
        assertEquals(1, viewsWithId(preview.getWindow().getDecorView(), R.id.checkbox).size());
    }

    @Test
    public void photoPageOpensFromAGroupAndDeletesTheShownPhoto() throws Exception {
        PhotoItem a = photo(image(camera, "a.png", 0)), b = photo(image(camera, "b.png", 1));
        scan(a, b);
        DuplicatePhotosActivity duplicates = Robolectric.buildActivity(DuplicatePhotosActivity.class).setup().get();
        // Taps the parent of the second cell's selection marker, so the page opens at position 1
        // of its result list.
        View cell = viewsWithId(duplicates.getWindow().getDecorView(), R.id.item_selected_state).get(1);
        ((View) cell.getParent()).performClick();
        CompleteShowActivity page = next(duplicates, CompleteShowActivity.class);
        assertEquals(1, CompleteShowLauncher.resultPosition);
        PhotoItem shown = CompleteShowLauncher.resultList.get(1);
        page.findViewById(R.id.bottomButton).performClick();
        confirmDelete();
        assertEquals(1, RecycleBinManager.getItems().size());
        assertEquals(shown.path, RecycleBinManager.getItems().get(0).path);
        // One photo remains after the delete and the position moves back to 0, the only valid
        // index.
        assertEquals(1, CompleteShowLauncher.getResultCount());
        assertEquals(0, CompleteShowLauncher.resultPosition);
    }

    // confirms the delete dialog and waits for the removal, which the screens run on the shared pool
    private static void confirmDelete() throws InterruptedException {
        // Counting completed tasks before the click means the wait passes only once a task has
        // finished after it and none are still running.
        long done = ThreadPool.executor.getCompletedTaskCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.yc).performClick();
        waitUntil(() -> ThreadPool.executor.getCompletedTaskCount() > done && ThreadPool.executor.getActiveCount() == 0);
    }

    private ActivityController<CalreRexHomeActivity> openHome() throws InterruptedException {
        // the home screen's photo cleaner tile, shown in a list as the home shows it, and tapped
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView homeList = new RecyclerView(main);
        homeList.setLayoutManager(new LinearLayoutManager(main));
        homeList.setAdapter(new FlexibleAdapter<>(List.of(new HotToolAdapter(main, 8))));
        main.setContentView(homeList);
        // The list must lay out and bind its tile before the holder lookup, which otherwise can
        // return null.
        ShadowLooper.idleMainLooper();
        ((HotToolAdapter.HotToolViewHolder) homeList.findViewHolderForAdapterPosition(0)).actionButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CalreRexHomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CalreRexHomeActivity> home = Robolectric.buildActivity(CalreRexHomeActivity.class, intent).setup();
        // Opening the home screen starts a load, so this waits for both the flag and the progress
        // bar to clear before the test goes on.
        waitUntil(() -> !CleanCache.inProgress.get() && home.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return home;
    }

    // The index query's columns are hidden: the scan gets the photos the index would list, then hashes and groups them
    private static void scan(PhotoItem... photos) throws InterruptedException {
        CleanCache.allPhotos.addAll(List.of(photos));
        // The flag is set before start so that waitUntil cannot see false before the loader has
        // even begun.
        CleanCache.inProgress.set(true);
        new MediaLoader(null).start();
        waitUntil(() -> !CleanCache.inProgress.get());
    }

    private static PhotoItem photo(File file) {
        PhotoItem photo = new PhotoItem();
        photo.path = file.getPath();
        photo.fileSize = file.length();
        // dateAdded is in seconds, so the similarity test's +3600 means one hour.
        photo.dateAdded = System.currentTimeMillis() / 1000;
        return photo;
    }

    private static PhotoItem hashed(File file) {
        PhotoItem photo = photo(file);
        // loadThumbnail either fills in the data used for comparison or marks the item invalid, as
        // for the text file above.
        new MediaLoader(null).loadThumbnail(0, photo);
        return photo;
    }

    /**
     * Each group cell wraps a model photo in item; a set is used so the order inside the group
     * does not affect the comparison.
     */
    private static Set<PhotoItem> photosOf(DateHeaderItem group) {
        Set<PhotoItem> photos = new HashSet<>();
        for (app.media.task.PhotoItem cell : group.items) photos.add(cell.item);
        return photos;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, and the same intent is used to
        // build the screen so that its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(List<View> views) {
        List<String> texts = new java.util.ArrayList<>();
        for (View view : views) texts.add(((TextView) view).getText().toString());
        return texts;
    }
}
