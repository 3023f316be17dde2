/*
 * Runs an animated CPU scan screen: onCreate sets up the toolbar and status bar, and each onStart
 * posts startScanAnimations to the root view so the view heights it reads come after layout. That
 * method builds a line animator that slides the top layout and scan line from the ground height to
 * zero and back, fading the line in near its start, and hands a separate thermometer animator to a
 * ScanStartListener. updateCircuitNodes and updateContentAlpha are reached through
 * onScanAnimatorUpdate and onAlphaOutUpdate. onStop ends the line animator, and view lookups go
 * through a per-activity cache.
 */
package com.oh.app.modules.tallarix;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.animation.PathInterpolatorCompat;

import app.core.framework.analytics.Analytics;
import lib.text.codec.Strings;
import app.tallarix.scan.ScanStartListener;
import app.cpu.detail.list.CpuDetailItem;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

import com.oh.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CpuScanActivity extends AppCompatActivity {
    /**
     * Maps view ids to views already found; only non-null lookups are stored.
     */
    public Map<Integer, View> _$_findViewByIdCache = new LinkedHashMap<>();
    
    /**
     * Length of one node alpha phase, in units of the integer value updateCircuitNodes receives;
     * four phases make one full pulse of 1120.
     */
    public final int cycleLength = 280;
    
    public final float maxAlpha = 1.0f;
    
    /**
     * Lowest node alpha; the pulse moves between this and maxAlpha.
     */
    public final float minAlpha = 0.4f;
    
    public final ArrayList<CpuDetailItem> nodes = new ArrayList<>();
    
    /**
     * True between onStart and onStop.
     */
    public boolean started;
    
    /**
     * Replaced by a new animator on each startScanAnimations run; onStop ends whichever one is
     * current.
     */
    public ValueAnimator lineAnimator;
    
    public ValueAnimator scanAnimator;
    
    public static final void startScanAnimations(CpuScanActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, Strings.decode(""));
        // These are measured heights, so this must run after layout. The line travels the full
        // ground height, and the fade-in zone bottomScanHeight is a tenth of the scan line's own
        // height.
        float groundHeight = (float) ((ConstraintLayout) this$0._$_findCachedViewById(R.id.ground_layout)).getHeight();
        float bottomScanHeight = ((float) ((ImageView) this$0._$_findCachedViewById(R.id.scan_line)).getHeight()) * 0.1f;
        float pillarHeight = (float) ((AppCompatImageView) this$0._$_findCachedViewById(R.id.thermometer_pillar)).getHeight();
        // Drives the thermometer from 0 to 1 over 3.5 seconds; it is not started here but handed
        // to the ScanStartListener together with the ground height.
        ValueAnimator thermometerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        thermometerAnimator.setInterpolator(PathInterpolatorCompat.create(0.5f, 0.0f, 0.19f, 1.0f));
        thermometerAnimator.setDuration(3500);
        thermometerAnimator.addUpdateListener(animation -> updateThermometer(this$0, pillarHeight, animation));
        // Runs from groundHeight down to 0; updateScanLine applies each value as a translation, so
        // the top layout starts pushed down by the full ground height.
        this$0.lineAnimator = ValueAnimator.ofFloat(groundHeight, 0.0f);
        ValueAnimator valueAnimator = this$0.lineAnimator;
        if (valueAnimator != null) {
            valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.5f, 0.0f, 0.19f, 1.0f));
        }
        ValueAnimator valueAnimator2 = this$0.lineAnimator;
        if (valueAnimator2 != null) {
            valueAnimator2.setDuration(2000);
        }
        ValueAnimator valueAnimator3 = this$0.lineAnimator;
        if (valueAnimator3 != null) {
            // Mode 2 is ValueAnimator.REVERSE, and with one repeat the line goes up over 2 seconds
            // and comes back down over another 2.
            valueAnimator3.setRepeatMode(2);
        }
        ValueAnimator valueAnimator4 = this$0.lineAnimator;
        if (valueAnimator4 != null) {
            valueAnimator4.setRepeatCount(1);
        }
        ValueAnimator changedToMainLight = this$0.lineAnimator;
        if (changedToMainLight != null) {
            changedToMainLight.addListener(new ScanStartListener(this$0, groundHeight, thermometerAnimator));
        }
        ValueAnimator lightEffectsAnimaion = this$0.lineAnimator;
        if (lightEffectsAnimaion != null) {
            lightEffectsAnimaion.addUpdateListener(animation -> updateScanLine(this$0, groundHeight, bottomScanHeight, animation));
        }
        ValueAnimator it = this$0.lineAnimator;
        if (it != null) {
            it.start();
        }
        // Logs an Analytics event once per scan start, with no parameter map.
        Analytics.logEvent(Strings.decode(""), (Map<String, String>) null);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String str;
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty string, so the comparison below simply fails.
        String stringExtra = getIntent().getStringExtra(Strings.decode(""));
        if (stringExtra == null) {
            str = "";
        } else {
            str = stringExtra;
        }
        // Only for this entry value are the scene and placement extras read and an event logged;
        // any other value logs nothing here.
        if (Intrinsics.areEqual((Object) str, (Object) Strings.decode(""))) {
            String scene = getIntent().getStringExtra(Strings.decode(""));
            if (scene == null) {
                scene = Strings.decode("");
            }
            String placement = getIntent().getStringExtra(Strings.decode(""));
            if (placement == null) {
                placement = "";
            }
            // The two placement values choose between two logEvent calls, both sending the device
            // brand and the scene; an unmatched placement logs nothing.
            if (Intrinsics.areEqual((Object) placement, (Object) Strings.decode(""))) {
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), scene);
            } else if (Intrinsics.areEqual((Object) placement, (Object) Strings.decode(""))) {
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Build.BRAND, Strings.decode(""), scene);
            }
        }
        setContentView((int) R.layout.activity_cpu_scan);
        StatusBarHelper statusBarHelper = StatusBarHelper.INSTANCE;
        StatusBarHelper helper = StatusBarHelper.with(this);
        helper.init();
        helper.apply();
        // After the helper is applied, the root view's top is padded by
        // StatusBarHelper.statusBarHeight so the layout starts below the status bar.
        StatusBarHelper statusBarHelper2 = StatusBarHelper.INSTANCE;
        StatusBarHelper statusBarHelper3 = StatusBarHelper.INSTANCE;
        ((ConstraintLayout) _$_findCachedViewById(R.id.root_view)).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        // Uses the toolbar as the action bar and shows the up arrow that onOptionsItemSelected
        // handles.
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home (up) item finishes the activity; every item, home included, still falls through
        // to super.
        if (MenuHelper.itemIdOf("", menuItem) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Posting to the root view's queue delays startScanAnimations until after layout, so the
        // heights it reads are not still zero; each start builds fresh animators.
        this.started = true;
        ((ConstraintLayout) _$_findCachedViewById(R.id.root_view)).post(new Runnable() {
            @Override
            public final void run() {
                CpuScanActivity.startScanAnimations(CpuScanActivity.this);
            }
        });
    }
    
    @Override
    public void onStop() {
        super.onStop();
        this.started = false;
        // end() jumps the animator to its final value and notifies its listeners, including the
        // ScanStartListener, instead of leaving it running while stopped.
        ValueAnimator valueAnimator = this.lineAnimator;
        if (valueAnimator != null) {
            valueAnimator.end();
        }
    }
    
    public static final void updateThermometer(CpuScanActivity this$0, float pillarHeight, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(this$0, Strings.decode(""));
        // The fraction scales the pillar from 1x to 3.6x. With the default centre pivot it grows
        // 1.3·fraction·height at each end, so shifting it up by that amount keeps its bottom fixed
        // and its top rises 2.6·fraction·height, which is how far the top circle moves. Example:
        // fraction 0.5 and height 100 give scale 2.3, pillar shift -65 and circle shift -130.
        float fraction = it.getAnimatedFraction();
        ((AppCompatImageView) this$0._$_findCachedViewById(R.id.thermometer_pillar)).setScaleY((2.6f * fraction) + 1.0f);
        ((AppCompatImageView) this$0._$_findCachedViewById(R.id.thermometer_pillar)).setTranslationY((-1.3f * fraction) * pillarHeight);
        ((AppCompatImageView) this$0._$_findCachedViewById(R.id.thermometer_top_circle)).setTranslationY((-2.6f * fraction) * pillarHeight);
    }
    
    public static final void updateScanLine(CpuScanActivity this$0, float groundHeight, float bottomScanHeight, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(this$0, Strings.decode(""));
        Object result$iv = it.getAnimatedValue();
        if (result$iv != null) {
            // The top layout and scan line move together while the inner content moves the
            // opposite way, so the content stays put on screen as its container slides.
            float rootTransY = ((Float) result$iv).floatValue();
            ((ConstraintLayout) this$0._$_findCachedViewById(R.id.top_layout)).setTranslationY(rootTransY);
            ((ImageView) this$0._$_findCachedViewById(R.id.scan_line)).setTranslationY(rootTransY);
            ((ConstraintLayout) this$0._$_findCachedViewById(R.id.top_content_layout)).setTranslationY(-rootTransY);
            float scanBySpace = groundHeight - rootTransY;
            // Within the first bottomScanHeight of travel, the line's alpha is the distance
            // divided by that height. Example: ground 1000 and a 200-high line give a zone of 20,
            // so value 990 means distance 10 and alpha 0.5. Past the zone the alpha is left as
            // last set.
            if (scanBySpace <= bottomScanHeight) {
                ((ImageView) this$0._$_findCachedViewById(R.id.scan_line)).setAlpha(scanBySpace / bottomScanHeight);
                return;
            }
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }
    
    public static final void updateCircuitNodes(CpuScanActivity this$0, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(this$0, Strings.decode(""));
        Object result$iv = it.getAnimatedValue();
        if (result$iv != null) {
            // Each node starts pulsing once this value reaches its own threshold and receives the
            // value minus that threshold; below it, the node's alpha is untouched. Nodes 2 and 5
            // share 420, and nodes 1 and 7 share 780, so each pair pulses in step.
            int animationValue = ((Integer) result$iv).intValue();
            if (animationValue >= 780) {
                int nodeDelay8 = animationValue - 780;
                AppCompatImageView appCompatImageView = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_1);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay8, appCompatImageView);
            }
            if (animationValue >= 420) {
                int nodeDelay9 = animationValue - 420;
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_2);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView2, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay9, appCompatImageView2);
            }
            if (animationValue >= 300) {
                int nodeDelay10 = animationValue - 300;
                AppCompatImageView appCompatImageView3 = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_3);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView3, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay10, appCompatImageView3);
            }
            if (animationValue >= 640) {
                int nodeDelay11 = animationValue - 640;
                AppCompatImageView appCompatImageView4 = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_4);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView4, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay11, appCompatImageView4);
            }
            if (animationValue >= 420) {
                int nodeDelay12 = animationValue - 420;
                AppCompatImageView appCompatImageView5 = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_5);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView5, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay12, appCompatImageView5);
            }
            if (animationValue >= 280) {
                int nodeDelay13 = animationValue - 280;
                AppCompatImageView appCompatImageView6 = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_6);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView6, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay13, appCompatImageView6);
            }
            if (animationValue >= 780) {
                int nodeDelay14 = animationValue - 780;
                AppCompatImageView appCompatImageView7 = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_7);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView7, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay14, appCompatImageView7);
            }
            if (animationValue >= 340) {
                int nodeDelay15 = animationValue - 340;
                AppCompatImageView appCompatImageView8 = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_8);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView8, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay15, appCompatImageView8);
            }
            if (animationValue >= 760) {
                int nodeDelay16 = animationValue - 760;
                AppCompatImageView appCompatImageView9 = (AppCompatImageView) this$0._$_findCachedViewById(R.id.top_circuit_node_9);
                Intrinsics.checkNotNullExpressionValue(appCompatImageView9, Strings.decode(""));
                this$0.updateNodeAlpha(nodeDelay16, appCompatImageView9);
                return;
            }
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }
    
    public static final void updateContentAlpha(CpuScanActivity this$0, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(this$0, Strings.decode(""));
        Object result$iv = it.getAnimatedValue();
        if (result$iv != null) {
            // The same Float alpha goes to the scan animation area and the bottom description
            // group, so both fade together.
            float alpha = ((Float) result$iv).floatValue();
            ((ConstraintLayout) this$0._$_findCachedViewById(R.id.scan_animation_layout)).setAlpha(alpha);
            ((ConstraintLayout) this$0._$_findCachedViewById(R.id.cpu_scan_bottom_desc_view_group)).setAlpha(alpha);
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }
    
    // Even cycles fade between the two alphas, odd cycles hold one of them
    public final void updateNodeAlpha(int value, View view) {
        // Callers pass only non-negative values, so cycleIndex % 2 is 0 or 1 and one of the
        // branches below applies.
        int cycleIndex = value / this.cycleLength;
        int cycle = cycleIndex % 2;
        float alpha = this.maxAlpha;
        if (cycle != 0) {
            if (cycle == 1) {
                float lowAlpha = this.minAlpha;
                // Phase index 1 (mod 4) holds maxAlpha and index 3 holds minAlpha. Example: value
                // 420 is index 1 and holds 1.0; value 980 is index 3 and holds 0.4.
                if (cycleIndex % 4 != 1) {
                    alpha = lowAlpha;
                }
                view.setAlpha(alpha);
                return;
            }
            return;
        }
        // Position within the current phase; value 140 gives 140 / 280 = 0.5.
        float progress = ((((float) value) * 1.0f) % ((float) this.cycleLength)) / ((float) this.cycleLength);
        // Index 0 (mod 4) rises from minAlpha to maxAlpha and index 2 falls back. Value 140 gives
        // 0.4 + 0.6·0.5 = 0.7 rising, and value 700 (index 2, progress 0.5) gives 0.7 falling.
        if (cycleIndex % 4 == 0) {
            view.setAlpha(this.minAlpha + ((alpha - this.minAlpha) * progress));
        } else {
            view.setAlpha(alpha - ((alpha - this.minAlpha) * progress));
        }
    }
    
    // Names the scan listeners use: the circuit-node step of the scan and the closing fade
    public static final void onScanAnimatorUpdate(CpuScanActivity activity, ValueAnimator animator) {
        updateCircuitNodes(activity, animator);
    }

    public static final void onAlphaOutUpdate(CpuScanActivity activity, ValueAnimator animator) {
        updateContentAlpha(activity, animator);
    }

    public View findCachedViewById(int id) {
        return _$_findCachedViewById(id);
    }

    /**
     * Looks up a view once and caches it; a null result is returned but not cached, so a later
     * call tries findViewById again.
     */
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this._$_findViewByIdCache;
        View findViewById = map.get(Integer.valueOf(id));
        if (findViewById == null) {
            View findViewById2 = findViewById(id);
            if (findViewById2 == null) {
                return null;
            }
            findViewById = findViewById2;
            map.put(Integer.valueOf(id), findViewById);
        }
        return findViewById;
    }
}
