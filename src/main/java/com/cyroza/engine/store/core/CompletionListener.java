package com.cyroza.engine.store.core;

// Told when the engine's settings have been (re)loaded or saved.
public interface CompletionListener {

    default void onComplete() {
        onFinished();
    }

    default void onFinished() {
        onConfigChanged();
    }

    default void onConfigChanged() {
    }
}
