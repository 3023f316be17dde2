/*
 * Draws a stability chart one line segment at a time from a java.util.Timer. Each run moves the
 * view's previous end point to the start, picks a new end at the next tick position with a random
 * height, and posts the drawing to the view's thread. drawSegment paints onto the view's
 * gridBitmap and invalidates the view. The task reads and writes the view's fields directly, so
 * the view, the task and drawSegment share that state.
 */
package app.wifisecurity.stability;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import lib.text.codec.Strings;

import com.oh.app.modules.wifisecurity.view.NetworkStabilityView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.random.Random;

public final class NetworkStabilityTask extends TimerTask {
    public final Function0<Unit> onFinished;
    public final NetworkStabilityView stabilityView;
    public final Timer timer;

    public static final void drawSegment(NetworkStabilityView networkStabilityView) {
        Intrinsics.checkNotNullParameter(networkStabilityView, Strings.decode(""));
        // gridBitmap must be set before the first segment is drawn; otherwise an
        // uninitialized-property exception is thrown.
        Bitmap gridBitmap = networkStabilityView.gridBitmap;
        if (gridBitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        Canvas canvas = new Canvas(gridBitmap);
        // Draws from (phase, amplitude) to (waveAmplitude, waveOffset) with accentPaint. Lines
        // accumulate on the bitmap, so earlier segments stay visible.
        canvas.drawLine(networkStabilityView.phase, networkStabilityView.amplitude, networkStabilityView.waveAmplitude, networkStabilityView.waveOffset, networkStabilityView.accentPaint);
        canvas.save();
        canvas.restore();
        // Requests a redraw so the updated bitmap is shown.
        networkStabilityView.invalidate();
    }

    public NetworkStabilityTask(NetworkStabilityView networkStabilityView, Timer timer2, Function0<Unit> function0) {
        this.stabilityView = networkStabilityView;
        this.timer = timer2;
        this.onFinished = function0;
    }

    // Adds one randomly sized segment per tick and stops after the tenth.
    @Override
    public void run() {
        NetworkStabilityView networkStabilityView = this.stabilityView;
        // The previous end point becomes the new start, so consecutive segments join.
        networkStabilityView.phase = networkStabilityView.waveAmplitude;
        this.stabilityView.amplitude = this.stabilityView.waveOffset;
        // The count is incremented before use, so x = count × tickSpacing; with tickSpacing 30 and
        // the count going from 2 to 3, x becomes 90.
        this.stabilityView.waveAmplitude = ((float) ++this.stabilityView.segmentCount) * this.stabilityView.tickSpacing;
        // IntRange(40, 65) includes both ends. y = viewHeight − r × unitHeight, so with viewHeight
        // 200, unitHeight 2 and r = 50, y is 100.
        this.stabilityView.waveOffset = this.stabilityView.viewHeight - (((float) RangesKt.random(new IntRange(40, 65), Random.Default)) * this.stabilityView.unitHeight);
        NetworkStabilityView networkStabilityView2 = this.stabilityView;
        // run executes on the timer's thread, so drawing is posted to the view instead of done
        // here.
        networkStabilityView2.post(() -> drawSegment(networkStabilityView2));
        // Uses an equality test, so the count must start below 10. The cancel stops further runs,
        // and onFinished is invoked on the timer thread.
        if (this.stabilityView.segmentCount == 10) {
            this.timer.cancel();
            this.onFinished.invoke();
        }
    }
}
