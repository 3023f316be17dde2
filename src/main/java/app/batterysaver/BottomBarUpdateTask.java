/*
 * Holds the bitmaps, pixel buffers and progress value for the optimize screen's bottom view. When
 * the activity reports that palette data is ready, it posts a call on the UI thread that starts
 * the bottom view's animation with them. The references are fixed at construction, so every
 * callback passes the same list, array and progress.
 */
package app.batterysaver;

import android.graphics.Bitmap;

import com.oh.app.R;
import com.oh.app.modules.batterysaver.BatterySaverOptimizeActivity;
import com.oh.app.modules.batterysaver.view.OptimizeBottomView;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Passes the bitmaps and pixel buffers to the {@link OptimizeBottomView} on the UI thread once they are ready
 */
public final class BottomBarUpdateTask implements BatterySaverOptimizeActivity.OptimizeActivityCallback {
    public final BatterySaverOptimizeActivity activity;
    public final List<Bitmap> bitmaps;
    /**
     * AtomicReferenceArray makes elements written on one thread visible to reads on another, such
     * as the UI thread that consumes them.
     */
    public final AtomicReferenceArray<int[]> pixelBuffers;
    public final int progress;

    public BottomBarUpdateTask(BatterySaverOptimizeActivity $activity, List<Bitmap> bitmaps, AtomicReferenceArray<int[]> pixelBuffers, int progress) {
        this.activity = $activity;
        this.bitmaps = bitmaps;
        this.pixelBuffers = pixelBuffers;
        this.progress = progress;
    }

    @Override
    public void onPaletteReady() {
        BatterySaverOptimizeActivity batterySaverOptimizeActivity = this.activity;
        // runOnUiThread runs the update immediately when already on the UI thread and otherwise
        // queues it there.
        batterySaverOptimizeActivity.runOnUiThread(() -> updateBottomView(batterySaverOptimizeActivity, this.bitmaps, this.pixelBuffers, this.progress));
    }

    /**
     * A null argument fails the checks below before the view is touched.
     */
    public static final void updateBottomView(BatterySaverOptimizeActivity activity, List bitmaps, AtomicReferenceArray pixelBuffers, int progress) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        Intrinsics.checkNotNullParameter(bitmaps, Strings.decode(""));
        Intrinsics.checkNotNullParameter(pixelBuffers, Strings.decode(""));
        ((OptimizeBottomView) activity.findViewCached(R.id.batterySaverOptimizeBottomView)).startAnimation(bitmaps, pixelBuffers, progress);
    }
}
