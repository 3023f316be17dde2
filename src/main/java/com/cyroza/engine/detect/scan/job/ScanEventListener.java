package com.cyroza.engine.detect.scan.job;

import com.cyroza.engine.scan.ScanTask;

// Hears a job source: how many items, each item, and the end.
public interface ScanEventListener {

    void onProgress(int count);

    // False when the item was not taken (the scan is stopping).
    boolean onResult(ScanTask task);

    void onStatus(int status);

    void onComplete();
}
