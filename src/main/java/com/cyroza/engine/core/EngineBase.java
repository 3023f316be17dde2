/*
 * Wraps a ScanEngine service looked up in StorageRegistry and gates each public operation on
 * isConfigValid before delegating to it. The constructor sets platform feature flags in
 * EngineFeatures, and building the object fails on unsupported platforms. scan, scanQuick and
 * getStatus go through loadEngine, which asks the service for a TaskController using the
 * engineContext field. When any of these steps fails they return -5. Otherwise they translate the
 * controller's codes into this class's own set.
 */
package com.cyroza.engine.core;

import com.cyroza.engine.core2.ScanEngine;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.StorageRegistry;
import com.cyroza.engine.store.core.SystemInfo;
import com.cyroza.engine.task.BaseScanTask;
import com.cyroza.engine.task.MainThreadHandler;
import com.cyroza.engine.task.TaskController;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

public class EngineBase {
    public final Object lock = new Object();
    public BaseScanTask engineContext;

    public EngineBase() {
        // Platform 1 also enables feature flag 2; platforms 1 and 2 enable flag 4.
        switch (SystemInfo.getPlatform()) {
            // Any platform other than 1 or 2 logs and throws, so no instance can be created there.
            default:
                Logger.error(Strings.decode(""));
                throw new IllegalArgumentException(Strings.decode(""));
            // No break: platform 1 falls through into case 2, ending with flags 2 | 4 = 6, while
            // platform 2 adds only 4.
            case 1:
                EngineFeatures.addFlags(2);
            case 2:
                EngineFeatures.addFlags(4);
        }
    }


    /**
     * A null context is invalid, and so is a non-null one whose storage cache reports a negative
     * size; that case logs the context name.
     */
    public static boolean isConfigValid(EngineContext ctx) {
        if (ctx == null) {
            Logger.error(Strings.decode(""), Strings.decode(""));
            return false;
        } else if (ctx.getStorage().getCache().getSize() >= 0) {
            return true;
        } else {
            Logger.errorFormatted(Strings.decode(""),
                    Strings.decode(""), ctx.getName());
            return false;
        }
    }

    /**
     * ctx is not null-checked here, so the callers in FileEngineBase run isConfigValid first; a
     * count of zero or less logs the count plus package and storage names.
     */
    public static boolean isCountValid(final EngineContext ctx) {
        int count = ctx.getCount();
        if (count > 0) {
            return true;
        }
        String ctxPkName = ctx.getContext().getPackageName();
        String storeName = ctx.getStorage().getName();
        Logger.errorFormatted(Strings.decode(""),
                Strings.decode(""), ctx.getName(), count, ctxPkName, storeName);
        return false;
    }

    /**
     * Returns null in two cases, with a different debug message for each: the service is missing
     * or invalid, or it yields no installer for engineContext.
     */
    private TaskController loadEngine() {
        ScanEngine scanEngine = this.getService();
        String str;
        String str2;
        if (!isConfigValid(scanEngine)) {
            str = Strings.decode("");
            str2 = "";
        } else {
            TaskController ctl = scanEngine.getInstaller(this.engineContext);
            if (ctl != null) {
                return ctl;
            }
            str = Strings.decode("");
            str2 = "";
        }

        Logger.debug(str, Strings.decode(str2));
        return null;
    }

    // Maps the controller's result codes to the public ones.
    @SuppressWarnings("unused")
    public final int scan(MainThreadHandler mainThreadHandler) {
        TaskController ctl = this.loadEngine();
        if (ctl == null) {
            return -5;
        }
        int scanResult = ctl.startScan(mainThreadHandler);
        // Trace of the mapping: controller -1 becomes -3, -2 stays -2, -3 and -4 become -1, and 0
        // stays 0. Any other value, positive or below -4, becomes -1.
        if (scanResult == -4 || scanResult == -3) {
            return -1;
        }
        if (scanResult == -2) {
            return -2;
        }
        if (scanResult == -1) {
            return -3;
        }
        return scanResult != 0 ? -1 : 0;
    }

    /**
     * A missing registry entry is logged and returned as null, which isConfigValid then rejects in
     * every caller; subclasses may override the lookup.
     */
    public ScanEngine getService() {
        ScanEngine scanEngine = (ScanEngine) StorageRegistry.find(Strings.decode(""));
        if (scanEngine == null) {
            Logger.error(Strings.decode(""));
        }

        return scanEngine;
    }

    // Positive results are passed through; the rest are mapped like in scan.
    @SuppressWarnings("unused")
    public final int scanQuick(MainThreadHandler mainThreadHandler) {
        TaskController ctl = this.loadEngine();
        if (ctl == null) {
            return -5;
        }

        // Uses startUpdate instead of startScan; for example 5 is returned as 5, while -1 still
        // becomes -3.
        int scanResult = ctl.startUpdate(mainThreadHandler);
        if (scanResult > 0) {
            return scanResult;
        }
        if (scanResult == -4 || scanResult == -3) {
            return -1;
        }
        if (scanResult == -2) {
            return -2;
        }
        if (scanResult == -1) {
            return -3;
        }
        return scanResult != 0 ? -1 : 0;
    }

    @SuppressWarnings("unused")
    public final String getVersion() {
        ScanEngine scanEngine = this.getService();
        if (!isConfigValid(scanEngine)) {
            return null;
        }
        // The service is only checked here; the version itself comes from the AVLA singleton, not
        // from scanEngine.
        return AVLA.getInstance().getEngineVersion();
    }

    @SuppressWarnings("unused")
    public final String getSignatureVersion() {
        ScanEngine scanEngine = this.getService();
        if (!isConfigValid(scanEngine)) {
            return null;
        }
        return AVLA.getInstance().getSigLibVersion();
    }

    @SuppressWarnings("unused")
    public final int getStatus() {
        TaskController ctl = this.loadEngine();
        if (ctl == null) {
            return -5;
        }
        // -5 means no controller could be obtained; any other value is the controller's progress,
        // returned unchanged.
        return ctl.getScanProgress();
    }
}
