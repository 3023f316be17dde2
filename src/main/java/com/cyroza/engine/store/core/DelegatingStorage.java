/*
 * Wraps an AbstractStorage and forwards most EngineContext calls to it, while giving the wrapper
 * its own base directory: a subdirectory of the delegate named by getName, which subclasses
 * supply. Only getDirectory and getBaseDirectory work against that subdirectory; files, cache and
 * temp directories are the delegate's own.
 */
package com.cyroza.engine.store.core;

import java.io.File;

import lib.text.codec.Strings;

public abstract class DelegatingStorage implements EngineContext {
    public final AbstractStorage delegate;

    /**
     * A null delegate fails at construction.
     */
    public DelegatingStorage(AbstractStorage delegate) {
        if (delegate == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        this.delegate = delegate;
    }

    /**
     * Delegate methods to the wrapped storage
     */
    @Override
    public final Descriptor getContextValue() {
        return delegate.getContextValue();
    }

    @Override
    public final String getDirectory(final String path) {
        // Resolves under this wrapper's base, so a path lands two levels below the delegate's
        // base: first the name, then the path.
        File file = new File(getBaseDirectory(), path);
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }

    @Override
    public final String getVersionName() {
        return delegate.getVersionName();
    }

    @Override
    public final ValueProvider getCache() {
        return delegate.getCache();
    }

    @Override
    public final int getVersion() {
        return delegate.getVersion();
    }

    @Override
    public final String getBaseDirectory() {
        return delegate.getDirectory(getName());
    }

    @Override
    public final String getFilesDirectory() {
        return delegate.getFilesDirectory();
    }

    @Override
    public final String getCacheDirectory() {
        return delegate.getCacheDirectory();
    }

    @Override
    public final String getTempDirectory() {
        return delegate.getTempDirectory();
    }

    @Override
    public final AppContext getContext() {
        return delegate.getContext();
    }

    @Override
    public final PreferenceStore getPreferences() {
        return delegate.getPreferences();
    }

    @Override
    public final EngineContext getStorage() {
        // Returns the wrapped storage rather than this, so callers reach the underlying
        // AbstractStorage.
        return delegate;
    }
}
