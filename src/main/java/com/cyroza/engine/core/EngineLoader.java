/*
 * Loads the engine in two steps for AVLEngine.init: createEngine builds an EngineStorage, then
 * loadDatabase starts an AvlScanEngine on it. Only after init succeeds is the engine registered
 * under its name and published in scanEngine. isSupported gates loading on the detected CPU
 * architecture.
 */
package com.cyroza.engine.core;

import com.cyroza.engine.scan.AvlScanEngine;
import com.cyroza.engine.scan.DefaultScanStrategy;
import com.cyroza.engine.store.core.AbstractStorage;
import com.cyroza.engine.store.core.AppContext;
import com.cyroza.engine.store.core.StorageRegistry;
import com.cyroza.engine.file.AbiDetector;

import java.util.HashMap;

// The loader behind AVLEngine.init: builds the engine's storage, then starts the app scan engine and registers it.
public final class EngineLoader extends SdkLoaderBase {
    public static final EngineLoader INSTANCE = new EngineLoader();

    /**
     * Stays null until loadDatabase succeeds; AVLEngine reads it without locking and returns -5
     * while it is null.
     */
    public volatile AvlScanEngine scanEngine;

    @Override
    public AbstractStorage createEngine(AppContext appContext) {
        return new EngineStorage(appContext);
    }

    @Override
    public boolean loadDatabase(AbstractStorage storage) throws EngineException {
        AvlScanEngine engine = new AvlScanEngine(storage, new DefaultScanStrategy());
        int result = engine.init();
        // A negative init code is carried in the exception, and scanEngine is then left unchanged.
        if (result < 0) {
            throw new EngineException(result);
        }
        HashMap<String, Object> modules = new HashMap<>();
        modules.put(engine.getEngineName(), engine);
        StorageRegistry.register(modules);
        scanEngine = engine;
        return true;
    }

    @Override
    public String getSdkVersion() {
        return EngineStorage.VERSION_NAME;
    }

    @Override
    public boolean isSupported(AbstractStorage storage) {
        // A negative architecture code means the device is not supported.
        return AbiDetector.detectArch() >= 0;
    }
}
