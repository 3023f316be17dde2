/*
 * Supplies the engine's version and maps its cache and context lookups onto the storage's own
 * settings and environment.
 */
package com.cyroza.engine.core;

import com.cyroza.engine.store.core.AppContext;
import com.cyroza.engine.store.core.Descriptor;
import com.cyroza.engine.store.core.ValueProvider;

// The engine's own storage (directories, preferences, settings) for the app it runs in.
public final class EngineStorage extends AbstractEngine {
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 1;

    public EngineStorage(AppContext appContext) {
        super(appContext);
    }

    @Override
    public String getVersionName() {
        return VERSION_NAME;
    }

    @Override
    public int getVersion() {
        return VERSION_CODE;
    }

    @Override
    public ValueProvider getCache() {
        // The cache is not a separate store: reads and writes reach the same settings.
        return getSettings();
    }

    @Override
    public Descriptor getContextValue() {
        // The context value is the environment descriptor itself.
        return getEnvironment();
    }
}
