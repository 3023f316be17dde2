/*
 * Scans storage for APK files and shows them in two headed groups, installed on the device and not
 * installed, so the user can install or delete the checked ones. onCreateView builds both headers
 * and the adapter over the shared groups list, then starts the scan. Each APK found is placed in a
 * group by a package-manager lookup, and refreshGroups keeps groups, the header spacing and the
 * empty view in step before the adapter is refreshed. Installing runs as a chain: the install
 * button sets installPending, checkPendingInstall launches the installer for the first checked
 * item, and onStart on return unchecks it, moves rows whose install state changed, and launches
 * the next one. Cleaning may first ask for a runtime permission, then deletes the checked files,
 * removes their rows, animates the list out, opens the done page and finishes the activity.
 */
package com.oh.app.modules.appmanager.apkinfo

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.clean.apk.ApkScanner
import lib.text.codec.Strings
import app.manager.callback.ChangeListener
import app.manager.apkinfo.ApkInfoHeaderItem
import app.manager.apkinfo.ApkInfoItem
import app.mireria.scan.RecursiveFileDeleter
import app.core.main.anim.CubicBezierInterpolator
import app.util.SizeFormatter
import app.core.framework.analytics.Analytics
import f.n.h.b.a.AppContext
import f.n.h.b.a.BaseActivity
import com.oh.app.R
import com.oh.app.modules.donepage.DonePageUtils
import com.oh.clean.data.FileTypeInfo
import com.oh.device.support.AppFileProvider
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Registered as the changeListener of both headers, so any check change in a group comes back
 * through onChanged.
 */
class ApkFragment : Fragment(), ChangeListener {

    private val tag = Strings.decode("")

    /**
     * Backing list handed to the adapter and passed again on every updateDataSet; only
     * refreshGroups adds or removes headers, so it holds only non-empty ones.
     */
    private val groups = ArrayList<ApkInfoHeaderItem>()
    /**
     * Both headers are created in onCreateView before the scan starts; onStart tells them apart by
     * identity (===), not by title.
     */
    private lateinit var notInstalledGroup: ApkInfoHeaderItem
    private lateinit var installedGroup: ApkInfoHeaderItem
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FlexibleAdapter<in ApkInfoHeaderItem>
    /**
     * Built with a main-looper handler; it is started in onCreateView and stopped in
     * onDestroyView.
     */
    private val apkScanner = ApkScanner(Handler(Looper.getMainLooper()))
    /**
     * True while an install chain started by the install button is running; checkPendingInstall
     * clears it once no checked item is left.
     */
    private var installPending = false
    /**
     * The item whose installer was launched last; onStart unchecks it so the next pass moves on to
     * the following checked item.
     */
    private var pendingItem: ApkInfoItem? = null
    /**
     * Created without a looper, so it posts to the looper of the thread that built the fragment;
     * cleanSelected uses it for the delayed animation and done page.
     */
    private val handler = Handler()

    private lateinit var cleanButton: AppCompatButton
    private lateinit var installButton: AppCompatButton
    private lateinit var buttonContainer: ViewGroup

    private lateinit var emptyView: ViewGroup
    private lateinit var activity: BaseActivity

    /**
     * Also runs on the first start, after onCreateView has set up the adapter and headers, so the
     * lateinit fields are ready here.
     */
    override fun onStart() {
        super.onStart()
        // Unchecking the launched item before checkPendingInstall runs below stops the same APK
        // from being launched again.
        if (installPending) {
            pendingItem?.checked = false
            adapter.notifyDataSetChanged()
        }
        // Collect items whose install state no longer matches their group
        val removeFromInstalled = arrayListOf<ApkInfoItem>()
        val removeFromNotInstalled = arrayListOf<ApkInfoItem>()
        adapter.currentItems.forEach { group ->
            if (group !is ApkInfoHeaderItem) return@forEach

            group.items.forEach {
                if (TextUtils.isEmpty(it.packageName)) return@forEach

                // Counts as installed only when getApplicationInfo returns; the not-found
                // exception, or any other failure, means not installed.
                var installed: Boolean

                val packageName = it.packageName
                if (packageName != null) {
                    try {
                        val packageManager = AppContext.getContext().packageManager
                        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                        installed = true
                    } catch (e: Exception) {
                        installed = false
                    }
                } else {
                    installed = false
                }

                when {
                    // Rows in headers other than these two are ignored; a row only moves when its
                    // state disagrees with the group it sits in.
                    group === installedGroup -> if (!installed) {
                        removeFromInstalled.add(it)
                    }
                    group === notInstalledGroup -> if (installed) {
                        removeFromNotInstalled.add(it)
                    }
                }
            }
        }

        // Moves happen after the scan so group lists are not changed while they are iterated. For
        // example, an APK uninstalled elsewhere moves to the not-installed group, and if the
        // installed group is left empty, refreshGroups drops its header.
        removeFromInstalled.forEach {
            installedGroup.removeItem(it)
            notInstalledGroup.addItem(it)
            refreshGroups()
            adapter.updateDataSet(groups, false)
        }

        removeFromNotInstalled.forEach {
            notInstalledGroup.removeItem(it)
            installedGroup.addItem(it)
            refreshGroups()
            adapter.updateDataSet(groups, false)
        }

        // The buttons are refreshed after the moves so the total matches the new grouping, and
        // then the install chain continues if one is pending.
        updateButtons()
        checkPendingInstall()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_app_manager_apk,
                container, false)

        recyclerView = rootView.findViewById(R.id.recycler_view)
        with(recyclerView) {
            layoutManager = SmoothScrollLinearLayoutManager(activity!!)
        }
        // The adapter wraps the same groups instance that refreshGroups edits, so later
        // updateDataSet calls pass this list back in.
        adapter = FlexibleAdapter<ApkInfoHeaderItem>(groups)
        // A row click opens the detail dialog; the handler always returns false.
        adapter.addListener(FlexibleAdapter.OnItemClickListener { view, position -> showApkInfoDetailDialog(this, view, position) })
        recyclerView.adapter = adapter

        val installedGroupTitle = getString(R.string.app_manager_has_installed)
        val notInstalledGroupTitle = getString(R.string.app_manager_not_installed)
        // topSpaceHidden set here is only a starting value; refreshGroups recomputes it from each
        // header's position.
        installedGroup = ApkInfoHeaderItem(activity!!, installedGroupTitle)
        installedGroup.changeListener = this
        installedGroup.allChecked = true
        installedGroup.topSpaceHidden = true
        notInstalledGroup = ApkInfoHeaderItem(activity!!, notInstalledGroupTitle)
        notInstalledGroup.changeListener = this
        notInstalledGroup.allChecked = true
        notInstalledGroup.topSpaceHidden = false

        // Results stream in: each APK found is classified and shown at once, and onScanFinished
        // refreshes once more at the end.
        apkScanner.startScan(object : ApkScanner.ApkScanListener {
            override fun onScanFinished() {
                refreshGroups()
                adapter.updateDataSet(groups, false)
            }

            // Classification reads the package name out of the archive and then looks that name up
            // among packages on the device. A file that cannot be parsed (null archive info), a
            // null path or a failed lookup all place the APK in the not-installed group.
            override fun onApkFound(info: FileTypeInfo) {
                var installed: Boolean
                val path = info.path
                if (path == null) {
                    installed = false
                } else {
                    try {
                        val packageManager = AppContext.getContext().packageManager
                        val packageArchiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
                        if (packageArchiveInfo != null) {
                            packageManager.getPackageInfo(packageArchiveInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                            installed = true
                        } else {
                            installed = false
                        }
                    } catch (e: Exception) {
                        installed = false
                    }

                }
                val group = if (installed) installedGroup else notInstalledGroup
                val infoItem = ApkInfoItem(activity!!, info.path, info.size, info.lastModified)
                group.addItem(infoItem)
                // Refreshing for every APK makes a header appear as soon as its first item
                // arrives.
                refreshGroups()
                adapter.updateDataSet(groups, false)
            }
        })

        buttonContainer = rootView.findViewById(R.id.button_container)
        emptyView = rootView.findViewById(R.id.noApkViewGroup)
        installButton = rootView.findViewById(R.id.install_button)
        installButton.setOnClickListener { onInstallButtonClick(this, it) }
        cleanButton = rootView.findViewById(R.id.clean_button)
        cleanButton.setOnClickListener { onCleanClick(this, it) }

        updateButtons()
        return rootView
    }

    /**
     * Stops scan callbacks from touching views that are going away, and marks every child row as
     * recycled.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        apkScanner.stopScan()
        adapter.currentItems.forEach {
            if (it is ApkInfoHeaderItem) {
                // toTypedArray iterates over a copy of the children, not the live list.
                it.items.toTypedArray().forEach { item ->
                    item.recycled = true
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a BaseActivity; every later call through
        // activity relies on this cast.
        activity = context as BaseActivity
    }

    /**
     * Called by a header when checks change: the size total is recomputed and all rows rebind to
     * show the new check marks.
     */
    override fun onChanged() {
        updateButtons()
        adapter.notifyDataSetChanged()
    }

    /**
     * Sums the sizes of checked children across all headers. For example, checked APKs of 3 MB and
     * 5 MB give 8 MB: both buttons turn green and clickable, and the clean button shows the
     * formatted 8 MB. A total of 0 turns both gray and unclickable.
     */
    private fun updateButtons() {
        var size = 0L
        for (item in adapter.currentItems) {
            if (item is ApkInfoHeaderItem) {
                var groupSize = 0L
                for (child in item.items) {
                    if (child.checked) {
                        groupSize += child.size
                    }
                }
                size += groupSize
            }
        }

        if (size > 0) {
            installButton.isClickable = true
            installButton.setTextColor(ContextCompat.getColor(activity!!, R.color.primary_green))
            installButton.setBackgroundResource(R.drawable.primary_border_button_green)

            cleanButton.isClickable = true
            cleanButton.setTextColor(Color.WHITE)
            cleanButton.setBackgroundResource(R.drawable.primary_button_green)
            cleanButton.text = activity!!.getString(R.string.app_manager_clean_size_title_with_size, SizeFormatter.formatSize(size, true))
        } else {
            installButton.isClickable = false
            installButton.setTextColor(ContextCompat.getColor(activity!!, R.color.app_manager_button_negative_text_color))
            installButton.setBackgroundResource(R.drawable.primary_border_button_gray)

            cleanButton.isClickable = false
            cleanButton.text = activity!!.getString(R.string.app_manager_clean_size_title_no_size)
            cleanButton.setTextColor(ContextCompat.getColor(activity!!, R.color.app_manager_button_negative_text_color))
            cleanButton.setBackgroundResource(R.drawable.app_manager_button_negative)
        }
    }

    // Installs checked apks one at a time; onStart unchecks the last one and continues here
    private fun checkPendingInstall() {
        // Reads the adapter's flat current items, so only child rows present in the adapter at
        // this moment are counted.
        val checkedItems = ArrayList<IFlexible<*>>()
        for (item in adapter.currentItems) {
            if (item is ApkInfoItem && item.checked) {
                checkedItems.add(item)
            }
        }

        // Always takes the first checked item. With A, B and C checked: A is launched; on return
        // onStart unchecks A and this launches B, then C, and when none are left installPending
        // becomes false.
        if (installPending && checkedItems.isNotEmpty()) {
            pendingItem = checkedItems[0] as ApkInfoItem
            installApk(pendingItem!!.path)
        } else {
            installPending = false
        }
    }

    private fun onInstallButtonClick(fragment: ApkFragment, it: View?) {
        // Starts the chain; if nothing is checked, checkPendingInstall resets installPending right
        // away.
        fragment.installPending = true
        fragment.checkPendingInstall()

        Analytics.logEvent(Strings.decode(""), null)
    }

    /**
     * A header is added only when it gains its first item, so the order of groups follows which
     * group became non-empty first.
     */
    private fun refreshGroups() {
        if (installedGroup.items.isEmpty() && groups.contains(installedGroup)) {
            groups.remove(installedGroup)
        } else if (installedGroup.items.isNotEmpty() && !groups.contains(installedGroup)) {
            groups.add(installedGroup)
        }

        if (notInstalledGroup.items.isEmpty() && groups.contains(notInstalledGroup)) {
            groups.remove(notInstalledGroup)
        } else if (notInstalledGroup.items.isNotEmpty() && !groups.contains(notInstalledGroup)) {
            groups.add(notInstalledGroup)
        }

        // Hides the top space only for the header at index 0; an absent header has index -1 and
        // gets false. For example, with only the not-installed group present, that header is at 0
        // and its top space is hidden.
        installedGroup.topSpaceHidden = groups.indexOf(installedGroup) == 0
        notInstalledGroup.topSpaceHidden = groups.indexOf(notInstalledGroup) == 0

        // With no headers left, the list and the buttons are hidden and the empty view is shown.
        if (groups.isEmpty()) {
            recyclerView.visibility = View.GONE
            buttonContainer.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            buttonContainer.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * On API 23 and up without the permission, deletion is stored in permissionCallback and runs
     * only if the request is granted. Below API 23 permissions are granted at install time, so it
     * deletes at once.
     */
    private fun onCleanClick(fragment: ApkFragment, it: View) {
        if (ContextCompat.checkSelfPermission(fragment.activity!!,
                        Strings.decode("")) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.permissionCallback = { fragment.cleanSelected() }
            fragment.requestPermissions(arrayOf(Strings.decode("")), 0)
        } else {
            fragment.cleanSelected()
        }

        Analytics.logEvent(Strings.decode(""), null)
    }

    /**
     * Files are deleted and their sizes added up first; cleanSize is then captured by the delayed
     * done-page call.
     */
    private fun cleanSelected() {
        var cleanSize = 0L

        // Headers are gathered into a separate list so the adapter is not changed while
        // currentItems is being iterated.
        val removeGroup = ArrayList<ApkInfoHeaderItem>()
        for (item in adapter.currentItems) {
            when (item) {
                is ApkInfoHeaderItem -> removeGroup.add(item)
                is ApkInfoItem -> if (item.checked) {
                    deleteApkFile(item.path)
                    cleanSize += item.size
                }
            }
        }

        removeGroup.forEach { group ->
            if (group.checkState == 0) {
                // When a header's checkState is 0, the header row itself is removed from the
                // adapter; otherwise only its checked children are removed below.
                val index = adapter.getGlobalPositionOf(group)
                if (index != -1) {
                    adapter.removeItem(index)
                    refreshGroups()
                }
            } else {
                val removeItem = ArrayList<ApkInfoItem>()
                group.items.forEach {
                    if (it.checked) {
                        removeItem.add(it)
                    }
                }
                // Each child is removed from its header's list before its row is removed from the
                // adapter; a position of -1 means the row is not shown and is skipped.
                removeItem.forEach { item ->
                    group.removeItem(item)

                    val index = adapter.getGlobalPositionOf(item)
                    if (index != -1) {
                        adapter.removeItem(index)
                        refreshGroups()
                    }
                }
            }
        }

        // Both headers are unchecked before the data set is reset with animation on.
        installedGroup.allChecked = false
        notInstalledGroup.allChecked = false
        adapter.updateDataSet(groups, true)

        // Rows start sliding out 500 ms after the clean, and the done page opens at 1000 ms, so
        // the animation can run first.
        handler.postDelayed({
            animateItemsOut(this)
        }, 500)

        handler.postDelayed({
            showDonePage(this, cleanSize)
        }, 1000)
    }

    /**
     * A single slot: each new permission request replaces any callback still waiting.
     */
    private var permissionCallback: (() -> Unit)? = null

    /**
     * Ignores requestCode and looks for the first matching permission. The stored callback runs
     * only if that permission was granted; a denial leaves it unused.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for ((index, permission) in permissions.withIndex()) {
            if (Strings.decode("") == permission) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) permissionCallback?.invoke()
                break
            }
        }
    }

    /**
     * Skips when the activity is already finishing, for example if the user left during the
     * one-second delay. Finishing after the launch keeps back navigation from returning to this
     * list.
     */
    private fun showDonePage(fragment: ApkFragment, cleanSize: Long) {
        if (fragment.activity!!.isFinishing) return
        val doneParam = DonePageUtils.DoneParam()
        doneParam.title = fragment.getString(R.string.app_manager_toolbar_title)
        doneParam.desc = fragment.getString(R.string.app_manager_apk_clean_result_has_clean_junk)
        doneParam.size = cleanSize
        DonePageUtils.openDonePagePreActivity(fragment.activity, doneParam, Strings.decode(""))
        fragment.activity!!.finish()
    }

    // Slides the visible rows out to the left; later rows start later and move faster
    private fun animateItemsOut(fragment: ApkFragment) {
        // Example from the formula: durations are 600, 460, 320, 180, then a floor of 100 ms, with
        // start delays of 0, 220, 440 ms and so on. The loop stops at the first position that has
        // no attached view.
        val manager = fragment.recyclerView.layoutManager ?: return
        val delay = 220L
        var position = 0
        while (true) {
            val view = manager.findViewByPosition(position) ?: break
            var duration = 600 - position.toLong() * 140L
            if (duration <= 100) {
                duration = 100
            }
            // Moving by the view's negative width takes each row fully past the left edge.
            ViewCompat.animate(view)
                    .translationX(-view.getWidth().toFloat())
                    .setDuration(duration)
                    .setStartDelay(position * delay)
                    .setInterpolator(CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f))
                    .start()
            position++
        }
    }

    /**
     * Only ApkInfoItem rows whose file still parses as a package open a dialog; header clicks and
     * unparsable files do nothing, and the result is always false.
     */
    private fun showApkInfoDetailDialog(fragment: ApkFragment, view: View?, position: Int): Boolean {
        val item = fragment.adapter.getItem(position) ?: return false
        if (item is ApkInfoItem) {
            val info = fragment.activity!!.packageManager.getPackageArchiveInfo(item.path, PackageManager.GET_ACTIVITIES)
            if (info != null) {
                val dialogView = LayoutInflater.from(fragment.activity!!).inflate(R.layout.app_manager_apk_info_dialog, null)
                val iconImageView = dialogView.findViewById<AppCompatImageView>(R.id.icon_image_view)
                val titleLabel = dialogView.findViewById<TextView>(R.id.title_label)
                val bodyLabel = dialogView.findViewById<TextView>(R.id.body_label)
                val pathLabel = dialogView.findViewById<TextView>(R.id.path_label)
                iconImageView.setImageDrawable(info.applicationInfo
                        .loadIcon(fragment.activity!!.packageManager))
                titleLabel.text = info.applicationInfo.loadLabel(fragment.activity!!.packageManager)
                val dateFormat = SimpleDateFormat(Strings.decode(""))
                val date = dateFormat.format(Date(item.lastModified))
                bodyLabel.text = fragment.activity!!.getString(R.string.app_manager_apk_info_detail, info.versionName, date,
                        SizeFormatter.formatSize(item.size, true))
                // A path under the external storage root followed by this prefix is shown without
                // that leading part.
                val removePrefix = Strings.decode("")
                var path = item.path
                val sdRemovePrefix = Environment.getExternalStorageDirectory().path + removePrefix
                if (path.startsWith(sdRemovePrefix)) {
                    path = path.substring(sdRemovePrefix.length)
                }
                pathLabel.text = path
                dialogView.findViewById<View>(R.id.install_label).setOnClickListener {
                    onInstallClick(fragment, item, it)
                }
                dialogView.findViewById<View>(R.id.clean_label).setOnClickListener {
                    onCleanItemClick(fragment, item, it)
                }

                val dialog = AlertDialog.Builder(fragment.activity!!)
                        .setView(dialogView)
                        .setCancelable(true).create()
                // Shown through the activity so that both dialog actions can close it with
                // dismissDialog.
                fragment.activity!!.showDialog(dialog)
            }
        }
        return false
    }

    /**
     * Iterates over a copy of groups because removing the item and refreshGroups can change groups
     * during the loop.
     */
    private fun onCleanItemClick(fragment: ApkFragment, item: ApkInfoItem, it: View?) {
        fragment.activity!!.dismissDialog()
        fragment.groups.toList().forEach {
            if (it.items.contains(item)) {
                if (ContextCompat.checkSelfPermission(fragment.activity!!,
                                Strings.decode("")) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Inside this lambda, it is the header from the enclosing forEach; deletion
                    // and row removal wait until the permission is granted.
                    fragment.permissionCallback = {
                        deleteFileFor(fragment, item.path)
                        it.removeItem(item)
                        refreshGroupsFor(fragment)
                        fragment.adapter.updateDataSet(fragment.groups, true)
                    }
                    fragment.requestPermissions(arrayOf(Strings.decode("")), 0)
                    return@forEach
                }
                fragment.deleteApkFile(item.path)
                it.removeItem(item)
                refreshGroupsFor(fragment)
                fragment.adapter.updateDataSet(fragment.groups, true)
            }
        }
    }

    /**
     * Installs just this one APK and does not start the checked-items chain.
     */
    private fun onInstallClick(fragment: ApkFragment, item: ApkInfoItem, it: View?) {
        fragment.activity!!.dismissDialog()
        fragment.installApk(item.path)
    }

    private fun deleteFileFor(fragment: ApkFragment, path: String) { fragment.deleteApkFile(path) }

    private fun refreshGroupsFor(fragment: ApkFragment) { fragment.refreshGroups() }

    private fun installApk(path: String) {
        // Send the user to the install permission screen first when the app may not install packages
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity!!.packageManager.canRequestPackageInstalls()) {
            // Opens a settings screen whose URI carries this app's package name, then returns
            // without installing; the user must start the install again afterwards.
            try {
                val intent = Intent(Strings.decode(""))
                intent.data = Uri.parse(Strings.decode("") + activity!!.packageName)
                activity!!.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }

        try {
            val intent = Intent(Strings.decode(""))

            val file = File(path)
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                AppFileProvider.getUri(file)
            else
                Uri.fromFile(file)

            intent.setDataAndType(uri, Strings.decode(""))
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // Lets the installer read the content URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity!!.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Hands the single APK file to the recursive deleter.
     */
    private fun deleteApkFile(path: String) {
        RecursiveFileDeleter.deleteRecursively(File(path))
    }
}
