/*
 * Robolectric tests of the clean service reached through TaskHelper. setUp answers binds to
 * CleanService with CleanServiceStub and clears the manager, so each test binds again. A Recorder
 * callback collects found junk by path and counts down its latch when onError arrives, which ends
 * a scan here, with a null error on success. One test scans a small tree under external storage;
 * the other feeds the media index a row whose size is past int range and checks that the size
 * survives.
 */
package app.clean.service;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;

import com.oh.clean.CleanService;
import com.oh.clean.api.TaskHelper;
import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.CleanError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

import static com.oh.app.modules.calrerex.MediaFiles.answerQueries;
import static com.oh.app.modules.calrerex.MediaFiles.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceStubTest {
    private File root;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A bind request for CleanService is answered with CleanServiceStub's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class), CleanServiceStub.INSTANCE);
        // Starts each test with no manager set, so getCleanManager must bind.
        TaskHelper.INSTANCE.setCleanManager(null);
        // The files below are made under this directory, which the scan is then pointed at.
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void boundServiceScansAPathAndReportsEachFileOnceThenTheEnd() throws Exception {
        // Under Android/data/<package>/cache, so the scan should credit it to com.some.app and
        // mark it as a category.
        File cache = file(new File(root, "Android/data/com.some.app/cache"), "img.bin", 300);
        File photo = file(new File(root, "DCIM/Camera"), "p.jpg", 900);
        // A zero-byte file that must not be reported: exactly two entries are expected.
        file(new File(root, "DCIM/Camera"), "empty.jpg", 0);

        Recorder recorder = new Recorder();
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            try {
                // asked twice while the first scan runs: the second request is ignored
                manager.registerPathScan(root.getPath(), recorder);
                // Asked again while the first scan runs; the test then expects one end and no path
                // reported twice.
                manager.registerPathScan(root.getPath(), recorder);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return Unit.INSTANCE;
        });
        recorder.await();

        assertEquals(2, recorder.found.size());
        AppJunkInfo cacheInfo = recorder.found.get(cache.getPath());
        assertEquals(300, cacheInfo.size);
        assertEquals("com.some.app", cacheInfo.packageName);
        assertTrue(cacheInfo.isCategory);
        AppJunkInfo photoInfo = recorder.found.get(photo.getPath());
        assertEquals(900, photoInfo.size);
        assertFalse(photoInfo.isCategory);
        assertEquals("", photoInfo.packageName);
        assertNull(recorder.error);
        // One end and no repeated report, as finishedOnce checks below.
        assertTrue(recorder.finishedOnce());
    }

    @Test
    public void appJunkScanKeepsTheSizeOfAMediaFileOver2GB() throws Exception {
        // the media index lists a film larger than an int holds
        String film = new File(root, "Movies/film.mp4").getPath();
        // The fake media query answers with one row, the film's path and a size of 3,000,000,000,
        // above Integer.MAX_VALUE (2,147,483,647), so an int anywhere on the way would not hold
        // it.
        answerQueries("media", uri -> new Object[]{film, 3000000000L});
        Recorder recorder = new Recorder();
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            try {
                manager.requestAppJunkScan(recorder.asBinder());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return Unit.INSTANCE;
        });
        recorder.await();
        assertEquals(3000000000L, recorder.found.get(film).size);
    }

    private static final class Recorder extends JunkCallback.Stub {
        /**
         * Synchronized collections and volatile fields, since the scan may call back on a thread
         * other than the one asserting.
         */
        final Map<String, AppJunkInfo> found = Collections.synchronizedMap(new HashMap<>());
        final List<String> reports = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile CleanError error;
        volatile int ends;

        @Override
        public void onJunkFound(AppJunkInfo info) {
            reports.add(info.path);
            found.put(info.path, info);
        }

        @Override
        public void onError(CleanError error) {
            this.error = error;
            ends++;
            done.countDown();
        }

        void await() throws InterruptedException {
            // Polls for up to 10 s, idling the main looper every 20 ms so work the service posts
            // to the main thread runs; waiting on the latch alone would stall that looper.
            long end = System.currentTimeMillis() + 10000;
            while (done.getCount() > 0 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("scan finished", 0, done.getCount());
            // An extra 300 ms lets any late or repeated callback arrive before the asserts, so a
            // second end or a duplicate report would be caught.
            Thread.sleep(300);
        }

        boolean finishedOnce() {
            // Each report adds to the list while the map keeps one entry per path, so equal sizes
            // mean no path was reported twice.
            return ends == 1 && reports.size() == found.size();
        }
    }
}
