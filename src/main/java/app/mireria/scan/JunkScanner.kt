/*
 * Runs four asynchronous scans (internal storage, external, cache junk and residual junk) into
 * shared lists and one running byte total. It reports throttled progress to listeners on the main
 * thread. startScan resets all state and sets pendingTasks to 4. Each source's onFinished calls
 * taskFinished, and the call that brings the counter to zero persists every list and the total
 * through saveResults, which then posts completion. When MireRiaCache reports valid data,
 * startScan skips scanning: restoreResults reloads the lists from the prefs store and saveResults
 * re-stores them and signals completion.
 */
package app.mireria.scan

import android.os.Handler
import android.os.Looper
import shared.app.util.system.device.DeviceInfo
import lib.text.codec.Strings
import app.core.storage.prefs.PrefsStore
import app.clean.service.external.ExternalScanTask
import memory.MemoryStats
import com.oh.app.modules.mireria.data.AppJunkInfoData
import com.oh.app.modules.mireria.data.AppStorageData
import com.oh.clean.api.AppInternalTask
import com.oh.clean.api.AppJunkTask
import com.oh.clean.data.AppJunkInfo
import com.oh.clean.data.AppStorageInfo
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 垃圾清理扫描器 — 全局进程级单例
 * 聚合四个扫描源的结果：Storage / External / Cache / Residual
 */
object JunkScanner {

    private val TAG = Strings.decode("")

    // --- 扫描状态 ---
    @JvmField val storageInfos = ArrayList<AppStorageInfo>()
    /**
     * External items are added to both junkInfos and cacheJunkInfos, so the same object can appear
     * in two lists.
     */
    @JvmField val junkInfos = ArrayList<AppJunkInfo>()
    @JvmField val cacheJunkInfos = ArrayList<AppJunkInfo>()
    @JvmField val residualJunkInfos = ArrayList<AppJunkInfo>()
    /**
     * Sum of item sizes across every list, so each External item counts twice, once per list it
     * joins.
     */
    private val totalSize = AtomicLong(0)

    /**
     * Number of sources still running. While it is above zero, both startScan and restoreResults
     * return without doing anything.
     */
    var pendingTasks = AtomicInteger(0)
    private var lastNotifyTime = 0L
    // 标记各项是否已完成
    private var storageFinished = false
    /**
     * Each flag is set by its source's onFinished and reset by startScan. The restore path leaves
     * them unchanged.
     */
    private var junkFinished = false
    private var cacheFinished = false
    private var residualFinished = false

    // --- 主线程 Handler ---
    private val mainHandler = Handler(Looper.getMainLooper())

    // --- 监听器 ---
    interface ScanListener {
        fun onProgress(totalSize: Long)
        fun onScanComplete(totalSize: Long)
        fun onTaskDone(taskType: Int)
    }

    /**
     * Iteration runs over a snapshot, so a listener may add or remove listeners during dispatch.
     * Adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<ScanListener>()

    fun addListener(l: ScanListener) {
        listeners.add(l)
    }

    fun removeListener(l: ScanListener) {
        listeners.remove(l)
    }

    // --- 进度上报（200ms 节流） ---
    private fun notifyProgressThrottled() {
        val now = System.currentTimeMillis()
        // With the last post at 1000 ms, a call at 1150 is dropped and a call at 1200 posts.
        // Dropped updates are not replayed later.
        if (now - lastNotifyTime >= 200) {
            // Once every source has finished, progress is suppressed and lastNotifyTime stays
            // unchanged. The size is read now, so the posted value reflects this call.
            if (pendingTasks.get() > 0) {
                lastNotifyTime = now
                val size = totalSize.get()
                mainHandler.post { listeners.forEach { it.onProgress(size) } }
            }
        }
    }

    private fun notifyTaskDone(taskType: Int) {
        // Reached only through mainHandler posts, so listeners run on the main thread.
        listeners.forEach { it.onTaskDone(taskType) }
    }

    private fun notifyScanComplete(size: Long) {
        listeners.forEach { it.onScanComplete(size) }
    }

    /**
     * 触发垃圾扫描（如果缓存有效则直接恢复并通知完成）
     */
    fun startScan() {
        // 拼接调试信息（结果未使用）
        Strings.decode("") + pendingTasks.get()
        // 任务未完成时不重建
        if (pendingTasks.get() > 0) return

        // On a valid cache, saveResults rewrites the timestamp and size and posts onScanComplete.
        // That post is how listeners learn of the restored result.
        if (MireRiaCache.isCleanCacheValid()) {
            restoreResults()
            saveResults()
            return
        }
        // Backdating by 200 ms makes the first notifyProgressThrottled pass the throttle check.
        lastNotifyTime = System.currentTimeMillis() - 200 // 允许立即发出第一次 onProgress
        totalSize.set(0)
        // Must equal the number of sources that call taskFinished, or saveResults never runs or
        // runs early.
        pendingTasks.set(4) // 4 个扫描源：Storage / External / Cache / Residual
        storageInfos.clear()
        junkInfos.clear()
        cacheJunkInfos.clear()
        residualJunkInfos.clear()
        storageFinished = false
        junkFinished = false
        cacheFinished = false
        residualFinished = false

        // 初始化后立即发出已计算的存储初始大小 onProgress
        val initValues = MemoryStats.getStorageSizes()
        // Adds a first storage entry sized as the first value minus the second, e.g. 64000 and
        // 20000 give 44000.
        if (initValues.size >= 2) {
            val initStorage = AppStorageInfo().apply {
                setLabel(Strings.decode(""))
                size = initValues[0] - initValues[1]
            }
            storageInfos.add(initStorage)
            totalSize.addAndGet(initStorage.size)
            notifyProgressThrottled()
        }

        // Storage 扫描
        AppInternalTask(null).scan(object : AppInternalTask.Listener {
            override fun onStorageInfo(info: AppStorageInfo) {
                storageInfos.add(info)
                totalSize.addAndGet(info.size)
                notifyProgressThrottled()
            }

            override fun onFinished() {
                Strings.decode("")
                Strings.decode("")
                storageFinished = true
                taskFinished(0)
            }
        })

        // External 扫描
        ExternalScanTask().scan(object : ExternalScanTask.ExternalScanCallback {
            override fun onJunkInfo(junkInfo: AppJunkInfo) {
                // Zero-size items are skipped and never stored or counted.
                if (junkInfo.size == 0L) return
                cacheJunkInfos.add(junkInfo)
                junkInfos.add(junkInfo)
                // An item of 100 bytes raises the total by 200, matching its two list entries.
                totalSize.addAndGet(junkInfo.size * 2)
                notifyProgressThrottled()
            }

            override fun onFinished() {
                Strings.decode("")
                Strings.decode("")
                junkFinished = true
                taskFinished(1)
            }
        })

        // Clean Cache 扫描
        AppJunkTask().scan(AppJunkTask.TYPE_CACHE_JUNK, object : AppJunkTask.Listener {
            override fun onJunkInfo(junkInfo: AppJunkInfo) {
                // Cache items go only to cacheJunkInfos and count once.
                if (junkInfo.size == 0L) return
                cacheJunkInfos.add(junkInfo)
                totalSize.addAndGet(junkInfo.size)
                notifyProgressThrottled()
            }

            override fun onFinished() {
                Strings.decode("")
                Strings.decode("")
                cacheFinished = true
                taskFinished(2)
            }
        })

        // Residual Junk 扫描
        AppJunkTask().scan(AppJunkTask.TYPE_RESIDUAL_JUNK, object : AppJunkTask.Listener {
            override fun onJunkInfo(junkInfo: AppJunkInfo) {
                // Residual items go only to residualJunkInfos and count once.
                if (junkInfo.size == 0L) return
                residualJunkInfos.add(junkInfo)
                totalSize.addAndGet(junkInfo.size)
                notifyProgressThrottled()
            }

            override fun onFinished() {
                Strings.decode("")
                Strings.decode("")
                residualFinished = true
                taskFinished(3)
            }
        })
    }

    /**
     * Indices are 0 storage, 1 external, 2 cache, 3 residual. onTaskDone is posted before the
     * decrement, so the last source's onTaskDone reaches the main thread before the onScanComplete
     * that saveResults posts.
     */
    private fun taskFinished(type: Int) {
        mainHandler.post { notifyTaskDone(type) }
        // The source whose decrement yields zero runs saveResults on the thread that invoked its
        // onFinished.
        if (pendingTasks.decrementAndGet() == 0) {
            saveResults()
        }
    }

    fun saveResults() {
        Strings.decode("")
        val size = totalSize.get()

        // 保存缓存版本和时间戳
        val version = DeviceInfo.getVersionCode()
        // Records the app version code, the save time and the total size next to the lists.
        PrefsStore.of(MireRiaCache.prefsName).putInt(MireRiaCache.scanVersionKey, version)
        val now = System.currentTimeMillis()
        PrefsStore.of(MireRiaCache.prefsName).putLong(MireRiaCache.junkScanTimeKey, now)
        PrefsStore.of(MireRiaCache.prefsName).putLong(MireRiaCache.cachedSizeKey, size)

        // 保存 Storage 信息
        val storageData = AppStorageData()
        storageData.storageInfos.addAll(storageInfos)
        PrefsStore.of(MireRiaCache.prefsName).putParcelable(MireRiaCache.scanCacheKey, storageData)

        // 保存 Junk 信息
        val junkData = AppJunkInfoData()
        junkData.junkInfos.addAll(junkInfos)
        PrefsStore.of(MireRiaCache.prefsName).putParcelable(MireRiaCache.cleanCacheKey, junkData)

        // 保存 Cache / Residual 扫描结果
        val cacheData = AppJunkInfoData()
        cacheData.junkInfos.addAll(cacheJunkInfos)
        // The cache list is stored under junkInfoListKey. restoreResults instead fills it through
        // MireRiaCache.instance.getJunkInfoList().
        PrefsStore.of(MireRiaCache.prefsName).putParcelable(MireRiaCache.junkInfoListKey, cacheData)

        val residualData = AppJunkInfoData()
        residualData.junkInfos.addAll(residualJunkInfos)
        // The residual list is stored under junkVersionKey, the same key restoreResults reads it
        // from.
        PrefsStore.of(MireRiaCache.prefsName).putParcelable(MireRiaCache.junkVersionKey, residualData)

        mainHandler.post { notifyScanComplete(size) }
    }

    fun restoreResults() {
        // Ignored while a scan is running, so in-progress lists are not replaced.
        if (pendingTasks.get() > 0) return

        storageInfos.clear()
        junkInfos.clear()
        cacheJunkInfos.clear()
        residualJunkInfos.clear()

        // Passing an empty container as the default covers a missing entry. The !! asserts the
        // read returned non-null.
        val storageData =
            PrefsStore.of(MireRiaCache.prefsName).getParcelable(
                MireRiaCache.scanCacheKey, AppStorageData::class.java, AppStorageData()
            )!!
        storageInfos.addAll(storageData.storageInfos)

        val junkData =
            PrefsStore.of(MireRiaCache.prefsName).getParcelable(
                MireRiaCache.cleanCacheKey, AppJunkInfoData::class.java, AppJunkInfoData()
            )!!
        junkInfos.addAll(junkData.junkInfos)

        // 从 MireRiaCache 恢复已保存的清理缓存
        cacheJunkInfos.addAll(MireRiaCache.instance.getJunkInfoList())

        // 恢复 residual junk 扫描结果
        val residualData =
            PrefsStore.of(MireRiaCache.prefsName).getParcelable(
                MireRiaCache.junkVersionKey, AppJunkInfoData::class.java, AppJunkInfoData()
            )!!
        residualJunkInfos.addAll(residualData.junkInfos)

        // 重新计算总大小
        var total = 0L
        storageInfos.forEach { total += it.size }
        junkInfos.forEach { total += it.size }
        cacheJunkInfos.forEach { total += it.size }
        residualJunkInfos.forEach { total += it.size }
        totalSize.set(total)
    }

    /** 获取当前总大小 */
    fun getTotalSize(): Long = totalSize.get()

    /** 获取清理缓存信息列表 */
    fun getCacheJunkInfos(): List<AppJunkInfo> = ArrayList(cacheJunkInfos)

    fun getStorageInfos(): List<AppStorageInfo> = ArrayList(storageInfos)

    fun getJunkInfos(): List<AppJunkInfo> = ArrayList(junkInfos)

    fun getResidualJunkInfos(): List<AppJunkInfo> = ArrayList(residualJunkInfos)

    /**
     * Only startScan resets these flags, so after a restore they report whatever the last scan
     * left.
     */
    fun isStorageFinished(): Boolean = storageFinished

    fun isJunkFinished(): Boolean = junkFinished

    fun isCacheFinished(): Boolean = cacheFinished

    fun isResidualFinished(): Boolean = residualFinished
}
