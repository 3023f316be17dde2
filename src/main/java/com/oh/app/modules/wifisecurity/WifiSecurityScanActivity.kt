/*
 * Runs a timed WiFi scan screen. An 8-second progress animation drives what the user sees, while a
 * pool thread measures download throughput and fills DeviceInfo.devices. onCreate builds the
 * animators and then takes one of two paths: it asks for a permission and leaves the rest to
 * onRequestPermissionsResult, or it starts the scan and waits for the first layout before starting
 * the animations. When the progress animator ends, a short fade follows; its end opens
 * WifiSecurityDetailActivity and finishes this screen. That hand-off is timed by the animation,
 * not by the background scan. Back and the toolbar home button both open an exit dialog.
 */
package com.oh.app.modules.wifisecurity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import lib.text.codec.Strings
import app.core.common.ThreadPool
import app.ui.select.Toggleable
import lib.app.core.feature.dialog.content.ExitDialogContent
import app.net.intercept.DeviceInfo
import app.net.intercept.ProgressTrackingInterceptor
import app.wifi.model.NetworkIdentity
import app.net.transfer.NetbiosNameResolver
import app.util.SizeFormatter
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils
import common.build.generated.outline.MenuHelper
import com.airbnb.lottie.LottieAnimationView
import com.oh.app.R
import kotlinx.android.synthetic.main.activity_wifi_security_scan.*
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.BufferedReader
import java.io.FileReader
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern

class WifiSecurityScanActivity : BaseActivity(), Toggleable {

    private val tag = Strings.decode("")

    /**
     * Created while the activity is being built, so the delayed Lottie and item runnables posted
     * in startScanAnimations run on that thread's looper.
     */
    private val handler = Handler()

    private lateinit var progressAnimator: ValueAnimator

    private lateinit var rippleAnimator: ValueAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wifi_security_scan)
        setSupportActionBar(toolbar)

        StatusBarHelper.with(this).apply {
            setLightStatusBar()
            setTransparentStatusBar()
        }
        rootView.setPadding(0, StatusBarHelper.STATUS_BAR_HEIGHT, 0, 0)

        // Fades the scan views out over 240 ms after progressAnimator ends; its end listener does
        // the hand-off to the detail screen.
        val translationAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 240
            interpolator = LinearInterpolator()
            addUpdateListener { animation -> updateHexagonFade(animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Skips the launch when the activity is already finishing, so a screen that
                    // was closed does not open the detail screen.
                    if (isFinishing) {
                        return
                    }
                    startActivity(Intent(this@WifiSecurityScanActivity, WifiSecurityDetailActivity::class.java))
                    overridePendingTransition(R.anim.wifi_security_fade_in, R.anim.wifi_security_fade_out)

                    Analytics.logEvent(Strings.decode(""), null)
                    finish()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        progressAnimator = ValueAnimator.ofFloat(0f, SCAN_DURATION.toFloat()).apply {
            duration = SCAN_DURATION
            MenuHelper.prepare(this)
            addUpdateListener { animation -> updateScanProgress(animation) }
            // RepeatAnimationListener starts translationAnimator when this animator ends, so the
            // fade begins 8000 ms after the progress starts.
            addListener(RepeatAnimationListener(translationAnimator))
        }
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = RIPPLE_DURATION
            // A repeat count of 2 gives three passes in total. With the 800 ms delay, the ripple
            // view restarts at about 800, 3640 and 6480 ms, inside the 8000 ms scan.
            repeatCount = 2
            repeatMode = ValueAnimator.RESTART

            startDelay = 800
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                    rippleView.animator.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                    rippleView.animator.start()
                }

                override fun onAnimationEnd(animation: Animator) {
                }

            })
        }

        // If location is off, the code requests a permission and onCreate stops here;
        // onRequestPermissionsResult then sets the subtitle and starts the scan and the
        // animations.
        if (!DeviceInfo.isLocationEnabled()) {
            ActivityCompat.requestPermissions(this, arrayOf(Strings.decode("")), 0)
            return
        }
        scanningSubtitleView.visibility = View.VISIBLE
        scanningSubtitleView.text = getString(R.string.wifi_security_wifi_scan_wifi_name, DeviceInfo.INSTANCE.wifiSsid)

        // Waits for the first global layout because the item slides multiply by view widths, which
        // are zero before measurement; the listener removes itself so the animations start only
        // once.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                onLayoutReady()
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        startScan()
    }

    override fun onStop() {
        super.onStop()
        DimensionUtils.dismissExitDialog(this, this)
    }

    private fun showExitMenu() {
        DimensionUtils.showExitDialog(
            this, this,
            ExitDialogContent(
                Strings.decode(""), Strings.decode(""),
                Strings.decode(""), Strings.decode(""),
                Strings.decode("")
            )
        )
    }

    private fun onLayoutReady() {
        startScanAnimations()
    }

    /**
     * Starts all scan animations on one timeline counted from this call: the hexagon right away,
     * six Lottie views between 880 and 6320 ms, the item hand-offs at 1400, 2900 and 4500 ms, and
     * the ripple and progress animators now.
     */
    private fun startScanAnimations() {
        // Each animator fades item n out and item n+1 in, so items 1 to 4 appear in turn.
        val translationAnimator1 = createItemAnimator(wifiSecurityScanItemImage1, wifiSecurityScanItemDesc1, wifiSecurityScanItemImage2, wifiSecurityScanItemDesc2)
        val translationAnimator2 = createItemAnimator(wifiSecurityScanItemImage2, wifiSecurityScanItemDesc2, wifiSecurityScanItemImage3, wifiSecurityScanItemDesc3)
        val translationAnimator3 = createItemAnimator(wifiSecurityScanItemImage3, wifiSecurityScanItemDesc3, wifiSecurityScanItemImage4, wifiSecurityScanItemDesc4)
        hexagonScanView.animator.start()
        handler.postDelayed({ playLottie(smallScanView1) }, 880)
        handler.postDelayed({ playLottie(smallScanView2) }, 2400)
        handler.postDelayed({ playLottie(smallScanView3) }, 2720)
        handler.postDelayed({ playLottie(smallScanView4) }, 3500)
        handler.postDelayed({ playLottie(smallScanView5) }, 5600)
        handler.postDelayed({ playLottie(smallScanView6) }, 6320)

        handler.postDelayed({ startAnimator(translationAnimator1) }, 1400)
        handler.postDelayed({ startAnimator(translationAnimator2) }, 2900)
        handler.postDelayed({ startAnimator(translationAnimator3) }, 4500)
        rippleAnimator.start()
        progressAnimator.start()

        Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(if (DeviceInfo.isLocationEnabled()) "" else ""))
    }

    private fun createItemAnimator(imageView: AppCompatImageView, textView: TextView, nextImageView: AppCompatImageView, nextTextVie: TextView): ValueAnimator {
        // Runs a value from 0 to 1500 over 300 ms; updateItemsTransition splits that range into
        // overlapping fade-out and fade-in windows.
        return ValueAnimator.ofFloat(0f, TOTAL_TRANSLATE.toFloat()).apply {
            duration = 300
            interpolator = LinearInterpolator()
            // The show listener prepares the next item when the run starts, and the hide listener
            // removes the current item when it ends.
            addListener(ViewHideListener(imageView, textView))
            addListener(ViewShowListener(nextImageView, nextTextVie))
            addUpdateListener { animation -> updateItemsTransition(imageView, textView, nextTextVie, nextImageView, animation) }
        }
    }

    /**
     * Implements Toggleable with the plain checked field declared at the end of the class.
     */
    override fun isChecked() = checked

    override fun setChecked(newState: Boolean) {
        checked = newState
    }

    /**
     * Super is not called, so back never closes the screen directly; the user leaves through the
     * exit dialog.
     */
    override fun onBackPressed() {
        showExitMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = MenuHelper.itemIdOf("", item)
        // The toolbar home button acts the same as back.
        if (itemId == android.R.id.home) {
            showExitMenu()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs whatever the result: the subtitle shows the SSID only if location is now on, and the
     * scan and the animations start in both cases.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (DeviceInfo.isLocationEnabled()) {
            scanningSubtitleView.visibility = View.VISIBLE
            scanningSubtitleView.text = getString(R.string.wifi_security_wifi_scan_wifi_name, DeviceInfo.INSTANCE.wifiSsid)
        } else {
            scanningSubtitleView.visibility = View.GONE
        }

        startScan()
        startScanAnimations()
    }

    private fun startScan() {
        // Runs runScan on the shared pool so its blocking wait stays off the calling thread.
        ThreadPool.executor.execute { runScan() }
    }

    // Runs the speed test and the device scan in parallel and waits for both
    private fun runScan() {
        // The count of two matches the two worker threads, each counting down once in its
        // onFinished, so await returns after both have reported.
        val countDownLatch = CountDownLatch(2)
        Thread { measureSpeed(countDownLatch) }.start()
        Thread { scanDevices(countDownLatch) }.start()
        countDownLatch.await()
        Strings.decode("")
    }

    private fun measureSpeed(countDownLatch: CountDownLatch) {
        val onFinished: () -> Unit = {
            countDownLatch.countDown()
            Strings.decode("")
        }
        // Uses two random entries of DeviceInfo.manufacturerNames as request URLs so two downloads
        // run at once; if the list has fewer entries, fewer requests are made.
        val requests = DeviceInfo.manufacturerNames.shuffled().take(2).map { Request.Builder().url(it).build() }
        val receivedBytes = HashMap<HttpUrl, Long>()
        // The network interceptor gets receivedBytes, the map that is summed below.
        val client = OkHttpClient.Builder().addNetworkInterceptor(ProgressTrackingInterceptor(receivedBytes)).build()
        val calls = requests.map { client.newCall(it) }
        for (call in calls) {
            // Each call runs on its own thread, so both download while this thread takes samples.
            Thread { DeviceInfo.executeAndClose(call) }.start()
        }
        // Sample the received bytes once per second and keep the average rate of each sample
        val speeds = ArrayList<Long>()
        for (second in 1..8) {
            Thread.sleep(1000L)
            var total = 0L
            synchronized(receivedBytes) {
                for (bytes in receivedBytes.values) {
                    total += bytes
                }
            }
            Strings.decode("") + total
            // Dividing the running total by elapsed seconds gives the average rate so far. For
            // example, totals of 100 and 300 after one and two seconds give samples of 100 and
            // 150.
            speeds.add(total / second)
        }
        // Cancelling after eight samples stops downloads that are still running, so the test takes
        // about eight seconds on any connection.
        for (call in calls) {
            call.cancel()
        }
        // The stored speed is the mean of the eight samples, not the last one.
        DeviceInfo.downloadSpeed = speeds.average().toLong()
        DeviceInfo.downloadSpeedText = SizeFormatter.format(DeviceInfo.downloadSpeed, true) + Strings.decode("")
        onFinished()
    }

    private fun scanDevices(countDownLatch: CountDownLatch) {
        val onFinished: () -> Unit = {
            countDownLatch.countDown()
            Strings.decode("")
        }
        // Cleared first so entries from an earlier scan do not remain.
        DeviceInfo.devices.clear()
        val regex = Strings.decode("")
        try {
            // Any failure from here on, including opening the file, ends the loop without an
            // error. Devices found so far are kept, and onFinished still runs, so the latch is
            // released.
            val reader = BufferedReader(FileReader(Strings.decode("")))
            // Skip the first line
            reader.readLine()
            while (true) {
                val line = reader.readLine() ?: break
                // The IP is the text before the first space. A line with no space makes substring
                // throw, which ends the scan through the outer catch.
                val ip = line.substring(0, line.indexOf(" "))
                val pattern = Pattern.compile(regex)
                val matcher = pattern.matcher(line)
                if (matcher.find()) {
                    // Group 1 of the pattern is taken as the MAC; lines where it equals the
                    // decoded constant are skipped.
                    val mac: String = matcher.group(1)
                    if (mac != Strings.decode("")) {
                        // Locale.US keeps upper-casing independent of the device locale; the
                        // vendor lookup gets the MAC as it was read.
                        val macUpperCase = mac.toUpperCase(Locale.US)
                        val vendor = DeviceInfo.INSTANCE.lookupManufacturer(mac)
                        var name = ""
                        // A failed name query leaves the name empty instead of dropping the
                        // device.
                        try {
                            name = NetbiosNameResolver(ip).queryName()
                        } catch (e: Throwable) {
                        }
                        DeviceInfo.devices.add(NetworkIdentity(ip, macUpperCase, vendor, name))
                    }
                }
            }
        } catch (e: Throwable) {
        }
        onFinished()
    }

    private fun updateScanProgress(animation: ValueAnimator) {
        // Uses the fraction from 0 to 1 rather than the animated value, which runs up to 8000.
        scanningProgressBar.setProgress(animation.animatedFraction)
    }

    private fun updateHexagonFade(animation: ValueAnimator) {
        val animatedFraction = animation.animatedFraction
        // All six views fade together from 1 to 0 over the 240 ms of translationAnimator.
        hexagonScanView.alpha = 1f - animatedFraction
        wifiSecurityScanItemArea.alpha = 1f - animatedFraction
        scanningTitleView.alpha = 1f - animatedFraction
        scanningSubtitleView.alpha = 1f - animatedFraction
        scanningProgressBar.alpha = 1f - animatedFraction
        shadowView.alpha = 1f - animatedFraction
    }

    companion object {
        private const val RIPPLE_DURATION = 2840L
        private const val SCAN_DURATION = 8000L
        /**
         * End value of each item animator; updateItemsTransition splits it into a 0 to 1000
         * fade-out window and a 500 to 1500 fade-in window.
         */
        private const val TOTAL_TRANSLATE = 1500

        private fun playLottie(view: LottieAnimationView) {
            view.playAnimation()
        }

        private fun startAnimator(animator: ValueAnimator) {
            animator.start()
        }

        private fun updateItemsTransition(imageView: AppCompatImageView, textView: TextView, nextDescView: TextView, nextIconView: AppCompatImageView, animation: ValueAnimator) {
            // Example at 750: the current icon's progress is 0.75, giving alpha 0.25 and a shift
            // of -0.6 width. The next icon's progress is 0.25, giving alpha 0.25 and a shift of
            // 0.6 width.
            val amount = animation.animatedValue as Float
            // Up to 1000, the current icon fades out while sliding left by up to 0.8 of its width.
            // Past 1000, the current item is fully hidden and the next text jumps to full opacity.
            if (amount <= 1000) {
                val progress = amount / 1000.toFloat()
                imageView.alpha = 1 - progress
                imageView.translationX = (imageView.width * 0.8f * (-1f * progress))
            } else {
                imageView.alpha = 0f
                textView.alpha = 0f
                nextDescView.alpha = 1f
            }

            // From 500 to 1500, the next icon fades in and slides from 0.8 of its width to 0,
            // overlapping the fade-out between 500 and 1000.
            if (amount >= 500) {
                val progress = (amount - 500) / 1000.toFloat()
                nextIconView.alpha = progress
                nextIconView.translationX = (1 - progress) * (nextIconView.width * 0.8f)
            }
        }
    }

    /**
     * Holds the Toggleable state, read and written through isChecked and setChecked.
     */
    private var checked = false
}
