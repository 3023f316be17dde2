/*
 * Runs the clean service's binder calls. Each request method checks its arguments and posts the
 * real work to one HandlerThread, so the start and stop methods and the per-binder maps are used
 * from that thread. A start method wraps the caller's binder as a callback proxy and stores it
 * together with a new scanner, both keyed by that binder. It then runs the scanner on new threads.
 * Scanner listeners post each result back to the handler, which looks the callback up again before
 * calling it. Stop or error removes both entries, so later results find no callback and are
 * dropped.
 */
package app.clean.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.oh.clean.NativeUtils;
import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.AppStorageInfo;
import com.oh.clean.data.CleanError;
import com.oh.clean.data.FileTypeInfo;

import lib.text.codec.Strings;
import app.clean.service.config.ScanConfig;
import app.clean.service.task.ParallelScanTask;
import app.clean.service.task.ScanTask;

import app.clean.cache.AppJunkScanner;
import app.clean.service.scanner.apps.StorageScanner;
import app.clean.service.scanner.apps.uninstall.UninstallTracker;
import app.clean.service.scanner.cache.CacheScanner;
import app.clean.filetype.FileTypeScanner;
import app.clean.service.scanner.largefile.LargeFileScanner;
import app.clean.service.scanner.path.PathJunkScanner;
import app.clean.pkgdata.CacheRemoveObserver;
import app.clean.pkgdata.DataPartition;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All state and helpers are static, so INSTANCE holds no data of its own beyond what the generated
 * Stub base class keeps.
 */
public final class CleanServiceStub extends ICleanService.Stub {
  public static final String TAG = Strings.get("");

  public static final CleanServiceStub INSTANCE = new CleanServiceStub();

  /**
   * 所有请求都在同一个线程上串行执行.
   */
  public static Handler handler;

  static {
    // The thread must be started before getLooper is called, since getLooper returns null for a
    // thread that is not alive; the Handler then queues every posted request onto that one looper.
    HandlerThread thread = new HandlerThread(Strings.get(""));
    thread.start();
    handler = new Handler(thread.getLooper());
  }

  /**
   * Cache, path and app junk scans share this map, keyed by the caller's binder. Starting another
   * junk scan with the same binder replaces the stored callback. Stopping or failing any of them
   * removes it for all of them.
   */
  public static final HashMap<IBinder, JunkCallback> junkCallbacks;
  public static final HashMap<IBinder, StorageCallback> storageCallbacks;
  /**
   * Shared by file type scans and large-file scans in the same way junkCallbacks is shared by the
   * junk scans.
   */
  public static final HashMap<IBinder, FileTypeCallback> fileTypeCallbacks;
  /**
   * An entry in a scanner map marks a scan as active for that binder; stop methods and error paths
   * remove it.
   */
  public static final HashMap<IBinder, PathJunkScanner> pathScanners;
  public static final HashMap<IBinder, StorageScanner> storageScanners;
  public static final HashMap<IBinder, AppJunkScanner> appJunkScanners;
  public static final HashMap<IBinder, CacheScanner> cacheScanners;
  public static final HashMap<IBinder, FileTypeScanner> fileTypeScanners;
  public static final HashMap<IBinder, LargeFileScanner> largeFileScanners;
  /**
   * Used only by watchPackage, which forwards package names to its monitor.
   */
  public static final UninstallTracker uninstallTracker;

  static {
    junkCallbacks = new HashMap<>();
    storageCallbacks = new HashMap<>();
    fileTypeCallbacks = new HashMap<>();
    pathScanners = new HashMap<>();
    storageScanners = new HashMap<>();
    appJunkScanners = new HashMap<>();
    cacheScanners = new HashMap<>();
    fileTypeScanners = new HashMap<>();
    largeFileScanners = new HashMap<>();
    uninstallTracker = new UninstallTracker();
  }

  @Override
  public void watchPackage(String pkg) {
    Strings.get("");

    // A null or empty package name is ignored silently.
    if (pkg == null || pkg.length() == 0) {
      return;
    }

    uninstallTracker.monitor.watch(pkg);
  }

  @Override
  public void registerPathScan(String path, IBinder binder) {
    Intrinsics.stringPlus(Strings.get(""), path);

    // A null binder or empty path returns without posting anything, so the caller gets no callback
    // at all.
    if (binder == null) {
      return;
    }

    if (TextUtils.isEmpty(path)) {
      return;
    }

    // Handler posts run in order, so a cancel sent after this request runs after the start and
    // finds the scanner in the map.
    handler.post(() -> startPathJunkScan(binder, path));
  }

  @Override
  public void cancelPathJunkScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> stopPathJunkScan(binder));
  }

  @Override
  public void requestStorageScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> startStorageScan(binder));
  }

  @Override
  public void cancelStorageScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> stopStorageScan(binder));
  }

  @Override
  public void requestCacheScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> startCacheScan(binder));
  }

  @Override
  public void cancelCacheScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> stopCacheScan(binder));
  }

  @Override
  public void requestAppJunkScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> startAppJunkScan(binder));
  }

  @Override
  public void cancelAppJunkScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> stopAppJunkScan(binder));
  }

  @Override
  public void requestSystemCacheClear() {
    Strings.get("");

    // Takes no binder, so the caller gets no report of the outcome.
    handler.post(CleanServiceStub::clearSystemCache);
  }

  @Override
  public void requestFileTypeScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> startFileTypeScan(binder));
  }

  @Override
  public void cancelFileTypeScan(IBinder binder) {
    Strings.get("");

    if (binder == null) {
      return;
    }

    handler.post(() -> stopFileTypeScan(binder));
  }

  @Override
  public void requestLargeFileScan(IBinder binder) {
    if (binder == null) {
      return;
    }

    handler.post(() -> startLargeFileScan(binder));
  }

  @Override
  public void cancelLargeFileScan(IBinder binder) {
    if (binder == null) {
      return;
    }

    handler.post(() -> stopLargeFileScan(binder));
  }

  public static final void startLargeFileScan(IBinder binder) {
    // The proxy is stored under the raw binder, and every later notification looks it up again
    // from the map rather than keeping this local reference.
    FileTypeCallback callback = FileTypeCallback.Stub.asInterface(binder);
    fileTypeCallbacks.put(binder, callback);

    LargeFileScanner scanner = new LargeFileScanner(new LargeFileScanner.LargeFileCallback() {

      @Override
      public void onFileTypeFound(FileTypeInfo fileTypeInfo) {
        // Called on the scanner thread; posting moves the map lookup onto the handler thread, and
        // after a stop the lookup yields null and the result is dropped.
        handler.post(() -> notifyFileType(binder, fileTypeInfo));
      }

      private void notifyFileType(IBinder binder, FileTypeInfo fileTypeInfo) {
        try {
          FileTypeCallback callback = fileTypeCallbacks.get(binder);
          if (callback != null) {
            callback.onFileTypeFound(fileTypeInfo);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(CleanError cleanError) {
        handler.post(() -> notifyError(binder, null));
      }

      private void notifyError(IBinder binder, CleanError cleanError) {
        try {
          FileTypeCallback callback = fileTypeCallbacks.get(binder);
          if (callback != null) {
            callback.onError(cleanError);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }

        // Entries are removed after the error is delivered, so the callback still exists for the
        // onError call.
        fileTypeCallbacks.remove(binder);
        largeFileScanners.remove(binder);
      }
    });
    // The scanner is stored before its thread starts, so a stop posted right after this request
    // can find it.
    largeFileScanners.put(binder, scanner);

    // The scan runs on its own plain thread so the handler thread stays free to deliver results
    // and process cancels.
    new Thread(() -> LargeFileScanner.scan(scanner)).start();
  }

  public static final void stopLargeFileScan(IBinder binder) {
    LargeFileScanner scanner = largeFileScanners.get(binder);
    if (scanner != null) {
      // A handle of -1 means there is no native scan to stop. Resetting it keeps this scanner
      // object from being stopped natively a second time.
      long nativeHandle = scanner.nativeHandle;
      if (nativeHandle != -1L) {
        NativeUtils.INSTANCE.stopLargeFileScan(nativeHandle);
        scanner.nativeHandle = -1L;
      }
    }
    // Entries are removed even when no scanner was found, so a leftover callback for this binder
    // is cleared too.
    fileTypeCallbacks.remove(binder);
    largeFileScanners.remove(binder);
  }

  /**
   * Same flow as startLargeFileScan, with its own scanner map but the shared fileTypeCallbacks
   * map.
   */
  public static final void startFileTypeScan(IBinder binder) {
    FileTypeCallback callback = FileTypeCallback.Stub.asInterface(binder);
    fileTypeCallbacks.put(binder, callback);

    FileTypeScanner scanner = new FileTypeScanner(new FileTypeScanner.FileTypeListener() {

      @Override
      public void onFileTypeFound(FileTypeInfo fileTypeInfo) {
        handler.post(() -> notifyFileType(binder, fileTypeInfo));
      }

      private void notifyFileType(IBinder binder, FileTypeInfo fileTypeInfo) {
        try {
          FileTypeCallback callback = fileTypeCallbacks.get(binder);
          if (callback != null) {
            callback.onFileTypeFound(fileTypeInfo);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(CleanError cleanError) {
        handler.post(() -> notifyError(binder, null));
      }

      private void notifyError(IBinder binder, CleanError cleanError) {
        try {
          FileTypeCallback callback = fileTypeCallbacks.get(binder);
          if (callback != null) {
            callback.onError(cleanError);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }

        fileTypeCallbacks.remove(binder);
        fileTypeScanners.remove(binder);
      }
    });
    fileTypeScanners.put(binder, scanner);

    new Thread(() -> FileTypeScanner.scan(scanner)).start();
  }

  public static final void stopFileTypeScan(IBinder binder) {
    FileTypeScanner scanner = fileTypeScanners.get(binder);

    if (scanner != null) {
      long nativeHandle = scanner.scanHandle;
      if (nativeHandle != -1L) {
        NativeUtils.INSTANCE.stopFileTypeScan(nativeHandle);
        scanner.scanHandle = -1L;
      }
    }

    fileTypeCallbacks.remove(binder);
    fileTypeScanners.remove(binder);
  }

  /**
   * Same flow as the file scans, storing the callback in junkCallbacks and the scanner in
   * cacheScanners.
   */
  public static final void startCacheScan(IBinder binder) {
    junkCallbacks.put(binder, JunkCallback.Stub.asInterface(binder));

    CacheScanner scanner = new CacheScanner(new CacheScanner.JunkListener() {
      @Override
      public void onJunkFound(AppJunkInfo appJunkInfo) {
        handler.post(() -> notifyJunkFound(binder, appJunkInfo));
      }

      private void notifyJunkFound(IBinder binder, AppJunkInfo appJunkInfo) {
        try {
          JunkCallback callback = junkCallbacks.get(binder);
          if (callback != null) {
            callback.onJunkFound(appJunkInfo);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(CleanError cleanError) {
        handler.post(() -> notifyError(binder, null));
      }

      private void notifyError(IBinder binder, CleanError cleanError) {
        try {
          JunkCallback callback = junkCallbacks.get(binder);
          if (callback != null) {
            callback.onError(cleanError);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }

        junkCallbacks.remove(binder);
        cacheScanners.remove(binder);
      }
    });
    cacheScanners.put(binder, scanner);

    new Thread(() -> CacheScanner.scan(scanner)).start();
  }

  public static final void stopCacheScan(IBinder binder) {
    CacheScanner scanner = cacheScanners.get(binder);

    if (scanner != null) {
      long nativeHandle = scanner.nativeHandle;
      if (nativeHandle != -1L) {
        NativeUtils.INSTANCE.stopCacheScan(nativeHandle);
        scanner.nativeHandle = -1L;
      }
    }

    junkCallbacks.remove(binder);
    cacheScanners.remove(binder);
  }

  public static final void clearSystemCache() {
    // DataPartition supplies the reflected clear method, a context and size queries; a null method
    // means clearing is unavailable, and the call returns without doing anything.
    DataPartition dataPartition = new DataPartition();
    Method clearMethod = dataPartition.clearMethod;
    if (clearMethod == null) {
      return;
    }

    // A one-element array lets the observer write a result that this method can read after the
    // wait.
    boolean[] success = { false };
    ReentrantLock lock = new ReentrantLock();
    Condition condition = lock.newCondition();

    // The size queried here is passed to the clear method as its amount argument.
    long size = dataPartition.querySize();
    Intrinsics.stringPlus(Strings.get(""), Formatter.formatFileSize(dataPartition.context, size));
    try {
      // The reflected method is invoked on the PackageManager with the size and an observer that
      // receives the shared flag, lock and condition.
      clearMethod.invoke(dataPartition.context.getPackageManager(), size, new CacheRemoveObserver(success, lock, condition));
      // 最多等待观察者回调一秒
      lock.lock();
      // The await returns on a signal, on the one-second timeout or spuriously; afterwards success
      // holds whatever the observer has written by then.
      condition.await(1L, TimeUnit.SECONDS);
      lock.unlock();
    } catch (Exception e) {
      Intrinsics.stringPlus(Strings.get(""), e);
    }

    Strings.get("");
    boolean cleared = success[0];
    Strings.get("");
    dataPartition.querySize();
  }

  public static final void startPathJunkScan(IBinder binder, String path) {
    // A binder already present in junkCallbacks, from any junk scan kind, makes this request a
    // no-op; the other start methods have no such check.
    if (junkCallbacks.containsKey(binder)) {
      return;
    }

    junkCallbacks.put(binder, JunkCallback.Stub.asInterface(binder));

    PathJunkScanner scanner = new PathJunkScanner(path, new PathJunkScanner.JunkScanCallback() {
      @Override
      public void onJunkFound(AppJunkInfo appJunkInfo) {
        // Entries with zero junk size are never forwarded to the caller.
        if (appJunkInfo.junkSize > 0L) {
          handler.post(() -> notifyJunkFound(binder, appJunkInfo));
        }
      }

      private void notifyJunkFound(IBinder binder, AppJunkInfo appJunkInfo) {
        try {
          JunkCallback callback = junkCallbacks.get(binder);
          if (callback != null) {
            callback.onJunkFound(appJunkInfo);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(CleanError cleanError) {
        handler.post(() -> notifyError(binder, null));
      }

      private void notifyError(IBinder binder, CleanError cleanError) {
        try {
          JunkCallback callback = junkCallbacks.get(binder);
          if (callback != null) {
            callback.onError(cleanError);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }

        junkCallbacks.remove(binder);
        pathScanners.remove(binder);
      }
    });
    pathScanners.put(binder, scanner);

    // Checks the new scanner's cancelled flag before launching any threads.
    if (!scanner.cancelled) {
      ParallelScanTask task = scanner.task;
      AtomicInteger runningCount = task.runningCount;
      int i = 0;
      // 仅在任务未运行时启动扫描线程
      if (runningCount.compareAndSet(0, 1)) {
        // Files and results are cleared before any thread starts, so nothing from a previous run
        // of this task mixes in.
        task.files.clear();
        task.results.clear();
        task.runningCount.incrementAndGet();
        new Thread(() -> ParallelScanTask.produce(task)).start();
        // One counter starting at workerCount is shared by every worker thread launched below.
        AtomicInteger remainingWorkers = new AtomicInteger(task.workerCount);
        int workerCount = task.workerCount;
        // Each iteration bumps runningCount before starting its worker, so the count never lags
        // the threads that were started.
        while (i < workerCount) {
          i++;
          task.runningCount.incrementAndGet();
          new Thread(() -> ParallelScanTask.work(task, remainingWorkers)).start();
        }
        task.runningCount.incrementAndGet();
        new Thread(() -> ParallelScanTask.finish(task)).start();
        // Dropping the initial claim leaves the count equal to the threads launched. For example,
        // with workerCount 3 the count goes 1, 2 for the producer, 5 after the workers, 6 for the
        // finisher, then 5.
        task.runningCount.decrementAndGet();
      }
    }
  }

  /**
   * Path scans have no native handle. Stopping only sets the scanner's cancelled flag and drops
   * both entries, so results posted afterwards find no callback.
   */
  public static final void stopPathJunkScan(IBinder binder) {
    PathJunkScanner scanner = pathScanners.get(binder);

    if (scanner != null) {
      scanner.cancelled = true;
    }

    junkCallbacks.remove(binder);
    pathScanners.remove(binder);
  }

  public static final void startAppJunkScan(IBinder binder) {
    junkCallbacks.put(binder, JunkCallback.Stub.asInterface(binder));

    // The builder's enabled flag is set before the ScanConfig is built from it; the same setup is
    // used for storage scans.
    ScanConfig.Builder builder = new ScanConfig.Builder();
    builder.enabled = true;
    ScanConfig config = new ScanConfig(builder);

    AppJunkScanner scanner = new AppJunkScanner(config, new AppJunkScanner.AppJunkScanCallback() {
      @Override
      public void onJunkFound(AppJunkInfo appJunkInfo) {
        handler.post(() -> notifyJunkFound(binder, appJunkInfo));
      }

      private void notifyJunkFound(IBinder binder, AppJunkInfo appJunkInfo) {
        try {
          JunkCallback callback = junkCallbacks.get(binder);
          if (callback != null) {
            callback.onJunkFound(appJunkInfo);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(CleanError cleanError) {
        handler.post(() -> notifyError(binder, null));
      }

      private void notifyError(IBinder binder, CleanError cleanError) {
        try {
          JunkCallback callback = junkCallbacks.get(binder);
          if (callback != null) {
            callback.onError(cleanError);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }

        junkCallbacks.remove(binder);
        appJunkScanners.remove(binder);
      }
    });

    // Stored before the scan thread starts, as in the other start methods, so a queued stop can
    // reach it.
    appJunkScanners.put(binder, scanner);

    new Thread(() -> AppJunkScanner.scan(scanner)).start();
  }

  public static final void stopAppJunkScan(IBinder binder) {
    AppJunkScanner scanner = appJunkScanners.get(binder);

    if (scanner != null) {
      // The handle is passed to the native stop directly, with no -1 check and no reset, unlike
      // the cache, file type and large-file stops.
      NativeUtils.INSTANCE.stopAppJunkScan(scanner.scanHandle);
    }

    junkCallbacks.remove(binder);
    appJunkScanners.remove(binder);
  }

  /**
   * Storage results go through storageCallbacks, a map used only by this scan kind, so it never
   * collides with the junk or file scans.
   */
  public static final void startStorageScan(IBinder binder) {
    StorageCallback callback = StorageCallback.Stub.asInterface(binder);

    storageCallbacks.put(binder, callback);

    ScanConfig.Builder builder = new ScanConfig.Builder();
    builder.enabled = true;
    ScanConfig config = new ScanConfig(builder);

    StorageScanner scanner = new StorageScanner(config, new StorageScanner.StorageScanCallback() {

      @Override
      public void onAppStorageFound(AppStorageInfo appStorageInfo) {
        handler.post(() -> notifyStorage(binder, appStorageInfo));
      }

      private void notifyStorage(IBinder binder, AppStorageInfo appStorageInfo) {
        try {
          StorageCallback callback = storageCallbacks.get(binder);
          if (callback != null) {
            callback.onAppStorageFound(appStorageInfo);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(CleanError cleanError) {
        handler.post(() -> notifyError(binder, null));
      }

      private void notifyError(IBinder binder, CleanError cleanError) {
        try {
          StorageCallback callback = storageCallbacks.get(binder);
          if (callback != null) {
            callback.onError(cleanError);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
        }

        storageCallbacks.remove(binder);
        storageScanners.remove(binder);
      }
    });

    storageScanners.put(binder, scanner);

    if (!scanner.cancelled) {
      ScanTask task = scanner.task;
      // 仅在任务未运行时启动扫描线程
      if (task.runningCount.compareAndSet(0, 1)) {
        // Only results are cleared; unlike ParallelScanTask, this task has no file queue to reset.
        task.results.clear();
        task.runningCount.incrementAndGet();
        new Thread(() -> ScanTask.produce(task)).start();
        task.runningCount.incrementAndGet();
        new Thread(() -> ScanTask.finish(task)).start();
        task.runningCount.decrementAndGet();
      }
    }
  }

  /**
   * Like the path scan, a storage scan is stopped by setting cancelled rather than through a
   * native handle.
   */
  public static final void stopStorageScan(IBinder binder) {
    StorageScanner scanner = storageScanners.get(binder);

    if (scanner != null) {
      scanner.cancelled = true;
    }

    // The entries are dropped after the flag is set, so any results already posted for this binder
    // are discarded on the handler thread.
    storageCallbacks.remove(binder);
    storageScanners.remove(binder);
  }
}
