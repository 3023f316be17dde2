// Stands in for the clean engine's native library (not available): the same storage walks, in plain Java.
package com.oh.clean;

import com.oh.clean.module.common.INativeCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeUtils {
    public static final NativeUtils INSTANCE = new NativeUtils();

    public static final long LARGE_FILE_SIZE = 10L * 1024 * 1024;

    private static final String[] JUNK_EXTENSIONS = {"log", "tmp", "temp", "bak", "dmp"};
    private static final String[] JUNK_FOLDERS = {"cache", ".cache", "temp", "tmp", "log", "logs", ".thumbnails"};

    private final AtomicLong nextHandle = new AtomicLong(1);
    private final Map<Long, Walk> walks = new ConcurrentHashMap<>();

    private interface Filter {
        boolean accept(File file, long size);
    }

    private static final class Walk {
        final File root;
        final int depth;
        final Filter filter;
        volatile boolean stopped;

        Walk(File root, int depth, Filter filter) {
            this.root = root;
            this.depth = depth;
            this.filter = filter;
        }
    }

    private NativeUtils() {
    }

    /** The kind of junk a file is by its name or its folder below root (Log, Temp, Cache, Thumbnails), or null. */
    public static String junkKind(File file, File root) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1);
        if (extension.equals("log")) {
            return "Log";
        }
        for (String junk : JUNK_EXTENSIONS) {
            if (junk.equals(extension)) {
                return "Temp";
            }
        }
        for (File dir = file.getParentFile(); dir != null && !dir.equals(root); dir = dir.getParentFile()) {
            String dirName = dir.getName().toLowerCase(Locale.ENGLISH);
            for (String junk : JUNK_FOLDERS) {
                if (junk.equals(dirName)) {
                    if (dirName.equals(".thumbnails")) {
                        return "Thumbnails";
                    }
                    return dirName.startsWith("log") ? "Log" : dirName.contains("cache") ? "Cache" : "Temp";
                }
            }
        }
        return null;
    }

    // Junk files of the shared storage; the apps' own folders under Android/ are scanned per app.
    public long openJunkScan(String root, int depth) {
        File rootDir = new File(root);
        File android = new File(rootDir, "Android");
        return open(root, depth, (file, size) -> !isInside(file, android) && junkKind(file, rootDir) != null);
    }

    public void runJunkScan(long handle, INativeCallback callback) {
        run(handle, callback);
    }

    public void closeJunkScan(long handle) {
        walks.remove(handle);
    }

    public void stopAppJunkScan(long handle) {
        stop(handle);
    }

    public long openFileTypeScan(String root, int depth) {
        return open(root, depth, (file, size) -> true);
    }

    public void runFileTypeScan(long handle, INativeCallback callback) {
        run(handle, callback);
    }

    public void closeFileTypeScan(long handle) {
        walks.remove(handle);
    }

    public void stopFileTypeScan(long handle) {
        stop(handle);
    }

    public long openLargeFileScan(String root, int depth) {
        return open(root, depth, (file, size) -> size >= LARGE_FILE_SIZE);
    }

    public void runLargeFileScan(long handle, INativeCallback callback) {
        run(handle, callback);
    }

    public void closeLargeFileScan(long handle) {
        walks.remove(handle);
    }

    public void stopLargeFileScan(long handle) {
        stop(handle);
    }

    // Every file of one app folder (Android/data/<package> and the like).
    public long openCacheScan(String root, int depth) {
        return open(root, depth, (file, size) -> true);
    }

    public void runCacheScan(long handle, INativeCallback callback) {
        run(handle, callback);
    }

    public void closeCacheScan(long handle) {
        walks.remove(handle);
    }

    public void stopCacheScan(long handle) {
        stop(handle);
    }

    private long open(String root, int depth, Filter filter) {
        long handle = nextHandle.getAndIncrement();
        walks.put(handle, new Walk(new File(root), depth, filter));
        return handle;
    }

    private void stop(long handle) {
        Walk walk = walks.get(handle);
        if (walk != null) {
            walk.stopped = true;
        }
    }

    private void run(long handle, INativeCallback callback) {
        Walk walk = walks.get(handle);
        if (walk != null) {
            walk(walk, walk.root, 0, callback);
        }
    }

    private static void walk(Walk walk, File dir, int level, INativeCallback callback) {
        File[] children = dir.listFiles();
        if (children == null || level > walk.depth) {
            return;
        }
        for (File child : children) {
            if (walk.stopped) {
                return;
            }
            BasicFileAttributes attrs;
            try {
                attrs = Files.readAttributes(child.toPath(), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            } catch (IOException | RuntimeException e) {
                continue;
            }
            if (attrs.isDirectory()) {
                walk(walk, child, level + 1, callback);
            } else if (attrs.isRegularFile() && walk.filter.accept(child, attrs.size())) {
                callback.onProgress(child.getPath(), 0, attrs.size(), attrs.lastModifiedTime().toMillis(),
                        attrs.lastAccessTime().toMillis());
            }
        }
    }

    private static boolean isInside(File file, File dir) {
        String dirPath = dir.getPath() + File.separator;
        return file.getPath().startsWith(dirPath);
    }
}
