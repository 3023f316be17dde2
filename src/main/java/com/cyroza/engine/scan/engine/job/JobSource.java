/*
 * Subclasses deliver items by calling a ScanEventListener from load. fetchTasks turns that into a
 * list: it keeps each item passed to onResult and ignores progress, status and completion. The
 * list holds only what load delivered before it returned.
 */
package com.cyroza.engine.scan.engine.job;

import com.cyroza.engine.detect.scan.job.ScanEventListener;
import com.cyroza.engine.scan.ScanTask;

import java.util.ArrayList;
import java.util.List;

// Where the items of a scan come from.
public abstract class JobSource {

    public abstract void load(ScanEventListener listener);

    public abstract void setCancelled(boolean cancelled);

    // All items at once.
    public List<ScanTask> fetchTasks() {
        final List<ScanTask> tasks = new ArrayList<>();
        load(new ScanEventListener() {
            @Override
            public void onProgress(int count) {
            }

            @Override
            public boolean onResult(ScanTask task) {
                // The result of add is returned as the listener's answer; ArrayList.add returns
                // true.
                return tasks.add(task);
            }

            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onComplete() {
            }
        });
        return tasks;
    }
}
