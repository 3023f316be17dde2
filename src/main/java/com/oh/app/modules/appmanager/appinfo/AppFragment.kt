/*
 * Lists the device's installed non-system apps, except this app, as checkable rows that can be
 * sorted by size or name, viewed in a detail dialog and uninstalled. onCreateView builds the items
 * list and hands it to the adapter. If usage access is granted, it then starts an
 * AppStorageCallback on internalTask; otherwise it sorts by name. A batch uninstall is a loop
 * across lifecycle calls: the button click starts the system screen for the first checked app, and
 * each later onResume unchecks that app, drops rows whose package is gone and starts the next one.
 * The usage-access request uses resumeAction and usageAccessPoller, and both are cleared or
 * stopped on the next onResume.
 */
package com.oh.app.modules.appmanager.appinfo

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.core.framework.analytics.Analytics
import app.appmanager.appinfo.list.AppInfoClickListener
import app.appmanager.appinfo.list.AppInfoListItem
import app.appmanager.appinfo.list.AppStorageCallback
import app.appmanager.appinfo.list.TimerHolder
import f.n.h.b.a.AppContext
import f.n.h.b.a.BaseActivity
import lib.text.codec.Strings
import app.util.SizeFormatter
import app.core.ui.AppInfoCache
import app.manager.callback.ChangeListener
import app.main.permission.check.AppStateChecker
import com.oh.app.R
import com.oh.app.modules.appmanager.AppManagerActivity
import com.oh.app.permission.PermissionDispatcher
import com.oh.app.view.BottomButtonLayout
import com.oh.clean.api.AppInternalTask

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager

import eu.davidea.flexibleadapter.FlexibleAdapter

import java.text.SimpleDateFormat
import java.util.Date

class AppFragment : Fragment(), ChangeListener {

    /**
     * Set in onAttach, so every method that uses it needs the fragment to be attached first.
     */
    private lateinit var activity: BaseActivity
    lateinit var adapter: FlexibleAdapter<AppInfoListItem>

    private lateinit var headerTitleLabel: TextView
    private lateinit var sizeHeaderLabel: TextView
    private lateinit var nameHeaderLabel: TextView

    private lateinit var bottomButtonLayout: BottomButtonLayout

    /**
     * Built with a main-looper Handler; onCreateView and loadAppSizes start it, and onDestroyView
     * cancels it.
     */
    private val internalTask = AppInternalTask(Handler(Looper.getMainLooper()))

    /**
     * Backing list shared with the adapter; sorts reorder it in place and push it again with
     * updateDataSet, so rows removed in onResume must also leave this list or a later sort brings
     * them back.
     */
    private val items: MutableList<AppInfoListItem> = ArrayList()

    /**
     * Started when the user agrees to grant usage access, and stopped on every onResume.
     */
    private val usageAccessPoller = TimerHolder()

    /**
     * One-shot work for the next onResume; it is run and then set to null so it never repeats.
     */
    private var resumeAction: Runnable? = null

    /**
     * True while a batch uninstall is running; startUninstallSelected clears it once no checked
     * item is left.
     */
    private var uninstallPending = false
    /**
     * The item whose uninstall screen was last started; onResume unchecks it whether or not the
     * uninstall went through, so the batch always moves on.
     */
    private var pendingItem: AppInfoListItem? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as BaseActivity
    }

    /**
     * Orders by size, largest first: sizes 300 and 100 give 300 then 100, because the operands are
     * swapped.
     */
    class SizeComparator : Comparator<AppInfoListItem> {
        override fun compare(o1: AppInfoListItem, o2: AppInfoListItem): Int {
            return compareValues(o2.size, o1.size)
        }
    }

    /**
     * Orders by title, in ascending natural order.
     */
    class NameComparator : Comparator<AppInfoListItem> {
        override fun compare(o1: AppInfoListItem, o2: AppInfoListItem): Int {
            return compareValues(o1.title, o2.title)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_app_manager_app, container, false)
        val packageManager: PackageManager = activity.packageManager
        val applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        for (applicationInfo in applicationInfos) {
            // Skips apps flagged as system apps.
            if (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue
            }
            if (TextUtils.equals(applicationInfo.packageName, activity.packageName)) {
                continue
            }
            // Each row starts with size 0 and a cached label, or an empty label if none is cached;
            // the fragment listens for its check changes.
            val item = AppInfoListItem(activity, applicationInfo.packageName,
                    AppInfoCache.getAppLabelByPackage(applicationInfo.packageName) ?:"", 0L).apply {
                checkListener = this@AppFragment
            }
            items.add(item)
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(activity)
        adapter = FlexibleAdapter<AppInfoListItem>(items, null)
        adapter.addListener(AppInfoClickListener(this))
        recyclerView.adapter = adapter

        bottomButtonLayout = view.findViewById(R.id.bottom_button_layout)
        bottomButtonLayout.flashButton.setOnClickListener(::onUninstallButtonClick)

        headerTitleLabel = view.findViewById(R.id.header_title_label)
        headerTitleLabel.text = activity.getString(R.string.app_manager_tab_app_header_title, items.size)

        sizeHeaderLabel = view.findViewById(R.id.header_size_label)
        sizeHeaderLabel.setOnClickListener(::onSizeHeaderClick)

        nameHeaderLabel = view.findViewById(R.id.header_name_label)
        nameHeaderLabel.setOnClickListener(::onNameHeaderClick)

        // The size header is coloured as active even when no size sort has run yet; sortByName
        // recolours both headers.
        sizeHeaderLabel.setTextColor(ContextCompat.getColor(activity, R.color.primary_green))
        nameHeaderLabel.setTextColor(ContextCompat.getColor(activity, R.color.black_54_transparent))

        // Without usage access the sizes stay at 0, so the rows are ordered by name instead.
        if (AppStateChecker.hasUsageAccess()) {
            internalTask.execute(AppStorageCallback(this))
        } else {
            sortByName()
        }

        updateButtonState()

        return view
    }

    /**
     * Cancels any running size task and marks every current row as hidden.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        internalTask.cancel()
        adapter.currentItems.forEach {
            it.isHidden = true
        }
    }

    /**
     * Starts a batch uninstall of the checked rows and logs an analytics event.
     */
    private fun onUninstallButtonClick(view: View) {
        uninstallPending = true
        startUninstallSelected()
        Analytics.logEvent(Strings.decode(""), null)
    }

    // Uninstalls the checked apps one at a time; continued from onResume
    private fun startUninstallSelected() {
        val checkItems: List<AppInfoListItem> = items.filter { it.isChecked }
        // When the flag is set but nothing is checked, the batch ends here. onResume also reaches
        // this branch outside a batch, where it just keeps the flag false.
        if (uninstallPending && checkItems.isNotEmpty()) {
            pendingItem = checkItems[0]
            uninstallPackage(checkItems[0].packageName)
        } else {
            uninstallPending = false
        }
    }

    /**
     * Totals the sizes of the checked rows. For example, rows of 10 MB and 5 MB give a 15 MB
     * title. Checked rows that all have size 0 still turn the button positive, but the title has
     * no size in it.
     */
    private fun updateButtonState() {
        var size = 0L
        var hasCheck = false
        adapter.currentItems.forEach {
            if (it.isChecked) {
                size += it.size
                hasCheck = true
            }
        }
        bottomButtonLayout.setPositive(hasCheck)
        bottomButtonLayout.flashButton.text = if (size > 0) {
            activity.getString(R.string.app_manager_uninstall_size_title_with_size,
                    SizeFormatter.format(size, true))
        } else {
            activity.getString(R.string.app_manager_uninstall_size_title_no_size)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs work queued by onUsageAccessOkClick, which loads app sizes if access has now been
        // granted.
        resumeAction?.run()
        resumeAction = null

        usageAccessPoller.stop()

        if (uninstallPending) {
            pendingItem?.isChecked = false
            adapter.notifyDataSetChanged()
        }

        // Drop the items whose package is no longer installed
        val uninstalledItems: MutableList<AppInfoListItem> = ArrayList()
        // Rows are collected first and removed after the loop, so the adapter's list is not
        // changed while it is being walked. Any exception from the lookup counts as not installed.
        adapter.currentItems.forEach {
            if (TextUtils.isEmpty(it.packageName)) {
                return@forEach
            }
            var isInstalled = false
            try {
                AppContext.getContext().packageManager.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA)
                isInstalled = true
            } catch (e: Exception) {
            }
            if (isInstalled.not()) {
                uninstalledItems.add(it)
            }
        }
        uninstalledItems.forEach {
            val position = adapter.getGlobalPositionOf(it)
            // Removed from the backing list as well, so later sorts do not show the row again;
            // getGlobalPositionOf gives -1 for a row the adapter no longer holds.
            items.remove(it)
            if (position != -1) {
                adapter.removeItem(position)
                adapter.notifyItemChanged(position)
            }
        }

        updateButtonState()

        // Moves a running batch on to the next checked app, after the row just handled has been
        // unchecked above.
        startUninstallSelected()
    }

    /**
     * Builds a package URI and intent from decoded strings and starts that activity. A failure is
     * only printed, and for a batch the loop then waits for the next onResume.
     */
    private fun uninstallPackage(packageName: String) {
        try {
            val packageUri = Uri.fromParts(Strings.decode(""), packageName, null)
            val intent = Intent(Strings.decode(""), packageUri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called when a row's check state changes, so the button's title and state stay in step.
     */
    override fun onChanged() {
        updateButtonState()
    }

    /**
     * Shows a detail dialog for the tapped row. Every path returns false; an out-of-range position
     * or a package that is no longer installed returns early with no dialog.
     */
    fun onItemClick(view: View, position: Int): Boolean {
        val adapterItems = adapter.currentItems
        if (position < 0 || position >= adapterItems.size) {
            return false
        }

        val adapterItem = adapterItems[position]
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.app_manager_app_info_dialog, null)
        val iconImageView = dialogView.findViewById<AppCompatImageView>(R.id.icon_image_view)
        val titleLabel = dialogView.findViewById<TextView>(R.id.title_label)
        val bodyLabel = dialogView.findViewById<TextView>(R.id.body_label)
        try {
            val packageInfo: PackageInfo = activity.packageManager.getPackageInfo(adapterItem.packageName, PackageManager.GET_META_DATA)
            iconImageView.setImageDrawable(packageInfo.applicationInfo.loadIcon(activity.packageManager))
            titleLabel.text = packageInfo.applicationInfo.loadLabel(activity.packageManager)
            val dateFormat = SimpleDateFormat(Strings.decode(""))
            val lastTime = packageInfo.lastUpdateTime
            val modifyTime = dateFormat.format(Date(lastTime))
            // The size comes from the row, not from PackageInfo, so it reads 0 until sizes have
            // been loaded.
            bodyLabel.text = activity.getString(R.string.app_manager_app_info_detail,
                    packageInfo.versionName,
                    modifyTime,
                    SizeFormatter.format(adapterItem.size, true),
                    packageInfo.packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

        dialogView.findViewById<View>(R.id.cancel_label).setOnClickListener(::onDialogCancelClick)
        // An uninstall started here is not part of a batch, but the next onResume still drops the
        // row if the package is gone.
        dialogView.findViewById<View>(R.id.uninstall_label).setOnClickListener {
            activity.dismissDialog()
            uninstallPackage(adapterItem.packageName)
        }

        val dialog = AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(true)
                .create()
        activity.showDialog(dialog)

        return false
    }

    /**
     * Sorts by size only when usage access is granted; otherwise it asks for access through a
     * dialog. An analytics event is logged either way.
     */
    private fun onSizeHeaderClick(view: View) {
        if (AppStateChecker.hasUsageAccess()) {
            sortBySize()
        } else {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.app_manager_request_usage_access_dialog, null)
            contentView.findViewById<View>(R.id.cancel_button).setOnClickListener(::onCancelClick)
            contentView.findViewById<View>(R.id.ok_button).setOnClickListener(::onUsageAccessOkClick)

            val dialog = AlertDialog.Builder(activity)
                    .setView(contentView)
                    .setCancelable(true)
                    .create()
            activity.showDialog(dialog)
        }
        Analytics.logEvent(Strings.decode(""), null)
    }

    private fun onNameHeaderClick(view: View) {
        sortByName()
        Analytics.logEvent(Strings.decode(""), null)
    }

    /**
     * Sends the user to the usage-access permission screen and sets up what should happen when
     * they come back.
     */
    private fun onUsageAccessOkClick(view: View) {
        activity.dismissDialog()
        PermissionDispatcher.requestPermission(activity, PermissionDispatcher.PermissionType.USAGE_ACCESS, null)

        resumeAction = Runnable {
            loadAppSizes(this)
        }
        // Hands the poller a callback that reopens AppManagerActivity; the next onResume stops the
        // poller.
        usageAccessPoller.start { openAppManager(this) }
    }

    private fun sortBySize() {
        sizeHeaderLabel.setTextColor(ContextCompat.getColor(activity, R.color.primary_green))
        nameHeaderLabel.setTextColor(ContextCompat.getColor(activity, R.color.black_54_transparent))
        // Lists with fewer than two rows are not sorted, but the adapter is updated anyway.
        if (items.size > 1) {
            items.sortWith(SizeComparator())
        }
        adapter.updateDataSet(items, false)
    }

    private fun sortByName() {
        nameHeaderLabel.setTextColor(ContextCompat.getColor(activity, R.color.primary_green))
        sizeHeaderLabel.setTextColor(ContextCompat.getColor(activity, R.color.black_54_transparent))
        if (items.size > 1) {
            items.sortWith(NameComparator())
        }
        adapter.updateDataSet(items, false)
    }

    private fun onCancelClick(view: View) {
        activity.dismissDialog()
    }

    private fun onDialogCancelClick(view: View) {
        activity.dismissDialog()
    }

    companion object {

        @JvmStatic
        fun sortBySizeFromTask(fragment: AppFragment) {
            fragment.sortBySize()
        }

        @JvmStatic
        fun sortByNameFromTask(fragment: AppFragment) {
            fragment.sortByName()
        }

        /**
         * Checks access again, because the user may have come back without granting it.
         */
        private fun loadAppSizes(fragment: AppFragment) {
            if (!AppStateChecker.hasUsageAccess()) {
                return
            }
            fragment.internalTask.execute(AppStorageCallback(fragment))
        }

        private fun openAppManager(fragment: AppFragment) {
            val applicationContext = fragment.activity
            // These flags bring an existing AppManagerActivity to the front by clearing the
            // activities above it, and NEW_TASK allows the start from outside an activity task.
            val intent = Intent(applicationContext, AppManagerActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            fragment.activity.startActivity(intent)
        }
    }
}
