/*
 * Downloads a URL into a target file through a cache file for that URL, which a later call can
 * resume. download locks a file in cacheDir named after the URL's hash and, when the file already
 * holds data, asks the HTTP client for only the rest. It streams the body into the file with
 * progress callbacks and a cancellation flag, then renames the file to the target on success. Each
 * download ends by queueing a cleanup pass that trims cacheDir once it holds cacheLimit entries.
 */
package com.cyroza.engine.download;

import com.cyroza.engine.cache.FileAgeComparator;
import com.cyroza.engine.net.client.HttpClient;
import com.cyroza.engine.net.request.HttpRequest;
import com.cyroza.engine.net.request.UrlRequest;
import com.cyroza.engine.net.response.HttpResponse;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;
import lombok.SneakyThrows;
import lib.text.codec.Strings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadCache {
    /**
     * A single worker with an unbounded queue, so cleanup passes run one at a time in the order
     * they were submitted, and every cache instance shares them.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * The number of entries in cacheDir at which cleanup starts deleting; the builder rejects
     * values below 10.
     */
    public int cacheLimit;
    public File cacheDir;
    public HttpClient httpClient;

    public DownloadCache() {
    }

    public DownloadCache(byte ignored) {
        this();
    }

    private void scheduleCleanup() {
        executor.submit(new CleanupTask(this));
    }

    // Falls back to numbered sibling files when the primary file cannot be locked
    private LockedFile openLockedFile(String name) {
        File file = new File(this.cacheDir, name);
        LockedFile lf = new LockedFile(file);
        try {
            lf.open();
        } catch (IOException | OverlappingFileLockException e) {
            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
            IoUtils.closeQuietly(lf);
        }
        if (lf.getLock() != null) {
            return lf;
        }
        // Tries suffixes 0 to 99; if all hundred attempts fail, the null result makes download
        // throw an IOException.
        for (int i = 0; i < 100; i++) {
            try {
                File nf = new File(this.cacheDir, name.concat(Strings.decode("")).concat(String.valueOf(i)));
                lf = new LockedFile(nf);
                lf.open();
            } catch (IOException | OverlappingFileLockException e2) {
                Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e2);
                IoUtils.closeQuietly(lf);
            }
            if (lf.getLock() != null) {
                return lf;
            }
        }
        return null;
    }

    // Once the limit is reached, deletes the first tenth of the sorted entries unless they are locked
    public static void cleanup(DownloadCache cache) {
        File[] entries = cache.cacheDir.listFiles();
        if (entries != null) {
            if (entries.length < cache.cacheLimit) {
                return;
            }
            Arrays.sort(entries, new FileAgeComparator(cache));
            // Integer division: 20 or 29 entries give 2 deletions, and 30 entries give 3.
            int count = entries.length / 10;
            for (int idx = 0; idx < count; idx++) {
                File f = entries[idx];
                try {
                    RandomAccessFile raf = new RandomAccessFile(f, Strings.decode(""));
                    FileChannel ch = raf.getChannel();
                    // tryLock returns null when another process holds the file, and the file is
                    // skipped. A lock held in this process throws OverlappingFileLockException,
                    // which is logged and also skips the file.
                    FileLock lock = ch.tryLock();
                    if (lock == null) {
                        ch.close();
                        raf.close();
                    } else {
                        lock.release();
                        ch.close();
                        raf.close();
                        f.delete();
                    }
                } catch (IOException | OverlappingFileLockException e) {
                    Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
                }
            }
        }
    }


    public static File setCacheDir(DownloadCache cache, File dir) {
        cache.cacheDir = dir;
        return dir;
    }

    public static HttpClient setHttpClient(DownloadCache cache, HttpClient client) {
        cache.httpClient = client;
        return client;
    }

    public static boolean copyWithProgress(FileChannel ch, InputStream is, long total, ProgressListener listener, AtomicBoolean cancellation) throws IOException {
        // Progress starts at the channel's current size, so a resumed file reports from where it
        // stopped.
        long progress = ch.size();
        int chunkSize;
        long sizeKb = total / 1024;
        // The chunk size grows with the expected size: a total of 50,000 bytes gives sizeKb 48 and
        // a 1024-byte buffer, and totals of 2047 bytes or less use 128.
        if (sizeKb <= 1) {
            chunkSize = 128;
        } else if (sizeKb < 10) {
            chunkSize = 256;
        } else if (sizeKb < 100) {
            chunkSize = 1024;
        } else if (sizeKb < 500) {
            chunkSize = 5120;
        } else {
            chunkSize = 10240;
        }
        byte[] buffer = new byte[chunkSize];
        while (true) {
            int bytesRead = is.read(buffer);
            if (bytesRead == -1) break;
            // Cancellation is checked after each read and before the write, so the chunk just read
            // is dropped and the file keeps only the chunks written before it.
            if (cancellation.get()) {
                return false;
            }
            ch.write(ByteBuffer.wrap(buffer, 0, bytesRead));
            progress += (long) bytesRead;
            float progressFloat;
            if (total == 0L) {
                progressFloat = 0.0F;
            } else {
                // For example, 512 bytes written toward a total of 2048 reports 0.25; a total of 0
                // always reports 0.
                progressFloat = ((float) progress) / ((float) total);
            }
            listener.onProgress(progressFloat);
        }
        return true;
    }

    public static int setDefaultLimit(DownloadCache cache) {
        cache.cacheLimit = 20;
        return 20;
    }

    public static long getContentLength(HttpResponse response) {
        // A value that is not a number is logged and gives 0, so a fresh download then reports
        // progress 0 throughout.
        String value = response.getHeader(Strings.decode("")).getValue();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            Logger.errorThrowable(Strings.decode(""), e);
            return 0L;
        }
    }

    public static HttpClient getHttpClient(DownloadCache cache) {
        return cache.httpClient;
    }

    public static File getCacheDir(DownloadCache cache) {
        return cache.cacheDir;
    }

    public static int getCacheLimit(DownloadCache cache) {
        return cache.cacheLimit;
    }

    @SneakyThrows
    public final boolean download(String url, File target, ProgressListener listener, AtomicBoolean cancelled) {
        // The cache file is named with the decimal hashCode of the URL, so a later call with the
        // same URL finds and resumes the same partial file.
        LockedFile lockedFile = this.openLockedFile(String.valueOf(url.hashCode()));
        if (lockedFile == null) {
            throw new IOException(new StringBuilder(Strings.decode("")).append(this.cacheDir.getAbsolutePath()).append(Strings.decode("")).toString());
        } else {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            FileChannel channel = lockedFile.getChannel();
            long existingSize = channel.size();
            HttpRequest request = new UrlRequest(url);
            HttpResponse response;
            int code;
            boolean flag;
            // A non-empty cache file is resumed from its current size
            if (existingSize != 0L) {
                HashMap headers = new HashMap();
                String prefix = Strings.decode("");
                // The value is a fixed prefix, the number of bytes already stored and a trailing
                // dash, so the request asks for the bytes from that offset onward.
                headers.put(Strings.decode(""), prefix + existingSize + "-");
                request.addHeaders(headers);
            }

            response = this.httpClient.execute(request);
            code = response.getStatusCode();
            // A 206 means the body continues the stored bytes, a 200 restarts the file, and any
            // other status aborts with the code in the message.
            if (code != 206) {
                if (code == 200) {
                    flag = false;
                    // the server sends the whole file: the partial data goes
                    channel.truncate(0L);
                    existingSize = 0L;
                } else {
                    throw new IOException(new StringBuilder(Strings.decode("")).append(code).toString());
                }
            } else {
                flag = true;
            }

            if (cancelled.get()) {
                return false;
            }

            long total = getContentLength(response);
            // A partial response states only the remaining length, so 4000 bytes stored plus 6000
            // sent make a total of 10000 and an initial progress of 0.4.
            if (flag) {
                total += existingSize;
            }

            if (existingSize != 0L) {
                float initialProgress;
                if (total == 0L) {
                    initialProgress = 0.0F;
                } else {
                    initialProgress = (float)existingSize / (float)total;
                }
                listener.onProgress(initialProgress);
            }

            InputStream body = response.getBody().getContent();
            boolean completed;
            try {
                completed = copyWithProgress(channel, body, total, listener, cancelled);
            } finally {
                channel.force(true);
                lockedFile.getLock().release();
                IoUtils.closeQuietly(lockedFile);
                IoUtils.closeQuietly(body);
                this.scheduleCleanup();
            }

            // Only a completed copy is moved to the target; a cancelled one stays in cacheDir so a
            // later call can resume it.
            if (completed && !lockedFile.getFile().renameTo(target)) {
                throw new IOException(new StringBuilder(Strings.decode(""))
                        .append(target.getAbsolutePath())
                        .append(Strings.decode(""))
                        .toString());
            }
            return completed;
        }
    }
}
