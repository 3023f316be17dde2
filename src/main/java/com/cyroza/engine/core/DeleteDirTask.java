/*
 * Runnable that recursively deletes the directory at the given path, so the deletion can run on
 * its own thread.
 */
package com.cyroza.engine.core;

public final class DeleteDirTask implements Runnable {
    public final String path;

    public DeleteDirTask(String str) {
        this.path = str;
    }

    @Override
    public final void run() {
        com.cyroza.engine.util.FileUtils.deleteRecursively(this.path);
    }
}
