/*
 * Wraps a cache so that DownloadCache.cleanup can run on it wherever a Runnable is accepted.
 */
package com.cyroza.engine.download;

public final class CleanupTask implements Runnable {
    public final DownloadCache cache;

    public CleanupTask(DownloadCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        DownloadCache.cleanup(cache);
    }
}
