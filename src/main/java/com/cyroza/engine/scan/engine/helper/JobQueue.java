/*
 * Runs each enqueued source on one background thread, in enqueue order. For each item the source
 * sends, it asks the cache to look up the stored result with mode 3. Package file sizes are summed
 * as items arrive, and the source is cancelled once the sum passes the window.
 */
package com.cyroza.engine.scan.engine.helper;

import com.cyroza.engine.detect.scan.job.ScanEventListener;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.store.AppEntryCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Loads stored results for the items of a source ahead of a scan, up to a total file size.
public final class JobQueue {
    public final AppEntryCache cache;
    /**
     * One thread, so loads never overlap and a later source waits for earlier ones to finish.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public JobQueue(AppEntryCache cache) {
        this.cache = cache;
    }

    public void enqueue(final JobSource source, final long windowBytes) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final long[] loaded = new long[1];
                source.load(new ScanEventListener() {
                    @Override
                    public void onProgress(int count) {
                    }

                    @Override
                    public boolean onResult(ScanTask task) {
                        String path = task.request.versionName;
                        // A missing file counts as 0 bytes, since File.length returns 0 for it.
                        loaded[0] += path == null ? 0 : new File(path).length();
                        // A window of 0 or less means no limit. With a 100 MB window and files of
                        // 60 and 50 MB, the second item brings the sum to 110 MB, so it is refused
                        // and not looked up.
                        if (windowBytes > 0 && loaded[0] > windowBytes) {
                            source.setCancelled(true);
                            return false;
                        }
                        cache.find(task, 3);
                        return true;
                    }

                    @Override
                    public void onStatus(int status) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }
}
