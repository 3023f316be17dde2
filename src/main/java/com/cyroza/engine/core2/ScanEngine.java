/*
 * Wraps the AVLA engine as a storage-backed scan engine. The constructor reads scan settings and
 * rules once from the cache through EngineConfigReader. init starts the native engine on its first
 * call only and applies those settings and rules to it. scan passes requests to AVLA.scanEx under
 * a read lock, after adjusting the option bits. getInstaller lazily creates a single
 * TaskController that is shared by all callers.
 */
package com.cyroza.engine.core2;

import com.cyroza.engine.core.adapter.EngineAdapter;
import com.cyroza.engine.core2.logging.DefaultLogger;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.cache.CacheManager;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.security.ClientDeathRecipient;
import com.cyroza.engine.security.ProviderClient;
import com.cyroza.engine.store.core.AbstractStorage;
import com.cyroza.engine.store.core.DelegatingStorage;
import com.cyroza.engine.task.BaseScanTask;
import com.cyroza.engine.task.TaskController;

import lib.text.codec.Strings;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ScanEngine extends DelegatingStorage {
    public final AtomicInteger initCount = new AtomicInteger(0);
    public final Object initLock = new Object();
    public final Object scanLock = new Object();
    public final ReentrantReadWriteLock engineLock = new ReentrantReadWriteLock();
    public final ProviderClient scanConfig;
    public final ClientDeathRecipient rules;
    public Logger logger;
    public TaskController installer;

    public ScanEngine(AbstractStorage abstractStorage) {
        this(abstractStorage, (byte) 0);
    }

    public ScanEngine(AbstractStorage abstractStorage, byte b11) {
        super(abstractStorage);
        // The settings and rules are captured here, so later changes to the cache do not reach
        // them.
        EngineConfigReader engineConfigReader = new EngineConfigReader(getCache());
        this.scanConfig = engineConfigReader.readSettings();
        this.rules = engineConfigReader.readRules();
        this.logger = new DefaultLogger();
    }

    @Override
    public final String getEngineName() {
        return Strings.decode("");
    }

    public final synchronized int init() {
        int initEngine;
        System.currentTimeMillis();
        // Only the call that raises the counter to 1 initializes the engine; later calls return
        // 666 without touching AVLA.
        int incrementAndGet = this.initCount.incrementAndGet();
        // 666 is returned when the engine was already initialized
        initEngine = 666;
        if (incrementAndGet == 1) {
            initEngine = AVLA.getInstance().initEngine();
            // The config and rules are applied only when initEngine returns 0, meaning success.
            if (initEngine == 0) {
                AVLA.getInstance().applyConfig(this.scanConfig);
                AVLA.getInstance().applyRules(this.rules);
            }
        }
        System.currentTimeMillis();
        this.initCount.get();
        // A negative result stores false under a preference key.
        if (initEngine < 0) {
            getPreferences().putBoolean(Strings.decode(""), false);
        }
        return initEngine;
    }

    /**
     * The first call fixes the controller: a later call with a different task still gets the
     * controller that was created first. A null task wraps this engine in an EngineAdapter.
     */
    public final TaskController getInstaller(BaseScanTask baseScanTask) {
        synchronized (this.initLock) {
            if (this.installer == null) {
                if (baseScanTask == null) {
                    this.installer = new TaskController(new EngineAdapter(this));
                } else {
                    this.installer = new TaskController(baseScanTask);
                }
            }
        }
        return this.installer;
    }

    /**
     * The read lock allows several scans to run at the same time while blocking any holder of the
     * write lock.
     */
    public final String[] scan(String str, AVLScanOption aVLScanOption) {
        ReentrantReadWriteLock.ReadLock readLock = this.engineLock.readLock();
        readLock.lock();
        int options = aVLScanOption.getOptions(false);
        // Bit 2 follows whether the report manager is ready
        if (CacheManager.isReady()) {
            // For example, options 5 becomes 7 when the report manager is ready. Options 6 becomes
            // 4 when it is not, because bit 2 is cleared by subtraction only if it was set.
            options |= 2;
            aVLScanOption.setOptions(options);
        } else if ((options & 2) != 0) {
            options -= 2;
            aVLScanOption.setOptions(options);
        }
        try {
            // Mode, category and log options go to scanEx as a three-int array, with the extra
            // options passed separately.
            return AVLA.getInstance().scanEx(str, new int[]{aVLScanOption.getScanMode(), aVLScanOption.getScanCategoryOption(), aVLScanOption.getScanLogOption()}, aVLScanOption.getExtraOptions());
        } finally {
            readLock.unlock();
        }
    }

    // Times init() has been called on this engine.
    @Override
    public final int getCount() {
        return this.initCount.get();
    }
}
