package com.cyroza.engine.task;

// Hears an update: its steps, its progress (0-100) and its result (size updated, or -1).
public interface ProgressListener {

    void onStep(int step);

    void onProgress(int progress);

    void onResult(int result);
}
