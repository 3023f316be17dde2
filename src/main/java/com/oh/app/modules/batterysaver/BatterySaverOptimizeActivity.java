/*
 * Shows an animated battery-saver optimization screen for the package names passed in the
 * launching intent. onCreate loads up to nine app icons as bitmaps, starts palette extraction for
 * them on a pool thread, and waits for the first layout pass before starting animations. The
 * background and hexagon animations start at once. The bottom bar animation starts either
 * immediately, if palettes are already extracted, or through a pending callback, with a 200 ms
 * fallback that starts it using whatever palettes exist by then. The volatile paletteReady and
 * pendingCallback fields carry that handshake between threads.
 */
package com.oh.app.modules.batterysaver;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.oh.app.R;
import com.oh.app.modules.batterysaver.view.OptimizeBottomView;

import lib.text.codec.Strings;
import app.core.common.ThreadPool;
import app.batterysaver.BatterySaverOptimizeListener;
import app.batterysaver.BottomBarUpdateTask;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;
import app.core.ui.screen.ScreenUtils;
import common.build.generated.outline.MenuHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class BatterySaverOptimizeActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller supplies the ArrayList of package names.
     */
    public static final String extraPackageNames = Strings.decode("");
    public final long delayMillis = 200;
    /**
     * Written by the palette thread and read on the UI thread and by the delayed fallback thread,
     * so it is volatile.
     */
    public volatile boolean paletteReady;
    /**
     * Task the palette thread runs once extraction ends. The fallback thread clears it when it
     * starts the bottom animation itself.
     */
    public volatile OptimizeActivityCallback pendingCallback;
    /**
     * Holds only views that were found, so a missing id is looked up again on each call.
     */
    public Map<Integer,View> viewCache = new LinkedHashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver_optimize);
        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.prepare();
        statusBarHelper.apply();
        int color1 = ContextCompat.getColor(this, R.color.primary_red_top);
        int color2 = ContextCompat.getColor(this, R.color.orange);
        int color3 = ContextCompat.getColor(this, R.color.primary_green);
        ((ConstraintLayout) findViewCached(R.id.rootView)).setPadding(
                0, StatusBarHelper.statusBarHeight, 0,0);
        setSupportActionBar((Toolbar) findViewCached(R.id.toolbar));
        // Without package names the screen stays static, with no icons, animations or analytics
        // event.
        final ArrayList<String> packageNames = getIntent().getStringArrayListExtra(extraPackageNames);
        if (null == packageNames || packageNames.isEmpty()) {
            return;
        }
        // Has one slot per package, not per loaded icon, and every slot starts as white, black and
        // gray. Slots without an extracted palette keep that default.
        AtomicReferenceArray<int[]> palettes = new AtomicReferenceArray<>(packageNames.size());
        for (int i = 0, n = palettes.length(); i < n; i++) {
            palettes.set(i, new int[]{Color.WHITE, Color.BLACK, Color.GRAY});
        }
        final ArrayList<Bitmap> icons = new ArrayList<>();
        // A failed icon load adds null rather than skipping, so icon index i keeps matching
        // palette slot i.
        List<String> tempList = packageNames.size() > 10 ? packageNames.subList(0, 9) : packageNames;
        for (String packageName : tempList) {
            try {
                Drawable d = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).loadIcon(getPackageManager());
                icons.add(ScreenUtils.drawableToBitmap(d));
            } catch (Exception ignore) {
                icons.add(null);
            }
        }
        // Palette generation runs off the UI thread and reports back through the activity's
        // fields.
        ThreadPool.executor.execute(() -> extractPalettes(icons, palettes, this));

        ((ConstraintLayout) findViewCached(R.id.rootView)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((ConstraintLayout) findViewCached(R.id.rootView)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                BatterySaverOptimizeActivity.this.updateViewsAfterLayoutLoaded(color1, color2, color3, icons, palettes, packageNames.size());
                Analytics.logEvent(Strings.decode(""), null);
            }
        });
    }

    /**
     * colorBottom, colorMid and colorTop receive the red, orange and green colors from onCreate.
     * The background fades through them in that order.
     */
    private void updateViewsAfterLayoutLoaded(final int colorBottom, final int colorMid, final int colorTop, ArrayList<Bitmap> icons, AtomicReferenceArray<int[]> palettes, int packageCnt){
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

        ValueAnimator bgValueAnimator = ValueAnimator.ofFloat(0.0f, 2.0f);
        // The duration scales with the number of loaded icons, so three icons give 6300 ms. The
        // hexagon animator uses the same duration so both end together.
        bgValueAnimator.setDuration(icons.size()*2100);
        bgValueAnimator.setInterpolator(new LinearInterpolator());
        bgValueAnimator.addUpdateListener(animation -> updateBackgroundColor(argbEvaluator,
                colorBottom,
                colorMid,
                colorTop,
                this,
                animation
        ));

        ObjectAnimator optimizeHexagonValueAnimator = ObjectAnimator
                .ofFloat(
                        findViewCached(R.id.optimizeHexagonView),
                        Strings.decode(""),
                        0f,1f)
                .setDuration(icons.size()*2100);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bgValueAnimator, optimizeHexagonValueAnimator);
        animatorSet.start();
        ((OptimizeBottomView) findViewCached(R.id.batterySaverOptimizeBottomView)).setAnimatorListener(new BatterySaverOptimizeListener(this, packageCnt));

        // If palettes are ready, the bottom bar starts right away with extracted colors.
        if (paletteReady) {
            ((OptimizeBottomView) findViewCached(R.id.batterySaverOptimizeBottomView)).startAnimation(icons, palettes, packageCnt);
        } else {
            // If palettes are not ready, either the palette thread runs this task when it
            // finishes, or the fallback below starts the animation after delayMillis with the
            // default palettes.
            pendingCallback = new BottomBarUpdateTask(this, icons, palettes, packageCnt);
            ThreadPool.executor.execute(()-> {
                try {
                    Thread.sleep(delayMillis);
                    if (!paletteReady) {
                        // Clearing the task before posting stops the palette thread from also
                        // starting the animation through the callback.
                        pendingCallback = null;
                        runOnUiThread(() -> ((OptimizeBottomView) findViewCached(R.id.batterySaverOptimizeBottomView)).startAnimation(icons, palettes, packageCnt));
                    }
                } catch (Throwable th) {
                    // Rethrows any interruption or failure from the sleep unchanged on the pool
                    // thread.
                    throw sneakyThrow(th);
                }
            });
        }
    }

    private static void extractPalettes(final ArrayList<Bitmap> icons, final AtomicReferenceArray<int[]> palettes, BatterySaverOptimizeActivity activity) {
        int i = 0;
        for (int n = icons.size(); i < n; i++) {
            try {
                Bitmap bitmap = icons.get(i);
                if (bitmap == null) {
                    continue;
                }
                Palette.Builder builder = new Palette.Builder(bitmap);
                builder.maximumColorCount(3);
                Palette palette = builder.generate();
                List<Palette.Swatch> swatchList = palette.getSwatches();
                // maximumColorCount(3) caps the colors Palette aims for, and the array is sized to
                // however many swatches came back.
                int[] swatches = new int[swatchList.size()];
                int cnt = 0;
                for (Palette.Swatch swatch : swatchList) {
                    swatches[cnt] = (swatch == null) ? Color.WHITE : swatch.getRgb();
                    cnt ++;
                }
                // If no swatches came back, the slot keeps its default colors rather than an empty
                // array.
                if(swatches.length != 0) {
                    palettes.set(i, swatches);
                }
            } catch (Exception ignore) {}
        }
        // The flag is set only after every slot is written, so any reader that sees true sees the
        // final palettes.
        activity.paletteReady = true;
        OptimizeActivityCallback task = activity.pendingCallback;
        if (null != task) {
            task.onPaletteReady();
        }
    }

    /**
     * The animated value runs from 0 to 2 and is split into two halves. For example, a value of
     * 0.4 (fraction 0.2) blends color1 toward color2 at 0.4, and a value of 1.5 (fraction 0.75)
     * blends color2 toward color3 at 0.5.
     */
    private static void updateBackgroundColor(ArgbEvaluator argbEvaluator, int color1, int color2, int color3, BatterySaverOptimizeActivity activity, ValueAnimator animation) {
        Integer colorUpdate;
        if(animation.getAnimatedFraction() <= 0.5) {
            Float e1 = (Float) animation.getAnimatedValue();
            Object evaluate = argbEvaluator.evaluate(e1, color1, color2);
            colorUpdate = (Integer) evaluate;
        } else {
            Float e1 = (Float) animation.getAnimatedValue();
            // Subtracting 1 maps the second half of the range, 1 to 2, back onto the 0 to 1 range
            // the evaluator needs.
            Object evaluate = argbEvaluator.evaluate(e1-1, color2, color3);
            colorUpdate = (Integer) evaluate;
        }
        ((ConstraintLayout) activity.findViewCached(R.id.rootView)).setBackgroundColor(colorUpdate);
    }

    @Nullable
    public View findViewCached(int id) {
        Map<Integer, View> viewCached = viewCache;
        View view = viewCached.get(Integer.valueOf(id));
        if (null == view) {
            view = findViewById(id);
            if (null == view) {
                view = null;
            } else {
                viewCached.put(Integer.valueOf(id), view);
            }
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item closes the screen, and every item is still passed to the
        // superclass.
        if (MenuHelper.getItemId("", item) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onPaletteReady is called on the palette pool thread, not the UI thread.
     */
    public interface OptimizeActivityCallback {
        void onPaletteReady();
    }
}
