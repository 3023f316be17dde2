/*
 * Adds file, hash and control operations backed by an AvlScanEngine obtained through an overridden
 * getService and cast. Each method first checks the service with isConfigValid. Scan and query
 * methods also require a positive count through isCountValid. A failed check gives -5, -2 or null,
 * depending on the method's return type; otherwise the call is delegated to the engine.
 */
package com.cyroza.engine.core;

import android.text.TextUtils;

import com.cyroza.engine.core2.ScanEngine;
import com.cyroza.engine.scan.AppEntry;
import com.cyroza.engine.scan.AvlScanEngine;
import com.cyroza.engine.scan.ScanCallback;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.store.core.StorageRegistry;
import com.cyroza.engine.util.Logger;

import support.common.util.check.MenuHelper;
import lib.text.codec.Strings;

@SuppressWarnings("unused")
public final class FileEngineBase extends EngineBase {

    public final void setEnabled(boolean enabled) {
        // A null lookup casts without error and is then rejected by isConfigValid, so enabling is
        // silently skipped.
        AvlScanEngine avlScanEngine = (AvlScanEngine) getService();
        if (isConfigValid(avlScanEngine)) {
            avlScanEngine.setEnabled(enabled);
        }
    }

    public final int cancelTask() {
        AvlScanEngine avlScanEngine = (AvlScanEngine) getService();
        // -5 when the service is unusable; otherwise the engine's own cancel result.
        return !isConfigValid(avlScanEngine) ? -5 : avlScanEngine.cancelTask();
    }

    public final boolean isRunning() {
        AvlScanEngine avlScanEngine = (AvlScanEngine) getService();
        return isConfigValid(avlScanEngine) && avlScanEngine.isReady();
    }

    @Override
    public final ScanEngine getService() {
        ScanEngine scanEngine = (ScanEngine) StorageRegistry.find(Strings.decode(""));
        if (scanEngine == null) {
            Logger.error(Strings.decode(""));
        }
        return scanEngine;
    }

    @SuppressWarnings("UnusedReturnValue")
    public final int scanFile(JobSource jobSource, ScanCallback publisher) {
        AvlScanEngine avlScanEngine = (AvlScanEngine) getService();
        if (!isConfigValid(avlScanEngine)) {
            return -5;
        }
        if (!isCountValid(avlScanEngine)) {
            return -2;
        }
        return avlScanEngine.submitScan(jobSource, publisher);
    }

    public final ScanTask queryPath(String path) {
        AvlScanEngine avlScanEngine = (AvlScanEngine) getService();
        if (!isConfigValid(avlScanEngine)) {
            return null;
        }
        if (!isCountValid(avlScanEngine)) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The path travels as the request label, with isSystemApp set, inside a fresh ScanTask
        // handed to the engine.
        ScanTask scanTask = new ScanTask();
        AppEntry request = scanTask.request;
        request.isSystemApp = true;
        request.setLabel(path);
        return avlScanEngine.scanFile(scanTask);
    }

    public final ScanTask queryHash(String queryTaskId) {
        AvlScanEngine avlScanEngine = (AvlScanEngine) getService();
        if (!isConfigValid(avlScanEngine)) {
            return null;
        }
        if (!isCountValid(avlScanEngine)) {
            return null;
        }
        if (TextUtils.isEmpty(queryTaskId)) {
            return null;
        }
        // Beyond being non-empty, the id must also pass MenuHelper.isValid; it is then placed in
        // the request's versionName field.
        if (!MenuHelper.isValid(queryTaskId)) {
            return null;
        }

        ScanTask scanTask = new ScanTask();
        scanTask.request.versionName = queryTaskId;
        return avlScanEngine.scanFile(scanTask);
    }

}
