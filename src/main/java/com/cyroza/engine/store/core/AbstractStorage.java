/*
 * Base for storage objects that derive directories and preferences from one AppContext. Every
 * directory getter goes through getDirectory, which resolves a name under the base directory from
 * the context's getDir and creates it if absent, so each call may touch the file system.
 * Subclasses supply the other EngineContext methods, such as setListener.
 */
package com.cyroza.engine.store.core;

import lib.text.codec.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Abstract base implementation for engine storage.
 * Provides default implementations.
 */
public abstract class AbstractStorage implements EngineContext {

    public final AppContext context;
    public final Map map;
    public final ReentrantReadWriteLock lock;

    /**
     * A null context fails here, before any field is set, so the getters below never see a null
     * context.
     */
    public AbstractStorage(AppContext context) {
        if (context == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        this.context = context;
        this.map = new HashMap();
        this.lock = new ReentrantReadWriteLock();
    }

    public void addListener(CompletionListener listener) {
        setListener(listener);
    }

    @Override
    public final String getName() {
        return Strings.decode("");
    }

    @Override
    public final String getBaseDirectory() {
        // Context.getDir creates the directory when absent; mode 0 keeps it private to the app.
        return context.getDir(Strings.decode(""), 0).getAbsolutePath();
    }

    @Override
    public final String getFilesDirectory() {
        return getDirectory(Strings.decode(""));
    }

    @Override
    public final String getCacheDirectory() {
        return getDirectory(Strings.decode(""));
    }

    @Override
    public final String getTempDirectory() {
        return getDirectory(Strings.decode(""));
    }

    @Override
    public final String getDirectory(String path) {
        // mkdirs builds every missing parent as well; the absolute path is returned whether or not
        // creation succeeded.
        File directory = new File(getBaseDirectory(), path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    @Override
    public final AppContext getContext() {
        return context;
    }

    @Override
    public final PreferenceStore getPreferences() {
        String sharedName = Strings.decode("");

        if (sharedName.equals(Strings.decode(""))) {
            return new PreferenceStore(context);
        }

        // Keeps only the text after the first occurrence of the prefix; for instance, a
        // two-character prefix found at index 3 leaves the name from index 5 on.
        String prefix = Strings.decode("");
        if (sharedName.contains(prefix)) {
            int index = sharedName.indexOf(prefix);
            sharedName = sharedName.substring(index + prefix.length());
        }

        return new PreferenceStore(context, sharedName);
    }

    @Override
    public final EngineContext getStorage() {
        return this;
    }
}
