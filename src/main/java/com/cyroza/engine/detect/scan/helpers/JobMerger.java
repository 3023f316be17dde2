/*
 * Looks up a stored cloud result for the task in the reference and decides whether it can stand in
 * for a new query. It gives null when there is no task, the run is quitting, nothing is stored,
 * the stored code is 8 or 11, the result is past its refresh interval, or the policy refuses its
 * code. Otherwise it marks the stored result with the task's scan mode and returns it.
 */
package com.cyroza.engine.detect.scan.helpers;

import android.content.Context;

import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.detect.scan.util.ScanItemUtils;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.app.config.policy.ScanPolicy;
import com.cyroza.engine.store.AppEntryCache;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class JobMerger {

    private JobMerger() {
    }

    // The stored cloud result for the item when it is still good; else null, and the item stays in
    // the reference to be queried. Adds the time spent to elapsed.
    public static ScanTask resolve(AtomicReference<ScanTask> ref, AppEntryCache store, ConfigReader config,
                                   Context context, AtomicBoolean quitting, AtomicLong elapsed) {
        // Taken before the try so that the finally block times every exit, including early returns
        // and exceptions.
        long start = System.currentTimeMillis();
        try {
            ScanTask task = ref.get();
            // A null quitting flag counts as not quitting.
            if (task == null || quitting != null && quitting.get()) {
                return null;
            }
            ScanTask cached = store.find(task, 2);
            if (cached == null || cached.resultCode == 8 || cached.resultCode == 11
                    || ScanItemUtils.matches(cached, config.getIntervals())) {
                return null;
            }
            ScanPolicy policy = config.getPriority();
            // With no policy, any code that passed the checks above is accepted.
            if (policy != null && !policy.accepts(cached.resultCode)) {
                return null;
            }
            cached.updateResultState(task.scanMode, 4, true);
            cached.updateEngineType();
            return cached;
        } finally {
            if (elapsed != null) {
                elapsed.addAndGet(System.currentTimeMillis() - start);
            }
        }
    }
}
