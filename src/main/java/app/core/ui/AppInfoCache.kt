/*
 * Keeps a process-wide cache of installed apps, the launchable subset of them, and their labels
 * and icons, all keyed by package name. Creating the object starts loadAllApps on the shared
 * executor and registers a PackageReceiver for the filter built here. loadAllApps fills
 * installedApps, filters launchableApps from it, then queues the label and icon loaders, which
 * both read launchableApps. Each of the three stages counts loadLatch down once in a finally
 * block, so it reaches zero even when a stage fails. Single-item getters read the caches only once
 * the count is zero and otherwise ask PackageManager directly, while the bulk getters block on the
 * latch.
 */
package app.core.ui

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import app.core.common.ThreadPool as AppExecutors
import lib.text.codec.Strings.decode
import app.main.core.graphics.BitmapUtil as BitmapUtils
import f.n.h.b.a.AppContext
import app.packages.PackageBatchLoader
import java.lang.Thread.currentThread
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

@SuppressLint("StaticFieldLeak")
object AppInfoCache {

    private val packageManager = AppContext.getContext().packageManager
    private val lock = Any()

    /**
     * Filled by loadAllApps and cacheAppInfo, and never pruned in this object.
     */
    @JvmField val installedApps = ConcurrentHashMap<String, ApplicationInfo>()
    /**
     * The label and icon loaders read this subset, so they only run after the filtering step has
     * filled it.
     */
    private val launchableApps = ConcurrentHashMap<String, ApplicationInfo>()
    private val appLabels = ConcurrentHashMap<String, String?>()
    private val appIcons = ConcurrentHashMap<String, Drawable>()

    /**
     * Counted down once after launchable filtering, once by loadLabels and once by loadIcons. A
     * count of zero means all three stages have finished, whether or not they succeeded.
     */
    @JvmField val loadLatch = CountDownLatch(3)

    // Names some Java callers use.
    @JvmField val instance: AppInfoCache = this
    /**
     * This is the same map object as installedApps, not a copy, so it shows later additions.
     */
    @JvmField val appInfoMap: Map<String, ApplicationInfo> = installedApps

    fun getLabel(appInfo: ApplicationInfo): String? = getAppLabel(appInfo)

    init {
        // The load runs on the executor, so first access to this object does not block on
        // PackageManager.
        AppExecutors.executor.execute(::loadAllApps)

        val filter = IntentFilter().apply {
            addAction(decode(""))
            addAction(decode(""))
            addDataScheme(decode(""))
        }

        AppContext.getContext().registerReceiver(PackageReceiver(), filter)
    }

    private fun loadAllApps() {
        decode("").run {
            decode("")
        }
        // The same LongRef is later handed to both loaders, and each overwrites it with its own
        // start time.
        val ref = Ref.LongRef()
        ref.element = System.currentTimeMillis()

        val allApps = ArrayList<ApplicationInfo>()
        // If the query throws, allApps stays empty and installedApps keeps whatever it already
        // held.
        kotlin.runCatching {
            try {
                allApps.addAll(packageManager.getInstalledApplications(PackageManager.GET_META_DATA))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        for (app in allApps) {
            installedApps[app.packageName] = app
        }
        decode("").run {
            decode("").let {
                System.currentTimeMillis() - ref.element
            }
        }

        try {
            ref.element = System.currentTimeMillis()
            // The values are copied into a new list, so the batch loader gets a snapshot instead
            // of the live map.
            val filteredApps = PackageBatchLoader.filterLaunchable(packageManager, arrayListOf<ApplicationInfo>().apply {
                addAll(installedApps.values)
            })
            launchableApps.putAll(filteredApps)
        } catch (e: Exception) {
            e.printStackTrace()
            // Sets the interrupt flag again on the executor thread.
            currentThread().interrupt()
        } finally {
            decode("").run {
                decode("")
            }
            // This is the first of the three count-downs, and it happens even when filtering
            // throws.
            loadLatch.countDown()
        }

        // Labels and icons load in parallel, and both are queued only after launchableApps is
        // filled.
        AppExecutors.executor.execute { loadLabels(ref) }
        AppExecutors.executor.execute { loadIcons(ref) }

        decode("")
        decode("")

    }

    /**
     * Adds or refreshes one app; a null info does nothing. The app always goes into installedApps,
     * into launchableApps only when it has a launch intent, and its label is always stored. This
     * differs from the batch load, which labels only launchable apps. Icons are not touched.
     */
    fun cacheAppInfo(h: AppInfoCache, info: ApplicationInfo?) {
        try {
            if (info != null) {
                installedApps[info.packageName] = info

                var launchable = false
                try {
                    // A null launch intent, or a RuntimeException from the lookup, leaves the app
                    // out of launchableApps.
                    if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                        launchable = true
                    }
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
                if (launchable) {
                    launchableApps[info.packageName] = info
                }

                appLabels[info.packageName] = packageManager.getApplicationLabel(info).toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadIcons(localLoadStart: Ref.LongRef) {
        try {
            localLoadStart.element = System.currentTimeMillis()

            // Only launchable apps get icons, and putAll overwrites any existing entries for the
            // same package.
            appIcons.putAll(
                PackageBatchLoader.loadIcons(
                    packageManager, arrayListOf<String>().apply {
                        addAll(launchableApps.keys)
                    }
                )
            )
            decode("")

            decode("")
            System.currentTimeMillis() - localLoadStart.element
            decode("").run {
                appIcons.size
            }
        } catch (e: Exception) {
            e.printStackTrace()
            currentThread().interrupt()
        } finally {
            loadLatch.countDown()
        }
    }

    private fun loadLabels(localLoadStart: Ref.LongRef) {
        try {
            localLoadStart.element = System.currentTimeMillis()
            appLabels.putAll(
                PackageBatchLoader.loadLabels(
                    packageManager,
                    arrayListOf<ApplicationInfo>().apply { addAll(launchableApps.values) })
            )
            decode("").run {
                decode("").let {
                    System.currentTimeMillis() - localLoadStart.element
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            currentThread().interrupt()
        } finally {
            loadLatch.countDown()
        }
    }

    /**
     * Queries PackageManager on every call without touching the caches, and returns an empty list
     * on failure.
     */
    fun getInstalledApplications(): ArrayList<ApplicationInfo> {
        val applications = ArrayList<ApplicationInfo>()
        kotlin.runCatching {
            try {
                applications.addAll(packageManager.getInstalledApplications(PackageManager.GET_META_DATA))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return applications
    }

    fun getPackageNames(): ArrayList<String> {
        val packageNames = ArrayList<String>()
        // The caller never blocks: it gets cached keys after loading finishes and a live query
        // before that.
        if (loadLatch.count == 0L) {
            packageNames.addAll(installedApps.keys)
        } else {
            getInstalledApplications().forEach { app ->
                packageNames.add(app.packageName)
            }
        }
        return packageNames
    }

    /**
     * A cached icon is used only after all loads finish and only if one exists for that package.
     * Otherwise the icon is fetched fresh, and the fetched icon is not stored in appIcons.
     */
    fun getAppIcon(str: String?): Drawable? {
        return when {
            str == null -> null
            (loadLatch.count == 0L) && appIcons[str] != null -> appIcons[str]
            else -> {
                fetchAppIcon(str)
            }
        }
    }

    fun getApplicationInfo(str: String): ApplicationInfo? {
        if (TextUtils.isEmpty(str)) return null
        // After loading, only the cache is consulted, so a package missing from it returns null
        // without a PackageManager query.
        if (loadLatch.count == 0L) return installedApps[str]
        return try {
            packageManager.getApplicationInfo(str, PackageManager.GET_META_DATA)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    private fun fetchAppIcon(str: String): Drawable? {
        return try {
            val applicationIcon = packageManager.getApplicationIcon(str)
            // On API 26 and later, adaptive icons are drawn into an ARGB_8888 bitmap and wrapped
            // in a BitmapDrawable with null resources. All other icons are returned as they are.
            if (Build.VERSION.SDK_INT < 26 || applicationIcon == null || applicationIcon !is AdaptiveIconDrawable) applicationIcon else BitmapDrawable(
                null as Resources?,
                BitmapUtils.drawableToBitmap(
                    applicationIcon,
                    Bitmap.Config.ARGB_8888
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun getAppLabels(): Map<String, String?> {
        val appLabels = HashMap<String, String?>()
        try {
            // Blocks until all three stages have counted down. Because the copy is made in
            // finally, an interrupted wait still returns the labels present at that moment.
            loadLatch.await()
        } catch (ex: Exception) {
            ex.printStackTrace()
            currentThread().interrupt()
        } finally {
            appLabels.putAll(this.appLabels)
        }
        return appLabels
    }

    fun getAppLabel(appInfo: ApplicationInfo): String? {
        return if (loadLatch.count == 0L) {
            // After loading, a package that was not launchable has no label unless cacheAppInfo
            // stored one, so this returns null for it.
            appLabels[appInfo.packageName]
        } else try {
            packageManager.getApplicationLabel(appInfo).toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun getAppIcons(): HashMap<String, Drawable> {
        val appIcons = HashMap<String, Drawable>()
        try {
            loadLatch.await()
        } catch (ex: Exception) {
            ex.printStackTrace()
            currentThread().interrupt()
        } finally {
            appIcons.putAll(this.appIcons)
        }
        return appIcons
    }

    fun getLaunchablePackageNames(): ArrayList<String> {
        val packageNames = ArrayList<String>()
        try {
            loadLatch.await()
        } catch (ex: Exception) {
            ex.printStackTrace()
            currentThread().interrupt()
        } finally {
            packageNames.addAll(launchableApps.keys)
        }
        return packageNames
    }

    fun getAppLabelByPackage(str: String): String? {
        if (TextUtils.isEmpty(str)) return null
        // Uses the same rule as getAppLabel, but starts from a package name and so needs an extra
        // getApplicationInfo lookup before loading finishes.
        return if (loadLatch.count == 0L) {
            appLabels[str]
        } else try {
            val applicationInfo = packageManager.getApplicationInfo(
                str,
                PackageManager.GET_META_DATA
            )
            packageManager.getApplicationLabel(applicationInfo)
                .toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Returns a copy of launchableApps after the wait, not of installedApps.
     */
    fun getInstalledAppInfos(): HashMap<String, ApplicationInfo> {
        val applicationInfos = HashMap<String, ApplicationInfo>()
        try {
            loadLatch.await()
        } catch (ex: Exception) {
            ex.printStackTrace()
            currentThread().interrupt()
        } finally {
            applicationInfos.putAll(launchableApps)
        }
        return applicationInfos
    }

}
