/*
 * Holds an append-mode stream, its channel and an exclusive lock on one file for DownloadCache.
 * The caller calls open, checks getLock for null, writes through getChannel, and in download
 * releases the lock before calling close.
 */
package com.cyroza.engine.download;

import com.cyroza.engine.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class LockedFile implements Closeable {
    public final File file;
    public FileOutputStream stream;
    public FileChannel channel;
    public FileLock lock;

    public LockedFile(File file) {
        this.file = file;
    }

    public final File getFile() {
        return this.file;
    }

    public final FileChannel getChannel() {
        return this.channel;
    }

    // Opens the file for appending and tries to lock it; the lock stays null if another process holds it
    public final void open() throws IOException {
        // Append mode keeps the existing bytes, so the channel's size equals the amount already
        // downloaded and each write extends the file.
        this.stream = new FileOutputStream(this.file, true);
        this.channel = this.stream.getChannel();
        this.lock = this.channel.tryLock();
    }

    public final FileLock getLock() {
        return this.lock;
    }

    @Override
    public final void close() {
        IoUtils.closeQuietly(this.channel);
        IoUtils.closeQuietly(this.stream);
    }
}
