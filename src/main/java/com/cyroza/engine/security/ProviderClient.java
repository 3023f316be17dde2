/*
 * A holder of scan limits. Each setter returns the same object, so calls chain, as in new
 * ProviderClient().setFileSizeLimit(a).setScanTimeout(b). Fields that are never set keep -1. The
 * values are stored exactly as given and are never checked or clamped here.
 */
package com.cyroza.engine.security;

// The native engine's scan limits, read from the engine's settings (-1 where unset).
public final class ProviderClient {
    public long fileSizeLimit = -1;
    public long archiveSizeLimit = -1;
    public long archiveDepthLimit = -1;
    public long archiveEntryLimit = -1;
    public long dexSizeLimit = -1;
    public long elfSizeLimit = -1;
    public long scanTimeout = -1;
    public long cacheTimeout = -1;
    public long cacheSizeLimit = -1;
    public long reportInterval = -1;

    /**
     * Accepts any value; passing -1 marks the field as unset again.
     */
    public ProviderClient setFileSizeLimit(long value) {
        fileSizeLimit = value;
        return this;
    }

    public ProviderClient setArchiveSizeLimit(long value) {
        archiveSizeLimit = value;
        return this;
    }

    public ProviderClient setArchiveDepthLimit(long value) {
        archiveDepthLimit = value;
        return this;
    }

    public ProviderClient setArchiveEntryLimit(long value) {
        archiveEntryLimit = value;
        return this;
    }

    public ProviderClient setDexSizeLimit(long value) {
        dexSizeLimit = value;
        return this;
    }

    public ProviderClient setElfSizeLimit(long value) {
        elfSizeLimit = value;
        return this;
    }

    public ProviderClient setScanTimeout(long value) {
        scanTimeout = value;
        return this;
    }

    public ProviderClient setCacheTimeout(long value) {
        cacheTimeout = value;
        return this;
    }

    public ProviderClient setCacheSizeLimit(long value) {
        cacheSizeLimit = value;
        return this;
    }

    public ProviderClient setReportInterval(long value) {
        reportInterval = value;
        return this;
    }
}
