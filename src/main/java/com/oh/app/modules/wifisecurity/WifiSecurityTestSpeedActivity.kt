/*
 * Runs a network speed test screen with a download phase, an upload phase and a ping measurement,
 * each shown with animated dials and labels. onCreate sets up three NumberTickAnimator displays
 * and an ArcView listener that turns the dial pointer and highlights the degree labels, then
 * starts the download test and the ping test as two jobs on ThreadPool.executor. The download job
 * samples the bytes received by up to four parallel requests every 100 ms for 50 rounds and stores
 * each speed in DeviceInfo.timestamps. On the same worker thread it then calls runUploadTest,
 * which replays those samples with a random addition as upload speeds and logs both speeds in
 * buckets. downloadSpeed and uploadSpeed are the shared results, and the ping job reads them when
 * it opens the done page and finishes the activity.
 */
package com.oh.app.modules.wifisecurity

import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.oh.app.R
import com.oh.app.modules.donepage.DonePageUtils
import com.oh.app.modules.wifisecurity.view.ArcView
import com.oh.app.modules.wifisecurity.view.NetworkStabilityView
import com.oh.app.modules.wifisecurity.view.PointerView

import lib.text.codec.Strings
import app.core.common.ThreadPool
import app.net.intercept.DeviceInfo
import app.net.intercept.ProgressRecordInterceptor
import app.wifisecurity.stability.NetworkStabilityTask
import app.wifisecurity.stability.NumberTickAnimator
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Timer

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class WifiSecurityTestSpeedActivity : BaseActivity() {

    /**
     * Shows the download figure; it and uploadSpeedDisplay keep their own totals, while
     * dashSpeedDisplay follows whichever phase is running.
     */
    private lateinit var downloadSpeedDisplay: NumberTickAnimator
    /**
     * Latest download sample in bytes per second, written on the UI thread by the download phase
     * and read by finishUpload and by the delayed done-page block in runPingTest.
     */
    private var downloadSpeed = 0L
    /**
     * Latest upload figure in bytes per second, written from the worker thread in runUploadTest;
     * it is still 0 if the done page opens before the upload phase starts.
     */
    private var uploadSpeed = 0L
    private lateinit var uploadSpeedDisplay: NumberTickAnimator
    private lateinit var dashSpeedDisplay: NumberTickAnimator
    /**
     * Binary units: speedToAngle and the analytics buckets treat 1 MB as 1,048,576 bytes.
     */
    private val kilobyteSize = 1024L
    private val megabyteSize = 1024L * 1024
    /**
     * Level last applied to the six degree labels; starting at 1 means angles below 45 degrees
     * cause no recolouring until a higher level has been reached.
     */
    private var degreeLevel = 1
    /**
     * Created during construction on the main thread, so postDelayed blocks run on the main looper
     * even when posted from a worker thread, as the ping fallback does.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_security_test_speed)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The status bar is made transparent, and the root is padded by its height so the toolbar
        // is not drawn underneath it.
        StatusBarHelper.with(this).apply {
            transparentStatusBar()
            commit()
        }
        findViewById<ConstraintLayout>(R.id.rootView).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        dashSpeedDisplay = NumberTickAnimator(
            findViewById(R.id.dashSpeedNumLabel),
            findViewById(R.id.dashSpeedUnitLabel)
        )
        downloadSpeedDisplay = NumberTickAnimator(
            findViewById(R.id.downloadSpeedNumLabel),
            findViewById(R.id.downloadSpeedUnitLabel)
        )
        uploadSpeedDisplay = NumberTickAnimator(
            findViewById(R.id.uploadSpeedNumLabel),
            findViewById(R.id.uploadSpeedUnitLabel)
        )

        // Called as the ArcView animates. The pointer is rotated by the angle plus its own
        // maxSize, and the angle picks one of seven levels in 45-degree steps: for 3 MiB/s
        // speedToAngle gives 202.5, toInt makes 202, which is level 5. Angles of 315 or more, or
        // negative, fall back to level 1; speedToAngle never exceeds 270, which is level 7.
        findViewById<ArcView>(R.id.arcView).setAngleProgressListener { angle ->
            findViewById<PointerView>(R.id.dashPointer).apply { rotation = maxSize + angle }
            val degree = angle.toInt()
            val level = when (degree) {
                in 0 until 45 -> 1
                in 45 until 90 -> 2
                in 90 until 135 -> 3
                in 135 until 180 -> 4
                in 180 until 225 -> 5
                in 225 until 270 -> 6
                in 270 until 315 -> 7
                else -> 1
            }
            // Labels are recoloured only when the level changes, not on every animation frame.
            if (level != degreeLevel) {
                degreeLevel = level
                // Level n colours the first n − 1 labels as selected and the rest as unselected,
                // so level 1 clears all six and level 7 selects all six.
                when (level) {
                    1 -> {
                        findViewById<TextView>(R.id.degreeTextView1).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView2).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView3).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView4).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView5).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView6).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                    }
                    2 -> {
                        findViewById<TextView>(R.id.degreeTextView1).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView2).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView3).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView4).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView5).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView6).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                    }
                    3 -> {
                        findViewById<TextView>(R.id.degreeTextView1).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView2).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView3).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView4).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView5).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView6).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                    }
                    4 -> {
                        findViewById<TextView>(R.id.degreeTextView1).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView2).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView3).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView4).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView5).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView6).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                    }
                    5 -> {
                        findViewById<TextView>(R.id.degreeTextView1).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView2).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView3).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView4).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView5).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                        findViewById<TextView>(R.id.degreeTextView6).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                    }
                    6 -> {
                        findViewById<TextView>(R.id.degreeTextView1).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView2).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView3).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView4).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView5).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView6).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_unselected))
                    }
                    7 -> {
                        findViewById<TextView>(R.id.degreeTextView1).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView2).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView3).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView4).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView5).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                        findViewById<TextView>(R.id.degreeTextView6).setTextColor(DimensionUtils.resolveColor(R.color.degree_text_selected))
                    }
                }
            }
        }

        // The download job also runs the upload phase afterwards on the same pool thread, blocking
        // it with Thread.sleep between samples and phases.
        ThreadPool.executor.execute {
            runDownloadTest(this)
        }

        // Shows the stability line with a delay of 0 before any ping result; characters 6 to 7 are
        // coloured, the same start offset updatePingView uses, covering the single digit.
        findViewById<TextView>(R.id.stabilityTitleView).text = SpannableString(resources.getString(R.string.wifi_security_speed_test_stability_text, 0)).apply {
            DimensionUtils.setSpanColor(this, R.color.degree_text_selected, 6, 7)
        }

        // The ping test runs in parallel with the speed phases and alone decides when the activity
        // closes.
        ThreadPool.executor.execute {
            runPingTest(this)
        }
        Analytics.logEvent(Strings.decode(""), null)
    }

    /**
     * The toolbar's home button closes the screen; the item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Switches the arrow image to the upload arrow; it must run on the UI thread, which
         * runUploadTest ensures by posting it.
         */
        fun showUploadArrow(activity: WifiSecurityTestSpeedActivity) {
            activity.findViewById<AppCompatImageView>(R.id.arrowImageView).apply {
                setImageResource(R.drawable.svg_wifi_security_upload_arrow)
            }
        }

        // Maps a speed in bytes per second onto the dial, capped at 270 degrees.
        fun speedToAngle(activity: WifiSecurityTestSpeedActivity, speed: Long): Float = when (speed) {
            in 0..450 * activity.kilobyteSize -> speed * 135f / (450 * activity.kilobyteSize)
            in (450 * activity.kilobyteSize + 1)..1 * activity.megabyteSize -> (speed - 450 * activity.kilobyteSize) * 45f / (1 * activity.megabyteSize - 450 * activity.kilobyteSize) + 135f
            in (1 * activity.megabyteSize + 1)..5 * activity.megabyteSize -> 180f + (speed - 1 * activity.megabyteSize) * 45f / (5 * activity.megabyteSize - 1 * activity.megabyteSize)
            in (5 * activity.megabyteSize + 1)..10 * activity.megabyteSize -> 225f + (speed - 5 * activity.megabyteSize) * 45 / (10 * activity.megabyteSize - 5 * activity.megabyteSize)
            else -> 270f
        }

        /**
         * Blocks its thread for the whole download phase and then runs the upload phase, so it
         * must not be called on the UI thread.
         */
        fun runDownloadTest(activity: WifiSecurityTestSpeedActivity) {
            // Posts each sample to the UI thread, where it is stored as downloadSpeed and animated
            // on the dash, the download label and the arc; posts arriving once the activity is
            // finishing are dropped.
            fun updateArcView(massStorage: Long) {
                activity.runOnUiThread {
                    if (activity.isFinishing) return@runOnUiThread
                    activity.downloadSpeed = massStorage
                    activity.dashSpeedDisplay.animateTo(massStorage, false)
                    activity.downloadSpeedDisplay.animateTo(massStorage, false)
                    activity.findViewById<ArcView>(R.id.arcView).animateAngle(speedToAngle(activity, massStorage), false)
                }
            }
            // Waits 800 ms for the last sample's animation, animates the dash and arc back to
            // zero, then waits another 1,000 ms before the upload phase so the return animation is
            // not overwritten.
            fun downloadFinished() {
                val animatorDuration = 800L
                Thread.sleep(animatorDuration)
                activity.runOnUiThread {
                    if (activity.isFinishing) return@runOnUiThread
                    activity.dashSpeedDisplay.animateTo(0, true)
                    activity.findViewById<ArcView>(R.id.arcView).animateAngle(speedToAngle(activity, 0), true)
                }
                Thread.sleep(animatorDuration + 200)
                runUploadTest(activity)
            }

            // A shuffled copy of DeviceInfo.manufacturerNames is used, so the list itself keeps
            // its order; take(4) keeps at most four entries, fewer if the list is shorter. Each
            // entry must be an http or https URL, since Request.Builder.url throws otherwise and
            // that exception ends runDownloadTest before downloadFinished.
            DeviceInfo.manufacturerNames.toMutableList()
                    .apply { shuffle() }
                    .take(4)
                    .map { mirrorUrl ->
                        Request.Builder()
                                .url(mirrorUrl)
                                .build()
                    }
                    .let {
                        // Keyed by request URL and handed to the network interceptor; the loop
                        // below reads its values as the bytes received per URL so far.
                        val downloadProgressMap = HashMap<HttpUrl, Long>()
                        val okHttpClient = OkHttpClient.Builder()
                                .addNetworkInterceptor(ProgressRecordInterceptor(downloadProgressMap))
                                .build()
                        // Each call runs on its own new Thread through
                        // DeviceInfo.executeCallQuietly, so sampling starts at once without
                        // waiting for any response.
                        it.map { request -> okHttpClient.newCall(request) }
                                .also { modifiedCalls ->
                                    modifiedCalls
                                            .forEach { call ->
                                                Thread { DeviceInfo.executeCallQuietly(call) }
                                                        .start()
                                            }
                                }
                                .let { calls ->
                                    DeviceInfo.timestamps.clear()
                                    (1..50).forEach {
                                        // 50 rounds of 100 ms give a sampling window of about five
                                        // seconds; the loop index it counts the elapsed tenths of
                                        // a second.
                                        Thread.sleep(100L)
                                        var sum = 0L
                                        // Values are summed while holding the map's own monitor.
                                        synchronized(downloadProgressMap) {
                                            downloadProgressMap.values.forEach { byteLength ->
                                                sum += byteLength
                                            }
                                        }
                                        Strings.decode("") + sum
                                        // Average bytes per second since the first sample, taken every 100 ms.
                                        val speed = (sum * 1f / ((it * 0.1f))).toLong()
                                        // Example: at it = 20, about 2 s, with 3,145,728 bytes
                                        // summed, speed is 3,145,728 / 2.0 = 1,572,864 B/s, which
                                        // speedToAngle maps to 180 + 524,288 × 45 / 4,194,304 =
                                        // 185.625 degrees.
                                        updateArcView(speed)
                                        // The list is cleared before the loop, so afterwards it
                                        // holds exactly the 50 samples of this run, which
                                        // runUploadTest replays.
                                        DeviceInfo.timestamps.add(speed)
                                    }
                                    // Transfers still running after the window are cancelled so
                                    // they stop using bandwidth during the upload phase.
                                    calls.forEach { call ->
                                        call.cancel()
                                    }
                                }
                    }
            // Runs only once sampling and cancellation are done, still on the same worker thread.
            downloadFinished()
        }

        /**
         * Runs its command on the calling pool thread and reads the output until the process
         * closes it, so it blocks that thread for the whole ping.
         */
        fun runPingTest(activity: WifiSecurityTestSpeedActivity) {
            // Schedules, 2,000 ms later on the main thread, the done page with the given delay and
            // the speeds as they stand at that moment, then finishes the activity; a delay of -1
            // marks that no value was parsed. Nothing is scheduled if the activity is already
            // finishing, and the block checks again before opening the page.
            fun finishPing(delay: Long) {
                if (activity.isFinishing) return
                activity.handler.postDelayed({
                    val downloadSpeed = activity.downloadSpeed
                    val uploadSpeed = activity.uploadSpeed
                    if (!activity.isFinishing) {
                        DonePageUtils.openDonePagePreActivity(activity,
                                DonePageUtils.DoneParam().apply {
                                    title = activity.getString(R.string.wifi_security_speed_test)
                                    val finishedText = activity.getString(R.string.wifi_security_speed_test_finished)
                                    subTitle = finishedText
                                    head = finishedText
                                    netDelayTime = delay
                                    netDownloadSpeed = downloadSpeed
                                    netUploadSpeed = uploadSpeed
                                },
                                Strings.decode(""))
                        activity.finish()
                    }
                }, 2000)
            }
            // For delay 23 the stability line is formatted and characters 6 to 8, the two digits,
            // are coloured. For a delay of 0 or more the wave is reset to rest at half the view
            // height and a Timer runs NetworkStabilityTask first after 100 ms, then every 1,000
            // ms; the task gets that Timer and a callback that calls finishPing with this delay.
            // Each call starts its own Timer.
            fun updatePingView(delay: Long) {
                activity.runOnUiThread {
                    if (activity.isFinishing) return@runOnUiThread
                    activity.findViewById<TextView>(R.id.stabilityTitleView).text =
                            SpannableString(activity.resources.getString(R.string.wifi_security_speed_test_stability_text, delay)).apply {
                                DimensionUtils.setSpanColor(this, R.color.degree_text_selected, 6, (6 + delay.toString().length))
                            }
                    activity.findViewById<NetworkStabilityView>(R.id.stabilityView).also { view ->
                        val onTaskFinish: () -> Unit = {
                            finishPing(delay)
                        }
                        if (delay >= 0) {
                            val startY = view.viewHeight / 2f
                            view.apply {
                                phase = 0f
                                amplitude = startY
                                this.waveAmplitude = 0f
                                this.waveOffset = startY
                            }
                            val animatorTask = Timer()
                            animatorTask.schedule(NetworkStabilityTask(view, animatorTask, onTaskFinish), 100, 1000)
                        }
                    }
                }
            }
            // Set only after a value line has been parsed and passed on; if it is still false when
            // the try block ends, normally or by any Throwable, finishPing(-1) is posted after 10
            // s, so the done page opens about 12 s later with a delay of -1.
            var pinged = false
            val pingAddress = Strings.decode("")
            try {
                val runtime = Runtime.getRuntime()
                // The command is built from a Strings.decode value plus pingAddress and run as a
                // separate process; its standard output is read below.
                val process = runtime.exec(Strings.decode("") + pingAddress)
                val inputStream = BufferedReader(InputStreamReader(process.inputStream))
                var lineStr = ""

                // readLine returns null once the process closes its output, which ends the loop;
                // lineStr holds the current line.
                while (inputStream.readLine()?.also { lineStr = it } != null) {
                    if (lineStr.startsWith(Strings.decode(""))) {
                        val markerIndex = lineStr.indexOf(Strings.decode(""))
                        val valueStart = lineStr.indexOf(Strings.decode(""), markerIndex) + 1
                        updatePingView(
                                lineStr.substring(valueStart, lineStr.indexOf(Strings.decode(""), valueStart))
                                        .toDouble()
                                        .toLong()); pinged = true
                    }
                }
            } catch (ignored: Throwable) { } finally { if (!pinged) activity.handler.postDelayed({ finishPing(-1) }, 10 * 1000L) }
        }

        /**
         * Runs on the download worker thread right after downloadFinished and blocks it for about
         * five seconds of replay.
         */
        fun runUploadTest(activity: WifiSecurityTestSpeedActivity) {
            // uploadSpeed is written here on the worker thread before the UI update is posted; the
            // posted update is dropped once the activity is finishing.
            fun updateArcView(massStorage: Long) {
                activity.uploadSpeed = massStorage
                activity.runOnUiThread {
                    if (activity.isFinishing) return@runOnUiThread
                    activity.dashSpeedDisplay.animateTo(massStorage, false)
                    activity.uploadSpeedDisplay.animateTo(massStorage, false)
                    activity.findViewById<ArcView>(R.id.arcView)
                            .animateAngle(speedToAngle(activity, massStorage), false)
                }
            }
            // Files each final speed into one of five ranges, up to 1 MiB/s, up to 2, up to 5, up
            // to 50 and anything else, and logs both labels in one analytics event; 3 MiB/s, for
            // example, falls in the third range. It does nothing once the activity is finishing.
            fun finishUpload() {
                if (activity.isFinishing) return
                val downloadSpeed = activity.downloadSpeed
                val downMBSSuffix = when (downloadSpeed) {
                    in 0.. 1 * activity.megabyteSize -> Strings.decode("")
                    in (1 * activity.megabyteSize + 1)..(2 * activity.megabyteSize) -> Strings.decode("")
                    in (2 * activity.megabyteSize + 1)..(5 * activity.megabyteSize) -> Strings.decode("")
                    in (5 * activity.megabyteSize + 1)..(50 * activity.megabyteSize) -> Strings.decode("")
                    else -> Strings.decode("")
                }
                val uploadSpeed = activity.uploadSpeed
                val uploadMBSSuffix = when (uploadSpeed) {
                    in 0.. 1 * activity.megabyteSize -> Strings.decode("")
                    in (1 * activity.megabyteSize + 1)..(2 * activity.megabyteSize) -> Strings.decode("")
                    in (2 * activity.megabyteSize + 1)..(5 * activity.megabyteSize) -> Strings.decode("")
                    in (5 * activity.megabyteSize + 1)..(50 * activity.megabyteSize) -> Strings.decode("")
                    else -> Strings.decode("")
                }
                Analytics.logEventWithParams(Strings.decode(""),
                        Strings.decode(""), downMBSSuffix, Strings.decode(""), uploadMBSSuffix
                )
            }

            // The arrow change is posted to the UI thread since this method runs on a worker
            // thread.
            activity.runOnUiThread { showUploadArrow(activity) }
            val animationDuration = 100L
            // Each recorded download sample is replayed 100 ms apart, raised by a random amount
            // from 204,800 to 307,200 bytes inclusive. Example: 1,000,000 + 250,000 = 1,250,000
            // B/s, which speedToAngle maps to about 182.2 degrees.
            DeviceInfo.timestamps.forEach {
                Thread.sleep(animationDuration)
                updateArcView(it + (200 * 1024L..300 * 1024L).random())
            }
            // Logged once, after the replay, when uploadSpeed holds the last replayed value.
            finishUpload()
        }
    }
}
