package com.cyroza.engine;

// Progress of an update of the engine and its virus library.
public interface AVLUpdateCallback {
    void updateStart();

    void updateProgress(int progress);

    void updateEnd(int result);
}
