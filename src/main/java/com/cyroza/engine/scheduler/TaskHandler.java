/*
 * Pairs scan jobs with their results on its own looper thread and forwards each step to a second
 * Handler. track queues a job; message 2 takes it off the queue, sends it out as message 3, and
 * arms a poll after minDelay and a timeout after maxDelay. report stores a result by file hash. A
 * poll delivers the result once it appears, or the timeout delivers a placeholder, and either path
 * cancels the other's pending messages and asks for the next job. Message 6 sets how many results
 * to expect; once that many are delivered and the queue is empty, the thread reports completion
 * and quits.
 */
package com.cyroza.engine.scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.cache.CacheManager;
import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.scan.ScanControl;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.app.config.policy.ScanReporter;
import com.cyroza.engine.scan.engine.helper.JobUpdater;
import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.util.Logger;
import lib.text.codec.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class TaskHandler extends LooperThread {
    public AppEntryCache resolver;
    /**
     * Receives outgoing messages. Each send takes the read side of handlerLock, and releaseHandles
     * clears the handle under the write side, so no send uses a handle while it is being cleared.
     */
    public Handler handler;
    public Context context;
    /**
     * Delays in milliseconds for the poll (message 4) and the timeout (message 5) armed for each
     * job; both stay 0 unless set, which posts both with no delay.
     */
    public int maxDelay;
    public int minDelay;
    public ScanListener listener;
    public ScanControl callback;
    public ScanReporter strategy;
    /**
     * Jobs waiting for message 2 to take them; each job that enqueue adds also lands in
     * retryQueue, which message 3 drains separately to resolve hashes.
     */
    public final BlockingQueue requestQueue;
    public final BlockingQueue retryQueue;
    /**
     * Results keyed by file hash; this is a HashMap, so every access goes through mapLock.
     */
    public final Map taskMap;
    /**
     * Expected number of results, set by message 6; the starting value of -1 never equals
     * processedCount, so the thread cannot finish before message 6 arrives.
     */
    public int lastState;
    /**
     * Results delivered so far, whether found by a poll or replaced by a timeout.
     */
    public int processedCount;
    public final ReentrantLock mapLock;
    /**
     * Volatile so that a quit on another thread stops the looper thread from posting or sending
     * further messages.
     */
    public volatile boolean quitting;
    public final ReentrantReadWriteLock handlerLock;
    public final ReentrantReadWriteLock listenerLock;

    public TaskHandler() {
        super(Strings.decode(""));
        this.requestQueue = new LinkedBlockingQueue();
        this.retryQueue = new LinkedBlockingQueue();
        this.taskMap = new HashMap();
        this.mapLock = new ReentrantLock();
        this.lastState = -1;
        this.processedCount = 0;
        this.quitting = false;
        this.handlerLock = new ReentrantReadWriteLock();
        this.listenerLock = new ReentrantReadWriteLock();
    }

    public TaskHandler(byte marker) {
        this();
    }

    public static int setMinDelay(TaskHandler taskHandler, int minDelay) {
        taskHandler.minDelay = minDelay;
        return minDelay;
    }

    public static Context setContext(TaskHandler taskHandler, Context context) {
        taskHandler.context = context;
        return context;
    }

    public static Handler getHandler(TaskHandler taskHandler) {
        return taskHandler.handler;
    }

    public static Handler setHandler(TaskHandler taskHandler, Handler handler) {
        taskHandler.handler = handler;
        return handler;
    }

    public static AppEntryCache setResolver(TaskHandler taskHandler, AppEntryCache resolver) {
        taskHandler.resolver = resolver;
        return resolver;
    }

    public static ScanReporter setStrategy(TaskHandler taskHandler, ScanReporter strategy) {
        taskHandler.strategy = strategy;
        return strategy;
    }

    public static ScanControl setCallback(TaskHandler taskHandler, ScanControl callback) {
        taskHandler.callback = callback;
        return callback;
    }

    public static ScanListener setListener(TaskHandler taskHandler, ScanListener listener) {
        taskHandler.listener = listener;
        return listener;
    }

    public static int setMaxDelay(TaskHandler taskHandler, int maxDelay) {
        taskHandler.maxDelay = maxDelay;
        return maxDelay;
    }

    public static Context getContext(TaskHandler taskHandler) {
        return taskHandler.context;
    }

    public static ScanControl getCallback(TaskHandler taskHandler) {
        return taskHandler.callback;
    }

    public static ScanListener getListener(TaskHandler taskHandler) {
        return taskHandler.listener;
    }

    public static AppEntryCache getResolver(TaskHandler taskHandler) {
        return taskHandler.resolver;
    }

    /**
     * Only a job whose request has an empty hash is updated; for a job that has a hash this
     * returns false without calling JobUpdater.
     */
    private boolean resolveItem(ScanTask item) {
        return TextUtils.isEmpty(item.request.getHash()) ? JobUpdater.update(item, this.context, this.strategy) : false;
    }

    /**
     * Adds to retryQueue first; the return value reflects only the add to requestQueue.
     */
    public final boolean enqueue(ScanTask task) {
        this.retryQueue.add(task);
        return this.requestQueue.add(task);
    }

    /**
     * Marks quitting before clearing pending messages so nothing is posted again, then tells the
     * outgoing handler with message 6 carrying arg1, drops the handles and stops the looper.
     * Returns 0 when the looper stop succeeds and -1 otherwise.
     */
    public final int cancelAll(int arg1) {
        this.quitting = true;
        cancelPending();
        Lock lock = this.handlerLock.readLock();
        lock.lock();
        try {
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(6, arg1, 0));
            }
        } finally {
            lock.unlock();
        }
        releaseHandles();
        return !super.quit() ? -1 : 0;
    }

    private void cancelPending() {
        // Covers every message code the thread posts to itself.
        super.removeMessages(new int[]{1, 6, 2, 4, 5, 3});
    }

    private void releaseHandles() {
        Lock lock = this.handlerLock.writeLock();
        lock.lock();
        this.handler = null;
        lock.unlock();
        lock = this.listenerLock.writeLock();
        lock.lock();
        this.listener = null;
        lock.unlock();
    }

    /**
     * Message 2 takes the next job from requestQueue.
     */
    private void scheduleNext() {
        if (!this.quitting) {
            scheduleDelayed(0);
        }
    }

    private void scheduleDelayed(long delayMillis) {
        if (!this.quitting) {
            super.postMessage(2, delayMillis);
        }
    }

    private void sendDelayed(int what, Object obj, long delayMillis) {
        if (!this.quitting) {
            super.postObjectMessage(what, obj, delayMillis);
        }
    }

    /**
     * A missing result is retried every 20 ms by reposting message 3. Once the result is found,
     * that job's pending timeout and retries are removed, so it is delivered only once.
     */
    private void processItem(ScanTask item) {
        if (!this.quitting) {
            ScanTask found = findTask(item);
            if (found == null) {
                sendDelayed(3, item, 20);
                return;
            }
            deliverResult(found);
            super.removeMessages(new int[]{5, 3});
            scheduleNext();
            this.processedCount++;
        }
    }

    /**
     * The engine callback sees the item before its status is mapped. Only a result with
     * resultState 0 produces a report record, which gets its detected type and goes to
     * CacheManager; the item then goes out as message 4.
     */
    private void deliverResult(ScanTask item) {
        if (this.callback != null) {
            this.callback.onResult(item);
        }
        if (item != null) {
            // Map the result type to a status code; types 8 and 11 keep their status
            switch (item.resultCode) {
                // Code 1 gives status 8 when the item is cancelled and 7 otherwise; a timeout
                // placeholder arrives here with code 1.
                case 1:
                    if (item.cancelled) {
                        item.status = 8;
                        break;
                    }
                    item.status = 7;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    item.status = 0;
                    break;
                case 8:
                case 11:
                    break;
                // Any code not listed, such as 6 or 9, gets status 3.
                default:
                    item.status = 3;
                    break;
            }
        }
        item.prepare(this.context, this.strategy);
        if (item.resultState == 0) {
            BaseRequest report = item.createRecord();
            if (report != null) {
                item.setDetectedType(report, this.strategy);
                CacheManager.submit(report);
            }
        }
        Lock lock = this.handlerLock.readLock();
        lock.lock();
        try {
            if (!(this.quitting || this.handler == null)) {
                this.handler.sendMessage(this.handler.obtainMessage(4, item));
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Looks up by the item's file hash, so a result registered for a different task object with
     * the same hash also matches.
     */
    private ScanTask findTask(ScanTask item) {
        this.mapLock.lock();
        try {
            ScanTask scanTask = (ScanTask) this.taskMap.get(item.getFileHash());
            return scanTask;
        } finally {
            this.mapLock.unlock();
        }
    }

    public final void register(ScanTask item) {
        this.mapLock.lock();
        try {
            this.taskMap.put(item.getFileHash(), item);
        } finally {
            this.mapLock.unlock();
        }
    }

    /**
     * Once quitting is set, every message is consumed without doing any work. Codes 1 and 6 come
     * from outside as controls; codes 2 to 5 are the per-job steps this thread posts to itself.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        if (this.quitting) {
            return true;
        }
        switch (msg.what) {
            // Code 1 is passed on to the outgoing handler and starts the job loop.
            case 1:
                Logger.info(Strings.decode(""), Strings.decode(""));
                Lock lock = this.handlerLock.readLock();
                lock.lock();
                try {
                    if (!(this.quitting || this.handler == null)) {
                        this.handler.sendEmptyMessage(1);
                    }
                } finally {
                    lock.unlock();
                }
                scheduleNext();
                return true;
            case 2:
                ScanTask job = (ScanTask) this.requestQueue.poll();
                if (job == null) {
                    Strings.decode("");
                } else {
                    String str = job.request.versionName;
                }
                if (job == null) {
                    // Queue drained: finish once every expected item was processed
                    if (this.processedCount == this.lastState) {
                        lock = this.handlerLock.readLock();
                        lock.lock();
                        try {
                            if (!(this.quitting || this.handler == null)) {
                                this.handler.sendEmptyMessage(5);
                            }
                        } finally {
                            lock.unlock();
                        }
                        if (!this.quitting) {
                            Lock lock2 = this.listenerLock.readLock();
                            lock2.lock();
                            try {
                                if (this.listener != null) {
                                    this.listener.onCancel();
                                }
                            } finally {
                                lock2.unlock();
                            }
                            quit();
                        }
                        return true;
                    } else {
                        if (!this.quitting) {
                            // Not every expected result is delivered yet, so the queue is polled
                            // again after 20 ms; jobs tracked later are still picked up.
                            scheduleDelayed(20);
                        }
                        return true;
                    }
                }
                // A cached entry found for the job is used in its place, keeping the job's
                // scanMode.
                ScanTask copy = this.resolver.find(job, 3);
                if (copy != null) {
                    copy.scanMode = job.scanMode;
                } else {
                    copy = job;
                }
                resolveItem(copy);
                lock = this.handlerLock.readLock();
                lock.lock();
                try {
                    if (!(this.quitting || this.handler == null)) {
                        this.handler.sendMessage(this.handler.obtainMessage(3, copy));
                    }
                } finally {
                    lock.unlock();
                }
                if (this.quitting) {
                    return true;
                }
                // Both messages carry the original job, not the copy; whichever finds the result
                // first cancels the other.
                sendDelayed(4, job, (long) this.minDelay);
                sendDelayed(5, job, (long) this.maxDelay);
                return true;
            case 3:
                if (!(msg.obj instanceof ScanTask)) {
                    return false;
                }
                boolean resolved = false;
                // Resolves at most 20 queued retry items and stops at the first one that
                // JobUpdater updates; items taken off the queue stay off whether or not they
                // resolve.
                for (int i = 0; !resolved && i < 20; i++) {
                    ScanTask poll = (ScanTask) this.retryQueue.poll();
                    if (poll == null) {
                        break;
                    }
                    resolved = resolveItem(poll);
                }
                processItem((ScanTask) msg.obj);
                return true;
            case 4:
                if (msg.obj instanceof ScanTask) {
                    processItem((ScanTask) msg.obj);
                    return true;
                }
                return false;
            case 5:
                if (msg.obj instanceof ScanTask) {
                    ScanTask found = findTask((ScanTask) msg.obj);
                    if (found == null) {
                        // No result arrived in time: report a placeholder result
                        ScanTask timeoutItem = (ScanTask) msg.obj;
                        // The job passed in is marked cancelled, while the result delivered is a
                        // new task on the same request.
                        timeoutItem.cancelled = true;
                        found = new ScanTask(timeoutItem.request);
                        found.resultCode = 1;
                        found.signature = null;
                        found.signatureResult = null;
                        // The placeholder's flag is 2 when bit 2 of the job's scanMode is set and
                        // 4 otherwise; for example, scanMode 3 gives 2 and scanMode 5 gives 4.
                        if ((timeoutItem.scanMode & 2) != 0) {
                            found.resultFlag = 2;
                        } else {
                            found.resultFlag = 4;
                        }
                    }
                    deliverResult(found);
                    if (this.quitting) {
                        return true;
                    }
                    super.removeMessages(new int[]{4, 3});
                    scheduleNext();
                    // A timed-out job counts toward lastState like a found one, so a missing
                    // result cannot stall completion.
                    this.processedCount++;
                    return true;
                }
                return false;
            case 6:
                int id = msg.arg1;
                Logger.infoFormatted(Strings.decode(""), Strings.decode(""), Integer.valueOf(id));
                Lock lock3 = this.handlerLock.readLock();
                lock3.lock();
                try {
                    if (!(this.quitting || this.handler == null)) {
                        this.handler.sendMessage(this.handler.obtainMessage(2, id, 0));
                    }
                } finally {
                    lock3.unlock();
                }
                // The count arrives as arg1 and is also forwarded outward as message 2. For
                // example, arg1 5 lets the thread finish once five results are delivered and
                // requestQueue is empty.
                this.lastState = id;
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean quit() {
        this.quitting = true;
        cancelPending();
        releaseHandles();
        return super.quit();
    }

    // A scanned item's result arrived.
    public final void report(ScanTask item) {
        // Makes the result visible to the next poll by message 3 or 4 for any job with the same
        // file hash.
        register(item);
    }

    // An item to report on in turn.
    public final boolean track(ScanTask item) {
        return enqueue(item);
    }
}
