package com.cyroza.engine.cache;

import android.text.TextUtils;

import com.cyroza.engine.cache2.EngineStateCache;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.util.IoUtils;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class FileCache {

    public String currentPath;

    public final String nameFilter;
    public String currentFile;
    public final String dir;
    public final String packageName;
    public final int maxFiles;
    public final String baseName;

    public static final List registeredDirs = new ArrayList();

    public FileCache(CacheConfig cfg) {
        EngineContext context = cfg.getEngineConfig();
        this.nameFilter = cfg.getUserAgent();
        this.baseName = cfg.getDirectory();
        this.dir = cfg.getChannel();
        int logLevel = cfg.getLogLevel();
        this.maxFiles = logLevel != 0
                ? logLevel
                : 100;
        this.packageName = context.getContext().getPackageName();
        this.currentFile = this.resolveFile(nameFilter);
        this.currentPath = this.resolveFile(baseName);
    }

    /**
     * 获得可写入的文件名，文件写满时换下一个名字
     *
     * @param appName        文件所在目录
     * @param fileName       文件名
     * @param thresholdBytes 待写入内容的长度
     * @return 文件名
     */
    public static String nextFileIfFull(String appName, String fileName, long thresholdBytes) {
        boolean full = false;
        File file = new File(appName, fileName);
        if (file.exists()) {
            if (file.length() + thresholdBytes >= 20480L) {
                full = true;
            }
        }
        if (full) {
            fileName = nextAvailableName(appName, fileName, thresholdBytes, false);
        }
        return fileName;
    }

    /**
     * 获得下一个可写入的文件名
     *
     * @param appName   文件所在目录
     * @param fileName  当前文件名
     * @param threshold 待写入内容的长度
     * @param force     为 true 时只要文件存在就换下一个名字
     * @return 文件名
     */
    public static String nextAvailableName(String appName, String fileName, long threshold, boolean force) {
        RotatingName atomic = RotatingName.create(fileName);
        int index = atomic.getIndex();
        boolean ok;
        do {
            index++;
            fileName = atomic.nameFor(index);
            File file = new File(appName, fileName);
            boolean test = file.exists();
            if (force) {
                ok = test;
            } else {
                // 文件存在且写不下时继续找下一个
                test = test && file.length() + threshold >= 20480L;
                ok = test;
            }
        } while (ok);
        return fileName;
    }

    private ArrayList listFilesRecursive(File folder, int mode) {
        ArrayList fileList = new ArrayList();
        File[] list = folder.listFiles();
        if (list == null) {
            return fileList;
        } else {
            int length = list.length;
            for (int i = 0; i < length; i++) {
                File file = list[i];
                if (file.isDirectory()) {
                    fileList.addAll(this.listFilesRecursive(file, mode));
                } else {
                    String path = file.getAbsolutePath();
                    if ((mode & 1) != 0 && path.contains(this.nameFilter)) {
                        fileList.add(file);
                    }
                    if (((mode & 2) != 0) && !path.contains(this.nameFilter)) {
                        fileList.add(file);
                    }
                }
            }
            return fileList;
        }
    }

    /**
     * register cache directory
     */
    public static void registerDir(String dir) {
        synchronized (FileCache.class) {
            int index = FileCache.registeredDirs.indexOf(dir);
            if (index == -1) {
                registeredDirs.add(dir);
            }
        }
    }

    /**
     * get file list
     *
     * @param mode bit 1 = paths containing nameFilter, bit 2 = all other paths
     * @return file list
     */
    public final ArrayList listFiles(int mode) {
        ArrayList result = new ArrayList();

        ArrayList list;
        synchronized (FileCache.class) {
            list = new ArrayList(FileCache.registeredDirs);
        }
        for (Object obj : list) {
            String d = (String) obj;
            // current dir
            File folder = new File(d);
            if (folder.exists()) {
                ArrayList files = this.listFilesRecursive(folder, mode);
                result.addAll(files);
            }
        }
        // sort the list
        if (result.size() > 1) {
            list = new ArrayList(result);
            try {
                Collections.sort(list, new FileAgeComparator(this));
                return list;
            } catch (IllegalArgumentException e) {

            }
        }
        return result;
    }

    public final boolean isOwnedFile(File file) {
        if (file == null) {
            return false;
        } else {
            String p = file.getParent();
            if (TextUtils.isEmpty(p)) {
                return false;
            } else {
                return p.contains(this.nameFilter);
            }
        }
    }

    /**
     * 创建缓存文件夹并生成写入文件的路径
     *
     * @param name 文件名中的名称部分，为空时使用 baseName
     * @return 文件路径
     */
    private String resolveFile(String name) {
        String dir = this.dir;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String part = TextUtils.isEmpty(name) ? this.baseName : name;
        //拼接文件名
        String fileName = nextFileIfFull(dir, this.packageName.replaceAll(Strings.decode(""), Strings.decode(""))
                + Strings.decode("") + part + Strings.decode(""), 0L);
        //拼接文件路径
        return MenuHelper.appendAndBuild(MenuHelper.newBuilder(dir), File.separator, fileName);
    }

    /**
     * write to file
     *
     * @param content content to write
     */
    public final void write(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ArrayList fileList = this.listFiles(2);
        if (fileList.size() >= maxFiles) {
            int keep = fileList.size();
            int start = keep / 10;
            for (int i = keep - start; i < fileList.size(); i++) {
                File file = (File) fileList.get(i);
                file.delete();
            }
        }

        Lock lock = FileLocks.getLock();
        if (lock == null) {
            return;
        }
        lock.lock();
        try {
            byte[] buf = EngineStateCache.encryptPadded(content.concat("\n"));
            long thresholdBytes = (long) buf.length;
            File file = new File(currentPath);
            String parent = file.getParent();
            String name = file.getName();
            String fileName = null;
            if (file.length() + thresholdBytes >= 20480L) {
                fileName = FileCache.nextFileIfFull(parent, name, thresholdBytes);
                file = new File(fileName);
            }
            boolean fileEmpty = !file.exists() || file.length() <= 0L;
            if (!fileEmpty && EngineStateCache.isFileModified(file)) {
                fileName = FileCache.nextAvailableName(parent, name, thresholdBytes, true);
                new File(currentPath).delete();
            }
            if (!TextUtils.isEmpty(fileName)) {
                StringBuilder nextPath = new StringBuilder();
                currentPath = nextPath.append(parent).append(File.separator).append(fileName).toString();
            }
            boolean needHeader = !(new File(currentPath)).exists();
            if (needHeader) {
                buf = EngineStateCache.concatWithCached(buf, true);
            }
            IoUtils.writeBytes(buf, new File(currentPath), true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public final File fetchToFile(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Lock lock = FileLocks.getLock();
        if (lock == null) {
            return null;
        }
        File outDir = new File(this.dir);
        File outFile = new File(outDir, Strings.decode(""));

        lock.lock();
        try {
            byte[] buf = EngineStateCache.encryptPadded(content);
            buf = EngineStateCache.concatWithCached(buf, true);
            IoUtils.writeBytes(buf, outFile, false);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return outFile;
    }
}
