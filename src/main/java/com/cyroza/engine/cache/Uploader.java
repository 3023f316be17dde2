package com.cyroza.engine.cache;

import com.cyroza.engine.cache2.EngineStateCache;
import com.cyroza.engine.cache.error.HttpStatusException;
import com.cyroza.engine.report.EventReport;
import com.cyroza.engine.report.ExceptionReport;
import com.cyroza.engine.cache.report.ReportHelper;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.NetworkUtils;
import com.cyroza.engine.util.executor.BoundedExecutor;

import lib.text.codec.Strings;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;

public final class Uploader {

    public static final Executor executor = new BoundedExecutor(1, Strings.decode(""));
    public final String key;
    public final EngineContext context;
    /**
     * 上报文件
     */
    public final FileCache cache;
    public final CacheStrategy fileStore;
    public final CacheConfig config;

    public Uploader(FileCache fileCache, CacheConfig uploadConfig) {
        this.context = uploadConfig.getEngineConfig();
        this.cache = fileCache;
        this.key = uploadConfig.getAppId();
        this.config = uploadConfig;
        CacheStrategy strategy = uploadConfig.getCacheStrategy();
        if (strategy == null) {
            this.fileStore = new DailyTrafficCache(context);
        } else {
            this.fileStore = strategy;
        }

    }

    public static Executor getExecutor() {
        return executor;
    }

    private List filterFiles(List files) {
        List<File> list = new ArrayList<File>();
        for (Object obj : files) {
            File f = (File) obj;
            if (fileStore.shouldKeep(f)) {
                list.add(f);
            }
        }
        return fileStore.selectFiles(list);
    }

    private boolean uploadFiles(List files, EventReport report) {
        IOException error;
        try {
            boolean otherOwned = false;
            boolean myOwned = false;
            String url = this.key;
            for (Object obj : files) {
                if (myOwned && otherOwned) {
                    break;
                }
                File f = (File) obj;
                if (cache.isOwnedFile(f)) {
                    otherOwned = true;
                } else {
                    myOwned = true;
                }
            }

            List<Lock> locks = new ArrayList<Lock>();
            // 缺少普通文件锁时不再申请其他锁，本批文件不上传
            collect:
            {
                if (myOwned) {
                    Lock lock = FileLocks.getLock();
                    if (lock == null) {
                        break collect;
                    }
                    locks.add(lock);
                }
                if (otherOwned) {
                    Lock lock = FileLocks.getOwnedLock();
                    if (lock == null) {
                        locks.clear();
                    } else {
                        locks.add(lock);
                    }
                }
            }
            if (locks.isEmpty()) {
                Logger.debug(Strings.decode(""));
                return false;
            } else {
                Iterator<Lock> it = locks.iterator();
                while (it.hasNext()) {
                    it.next().lock();
                }
                try {
                    HttpUploader.sendFileList(url, files, this.context, this.buildPayload());
                } finally {
                    Iterator<Lock> ite = locks.iterator();
                    while (ite.hasNext()) {
                        ite.next().unlock();
                    }
                }
            }
            this.fileStore.onFilesDeleted(files);
            return true;
        } catch (MalformedURLException malformedURLException) {
            error = malformedURLException;
            malformedURLException.printStackTrace();
        } catch (IOException e) {
            error = e;
            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
        } catch (HttpStatusException e) {
            report.setPackageName(e.getDescription());
            report.setCleanedMessage(e.getMessage());
            return false;
        }
        reportError(error, report);
        return false;
    }

    public static void reportError(Exception e, EventReport report) {
        if (e instanceof MalformedURLException) {
            String message = ReportHelper.buildMessage(Strings.decode(""), Strings.decode(""));
            report.setPackageName(message);
        } else {
            String message = ReportHelper.buildMessage(Strings.decode(""), Strings.decode(""));
            report.setPackageName(message);
        }
        String message = report.updateTimestamp();
        ExceptionReport err = new ExceptionReport();
        err.setTime(System.currentTimeMillis());
        err.setThrowable(e);
        err.setTag(message);
    }

    public final void start(TaskSink listener) {
        if (context.getContext() == null) {
            return;
        }
        if (context.getSettings().getUploadPolicy().isEnabled()) {
            if (NetworkUtils.isNetworkConnected(context.getContext())) {
                executor.execute(new UploadTask(this, listener));
            }
        }
    }

    private byte[] buildPayload() {
        return EngineStateCache.concatWithCached(EngineStateCache.encryptPadded(
                this.config.getSecret().concat("\n")), false);
    }

    public static void upload(Uploader uploader, TaskSink listener) {
        List files = uploader.cache.listFiles(3);
        EventReport event = new EventReport();
        event.setTime(System.currentTimeMillis());
        event.setTime(uploader.context.getSettings().now());
        event.setCode(NetworkUtils.getNetworkType(uploader.context.getContext()));
        event.setLevel(16);
        event.setExtraInfo(uploader.key);
        event.setPackageName(Strings.decode(""));
        long uptime = System.currentTimeMillis();
        List tmp = uploader.filterFiles(files);
        boolean uploaded = false;
        if (!tmp.isEmpty()) {
            List<File> list = new ArrayList<File>();
            CacheSettings settings = new CacheSettings(uploader.context.getValueProvider());
            int maxFilesPerRequest = settings.getMaxCount();
            boolean anySent = false;
            while (!tmp.isEmpty()) {
                if (tmp.size() > maxFilesPerRequest
                        && maxFilesPerRequest > 0) {
                    for (int i = 0; i < maxFilesPerRequest; i++) {
                        list.add((File) tmp.get(i));
                    }
                } else {
                    list.addAll(tmp);
                }
                boolean sent = uploader.uploadFiles(list, event);
                if (sent) {
                    anySent = true;
                }
                tmp.removeAll(list);
                list.clear();
            }
            uploaded = anySent;
        }
        if (uploaded) {
            uploader.fileStore.updateTimestamp(false);
        } else {
            File file = uploader.cache.fetchToFile(Strings.decode(""));
            if (file != null) {
                if (file.exists()) {
                    List<File> list = new ArrayList<File>();
                    list.add(file);
                    if (!uploader.filterFiles(list).isEmpty()) {
                        try {
                            String url = uploader.key;
                            Lock lock = null;
                            if (uploader.cache.isOwnedFile(file)) {
                                lock = FileLocks.getOwnedLock();
                            } else {
                                lock = FileLocks.getLock();
                            }
                            if (lock != null) {
                                lock.lock();
                                try {
                                    HttpUploader.sendFile(url, file, uploader.context, uploader.buildPayload());
                                } finally {
                                    lock.unlock();
                                }
                                uploader.fileStore.onFileDeleted(file);
                                uploaded = true;
                            }
                        } catch (IOException e) {
                            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
                        } catch (HttpStatusException httpStatusException) {
                            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), httpStatusException);
                        }
                        if (uploaded) {
                            uploader.fileStore.updateTimestamp(true);
                        }
                    }
                }
            }
        }
        event.setUptime(System.currentTimeMillis() - uptime);
        if (listener != null) {
            listener.accept(event);
        }
    }

    public static String getKey(Uploader uploader) {
        return uploader.key;
    }

}
