/*
 * Drives the CPU scan screen around its main animation. On start it positions and shows the scan
 * views, starts the line animator and an endless back-and-forth scan animator, then fills the
 * activity's nodes with running apps that are also installed and copies them into ScanResultCache
 * with every package selected. On end it hides the scan views, cancels the scan animator and
 * starts a 400ms fade whose ScanEndListener picks the next page. Each callback does nothing unless
 * the activity's started flag is set.
 */
package app.tallarix.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.ui.AppInfoCache;
import app.cpu.detail.list.CpuDetailItem;
import memory.RunningApp;
import memory.RunningAppManager;
import common.build.generated.outline.MenuHelper;

import com.oh.app.R;
import com.oh.app.modules.tallarix.CpuScanActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ScanStartListener extends AnimatorListenerAdapter {

    public ScanStartListener(CpuScanActivity activity, float translationDistance, ValueAnimator lineAnimator) {
        this.activity = activity;
        this.translationDistance = translationDistance;
        this.lineAnimator = lineAnimator;
    }

    public final CpuScanActivity activity;

    /**
     * Applied as a positive offset to the top layout and scan line and as a negative offset to the
     * top content layout.
     */
    public final float translationDistance;

    public final ValueAnimator lineAnimator;

    @Override
    public void onAnimationRepeat(Animator animator) {
        CpuScanActivity activity = this.activity;
        if (!activity.started) {
            return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        CpuScanActivity activity = this.activity;
        if (!activity.started) {
            return;
        }
        ((ConstraintLayout) activity.findCachedViewById(R.id.top_layout)).setTranslationY(translationDistance);
        ((ConstraintLayout) activity.findCachedViewById(R.id.top_content_layout)).setTranslationY(-translationDistance);
        ((ImageView) activity.findCachedViewById(R.id.scan_line)).setTranslationY(translationDistance);

        ((ConstraintLayout) activity.findCachedViewById(R.id.top_layout)).setVisibility(View.VISIBLE);
        ((ImageView) activity.findCachedViewById(R.id.scan_line)).setVisibility(View.VISIBLE);
        ((ImageView) activity.findCachedViewById(R.id.scan_line)).setAlpha(0);

        lineAnimator.start();

        // Endless scan animation that runs back and forth
        ValueAnimator scanAnimator = ValueAnimator.ofInt(0, 5000);
        // Stored on the activity so that onAnimationEnd can cancel it later.
        activity.scanAnimator = scanAnimator;
        // Values run from 0 to 5000 over 5000ms, so each pass moves about one unit per
        // millisecond; REVERSE with INFINITE goes 0 to 5000 and back again until it is cancelled.
        scanAnimator.setDuration(5000L);
        MenuHelper.configureAnimator(activity.scanAnimator);
        activity.scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        activity.scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        activity.scanAnimator.addUpdateListener(animation -> CpuScanActivity.onScanAnimatorUpdate(activity, animation));
        activity.scanAnimator.start();

        ArrayList<CpuDetailItem> nodes = activity.nodes;
        // Cleared first so that running the start callback again does not add the same apps twice.
        nodes.clear();
        // Keys of the installed-app map, used only as a membership test for each running app.
        Set<String> packageNames = AppInfoCache.INSTANCE.getInstalledAppInfos().keySet();

        // Keep only the running apps that are installed apps
        List<RunningApp> installedProcesses = RunningAppManager.getRunningApps();
        ArrayList<RunningApp> runningApps = new ArrayList<>();
        for (RunningApp app : installedProcesses) {
            if (packageNames.contains(app.packageName)) {
                runningApps.add(app);
            }
        }
        for (RunningApp app : runningApps) {
            // One item per matching entry, so a package listed twice by getRunningApps yields two
            // items.
            nodes.add(new CpuDetailItem(app.packageName, app));
        }
        ScanResultCache scanResultCache = ScanResultCache.INSTANCE;
        ArrayList<CpuDetailItem> itemsList = nodes;
        // The cache is replaced as a whole with the same item objects as nodes, and scanNames is
        // rebuilt from their names so every result starts selected; onCountChanged is not called
        // here.
        ScanResultCache.scanResults.clear();
        ScanResultCache.scanResults.addAll(itemsList);
        ScanResultCache.scanNames.clear();
        for (CpuDetailItem item : ScanResultCache.scanResults) {
            ScanResultCache.scanNames.add(item.name);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CpuScanActivity activity = this.activity;
        if (!activity.started) {
            return;
        }
        ((ImageView) activity.findCachedViewById(R.id.scan_line)).setVisibility(View.INVISIBLE);
        ((ConstraintLayout) activity.findCachedViewById(R.id.top_layout)).setVisibility(View.INVISIBLE);
        ValueAnimator valueAnimator = activity.scanAnimator;
        // Cancelled here because its repeat count is infinite and it would not stop on its own.
        valueAnimator.cancel();

        // Fade out, then open the result page
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        // Fades from 1 to 0 over 400ms; onAlphaOutUpdate receives each frame, and ScanEndListener
        // runs once the fade finishes.
        alphaAnimator.setDuration(400L);
        alphaAnimator.addUpdateListener(animator -> CpuScanActivity.onAlphaOutUpdate(activity, animator));
        alphaAnimator.addListener(new ScanEndListener(activity));
        alphaAnimator.start();
    }
}
