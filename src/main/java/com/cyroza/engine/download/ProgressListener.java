package com.cyroza.engine.download;

// Hears a download's progress as a fraction (0 to 1).
public interface ProgressListener {

    void onProgress(float progress);
}
