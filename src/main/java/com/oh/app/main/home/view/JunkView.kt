/*
 * Drives the same app-bar junk panel: the count-up animator, its step sizes and its stop rules
 * match the other JunkView. Here, though, scanView and junkGradientView come from the layout's
 * synthetic accessors, and nested views are found by id on each call. init inflates the layout,
 * builds the animator whose frame listener moves currentSize toward totalSize, and shows zero.
 * applyJunkState recolours four things for the has-junk or no-junk case: the gradient, the outer
 * hexagon paint, the inner border and background, and the label texts. updateScanState sets the
 * final text and colours, then restarts the ripple loop.
 */
package com.oh.app.main.home.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oh.app.R
import kotlinx.android.synthetic.main.layout_main_appbar_junk_view.view.*
import lib.text.codec.Strings
import app.mireria.scan.JunkScanner
import app.util.SizeFormatter
import common.build.generated.outline.MenuHelper
import f.j.b.j.a.DimensionUtils
class JunkView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0) {
    private val decodedString = Strings.decode("")

    var animator: ValueAnimator

    private var currentSize = 0L
    var totalSize = 0L

    var isScanning = false

    init {
        // The synthetic scanView and junkGradientView accessors used later resolve against this
        // inflated layout, so inflation has to come first.
        LayoutInflater.from(context).inflate(R.layout.layout_main_appbar_junk_view, this, true)
        animator = ValueAnimator.ofFloat(0f, 1f)
        MenuHelper.prepareAnimator(animator)
        animator.apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            // Each frame, the remaining bytes choose the step, from 100 bytes up to 4 GB, and the
            // count is clamped at totalSize.
            addUpdateListener {
                // The step grows with the remaining size so large totals are reached quickly
                val dSize = totalSize - currentSize
                val step = when {
                    dSize < GARBAGE_SIZE_KB -> 100L
                    dSize < GARBAGE_SIZE_MB -> GARBAGE_SIZE_MB / 256
                    dSize < GARBAGE_SIZE_GB -> GARBAGE_SIZE_GB / 256
                    else -> GARBAGE_SIZE_TB / 256
                }
                currentSize += step
                // Within 500 KB of the total, and only once isScanning is false, the scan view is
                // stopped before the count arrives; below a 500 KB total the bound is negative and
                // the branch runs every frame.
                if (currentSize >= totalSize - GARBAGE_SIZE_KB * 500) {
                    if (currentSize > totalSize) {
                        currentSize = totalSize
                    }
                    if (!isScanning) {
                        scanView.stopScan()
                    }
                }
                // The animator cancels itself only when the target is reached and no scan is
                // running; otherwise it keeps ticking with currentSize pinned to totalSize.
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
     * Resets the scan view's flag, then switches off the hexagon ripple and cancels the animator
     * only while it is running.
     */
    fun stopScanAnimation() {
        val view = scanView
        view.isScanning = false
        val scanAnimator = view.scanAnimator
        if (scanAnimator != null && scanAnimator.isRunning) {
            view.findViewById<HexagonRippleView>(R.id.hexagonRippleView).setIsTowRippleShouldRun(false)
            view.scanAnimator?.cancel()
        }
    }

    fun applyJunkState(hasJunk: Boolean) {
        // The chosen colour array is written into the existing drawable, and the drawable is then
        // assigned as background again so the view shows the new colours.
        val gradientView = junkGradientView
        val gradientDrawable = gradientView.gradientDrawable
        if (hasJunk) {
            gradientDrawable.setColors(gradientView.hasJunkColors)
        } else {
            gradientDrawable.setColors(gradientView.noJunkColors)
        }
        gradientView.background = gradientView.gradientDrawable
        val outerBackgroundView = scanView.findViewById<HexagonOuterBackgroundView>(R.id.hexagonOuterBackgroundView)
        outerBackgroundView.paint.setColor(
            DimensionUtils.getColor(
                if (hasJunk) R.color.main_outer_large_hexagon_has_junk_background
                else R.color.main_outer_large_hexagon_no_junk_background
            )
        )
        // Changing the paint colour does not redraw by itself, so a redraw is requested here.
        outerBackgroundView.postInvalidate()
        // Border and inner background updates are posted to the UI thread, while the title and
        // description colours below are applied immediately.
        val innerScanView = scanView.findViewById<InnerScanView>(R.id.scanInnerView)
        val borderView = innerScanView.findViewById<HexagonInnerBorderView>(R.id.hexagonInnerBorderView)
        borderView.post { borderView.updateBorderForState(hasJunk) }
        val innerBackgroundView = innerScanView.findViewById<HexagonInnerBackgroundView>(R.id.hexagonInnerBackgroundView)
        innerBackgroundView.post { innerBackgroundView.updateBackgroundForState(hasJunk) }
        if (hasJunk) {
            innerScanView.findViewById<TextView>(R.id.cleanTitle).setTextColor(innerScanView.hasJunkTitleColor)
            innerScanView.findViewById<TextView>(R.id.cleanSizeDesc).setTextColor(innerScanView.hasJunkDescColor)
        } else {
            innerScanView.findViewById<TextView>(R.id.cleanTitle).setTextColor(innerScanView.noJunkTitleColor)
            innerScanView.findViewById<TextView>(R.id.cleanSizeDesc).setTextColor(innerScanView.noJunkDescColor)
        }
    }
    
    /**
     * Looks up both nested views on every call, which includes each animator frame, and formats
     * the size with SizeFormatter's false flag.
     */
    fun updateSizeText(sizeLong: Long) {
        scanView.findViewById<InnerScanView>(R.id.scanInnerView).findViewById<TextView>(R.id.cleanSizeDesc).text =
            context.getString(R.string.main_home_scan_bottom_title, SizeFormatter.formatSize(sizeLong, false))
    }

    /**
     * Only states 1 and 2 reach startRippleLoop; state 1 shows JunkScanner's total with has-junk
     * colours, state 2 sets the decoded text with no-junk colours.
     */
    fun updateScanState(scanState: Int) {
        when (scanState) {
            1 -> {
                updateSizeText(JunkScanner.getTotalSize())
                scanView.findViewById<InnerScanView>(R.id.scanInnerView).findViewById<TextView>(R.id.cleanSizeDesc)
                    .setTextColor(DimensionUtils.getColor(R.color.main_junk_view_has_junk_desc_color))
                scanView.findViewById<InnerScanView>(R.id.scanInnerView).findViewById<TextView>(R.id.cleanTitle)
                    .setTextColor(DimensionUtils.getColor(R.color.main_junk_view_has_junk_title_color))
            }
            2 -> {
                scanView.findViewById<InnerScanView>(R.id.scanInnerView).findViewById<TextView>(R.id.cleanSizeDesc)
                    .text = Strings.decode("")
                scanView.findViewById<InnerScanView>(R.id.scanInnerView).findViewById<TextView>(R.id.cleanSizeDesc)
                    .setTextColor(DimensionUtils.getColor(R.color.main_junk_view_no_junk_desc_color))
                scanView.findViewById<InnerScanView>(R.id.scanInnerView).findViewById<TextView>(R.id.cleanTitle)
                    .setTextColor(DimensionUtils.getColor(R.color.main_junk_view_no_junk_title_color))
            }
            else -> {
                return
            }
        }

        scanView.startRippleLoop()
    }

    /**
     * Fades only the gradient background; the scan view keeps its own alpha.
     */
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
         * Binary units used by the listener's step thresholds; the largest value, 2^40, fits in a
         * Long.
         */
        private const val GARBAGE_SIZE_KB = 1024L
        private const val GARBAGE_SIZE_MB = 1024 * GARBAGE_SIZE_KB
        private const val GARBAGE_SIZE_GB = 1024 * GARBAGE_SIZE_MB
        private const val GARBAGE_SIZE_TB = 1024 * GARBAGE_SIZE_GB
    }
}
