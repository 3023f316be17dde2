package com.oh.clean.module.common;

/** Called by the engine's storage walks for each file they report (times in milliseconds). */
public interface INativeCallback {
    void onProgress(String path, int dirFlag, long size, long modifiedTime, long accessTime);
}
