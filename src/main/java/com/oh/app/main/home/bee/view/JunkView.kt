/*
 * Drives a junk panel in the home app bar: init inflates a layout with a scan view and a gradient
 * background, caches those views, and sets up an endlessly repeating animator. Each frame, the
 * animator's listener raises a shown byte count toward totalSize, stops the scan view once the
 * count nears the total, and cancels itself when it arrives and isScanning is false.
 * applyJunkState and updateScanState recolour the panel for the has-junk and no-junk cases.
 * updateScanState also writes the final size text and restarts the ripple loop.
 */
package com.oh.app.main.home.bee.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oh.app.R
import lib.text.codec.Strings
import app.mireria.scan.JunkScanner
import app.util.SizeFormatter
import common.build.generated.outline.MenuHelper
import f.j.b.j.a.DimensionUtils
class JunkView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0) {
    private val decodedString = Strings.decode("")

    var scanView: ScanView
    var junkGradientView: JunkGradientView
    var upArrowImage: ImageView
    var toJunkDetailText: TextView

    /**
     * Bytes currently shown; only the animator listener advances it, and it is clamped so it never
     * ends a frame above totalSize.
     */
    private var currentSize = 0L
    /**
     * Target for the count-up, read again on every frame, so raising it during a run lets the
     * count carry on.
     */
    var totalSize = 0L

    /**
     * While true, the listener neither cancels the animator nor stops the scan view, even after
     * the count reaches totalSize.
     */
    var isScanning = false

    var animator: ValueAnimator

    init {
        LayoutInflater.from(context).inflate(R.layout.bee_layout_main_appbar_junk_view, this, true)
        scanView = findViewById(com.clean.iandroidh.scts.banana.R.id.scanView)
        junkGradientView = findViewById(com.clean.iandroidh.scts.banana.R.id.junkGradientView)
        upArrowImage = findViewById<ImageView>(com.clean.iandroidh.scts.banana.R.id.upArrowImage)
        toJunkDetailText = findViewById<TextView>(com.clean.iandroidh.scts.banana.R.id.toJunkDetailText)
        // The 0 to 1 value only serves as a frame tick; the listener ignores it and steps
        // currentSize itself, and INFINITE repeat keeps it going until cancelled.
        animator = ValueAnimator.ofFloat(0f, 1f)
        MenuHelper.prepareAnimator(animator)
        animator.apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                // The step grows with the remaining size so large totals are reached quickly
                val dSize = totalSize - currentSize
                // Under 1 KB left the step is 100 bytes, under 1 MB it is 4 KB, under 1 GB it is 4
                // MB, otherwise 4 GB; e.g. a 10 MB total from 0 goes 4 MB, 8 MB, then 12 MB, which
                // is clamped to 10 MB.
                val step = when {
                    dSize < GARBAGE_SIZE_KB -> 100L
                    dSize < GARBAGE_SIZE_MB -> GARBAGE_SIZE_MB / 256
                    dSize < GARBAGE_SIZE_GB -> GARBAGE_SIZE_GB / 256
                    else -> GARBAGE_SIZE_TB / 256
                }
                currentSize += step
                // Within 500 KB of the total the scan view is stopped early; a totalSize below 500
                // KB makes this bound negative, so the branch runs on every frame.
                if (currentSize >= totalSize - GARBAGE_SIZE_KB * 500) {
                    if (currentSize > totalSize) {
                        currentSize = totalSize
                    }
                    if (!isScanning) {
                        scanView.stopScan()
                    }
                }
                // When a scan is still running, each frame re-clamps to totalSize and keeps
                // waiting instead of cancelling.
                if (currentSize >= totalSize) {
                    currentSize = totalSize
                    if (!isScanning) {
                        animator.cancel()
                    }
                }
                updateSizeText(currentSize)
            }
        }
        updateSizeText(0L)
    }

    /**
     * Clears the scan view's flag first; the ripple is switched off and the animator cancelled
     * only while that animator is running, so an idle call just resets the flag.
     */
    fun stopScanAnimation() {
        val view = scanView
        view.isScanning = false
        val scanAnimator = view.scanAnimator
        if (scanAnimator != null && scanAnimator.isRunning) {
            view.hexagonRippleView.setIsTowRippleShouldRun(false)
            view.scanAnimator?.cancel()
        }
    }

    fun applyJunkState(hasJunk: Boolean) {
        // Gradient and inner background updates are posted to run later on the UI thread, while
        // the text colours below change at once.
        junkGradientView.post { junkGradientView.updateGradientForState(hasJunk) }
        val innerScanView = scanView.scanInnerView
        val innerScanBgView = innerScanView.innerScanBgView
        innerScanBgView.post { innerScanBgView.updateBackgroundForState(hasJunk) }
        if (hasJunk) {
            innerScanView.cleanTitleView.setTextColor(innerScanView.hasJunkTitleColor)
            innerScanView.cleanSizeDescView.setTextColor(innerScanView.hasJunkDescColor)
        } else {
            innerScanView.cleanTitleView.setTextColor(innerScanView.noJunkTitleColor)
            innerScanView.cleanSizeDescView.setTextColor(innerScanView.noJunkDescColor)
        }
    }
    
    fun updateSizeText(sizeLong: Long) {
        scanView.scanInnerView.cleanSizeDesc?.text =
            context.getString(R.string.main_home_scan_bottom_title, SizeFormatter.formatSize(sizeLong, false))
    }

    /**
     * State 1 shows JunkScanner's total with has-junk colours, state 2 puts in the decoded text
     * with no-junk colours, and any other value returns before the ripple loop starts.
     */
    fun updateScanState(scanState: Int) {
        when (scanState) {
            1 -> {
                updateSizeText(JunkScanner.getTotalSize())
                scanView.scanInnerView.cleanSizeDesc?.setTextColor(DimensionUtils.getColor(R.color.main_junk_view_has_junk_desc_color))
                scanView.scanInnerView.cleanTitle?.setTextColor(DimensionUtils.getColor(R.color.main_junk_view_has_junk_title_color))
            }
            2 -> {
                scanView.scanInnerView.cleanSizeDesc?.text = Strings.decode("")
                scanView.scanInnerView.cleanSizeDesc?.setTextColor(DimensionUtils.getColor(R.color.main_junk_view_no_junk_desc_color))
                scanView.scanInnerView.cleanTitle?.setTextColor(DimensionUtils.getColor(R.color.main_junk_view_no_junk_title_color))
            }
            else -> {
                return
            }
        }

        scanView.startRippleLoop()
    }

    fun setBackgroundAlpha(alpha: Float) {
        junkGradientView.alpha = alpha
    }

    fun setCleanButtonOnClickListener(onClick: () -> Unit) {
        scanView.setCleanButtonOnClickListener{
            onClick.invoke()
        }
    }

    companion object {
        /**
         * Binary units; the terabyte value, 2^40 bytes, fits easily in a Long.
         */
        private const val GARBAGE_SIZE_KB = 1024L
        private const val GARBAGE_SIZE_MB = 1024 * GARBAGE_SIZE_KB
        private const val GARBAGE_SIZE_GB = 1024 * GARBAGE_SIZE_MB
        private const val GARBAGE_SIZE_TB = 1024 * GARBAGE_SIZE_GB
    }
}
