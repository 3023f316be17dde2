/*
 * Builds a game-boost screen. On creation it fills its labels with a network latency reading and a
 * memory usage percent, each mapped to a colored level, and it lists the stored games in a
 * carousel from which the selected one is launched. The list is re-read and re-sorted by
 * refreshAddGameView at creation and whenever the add-game screen returns. A bottom dialog asks
 * the launcher to pin a shortcut, with a broadcast as the success callback. ShortcutAddedReceiver,
 * registered from onStart until onStop under the pendingKey action, records success in a
 * preference flag that handleExit and checkShortcutAdded read.
 */
package com.oh.app.modules.zalmenia

import android.app.Dialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.recyclerview.widget.RecyclerView

import com.oh.app.R
import com.yarolegovich.discretescrollview.DiscreteScrollView

import lib.text.codec.Strings
import app.boost.process.ZalmeNiaAdapter
import app.boost.process.ProcessScanner
import app.zalmenia.ui.ScalePageTransformer
import app.core.ui.AppInfoCache
import app.main.core.graphics.BitmapUtil
import app.core.framework.analytics.Analytics
import f.n.h.b.a.AppContext
import f.n.h.b.a.BaseActivity
import memory.MemoryStats
import app.main.permission.check.AppStateChecker
import app.core.ui.screen.ScreenUtils
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils as Extensions
import kotlinx.android.synthetic.main.activity_game_boost.*

class ZalmeNiaActivity : BaseActivity() {

    // Position in gameList of the carousel item last reported by onGameItemSelected; it stays 0
    // until the carousel reports a change, and the start button reads it to choose the package.
    private var selectedIndex: Int = 0
    // Created in onStart when null and set back to null in onStop after unregistering, so each
    // visible period registers a fresh receiver.
    private var shortcutReceiver: ShortcutAddedReceiver? = null
    // Holds the shortcut dialog once it has been created; handleExit treats any non-null value as
    // the dialog having been offered already.
    private var dialog: Dialog? = null
    // One action shared by the result intent built in onAddShortcutClick, the IntentFilter in
    // onStart and the check in ShortcutAddedReceiver; all three must match for the success
    // broadcast to be seen.
    private val pendingKey = Strings.decode("")

    // Created without a Looper argument, so it posts to the looper of the thread that constructs
    // the activity; it runs the delayed shortcut check.
    private val handler = Handler()

    // Sorted package names of the stored games; an empty list selects the empty-state views and
    // blocks the start button.
    var gameList: List<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_game_boost)
        setSupportActionBar(toolbar)
        StatusBarHelper.with(this).apply {
            transparent()
            setup()
        }

        // Top padding equal to the status bar height keeps content below the transparent status
        // bar set up just above.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        largeRectImageView.setOnClickListener {
            onAddGameImageClick(this, it)
        }
        addGameDescLabel.setOnClickListener {
            onAddGameDescClick(this, it)
        }

        // check connectivity
        val context = AppContext.getContext()
        // A SecurityException becomes null, so the safe call yields a null networkInfo and the
        // offline branch runs instead of crashing.
        val networkInfo: NetworkInfo? = try {
            context.getSystemService(Strings.decode("")) as ConnectivityManager
        } catch (e: SecurityException) {
            null
        }?.activeNetworkInfo
        val isConnected = networkInfo != null && networkInfo.isConnected

        if (isConnected) {
            // The label updates are wrapped in runOnUiThread so that views are touched on the UI
            // thread, whatever thread the latency callback arrives on.
            ProcessScanner.scanProcesses { latency: Int ->
                runOnUiThread {
                    networkDelayLabel.text = latency.toString()

                    // Example: 75 falls in 51..80 and gets green, 150 gets yellow, and a negative
                    // value or anything above 1000 reaches else and gets red.
                    val pair: Pair<String, Int> = when (latency) {
                        // 0-50
                        in 0..50 -> {
                            Strings.decode("") to R.color.game_boost_level_green
                        }
                        // 51-80
                        in (50 + 1)..80 -> {
                            Strings.decode("") to R.color.game_boost_level_green
                        }
                        // 81-100
                        in (80 + 1)..100 -> {
                            Strings.decode("") to R.color.game_boost_level_yellow
                        }
                        // 101-200
                        in (100 + 1)..200 -> {
                            Strings.decode("") to R.color.game_boost_level_yellow
                        }
                        // 201-1000
                        in (200 + 1)..1000 -> {
                            Strings.decode("") to R.color.game_boost_level_red
                        }
                        // anything else
                        else -> {
                            Strings.decode("") to R.color.game_boost_level_red
                        }
                    }

                    val string: SpannableString =
                            SpannableString(getString(R.string.game_boost_network_delay_level, pair.first))
                    // The fixed bounds 6 and 8 do not depend on pair.first, so the formatted
                    // resource text must place the level at the same offset for every level.
                    Extensions.setColorSpan(string, pair.second, 6, 8)

                    networkLevelLabel.text = string
                }
            }
        } else {
            // With no connection, the delay label gets fixed text and the level label gets the
            // uncolored default string.
            networkDelayLabel.text = Strings.decode("")
            networkLevelLabel.text = getString(R.string.game_boost_network_delay_level_default)
        }

        val percent = MemoryStats.getMemoryUsagePercent()
        memoryUsageLabel.text = percent.toString()

        // Example: 42 gets yellow and 80 gets red, while 120 or -1 gives null, so no span is
        // applied.
        val pair: Pair<String, Int>? = when (percent) {
            // 0-30
            in 0..30 -> {
                Strings.decode("") to R.color.game_boost_level_green
            }
            // 31-50
            in (30 + 1)..50 -> {
                Strings.decode("") to R.color.game_boost_level_yellow
            }
            // 51-100
            in (50 + 1)..100 -> {
                Strings.decode("") to R.color.game_boost_level_red
            }
            // out of range: plain text without a colored level
            else -> {
                null
            }
        }

        val string: SpannableString = if (pair != null) {
            SpannableString(getString(R.string.game_boost_memory_usage_level, pair.first)).also {
                Extensions.setColorSpan(it, pair.second, 6, 8)
            }
        } else {
            // Out-of-range percents format the resource without a level argument.
            SpannableString(getString(R.string.game_boost_memory_usage_level))
        }

        memoryLevelLabel.text = string

        createShortCutImageView.setOnClickListener {
            showAddShortcutDialog()
            Analytics.logEvent(Strings.decode(""), null)
        }

        startBoostButton.setOnClickListener {
            // With no games added, a toast replaces the launch.
            if (gameList.isEmpty()) {
                Toast.makeText(application, Strings.decode(""), Toast.LENGTH_LONG).show()
            } else {
                val intent = Intent(this, ZalmeNiaLunchActivity::class.java)
                // The chosen package travels to the launch screen as EXTRA_PACKAGE_NAME.
                intent.putExtra(ZalmeNiaLunchActivity.EXTRA_PACKAGE_NAME, gameList[selectedIndex])

                startActivity(intent)
                Analytics.logEvent(Strings.decode(""), null)
            }
        }

        // Chooses between the empty-state views and the carousel before the screen is first shown.
        refreshAddGameView()

        Analytics.logEvent(Strings.decode(""), null)
    }

    private fun onAddGameClick(activity: ZalmeNiaActivity, view: View) {
        activity.openAddGameActivity()
    }

    // Called by the carousel's item-changed listener; index is an adapter position into the same
    // gameList given to the adapter, so it resolves to the centered game's label.
    private fun onGameItemSelected(activity: ZalmeNiaActivity, viewHolder: RecyclerView.ViewHolder?, index: Int) {
        activity.selectedIndex = index
        activity.addGameDescLabel.text = AppInfoCache.getAppLabelByPackage(activity.gameList[index])
    }

    private fun onAddGameImageClick(activity: ZalmeNiaActivity, view: View) {
        activity.openAddGameActivity()
    }

    private fun onAddGameDescClick(activity: ZalmeNiaActivity, view: View) {
        activity.openAddGameActivity()
    }

    private fun onCloseDialogClick(activity: ZalmeNiaActivity, view: View) {
        activity.dismissDialog()
    }

    private fun onAddShortcutClick(activity: ZalmeNiaActivity, view: View) {
        Strings.decode("")

        // Pinning is requested only when the launcher supports it; otherwise the user gets a
        // toast.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            val intent = Intent(activity, ZalmeNiaActivity::class.java)
            // These flags make the shortcut bring up an existing instance at the top instead of
            // stacking another copy.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            intent.action = Strings.decode("")
            val shortcut = ShortcutInfoCompat.Builder(activity, Strings.decode(""))
                    .setIcon(IconCompat.createWithBitmap(BitmapUtil.getBitmap(activity, R.drawable.svg_game_boost_shortcut)))
                    .setShortLabel(activity.getString(R.string.game_boost_title))
                    .setLongLabel(activity.getString(R.string.game_boost_title))
                    .setIntent(intent)
                    .build()

            // The launcher fires this broadcast once the pin succeeds; its action is set to
            // pendingKey so ShortcutAddedReceiver picks it up, and FLAG_UPDATE_CURRENT with
            // request code 0 replaces any matching earlier PendingIntent's extras.
            val intent1 = ShortcutManagerCompat.createShortcutResultIntent(activity, shortcut)
            intent1.action = activity.pendingKey
            val intentSender = PendingIntent.getBroadcast(activity, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT).intentSender
            ShortcutManagerCompat.requestPinShortcut(activity, shortcut, intentSender)

            // One second later the preference flag is checked to see whether the receiver has
            // already recorded success.
            activity.handler.postDelayed({ activity.checkShortcutAdded() }, 1000)
        } else {
            Strings.decode("")

            Toast.makeText(activity.application, activity.getString(R.string.game_boost_not_support_add_shortcut), Toast.LENGTH_LONG).show()
        }

        Analytics.logEvent(Strings.decode(""), null)
    }

    private fun checkShortcutAdded() {
        // This is the flag ShortcutAddedReceiver sets; while it is false, AppStateChecker.check
        // runs.
        val boolean = ProcessScanner.prefs.getBoolean(ProcessScanner.PID_MARKER, false)
        Strings.decode("") + boolean

        if (!boolean) {
            AppStateChecker.check(this)
            handler.postDelayed({noOp()}, 1000)
        }
    }

    private fun noOp() {}

    /**
     *  refresh the add game view
     */
    fun refreshAddGameView() {
        // sortedWith is stable, so the stored order is kept within the listed and unlisted groups.
        gameList = ProcessScanner.INSTANCE.storedList
                .sortedWith(ListedFirstComparator())

        if (gameList.isEmpty()) {
            addGameImageView.visibility = View.VISIBLE
            smallRectImageView.visibility = View.VISIBLE

            addGameLinear.visibility = View.GONE
            discreteScrollView.visibility = View.GONE

            addGameDescLabel.text = resources.getString(R.string.game_boost_add_game)
        } else {
            addGameImageView.visibility = View.GONE
            smallRectImageView.visibility = View.GONE

            addGameLinear.visibility = View.VISIBLE
            discreteScrollView.visibility = View.VISIBLE

            addGameLinear.setOnClickListener {
                onAddGameClick(this, it)
            }

            discreteScrollView.apply {
                setItemTransitionTimeMillis(150)
                setSlideOnFling(true)
                setItemTransformer(ScalePageTransformer())
                setAdapter(ZalmeNiaAdapter(gameList))
                // Keeps selectedIndex and the description label in step with the centered carousel
                // item.
                addOnItemChangedListener(DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> { viewHolder, adapterPosition ->
                    onGameItemSelected(this@ZalmeNiaActivity, viewHolder, adapterPosition)
                })
            }
        }
    }

    fun openAddGameActivity() {
        val intent = Intent(this, ZalmeNiaAddGameActivity::class.java)
        startActivityForResult(intent, 0)
    }

    // Any returning result refreshes the list, whatever the request or result code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        refreshAddGameView()
    }

    private fun showAddShortcutDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_game_boost_add_shortcut, null)

        view.findViewById<AppCompatImageView>(R.id.closeImageView).setOnClickListener {
            onCloseDialogClick(this, it)
        }
        view.findViewById<Button>(R.id.addShortcutButton).setOnClickListener {
            onAddShortcutClick(this, it)
        }

        // The dialog is stored in the field before it is shown, so the window gravity and
        // full-screen width applied afterwards reach the same instance.
        AlertDialog.Builder(this, R.style.custom_dialog)
                .setView(view)
                .setCancelable(true).create()
                .also {
                    dialog = it
                    showDialog(it)
                }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)

        Analytics.logEvent(Strings.decode(""), null)
    }

    override fun onBackPressed() {
        handleExit()
    }

    // The home button runs handleExit and still returns the superclass result.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                handleExit()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Example: on the first back with the flag false and no dialog, the dialog appears instead of
    // leaving; on the next back the dialog field is non-null, so the activity exits.
    fun handleExit() {
        val boolean = ProcessScanner.prefs.getBoolean(ProcessScanner.PID_MARKER, false)

        if (boolean || dialog != null) {
            super.onBackPressed()
        } else {
            showAddShortcutDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        if (shortcutReceiver == null) {
            shortcutReceiver = ShortcutAddedReceiver()
        }
        // Registered on every start for the pendingKey action, matching the broadcast built in
        // onAddShortcutClick.
        registerReceiver(shortcutReceiver, IntentFilter(pendingKey))
    }

    override fun onStop() {
        super.onStop()
        // Unregistering and clearing the field keep registration paired with onStart.
        shortcutReceiver?.let {
            unregisterReceiver(it)
            shortcutReceiver = null
        }
    }

    inner class ShortcutAddedReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // On a matching action it shows a success toast, stores the flag and closes the
            // dialog.
            if (intent.action == pendingKey) {
                Toast.makeText(AppContext.getContext(), Extensions.stringOf(R.string.game_boost_has_add_shortcut_success), Toast.LENGTH_LONG).show()

                // Once true, handleExit exits without offering the dialog, and checkShortcutAdded
                // skips its check.
                ProcessScanner.prefs.putBoolean(ProcessScanner.PID_MARKER, true)
                dismissDialog()

                Analytics.logEvent(Strings.decode(""), null)
            }
        }
    }

    /**
     * Packages contained in SYSTEM_APP_SET sort first.
     */
    class ListedFirstComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // Booleans order false before true, and the negation turns listed packages into false.
            // Example: listed o1 against unlisted o2 gives false.compareTo(true) = -1, so o1 comes
            // first; two packages in the same group compare as 0.
            return (!ProcessScanner.SYSTEM_APP_SET.contains(o1)).compareTo(!ProcessScanner.SYSTEM_APP_SET.contains(o2))
        }
    }
}
