/*
 * Assembles a DownloadCache by setting its HTTP client, directory and entry limit, and checks them
 * in build. build requires a client, an existing directory and a limit of at least 10. The limit
 * starts at 0, so withDefaultLimit must be called first or build throws. build returns the same
 * instance the builder holds, so later builder calls still change it.
 */
package com.cyroza.engine.download;

import com.cyroza.engine.net.client.HttpClient;
import lib.text.codec.Strings;

import java.io.File;

public final class DownloadCacheBuilder {
    public final DownloadCache cache = new DownloadCache((byte)0);

    public final DownloadCacheBuilder withDefaultLimit() {
        DownloadCache.setDefaultLimit(this.cache);
        return this;
    }

    public final DownloadCacheBuilder withHttpClient(HttpClient client) {
        DownloadCache.setHttpClient(this.cache, client);
        return this;
    }

    public final DownloadCacheBuilder withCacheDir(File dir) {
        DownloadCache.setCacheDir(this.cache, dir);
        return this;
    }

    public final DownloadCache build() {
        if (DownloadCache.getHttpClient(this.cache) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (DownloadCache.getCacheDir(this.cache) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (DownloadCache.getCacheDir(this.cache).exists() && DownloadCache.getCacheDir(this.cache).isDirectory()) {
            if (DownloadCache.getCacheLimit(this.cache) < 10) {
                throw new IllegalArgumentException(Strings.decode(""));
            } else {
                return this.cache;
            }
        } else {
            throw new IllegalArgumentException(Strings.decode(""));
        }
    }
}
