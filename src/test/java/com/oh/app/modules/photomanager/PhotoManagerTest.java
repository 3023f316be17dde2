/*
 * Robolectric tests drive PhotoManagerActivity's photo loader by hand. Each test image becomes a
 * ScanImageInfo, is hashed through the loader's processItem on a worker thread while the main
 * looper keeps draining, and is then handed to onItemLoaded. The first test checks that the screen
 * groups the two similar photos and leaves the third alone. The second checks
 * ImageHashMatcher.isSimilarImage on pairs that differ only in folder, readability or timestamp.
 */
package com.oh.app.modules.photomanager;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.core.storage.prefs.PrefsStore;
import app.photo.scan.ImageHashMatcher;
import app.photo.scan.ScanImageInfo;
import app.ui.span.AgreementGate;
import unnamed.PhotoImageItem;

import static com.oh.app.modules.calrerex.MediaFiles.image;
import static com.oh.app.modules.calrerex.MediaFiles.useEmptyMediaIndex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerTest {
    /**
     * Both tests build their files in this DCIM/Camera folder under Robolectric's external
     * storage, so same-folder pairs share it.
     */
    private final File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

    @Before
    public void setUp() {
        // Runs before each test, so every activity starts with an empty media index and sees only
        // the files the test feeds in.
        useEmptyMediaIndex();
    }

    @Test
    public void photoManagerGroupsSimilarPhotos() throws Exception {
        // the storage permission's name is hidden: the prompt was shown lately, so the screen scans what it may
        PrefsStore.get(AgreementGate.prefsFile).putLong(AgreementGate.lastPromptKey, System.currentTimeMillis());
        // setup() moves the activity through create, start and resume before any loader call.
        PhotoManagerActivity activity = Robolectric.buildActivity(PhotoManagerActivity.class).setup().get();
        // the index query's columns are hidden: each listed photo goes through the loader's own steps
        ScanImageInfo a = info(image(camera, "a.png", 0)), b = info(image(camera, "b.png", 1)), c = info(image(camera, "c.png", 2));
        // Items reach onItemLoaded in the order a, b, c, and the boolean passed is false for each
        // one.
        for (ScanImageInfo info : List.of(a, b, c)) {
            activity.getPhotoLoader().onItemLoaded(false, hashed(activity, info));
        }
        // Runs the work queued on the main thread by the loader calls, so the groups and lists are
        // settled before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals(1, activity.getPhotoGroups().size());
        // Items are collected into a set, so the check does not depend on the order inside the
        // group.
        Set<ScanImageInfo> grouped = new HashSet<>();
        for (PhotoImageItem item : activity.getPhotoGroups().get(0).items) grouped.add(item.photo);
        assertEquals(Set.of(a, b), grouped);
        // c is expected only in the ungrouped list, not in the group.
        assertEquals(List.of(c), activity.getPhotos());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // With one group of a and b plus the lone c, the list's adapter is expected to report
        // three items.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void similarImagesAreTakenWithinHalfAMinuteInOneFolder() throws Exception {
        PhotoManagerActivity activity = Robolectric.buildActivity(PhotoManagerActivity.class).setup().get();
        ScanImageInfo a = hashed(activity, info(image(camera, "a.png", 0))), b = hashed(activity, info(image(camera, "b.png", 1)));
        // Same name and third argument as a but in a sibling "Saved" folder, so the folder is the
        // only difference, and the pair must not match.
        ScanImageInfo copy = hashed(activity, info(image(new File(camera.getParentFile(), "Saved"), "a.png", 0)));
        // missing.png is never created, so hashing cannot read it and the result must be flagged
        // incomplete.
        ScanImageInfo unreadable = hashed(activity, info(new File(camera, "missing.png")));
        assertTrue(ImageHashMatcher.isSimilarImage(a, b));
        assertFalse(ImageHashMatcher.isSimilarImage(a, copy));
        assertTrue(unreadable.isHashIncomplete());
        assertFalse(ImageHashMatcher.isSimilarImage(a, unreadable));
        ScanImageInfo same = hashed(activity, info(image(camera, "e.png", 0)));
        // dateModified is in seconds, so 31 puts e.png just past half a minute after a, and the
        // pair must not match.
        same.dateModified = a.dateModified + 31;
        assertFalse(ImageHashMatcher.isSimilarImage(a, same));
    }

    private static ScanImageInfo info(File file) {
        ScanImageInfo info = new ScanImageInfo();
        info.filePath = file.getPath();
        // Seconds since the epoch, not milliseconds; the file's own modification time is not read
        // here.
        info.dateModified = System.currentTimeMillis() / 1000;
        return info;
    }

    // hashed on a worker thread as the loader's pool does, while the main thread runs
    private static ScanImageInfo hashed(PhotoManagerActivity activity, ScanImageInfo info) throws Exception {
        // A single-thread pool keeps processItem off the main thread, as it is when the loader
        // runs.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<ScanImageInfo> hashed = pool.submit(() -> activity.getPhotoLoader().processItem(0, info));
        // Idling the main looper every 10 ms while waiting lets main-thread tasks queued during
        // hashing run; the loop has no time limit.
        while (!hashed.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        pool.shutdown();
        // get() rethrows any exception from processItem wrapped in an ExecutionException, which
        // fails the test.
        return hashed.get();
    }
}
