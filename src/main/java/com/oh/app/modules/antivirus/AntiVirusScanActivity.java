/*
 * Runs the animated antivirus scan screen while a bound SecurityService reports results through
 * ServiceBridge. onCreate builds the layout and installs a ServiceBridge.Listener before binding.
 * Each onStart posts startScanAnimations, which plays one AnimatorSet of staggered rows: four rows
 * end in a tick or a danger mark chosen from stored preference flags, and the virus row stops at
 * half progress. finishScanProgress later completes the virus row and the percentage and adds
 * found apps to ScanState.retryCount. navigateToResult reads that count to pick the next screen,
 * and isStarted gates both methods.
 */
package com.oh.app.modules.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.example.libsecurity.OHAVLAppInfo;
import com.example.libsecurity.SecurityService;
import com.oh.app.R;
import com.oh.app.modules.antivirus.view.AntivirusProgressBar;
import com.oh.app.modules.antivirus.view.AntivirusTickView;
import com.oh.app.modules.donepage.DonePageUtils;
import com.oh.app.view.TypefaceTextView;

import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import app.lock.monitor.WifiSecurityPrefs;
import app.ui.select.Toggleable;
import lib.app.core.feature.dialog.content.ExitDialogContent;
import app.antivirus.scan.ScanDoneUtils;
import app.antivirus.scan.ScanFadeOutListener;
import app.antivirus.scan.ScanIdleListener;
import app.antivirus.scan.ScanPrefs;
import app.antivirus.scan.ScanRecordListener;
import app.antivirus.scan.ScanReportListener;
import app.antivirus.scan.ScanRetryListener;
import app.antivirus.scan.ScanSlideListener;
import app.antivirus.scan.ScanStartListener;
import app.antivirus.scan.ScanState;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;
import app.ipc.ServiceBridge;
import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AntiVirusScanActivity extends BaseActivity implements Toggleable {

    public static final String TAG = Strings.decode("");

    /**
     * True from onStart until onStop; navigateToResult and finishScanProgress do nothing while it
     * is false, so results that arrive after the screen stops are not acted on.
     */
    public boolean isStarted;
    /**
     * Lookup cache for findCachedView; only non-null views are stored and entries are never
     * removed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Last value written by the percent animator, preset to 78 by startScanAnimations;
     * finishScanProgress counts on from it to 100.
     */
    public int scanPercent;
    /**
     * Alpha range and phase length, in shield-animator units, for updateShieldDotAlpha; one full
     * dot pulse is four phases, 4 × 280 = 1120.
     */
    public final float minAlpha = 0.4f;
    public final float maxAlpha = 1.0f;
    public final int cycleLength = 280;
    /**
     * Set just after mainAnimatorSet starts; navigateToResult logs the time elapsed since then.
     */
    public long scanStartTime;
    /**
     * Shared by most animators here; createFadeInAnimator makes its own instance instead.
     */
    public final LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * Holds every first-phase animator from startScanAnimations so onStop can cancel them
     * together.
     */
    public AnimatorSet mainAnimatorSet;
    /**
     * Reversing, endlessly repeating 0 to 5000 counter that drives updateShieldDots.
     */
    public ValueAnimator animator;
    /**
     * Cancelled in onStop; in onAppsScanned a non-null instance that is not running stops the
     * backgrounded path from calling finishScanProgress, while null lets it through.
     */
    public ValueAnimator loopAnimator;
    public boolean realTimeProtectEnabled;
    /**
     * Apps reported by onAppsScanned, appended on every call, so duplicates across calls are kept;
     * finishScanProgress adds its size to ScanState.retryCount and navigateToResult hands it to
     * ScanState.threatApps.
     */
    public final ArrayList<OHAVLAppInfo> foundApps = new ArrayList<>();
    /**
     * True until a danger pulse finishes; while true, a danger mark may start a pulse and pulses
     * tint the screen background.
     */
    public AtomicBoolean dangerPending = new AtomicBoolean(true);

    /**
     * Written from listener callbacks, which the code treats as possibly off the UI thread, hence
     * AtomicBoolean; onStarted, onPing, onCrash and a non-backgrounded onAppsScanned all set it.
     */
    public final AtomicBoolean scanFinished = new AtomicBoolean(false);
    /**
     * Read in onAppsScanned: when true, results complete the scan at once on the UI thread instead
     * of only setting scanFinished.
     */
    public final AtomicBoolean scanBackgrounded = new AtomicBoolean(false);
    /**
     * Set by finishScanProgress when apps were found; the virus row's completion uses its negation
     * as the safe flag, so it then ends on the danger mark.
     */
    public boolean threatsFound;
    /**
     * Start fraction for the virus row's completion animator; 0.5 matches where
     * startScanAnimations leaves that row.
     */
    public float progressStart = 0.5f;


    public AntiVirusScanActivity() {
    }

    /**
     * Leaves the scan for its result screen. With ScanState.retryCount at 0 it opens the done page
     * with the safe message; with, say, 3 found apps it opens AntiVirusDetailActivity. Either way
     * the activity finishes, so back does not return to the scan.
     */
    public static final void navigateToResult(AntiVirusScanActivity activity) {
        if (!activity.isFinishing() && activity.isStarted) {
            if (ScanState.retryCount == 0) {
                DonePageUtils.DoneParam param = new DonePageUtils.DoneParam();
                String title = activity.getString(R.string.antivirus_title);
                param.setTitle(title);
                String content = activity.getString(R.string.antivirus_done_safe);
                MenuHelper.applyDoneContent("", content, param, content);
                DonePageUtils.INSTANCE.startDonePage(activity, param, Strings.decode(""));
                activity.finish();
            } else {
                // The found apps travel through this static field; the intent below carries no
                // extras.
                ScanState.threatApps = activity.foundApps;
                activity.startActivity(new Intent(activity, AntiVirusDetailActivity.class));
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.none);
                activity.finish();
                // Stores the scan time under ScanPrefs.lastScanTimeKey, then logs the duration
                // since scanStartTime as formatted by DimensionUtils.
                long now = System.currentTimeMillis();
                ScanPrefs.prefs.putLong(ScanPrefs.lastScanTimeKey, now);
                Analytics.logEvent(Strings.decode(""), Strings.decode(""),
                        DimensionUtils.formatDuration(System.currentTimeMillis() - activity.scanStartTime));
            }
        }
    }

    /**
     * Logs analytics for certain intent extras, shows the done page when ScanPrefs says no scan is
     * due, sets up the layout, then connects to SecurityService.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String entry = this.getIntent().getStringExtra(Strings.decode(""));
        if (Intrinsics.areEqual(entry == null ? "" : entry, Strings.decode(""))) {
            String launchType = getIntent().getStringExtra(Strings.decode(""));

            if (launchType == null) {
                launchType = Strings.decode("");
            }

            String entryType = getIntent().getStringExtra(Strings.decode(""));
            if (entryType == null) {
                entryType = "";
            }
            // Both entry types log the same shape of event, each including the device brand and
            // the launch type.
            if (Intrinsics.areEqual(entryType, Strings.decode(""))) {
                Analytics.logEvent(Strings.decode(""),
                        Strings.decode(""),
                        Strings.decode(""),
                        Strings.decode(""),
                        android.os.Build.BRAND,
                        Strings.decode(""),
                        launchType
                );
            } else if (Intrinsics.areEqual(entryType, Strings.decode(""))) {
                Analytics.logEvent(Strings.decode(""),
                        Strings.decode(""),
                        Strings.decode(""),
                        Strings.decode(""),
                        android.os.Build.BRAND,
                        Strings.decode(""),
                        launchType
                );
            }
        }

        // Execution continues after the done page is started, so the layout, toolbar and service
        // binding below still run.
        if (!ScanPrefs.isScanDue()) {
            ScanDoneUtils.showDonePage(this);
        }

        setContentView(R.layout.activity_antivirus_scan);
        // Registering the toolbar as the action bar routes its home button to
        // onOptionsItemSelected.
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        StatusBarHelper statusBar = StatusBarHelper.with(this);
        // A transparent status bar plus top padding of the status bar height keeps the layout's
        // content below the bar.
        statusBar.transparent();
        statusBar.apply();
        ViewGroup rootView = (ConstraintLayout) findCachedView(R.id.scanRootView);
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

        // Callbacks from the security service; onAppsScanned posts its view work to the UI thread,
        // and the other callbacks touch only AtomicBooleans.
        ServiceBridge.Listener listener = new ServiceBridge.Listener() {
            @Override
            public void onPing() {
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), DimensionUtils.debugInfo());
                scanFinished.set(true);
            }

            @Override
            public void onAppsScanned(List<OHAVLAppInfo> scannedApps) {
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), scannedApps);
                // The received list is copied before appending, and repeated calls keep
                // accumulating.
                foundApps.addAll(new ArrayList<>(scannedApps));
                // When backgrounded the scan is completed right away on the UI thread; otherwise
                // completion is only flagged.
                if (scanBackgrounded.get()) {
                    AntiVirusScanActivity activity = AntiVirusScanActivity.this;
                    activity.runOnUiThread(() -> {
                        ValueAnimator anim = activity.loopAnimator;
                        if (anim != null) {
                            // An existing but stopped loopAnimator means no completion from here;
                            // a null one still lets finishScanProgress run.
                            if (!anim.isRunning()) return;
                            anim.cancel();
                        }
                        finishScanProgress(activity);
                    });
                } else {
                    scanFinished.set(true);
                }
            }

            @Override
            public void onStarted() {
                // Also called directly when binding throws, so a failed bind still marks the scan
                // finished.
                scanFinished.set(true);
            }

            @Override
            public void onCrash() {
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), DimensionUtils.debugInfo());
                scanFinished.set(true);
            }

            @Override
            public void onStatusRequested() {
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), DimensionUtils.debugInfo());
            }

            @Override
            public void onViolation(String pkgName, String desc) {
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), DimensionUtils.debugInfo());
            }
        };
        // Installed before binding or notifying so callbacks produced by either reach this
        // listener.
        ServiceBridge.listener = listener;
        Strings.decode("");
        Strings.decode("");
        // When a connection already exists no new bind is made; ServiceBridge.notifyListener runs
        // on a fresh thread instead.
        if (ServiceBridge.bound) {
            new Thread(ServiceBridge::notifyListener).start();
        } else {
            try {
                Intent intent = new Intent(this, SecurityService.class);
                // BIND_AUTO_CREATE creates the service if it is not running;
                // ServiceBridge.connection receives the connection callbacks.
                boolean bound = bindService(intent, ServiceBridge.connection, Context.BIND_AUTO_CREATE);
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), bound);
            } catch (Exception ex) {
                ex.printStackTrace();
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), ex);
                listener.onStarted();
            }
        }
    }

    /**
     * Runs on every start, so returning to the screen replays the whole animation sequence and
     * startScanAnimations resets ScanState.retryCount to 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.isStarted = true;
        ((ConstraintLayout) this.findCachedView(R.id.scanRootView)).post(() -> {
            // Posted to the root view so the sequence starts from its message queue after onStart
            // returns rather than inside it.
            startScanAnimations(AntiVirusScanActivity.this);
        });
    }

    /**
     * Builds and starts the first scan phase. Timeline in ms: real-time progresses 0–1100 and
     * fades at 1420; clipboard moves up at 1420, progresses 1620–2720, fades at 3040; history
     * appears at 1420, moves up at 3040, progresses 3240–4340, fades at 4660; privacy appears at
     * 3040, moves up at 4660, progresses 4860–5960, fades at 6280; virus appears at 4660, moves up
     * at 6280 and progresses 6480–7580 to half. Each row runs 1620 ms behind the previous one,
     * while the percentage climbs to 78 over 8000 ms.
     */
    public static final void startScanAnimations(AntiVirusScanActivity activity) {
        Strings.decode("");
        // Each flag becomes one row's safe argument: true ends that row in a tick, false in the
        // danger mark.
        boolean realtimeOwnScan = ScanPrefs.isStarted();
        boolean clipboardOwnScan = ScanPrefs.isFinished();
        boolean wifiScanOwnScan = ScanPrefs.getDangerFlag();
        boolean threatsPending = WifiSecurityPrefs.isPasswordSet();
        // Reset here, so the counter shows 0 and navigateToResult picks the safe page unless
        // finishScanProgress later adds found apps.
        ScanState.retryCount = 0;
        TextView scanNumTv = (TextView) activity.findCachedView(R.id.scanNumTextView);
        String template = activity.getResources().getString(R.string.antivirus_scan_num_content);
        String scanInfo = String.format(template, ScanState.retryCount);
        scanNumTv.setText(scanInfo);
        // Runs 0 to 5000 and back forever; updateShieldDots treats the value as elapsed units, so
        // on the reverse leg the dot pulses play backwards.
        activity.animator = ValueAnimator.ofInt(0, 5000);
        activity.animator.setDuration(5000L);
        MenuHelper.configureAnimator(activity.animator);
        activity.animator.setRepeatMode(ValueAnimator.REVERSE);
        activity.animator.setRepeatCount(ValueAnimator.INFINITE);
        activity.animator.addUpdateListener(animation -> updateShieldDots(activity, animation));
        activity.animator.start();

        ((ImageView) activity.findCachedView(R.id.pngCpuScanMoveLineImageView)).animate()
                .alpha(1.0f).setStartDelay(400L).setDuration(200L)
                .setInterpolator(activity.linearInterpolator).start();
        // Moves the scan containers from 260 dp to 0 and back in each 4240 ms cycle, after the
        // same 400 ms delay as the line's fade-in.
        ValueAnimator scanLineAnimator = ValueAnimator.ofFloat(DimensionUtils.dpToPx(260f), 0f,
                DimensionUtils.dpToPx(260f));
        scanLineAnimator.setDuration(4240L);
        scanLineAnimator.setStartDelay(400L);
        // Cubic-bezier ease-in-out over the whole cycle, so motion slows at the start and end of
        // each cycle, where the value is at 260 dp.
        scanLineAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f,
                0.0f,
                0.67f,
                1.0f));

        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.addUpdateListener(animation -> updateScanLine(activity, animation));

        ((AntivirusProgressBar) activity.findCachedView(R.id.realTimeProtectProgressBar)).setProgress(0.0F);
        ((AntivirusTickView) activity.findCachedView(R.id.realTimeProtectTickView)).setVisibility(View.INVISIBLE);
        ((AppCompatImageView) activity.findCachedView(R.id.realTimeDangerImageView)).setVisibility(View.INVISIBLE);
        ((LinearLayout) activity.findCachedView(R.id.realTimeProtectLinear)).setTranslationY(0.0F);
        ((LinearLayout) activity.findCachedView(R.id.realTimeProtectLinear)).setAlpha(1.0F);
        // With progress, marks, position and alpha reset just above, the row starts clean even
        // when a later onStart replays the sequence.
        AntivirusProgressBar progressBar = (AntivirusProgressBar) activity.findCachedView(R.id.realTimeProtectProgressBar);
        AntivirusTickView tickView = (AntivirusTickView) activity.findCachedView(R.id.realTimeProtectTickView);
        AppCompatImageView dangerView = (AppCompatImageView) activity.findCachedView(R.id.realTimeDangerImageView);

        Animator realTimeScan = activity.createProgressAnimator(0L, 1100L,
                0.0F, 1.0F, progressBar, tickView, dangerView, realtimeOwnScan);
        realTimeScan.addListener(new ScanRecordListener(realtimeOwnScan, activity));
        LinearLayout realTimeLinear = (LinearLayout) activity.findCachedView(R.id.realTimeProtectLinear);
        // Offset 0 because this row never moves up first; it drifts 10 dp higher while fading.
        ValueAnimator realTimeFadeOut = activity.createFadeOutAnimator(1420L, 0.0f, realTimeLinear);
        ((AntivirusProgressBar) activity.findCachedView(R.id.clipboardProgressBar)).setProgress(0.0F);
        ((AntivirusTickView) activity.findCachedView(R.id.clipboardTickImageView)).setVisibility(View.INVISIBLE);
        ((AppCompatImageView) activity.findCachedView(R.id.clipboardDangerImageView)).setVisibility(View.INVISIBLE);
        ((TextView) activity.findCachedView(R.id.clipboardTextView)).setAlpha(0.4F);
        ((LinearLayout) activity.findCachedView(R.id.clipboardProtectLinear)).setTranslationY(0.0F);
        ((LinearLayout) activity.findCachedView(R.id.clipboardProtectLinear)).setAlpha(1.0F);
        // The label starts at 0.4 alpha, the bottom of updateRowReveal's 0.4 to 1.0 range.
        TextView clipboardTextView = (TextView) activity.findCachedView(R.id.clipboardTextView);

        LinearLayout clipboardLinear = (LinearLayout) activity.findCachedView(R.id.clipboardProtectLinear);
        // At 1420 ms, as the real-time row fades, the clipboard row slides up one 36.3 dp step and
        // its label brightens to full.
        ValueAnimator clipboardReveal = activity.createRevealAnimator(1420L, 0.0f, clipboardTextView, clipboardLinear);
        progressBar = (AntivirusProgressBar) activity.findCachedView(R.id.clipboardProgressBar);
        tickView = (AntivirusTickView) activity.findCachedView(R.id.clipboardTickImageView);

        dangerView = (AppCompatImageView) activity.findCachedView(R.id.clipboardDangerImageView);
        Animator clipboardScan = activity.createProgressAnimator(1620L, 1100L,
                0.0F, 1.0F, progressBar, tickView, dangerView, clipboardOwnScan);
        clipboardScan.addListener(new ScanRetryListener(clipboardOwnScan, activity));
        // The fade-out starts from -36.3 dp because the reveal left the row there.
        float clipboardOffset = DimensionUtils.dpToPx(-36.3f);
        clipboardLinear = (LinearLayout) activity.findCachedView(R.id.clipboardProtectLinear);
        ValueAnimator clipboardFadeOut = activity.createFadeOutAnimator(3040L, clipboardOffset, clipboardLinear);
        ((AntivirusProgressBar) activity.findCachedView(R.id.historyProgressBar)).setProgress(0.0F);
        ((AntivirusTickView) activity.findCachedView(R.id.historyTickImageView)).setVisibility(View.INVISIBLE);
        ((AppCompatImageView) activity.findCachedView(R.id.historyDangerImageView)).setVisibility(View.INVISIBLE);
        ((LinearLayout) activity.findCachedView(R.id.historyProtectLinear)).setVisibility(View.INVISIBLE);
        ((TextView) activity.findCachedView(R.id.historyTextView)).setAlpha(0.4F);
        ((LinearLayout) activity.findCachedView(R.id.historyProtectLinear)).setTranslationY(0.0F);
        ((LinearLayout) activity.findCachedView(R.id.historyProtectLinear)).setAlpha(1.0F);
        LinearLayout historyLinear = (LinearLayout) activity.findCachedView(R.id.historyProtectLinear);
        // The hidden history row appears at 1420 ms, fading in while sliding from 0 to -36.3 dp.
        ValueAnimator historyFadeIn = activity.createFadeInAnimator(1420L, historyLinear);
        float historyOffset = DimensionUtils.dpToPx(-36.3f);
        TextView historyTextView = (TextView) activity.findCachedView(R.id.historyTextView);
        historyLinear = (LinearLayout) activity.findCachedView(R.id.historyProtectLinear);
        // Second step up, from -36.3 to -72.6 dp, at 3040 ms.
        ValueAnimator historyReveal = activity.createRevealAnimator(3040L, historyOffset, historyTextView, historyLinear);
        progressBar = (AntivirusProgressBar) activity.findCachedView(R.id.historyProgressBar);

        tickView = (AntivirusTickView) activity.findCachedView(R.id.historyTickImageView);
        dangerView = (AppCompatImageView) activity.findCachedView(R.id.historyDangerImageView);

        Animator historyScan = activity.createProgressAnimator(3240L, 1100L,
                0.0F, 1.0F, progressBar, tickView, dangerView,
                wifiScanOwnScan);
        historyScan.addListener(new ScanReportListener(wifiScanOwnScan, activity));
        // Two 36.3 dp steps, where the history row sits when it fades.
        float historyFadeOffset = DimensionUtils.dpToPx(-72.6f);
        historyLinear = (LinearLayout) activity.findCachedView(R.id.historyProtectLinear);
        ValueAnimator historyFadeOut = activity.createFadeOutAnimator(4660L, historyFadeOffset, historyLinear);
        ((AntivirusProgressBar) activity.findCachedView(R.id.privacyProgressBar)).setProgress(0.0F);
        ((AntivirusTickView) activity.findCachedView(R.id.privacyTickImageView)).setVisibility(View.INVISIBLE);
        ((AppCompatImageView) activity.findCachedView(R.id.privacyDangerImageView)).setVisibility(View.INVISIBLE);
        ((LinearLayout) activity.findCachedView(R.id.privacyProtectLinear)).setVisibility(View.INVISIBLE);
        ((TextView) activity.findCachedView(R.id.privacyTextView)).setAlpha(0.4F);
        ((LinearLayout) activity.findCachedView(R.id.privacyProtectLinear)).setTranslationY(0.0F);
        ((LinearLayout) activity.findCachedView(R.id.privacyProtectLinear)).setAlpha(1.0F);
        LinearLayout privacyLinear = (LinearLayout) activity.findCachedView(R.id.privacyProtectLinear);
        ValueAnimator privacyFadeIn = activity.createFadeInAnimator(3040L, privacyLinear);
        float privacyOffset = DimensionUtils.dpToPx(-36.3f);
        TextView privacyTextView = (TextView) activity.findCachedView(R.id.privacyTextView);
        privacyLinear = (LinearLayout) activity.findCachedView(R.id.privacyProtectLinear);
        ValueAnimator privacyReveal = activity.createRevealAnimator(4660L, privacyOffset, privacyTextView, privacyLinear);
        progressBar = (AntivirusProgressBar) activity.findCachedView(R.id.privacyProgressBar);
        tickView = (AntivirusTickView) activity.findCachedView(R.id.privacyTickImageView);
        dangerView = (AppCompatImageView) activity.findCachedView(R.id.privacyDangerImageView);

        Animator privacyScan = activity.createProgressAnimator(4860L, 1100L,
                0.0F, 1.0F, progressBar, tickView, dangerView,
                threatsPending);
        privacyScan.addListener(new ScanIdleListener(activity));
        float privacyFadeOffset = DimensionUtils.dpToPx(-72.6f);
        privacyLinear = (LinearLayout) activity.findCachedView(R.id.privacyProtectLinear);
        ValueAnimator privacyFadeOut = activity.createFadeOutAnimator(6280L, privacyFadeOffset, privacyLinear);
        // Cleared at the start of each run.
        ScanState.hasThreats = false;
        ((AntivirusProgressBar) activity.findCachedView(R.id.virusScanProgressBar)).setProgress(0.0F);
        ((AntivirusTickView) activity.findCachedView(R.id.virusScanTickImageView)).setVisibility(View.INVISIBLE);
        ((AppCompatImageView) activity.findCachedView(R.id.virusScanDangerImageView)).setVisibility(View.INVISIBLE);
        ((LinearLayout) activity.findCachedView(R.id.virusScanLinear))
                .setVisibility(View.INVISIBLE);
        ((TextView) activity.findCachedView(R.id.virusScanTextView)).setAlpha(0.4f);
        LinearLayout virusLinear = (LinearLayout) activity.findCachedView(R.id.virusScanLinear);
        // The virus row follows the same pattern, appearing at 4660 ms and moving up at 6280 ms,
        // but it gets no fade-out.
        ValueAnimator virusFadeInAnimator = activity.createFadeInAnimator(4660L, virusLinear);
        float virusOffset = DimensionUtils.dpToPx(-36.3f);
        TextView virusText = (TextView) activity.findCachedView(R.id.virusScanTextView);
        virusLinear = (LinearLayout) activity.findCachedView(R.id.virusScanLinear);
        ValueAnimator virusTextAnimator = activity.createRevealAnimator(6280L, virusOffset, virusText, virusLinear);
        progressBar = (AntivirusProgressBar) activity.findCachedView(R.id.virusScanProgressBar);

        tickView = (AntivirusTickView) activity.findCachedView(R.id.virusScanTickImageView);
        dangerView = (AppCompatImageView) activity.findCachedView(R.id.virusScanDangerImageView);

        // Ends at 0.5, so ScanResultAnimatorListener shows no mark yet and the safe flag has no
        // effect here; finishScanProgress resumes from progressStart.
        Animator virusProgressAnimator = activity.createProgressAnimator(6480L, 1100L,
                0.0F, 0.5F, progressBar, tickView, dangerView,
                !activity.threatsFound);
        // Preset to the animator's final value; updateScanPercent overwrites it on each frame.
        activity.scanPercent = 78;
        ValueAnimator scanPercentAnimator = ValueAnimator.ofInt(0, 78);
        scanPercentAnimator.setInterpolator(activity.linearInterpolator);
        scanPercentAnimator.setDuration(8000L);
        scanPercentAnimator.addUpdateListener(animation -> updateScanPercent(activity, animation));
        scanPercentAnimator.addListener(new ScanStartListener(activity));
        activity.mainAnimatorSet = new AnimatorSet();
        // All animators start together; the start delays set above produce the staggered timeline.
        activity.mainAnimatorSet.playTogether(scanLineAnimator,
                scanPercentAnimator,
                realTimeScan,
                realTimeFadeOut,
                clipboardReveal,
                clipboardScan,
                clipboardFadeOut,
                historyFadeIn,
                historyReveal,
                historyScan,
                historyFadeOut,
                privacyFadeIn,
                privacyReveal,
                privacyScan,
                privacyFadeOut,
                virusFadeInAnimator,
                virusTextAnimator,
                virusProgressAnimator);
        if (activity.mainAnimatorSet != null) {
            activity.mainAnimatorSet.start();
        }
        activity.scanStartTime = System.currentTimeMillis();
    }

    /**
     * Marks the screen stopped, dismisses the quit dialog and cancels the main and loop animators.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.isStarted = false;
        DimensionUtils.dismissQuitDialog(this, this);

        if (mainAnimatorSet != null) {
            mainAnimatorSet.cancel();
        }

        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
    }

    /**
     * Back does not leave directly; it goes through the exit dialog, as the toolbar home button
     * does.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void setChecked(boolean isChecked) {
        realTimeProtectEnabled = isChecked;
    }

    @Override
    public boolean isChecked() {
        return realTimeProtectEnabled;
    }

    /**
     * The home item opens the exit dialog and consumes the event; other items fall through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MenuHelper.getItemId("", item) == android.R.id.home) {
            showExitDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onStop dismisses this dialog through DimensionUtils.dismissQuitDialog.
     */
    public final void showExitDialog() {
        DimensionUtils.showQuitDialog(this, this, new ExitDialogContent(Strings.decode(""), Strings.decode(""),
                Strings.decode(""), Strings.decode(""), Strings.decode("")));
    }

    /**
     * Searches the content view only on a cache miss. An id with no view returns null and is not
     * cached, so each later call searches again; entries are never evicted, so cached views belong
     * to the layout set in onCreate.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    /**
     * Row fade-in: after the delay, alpha goes 0 to 1 over 200 ms while the row moves from 0 to
     * -36.3 dp; ShowLayoutOnStartListener switches the INVISIBLE row to VISIBLE when the animator
     * starts.
     */
    public final ValueAnimator createFadeInAnimator(long delay, LinearLayout layout) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setStartDelay(delay);
        animator.setDuration(200L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> updateFadeIn(layout, animation));
        animator.addListener(new ShowLayoutOnStartListener(layout));
        return animator;
    }

    /**
     * Row fade-out: alpha goes 1 to 0 over 200 ms while the row moves from offset to 10 dp above
     * it, e.g. offset -72.6 dp ends near -82.6 dp.
     */
    public final ValueAnimator createFadeOutAnimator(long delay, float offset, LinearLayout layout) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
        animator.setDuration(200L);
        animator.setStartDelay(delay);
        animator.setInterpolator(this.linearInterpolator);
        animator.addUpdateListener(animation -> updateFadeOut(layout, offset, animation));
        return animator;
    }

    /**
     * Row reveal: the label brightens from 0.4 to 1.0 alpha and the row moves from offset to
     * offset minus 36.3 dp, e.g. 0 to -36.3.
     */
    public final ValueAnimator createRevealAnimator(long delay, float offset, TextView textView, LinearLayout layout) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(200L);
        animator.setStartDelay(delay);
        animator.setInterpolator(this.linearInterpolator);
        animator.addUpdateListener(animation -> updateRowReveal(textView, layout, offset, animation));

        return animator;
    }

    /**
     * Fills one row's progress bar linearly from from to to. The listener shows the tick (safe
     * true) or the danger mark only when to is 1.0, so partial runs such as the virus row's 0 to
     * 0.5 end with no mark.
     */
    public final ValueAnimator createProgressAnimator(long delay, long duration, float from, float to,
            AntivirusProgressBar progressBar, AntivirusTickView tickView, AppCompatImageView dangerView,
            boolean safe) {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(from, to);
        progressAnimator.setDuration(duration);
        progressAnimator.setStartDelay(delay);
        progressAnimator.setInterpolator(this.linearInterpolator);
        progressAnimator.addUpdateListener(animation -> updateProgress(progressBar, animation));
        progressAnimator.addListener(new ScanResultAnimatorListener(to, safe, tickView, dangerView, this));
        return progressAnimator;
    }


    /**
     * Writes ScanState.retryCount into the counter using the antivirus_scan_num_content format.
     */
    public final void refreshScanNum() {
        TextView scanNumTv = (TextView) this.findCachedView(R.id.scanNumTextView);
        String template = this.getResources().getString(R.string.antivirus_scan_num_content);
        String scanInfo = String.format(template, ScanState.retryCount);
        scanNumTv.setText(scanInfo);
    }

    /**
     * Static form for callers that hold only an activity reference.
     */
    public static final void refreshScanNum(AntiVirusScanActivity activity) {
        activity.refreshScanNum();
    }

    /**
     * Second phase, called from onAppsScanned's backgrounded path. Example: with scanPercent 78
     * and two found apps, retryCount grows by 2, the counter updates and the background pulse
     * starts. The label then counts 78 to 100 over 2000 ms and the virus bar fills 0.5 to 1.0 over
     * 1800 ms, ending in the danger mark, and navigateToResult later opens the detail screen. With
     * no apps the bar ends in a tick; after onStop nothing happens.
     */
    public static final void finishScanProgress(AntiVirusScanActivity activity) {
        if (activity.isStarted) {
            if (activity.foundApps.size() > 0) {
                ScanState.retryCount += activity.foundApps.size();
                activity.refreshScanNum();
                activity.threatsFound = true;
                if (activity.dangerPending.get()) {
                    AppCompatImageView dangerView = (AppCompatImageView) activity.findCachedView(R.id.virusScanDangerImageView);
                    // This pulse tints the background at once, while the danger view stays hidden
                    // until the progress animator below ends. The 320 ms pulse normally finishes
                    // before that 1800 ms fill and clears dangerPending, so the end listener shows
                    // the mark without a second pulse.
                    activity.startDangerPulse(dangerView);
                }
            }

            ValueAnimator percentAnimator = ValueAnimator.ofInt(activity.scanPercent, 100);
            percentAnimator.setInterpolator(activity.linearInterpolator);
            percentAnimator.setDuration(2000L);
            percentAnimator.addUpdateListener(animation -> updateFinalPercent(activity, animation));
            float start = activity.progressStart;
            AntivirusProgressBar progressBar = (AntivirusProgressBar) activity.findCachedView(R.id.virusScanProgressBar);
            AntivirusTickView tickView = (AntivirusTickView) activity.findCachedView(R.id.virusScanTickImageView);

            AppCompatImageView dangerView = (AppCompatImageView) activity.findCachedView(R.id.virusScanDangerImageView);
            Animator progressAnimator = activity.createProgressAnimator(0L,
                    1800L, start, 1.0F, progressBar, tickView, dangerView, !activity.threatsFound);
            progressAnimator.addListener(new ScanSlideListener(activity));
            AnimatorSet finishSet = new AnimatorSet();
            finishSet.playTogether(percentAnimator, progressAnimator);
            // Attached to the whole set, so it fires after both the 2000 ms percentage and the
            // 1800 ms bar are done.
            finishSet.addListener(new ScanFadeOutListener(activity));
            finishSet.start();
        }
    }

    /**
     * Pulses a shield dot in four phases of {@code cycleLength} each:
     * fade in, hold, fade out, hold.
     */
    public final void updateShieldDotAlpha(int elapsed, View view) {
        // Worked values with cycleLength 280: elapsed 100 is cycle 0, fading in to 0.4 + 0.6 ×
        // 100/280 ≈ 0.61; elapsed 300 is cycle 1, held at 1.0; elapsed 600 is cycle 2, fading out
        // to 1.0 − 0.6 × 40/280 ≈ 0.91; elapsed 900 is cycle 3, held at 0.4. The pattern repeats
        // every 1120.
        int cycle = elapsed / cycleLength;
        switch (cycle % 2) {
            case 0:
                // Fraction of the way through the current 280-unit phase, from 0 up to just under
                // 1.
                float fraction = (float) (elapsed * 1) % (float) cycleLength / (float) cycleLength;
                if (cycle % 4 == 0) {
                    view.setAlpha(this.minAlpha + (this.maxAlpha - this.minAlpha) * fraction);
                    return;
                }

                view.setAlpha(this.maxAlpha - (this.maxAlpha - this.minAlpha) * fraction);
                break;
            case 1:
                if (cycle % 4 == 1) {
                    view.setAlpha(this.maxAlpha);
                } else {
                    view.setAlpha(this.minAlpha);
                }
                break;
        }

    }

    /**
     * Alpha follows the animated value from 0 to 1; translation follows the fraction from 0 to
     * -36.3 dp.
     */
    public static final void updateFadeIn(LinearLayout layout, ValueAnimator animator) {
        float offset = DimensionUtils.dpToPx(-36.3f);
        layout.setTranslationY(animator.getAnimatedFraction() * offset);
        layout.setAlpha((Float) animator.getAnimatedValue());
    }

    /**
     * Label alpha runs from 0.4 to 1.0 while the row moves one 36.3 dp step above anchor.
     */
    public static final void updateRowReveal(TextView view, LinearLayout layout, float anchor, ValueAnimator animator) {
        view.setAlpha(animator.getAnimatedFraction() * 0.6F + 0.4F);
        float offset = DimensionUtils.dpToPx(-36.3f);
        layout.setTranslationY(animator.getAnimatedFraction() * offset + anchor);

    }

    /**
     * Alpha follows the animated value from 1 to 0 while the row rises from anchor by up to 10 dp.
     */
    public static final void updateFadeOut(LinearLayout layout, float anchor, ValueAnimator animator) {
        float offset = DimensionUtils.intDpToPx(-10);
        layout.setTranslationY(animator.getAnimatedFraction() * offset + anchor);
        layout.setAlpha((Float) animator.getAnimatedValue());
    }

    public static final void updateProgress(AntivirusProgressBar progressBar, ValueAnimator animator) {
        progressBar.setProgress((Float) animator.getAnimatedValue());
    }

    /**
     * Same label update as updateScanPercent but without writing scanPercent, since this animator
     * only runs on to 100.
     */
    public static final void updateFinalPercent(AntiVirusScanActivity activity, ValueAnimator animator) {
        TextView label = (TypefaceTextView) activity.findCachedView(R.id.scanPercentageLabel);
        label.setText(String.valueOf(((Integer) animator.getAnimatedValue()).intValue()));
    }

    /**
     * Keeps scanPercent in step with the label, so finishScanProgress resumes from the shown
     * value, e.g. about 39 if it runs four seconds into the 8000 ms climb.
     */
    public static final void updateScanPercent(AntiVirusScanActivity activity, ValueAnimator animator) {
        TextView label = (TypefaceTextView) activity.findCachedView(R.id.scanPercentageLabel);
        label.setText(String.valueOf(((Integer) animator.getAnimatedValue()).intValue()));
        activity.scanPercent = (Integer) animator.getAnimatedValue();
    }

    /**
     * The scan container and the content container move by equal and opposite amounts on each
     * frame.
     */
    public static final void updateScanLine(AntiVirusScanActivity activity, ValueAnimator animator) {
        ViewGroup scanContainer = (ConstraintLayout) activity.findCachedView(R.id.topShieldScanContainer);
        scanContainer.setTranslationY((Float) animator.getAnimatedValue());
        ViewGroup contentContainer = (ConstraintLayout) activity.findCachedView(R.id.topShieldContentContainer);
        contentContainer.setTranslationY(-((Float) animator.getAnimatedValue()));
    }

    /** Starts each shield dot's pulse after its own delay. */
    public static final void updateShieldDots(AntiVirusScanActivity activity, ValueAnimator animator) {
        // Example at value 500: dots with delays 280, 300, 340 and 420 are pulsing; delay 300
        // gives elapsed 200, mid fade-in at about 0.83 alpha. Dots with delays 640, 760 and 780
        // keep their layout alpha.
        int value = (Integer) animator.getAnimatedValue();
        if (value >= 780) {
            int elapsed = value - 780;
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot1));
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot11));
        }
        if (value >= 420) {
            int elapsed = value - 420;
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot2));
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot12));
        }
        if (value >= 300) {
            int elapsed = value - 300;
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot3));
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot13));
        }
        if (value >= 640) {
            int elapsed = value - 640;
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot4));
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot14));
        }
        if (value >= 420) {
            int elapsed = value - 420;
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot5));
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot15));
        }
        if (value >= 280) {
            int elapsed = value - 280;
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot6));
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot16));
        }
        if (value >= 780) {
            int elapsed = value - 780;
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot7));
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot17));
        }
        if (value >= 340) {
            int elapsed = value - 340;
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot8));
            activity.updateShieldDotAlpha(elapsed, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot10));
        }
        if (value >= 760) {
            activity.updateShieldDotAlpha(value - 760, (AppCompatImageView) activity.findCachedView(R.id.innerShieldDot9));
        }
    }

    /**
     * Scales the danger view with the value from 0 to 1; while dangerPending is true it also
     * blends both backgrounds from the start to the end color, e.g. value 0.5 gives the halfway
     * ARGB mix.
     */
    public static final void updateDangerPulse(AppCompatImageView view, AntiVirusScanActivity activity,
            ArgbEvaluator evaluator, int startColor, int endColor, ValueAnimator animator) {
        view.setScaleX((Float) animator.getAnimatedValue());
        view.setScaleY((Float) animator.getAnimatedValue());
        if (activity.dangerPending.get()) {
            int color = (Integer) evaluator.evaluate((Float) animator.getAnimatedValue(), startColor, endColor);
            ((ConstraintLayout) activity.findCachedView(R.id.scanRootView)).setBackgroundColor(color);
            ((ConstraintLayout) activity.findCachedView(R.id.topShieldScanContainer)).setBackgroundColor(color);
        }
    }

    /**
     * A 320 ms pulse; its end clears dangerPending, so the backgrounds keep the last, end-color
     * frame and later pulses only scale the view.
     */
    public final void startDangerPulse(AppCompatImageView dangerView) {
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int startColor = ContextCompat.getColor((Context) this, R.color.primary_green);
        int endColor = ContextCompat.getColor((Context) this, R.color.primary_red_top);
        ValueAnimator pulse = ValueAnimator.ofFloat(0.0F, 1.0F);
        pulse.setInterpolator(this.linearInterpolator);
        pulse.setDuration(320L);
        pulse.addUpdateListener(animation -> updateDangerPulse(dangerView, this, evaluator, startColor, endColor, animation));
        pulse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AntiVirusScanActivity.this.dangerPending.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        pulse.start();
    }

}
