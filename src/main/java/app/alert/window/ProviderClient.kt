/*
 * Decides when to show an external alert window, reacting to three triggers: a connectivity
 * broadcast that finds an active Wi-Fi network, a package broadcast carrying a package name, and
 * foreground-app changes reported by ForegroundAppMonitor. Each trigger first checks a remote
 * switch through isDisabled, then builds candidate AlertItems and gates them by elapsed interval,
 * a per-day count limit and device readings. The first eligible item goes to execute, which
 * records it and posts the window to its handler. The receivers and listener are registered in
 * init, so they become active on the first access to ProviderClient, and currentPackage and
 * pendingPackage are written only by the foreground listener.
 */
package app.alert.window

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import lib.text.codec.Strings
import app.appops.ForegroundAppMonitor
import app.mireria.scan.MireRiaCache
import app.mireria.scan.JunkScanner
import battery.monitor.MonitorClient
import com.oh.app.modules.notificationorganizer.NotificationOrganizerService
import memory.RunningAppManager
import app.core.framework.analytics.Analytics
import lib.oh.base.common.helper.DataQueryHelper
import f.n.h.b.a.AppContext
import java.util.concurrent.atomic.AtomicBoolean

object ProviderClient {
    /**
     * Read once at initialization and compared with each foreground package to detect a return to
     * the launcher.
     */
    val homePackage = ExternalAlertHelper.getLauncherPackage()
    var currentPackage = ""
    /**
     * Holds the last foreground package that was neither the launcher nor the one excluded decoded
     * name; nothing here clears it, so it stays set after a home visit.
     */
    var pendingPackage = ""
    // The config value is truncated to whole hours before conversion
    val intervalMillis: Long = getFloatConfig(Strings.decode(""), 1f).toLong() * 60 * 60 * 1000
    /**
     * Set by execute before the window is shown and never reset in this object.
     */
    var currentTask: AlertItem? = null

    /**
     * Every config lookup here passes the caller's default first, then a fixed decoded path; a
     * default of false means alerts stay enabled when no value is stored.
     */
    private fun isDisabled(): Boolean = DataQueryHelper.getBoolean(false,
        Strings.decode(""),
        Strings.decode(""),
        Strings.decode(""),
        Strings.decode("")
    )

    fun getIntConfig(str: String, defaultValue: Int): Int = DataQueryHelper.getInt(defaultValue,
        Strings.decode(""),
        Strings.decode(""),
        Strings.decode(""),
        str
    )

    fun getFloatConfig(str: String, defaultValue: Float): Float = DataQueryHelper.getFloat(defaultValue,
        Strings.decode(""),
        Strings.decode(""),
        Strings.decode(""),
        str
    )

    /**
     * The result depends only on one shared last-shown timestamp, not on the item's type; a
     * missing timestamp reads as 0, so the check passes. Example: with a 1-hour interval and a
     * showing 30 minutes ago, it returns false.
     */
    fun isIntervalElapsed(item: AlertItem): Boolean {
        val elapsed = System.currentTimeMillis() - ExternalAlertHelper.alertStore.getLong(ExternalAlertHelper.lastShownKey, 0L)
        // A gap of exactly intervalMillis still counts as not elapsed.
        if (elapsed <= intervalMillis) {
            return false
        }
        return true
    }

    fun isUnderLimit(item: AlertItem): Boolean {
        // WifiAlert reads its own limit key; every other type shares the second key.
        val limitKey = when (item) {
            is WifiAlert -> Strings.decode("")
            else -> Strings.decode("")
        }
        // Example: with the default 3, once today's count reaches 3 further alerts of that kind
        // are blocked.
        val limit = getIntConfig(limitKey, 3)
        val count = ExternalAlertHelper.getTodayShownCount(item)
        if (count >= limit) {
            return false
        }
        return true
    }

    fun execute(item: AlertItem) {
        // The event is logged before any state change, so it counts every attempt.
        Analytics.logEvent(Strings.decode(""), Strings.decode(""), item.analyticsLabel)
        currentTask = item
        val window = ExternalAlertWindow()
        // Items with an empty buttonText leave the stored shown time untouched.
        if (item.buttonText.isNotEmpty()) {
            ExternalAlertHelper.saveShownTime(item, System.currentTimeMillis())
        }
        // Only items with a non-empty actionLabel are recorded as shown.
        if (item.actionLabel.isNotEmpty()) {
            ExternalAlertHelper.recordShown(item)
        }
        // The bookkeeping above runs first, while show runs later on the window's handler.
        window.handler.post { window.show(item) }
    }

    // The first broadcast after registration is ignored
    private val wifiReceiverSkipFirst = AtomicBoolean(true)
    private val wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // compareAndSet flips the flag atomically, so exactly one broadcast is dropped even if
            // deliveries overlap.
            if (wifiReceiverSkipFirst.compareAndSet(true, false)) return
            if (isDisabled()) return
            val cm = context.getSystemService(Strings.decode("")) as ConnectivityManager?
            val isWifi = cm?.activeNetworkInfo?.let { it.type == ConnectivityManager.TYPE_WIFI } ?: false
            if (isWifi) {
                Analytics.logEvent(
                    Strings.decode(""),
                    Strings.decode(""),
                    Strings.decode("")
                )
                val alert = WifiAlert()
                // Wi-Fi alerts skip the interval check and use only the daily limit.
                if (isUnderLimit(alert)) {
                    execute(alert)
                }
            }
        }
    }

    private val packageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isDisabled()) return
            if (TextUtils.equals(intent.action, Strings.decode(""))) {
                // A true value in this extra ends processing for the broadcast.
                if (intent.getBooleanExtra(Strings.decode(""), false)) return
                val data = intent.data ?: return
                val pkgName = data.schemeSpecificPart
                if (TextUtils.isEmpty(pkgName)) return
                Analytics.logEvent(
                    Strings.decode(""),
                    Strings.decode(""),
                    Strings.decode("")
                )
                val alert = NamedTimedItem(pkgName, 0L, 2)
                // Only the first cached entry for the package is used.
                val junkInfo = MireRiaCache.instance.junkInfoList.filter { it.packageName == alert.name }
                var hasJunkInfo = false
                // With no cached entry or a zero size, a scan is started and no alert is shown for
                // this broadcast.
                if (junkInfo.isNotEmpty() && junkInfo[0].size != 0L) {
                    alert.junkSize = junkInfo[0].size
                    hasJunkInfo = true
                } else {
                    JunkScanner.startScan()
                }
                if (hasJunkInfo) {
                    execute(alert)
                }
            }
        }
    }

    private val foregroundAppCheck = object : ForegroundAppMonitor.Listener {
        override fun onForegroundAppChanged(packageName: String, className: String) {
            if (isDisabled()) return
            currentPackage = packageName
            if (currentPackage == homePackage) {
                // Acts only on arrival at the launcher from some package other than this app, and
                // not before any such package was seen.
                if (AppContext.instance.packageName != pendingPackage && pendingPackage.isNotEmpty()) {
                    Analytics.logEvent(
                        Strings.decode(""),
                        Strings.decode(""),
                        Strings.decode("")
                    )
                    // Both sorts are stable, so SecondaryRankComparator sets the order and
                    // PrimaryRankComparator breaks its ties.
                    val sortedAlerts = listOf(
                        PriorityItem(),
                        DefaultItem(),
                        DelayedItem(),
                        CountedItem()
                    ).sortedWith(PrimaryRankComparator<AlertItem>())
                        .sortedWith(SecondaryRankComparator<AlertItem>())
                    // Candidates are tried in order, each repeating the interval and limit checks,
                    // and the listener returns after the first one shown.
                    for (alert in sortedAlerts) {
                        val eligible = when (alert) {
                            is PriorityItem -> {
                                if (isIntervalElapsed(alert) && isUnderLimit(alert)) {
                                    val threshold = getIntConfig(Strings.decode(""), 7)
                                    // Example: 8 running apps against the default threshold of 7
                                    // makes the item eligible.
                                    val count = RunningAppManager.getRunningApps().size
                                    alert.runningAppCount = count
                                    count >= threshold
                                } else false
                            }
                            is DefaultItem -> {
                                if (isIntervalElapsed(alert) && isUnderLimit(alert)) {
                                    val limit = getFloatConfig(Strings.decode(""), 20f)
                                    // Example: a battery level of 15 against the default 20 makes
                                    // the item eligible.
                                    val level = MonitorClient.INSTANCE.batteryLevel
                                    level <= limit
                                } else false
                            }
                            is DelayedItem -> {
                                if (isIntervalElapsed(alert) && isUnderLimit(alert)) {
                                    // The config is truncated to whole megabytes; for example 50.7
                                    // becomes 50 MB, or 52,428,800 bytes.
                                    val threshold = getFloatConfig(Strings.decode(""), 50f).toLong() * 1024 * 1024
                                    val cachedSize = MireRiaCache.instance.cachedSize
                                    when {
                                        // A zero cache size is treated as not yet scanned: a scan
                                        // starts and this candidate is skipped.
                                        cachedSize == 0L -> {
                                            JunkScanner.startScan()
                                            false
                                        }
                                        cachedSize >= threshold -> {
                                            alert.junkSize = cachedSize
                                            true
                                        }
                                        else -> false
                                    }
                                } else false
                            }
                            is CountedItem -> {
                                if (isIntervalElapsed(alert) && isUnderLimit(alert)) {
                                    val threshold = getIntConfig(Strings.decode(""), 20)
                                    val service = NotificationOrganizerService.instance
                                    // Without a running service instance there is no notification
                                    // count, so the item is never eligible.
                                    if (service != null) {
                                        val count = service.activeNotifications.size
                                        if (count >= threshold) {
                                            alert.count = count
                                            true
                                        } else false
                                    } else false
                                } else false
                            }
                            else -> false
                        }
                        if (eligible) {
                            execute(alert)
                            return
                        }
                    }
                }
            } else if (packageName != Strings.decode("")) {
                pendingPackage = packageName
            }
        }
    }

    /**
     * Runs once, on the first access to the object; nothing here unregisters these receivers or
     * the listener.
     */
    init {
        AppContext.instance.registerReceiver(
            wifiReceiver,
            IntentFilter().apply { addAction(Strings.decode("")) }
        )
        // Adding a data scheme lets this filter match broadcasts whose intents carry a data URI,
        // which the package receiver needs for its package name.
        val dataPackageFilter = IntentFilter().apply {
            addDataScheme(Strings.decode(""))
            addAction(Strings.decode(""))
        }
        AppContext.instance.registerReceiver(packageReceiver, dataPackageFilter)
        ForegroundAppMonitor.listeners.add(foregroundAppCheck)
    }
}
