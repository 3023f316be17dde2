/*
 * Implementations supply the abstract getters, and nearly every default method is another name
 * that forwards to one of them. getName and getEngineName call each other, so an implementation
 * overrides at least one of them. setListener and getKey forward along getStorage until they reach
 * a storage that returns itself.
 */
package com.cyroza.engine.store.core;

// The engine's view of its storage: directories, preferences, settings and identity.
public interface EngineContext {

    String getBaseDirectory();

    String getFilesDirectory();

    String getCacheDirectory();

    String getTempDirectory();

    String getDirectory(String path);

    AppContext getContext();

    PreferenceStore getPreferences();

    /**
     * Returns the wrapped storage, or this for a storage that wraps none; setListener, getKey and
     * getRoot depend on which.
     */
    EngineContext getStorage();

    Descriptor getContextValue();

    String getVersionName();

    int getVersion();

    ValueProvider getCache();

    /**
     * Paired with getEngineName below, each calling the other.
     */
    default String getName() {
        return getEngineName();
    }

    default String getEngineName() {
        return getName();
    }

    default Descriptor getEnvironment() {
        return getContextValue();
    }

    default ValueProvider getSettings() {
        return getCache();
    }

    // Storages that wrap another pass these on to it.
    default void setListener(CompletionListener listener) {
        EngineContext storage = getStorage();
        // An identity check; a storage that returns itself ends the chain, and the listener is
        // dropped there.
        if (storage != this) {
            storage.setListener(listener);
        }
    }

    default ValueProvider getValueProvider() {
        return getSettings();
    }

    default ValueProvider getValues() {
        return getSettings();
    }

    default ValueProvider getParams() {
        return getSettings();
    }

    default ValueProvider getOptions() {
        return getSettings();
    }

    /**
     * Each of these four returns a new EngineInfo, which reads settings through getSettings on
     * every get.
     */
    default EngineInfo getConfig() {
        return new EngineInfo(this);
    }

    default EngineInfo getEngineInfo() {
        return new EngineInfo(this);
    }

    default EngineInfo getVersionInfo() {
        return new EngineInfo(this);
    }

    default EngineInfo getInfo() {
        return new EngineInfo(this);
    }

    default PreferenceStore getExpiryStore() {
        return getPreferences();
    }

    default EngineContext getRoot() {
        return getStorage();
    }

    default AppContext getAppContext() {
        return getContext();
    }

    default String getBaseDir() {
        return getBaseDirectory();
    }

    default String getDataDir() {
        return getFilesDirectory();
    }

    default String getCacheDirPath() {
        return getCacheDirectory();
    }

    /**
     * Returns the cache directory, the same as getCacheDirPath, not the base directory.
     */
    default String getRootDir() {
        return getCacheDirectory();
    }

    default String getPath(String name) {
        return getDirectory(name);
    }

    default String getSubDir() {
        return getName();
    }

    default String getBaseName() {
        return getName();
    }

    default String getFileName() {
        return getName();
    }

    default String getSecretKey() {
        return getKey();
    }

    /**
     * The first supported ABI with dashes made underscores, for example arm64-v8a becomes
     * arm64_v8a.
     */
    default String getAbi() {
        return SystemInfo.getCpuPlatform();
    }

    // 1 once the engine has been set up, else 0.
    default int getState() {
        Descriptor environment = getEnvironment();
        // A null environment counts as not set up and gives 0.
        return environment != null && environment.getStatus().isReady() ? 1 : 0;
    }

    // How many times the engine behind this storage has been started.
    default int getCount() {
        // This default always gives 0.
        return 0;
    }

    default String getKey() {
        EngineContext storage = getStorage();
        // Follows the chain of storages; the innermost one, whose getStorage returns itself,
        // yields null unless it overrides this method.
        return storage != this ? storage.getKey() : null;
    }
}
