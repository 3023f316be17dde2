/*
 * Runs the launch screen. On first launch it shows a consent guide, then requests startup
 * permissions, offers to pin a home-screen widget and loads a splash ad; on later launches it
 * loads the ad once the window first has focus. The ad paths end in finishEnter or jumpToNext,
 * which open a forwarded intent that resolves inside this app, or else MainActivity. Deferred
 * steps sit in pendingResumeAction and pendingFocusAction and run once from onResume and
 * onWindowFocusChanged, while three Handlers carry the timed steps.
 */
package com.oh.app.enter;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.oh.ad.core.OhAds;
import com.oh.ad.core.base.OhAdError;
import com.oh.ad.core.base.OhSplashAd;
import com.oh.ad.core.splashad.OhSplashAdLoader;
import com.oh.ad.core.splashad.OhSplashAdManager;
import com.oh.app.R;
import com.oh.app.ads.AdAnalytics;
import com.oh.app.main.MainActivity;
import com.oh.app.modules.appwidget.provider.ViewWidgetProvider;

import f.j.b.j.a.DimensionUtils;
import app.adconfig.AdMarker;
import lib.text.codec.Strings;
import f.n.c.e.StartupManager;
import app.ui.span.EnterPrefs;
import app.ui.span.PrivacySpan;
import app.ui.span.TermsSpan;
import app.notification.action.ActivityLauncher;
import app.widget.boost.WidgetPinHelper;
import app.network.NetworkFlags;
import app.common.util.Constants;
import app.core.storage.prefs.PrefsStore;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import lib.oh.base.common.helper.DataQueryHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;

public final class EnterActivity extends BaseActivity implements AdMarker {
    public static final String TAG = Strings.decode("");
    public static final String EXTRA_NEXT_INTENT = Strings.decode("");
    public static final String EXTRA_SOURCE = Strings.decode("");
    /**
     * Set by requestPinWidget when a pin request was accepted; onResume runs it once and clears
     * it, so the splash ad loads on the next resume, after the system pin prompt.
     */
    public Runnable pendingResumeAction;
    /**
     * Set in onCreate for returning users; onWindowFocusChanged runs it the first time the window
     * gains focus, then clears it.
     */
    public Runnable pendingFocusAction;
    /**
     * Read from EnterPrefs with default true, so a fresh install counts as a first launch until
     * finishEnter writes false.
     */
    public boolean isFirstEnter;
    /**
     * Holds the loader from the latest loadSplashAd call; onResume arms the 12 s timeout only
     * while it is non-null, and onDestroy cancels it.
     */
    public OhSplashAdLoader splashAdLoader;
    /**
     * Makes showGuide run once, even though both the prejudge broadcast and the 5 s timeout can
     * call it.
     */
    public boolean guideShown;
    /**
     * Wall-clock time taken in onCreate; jumpToNext measures its 800 ms minimum from it.
     */
    public long createTime;
    /**
     * Checked by onSplashTimeout; while it is true the 12 s timeout does nothing.
     */
    public boolean splashTimeoutCancelled;
    public FrameLayout splashAdContainer;
    /**
     * Kept only when isOwnActivityIntent accepts it; null makes jumpToNext open MainActivity.
     */
    public Intent nextIntent;
    /**
     * Made invisible in onCreate and visible again when an ad is received.
     */
    public View bottomContainerView;
    /**
     * Tag from EXTRA_SOURCE that is handed to AdAnalytics; onCreate puts in a fixed default when
     * the extra is absent.
     */
    public String source;
    /**
     * timeoutHandler carries the splash timeout, jumpHandler the delayed jump, and delayHandler
     * the pin request and the delayed finish; onDestroy clears the first two.
     */
    public final Handler timeoutHandler;
    public final Handler jumpHandler;
    public final Handler delayHandler;

    /**
     * Tries to pin ViewWidgetProvider to the home screen on API 26+ when WidgetPinHelper reports
     * no widget yet and the launcher supports pin requests. If the request is accepted, the splash
     * ad waits for the next onResume. If the API level is lower, the widget exists, pinning is
     * unsupported, the request is refused or any Throwable is thrown, the ad loads at once. An
     * accepted request also logs an event with Build.BRAND when the brand contains either of two
     * markers, matched ignoring case.
     */
    public static final void requestPinWidget(EnterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        WidgetPinHelper helper = WidgetPinHelper.INSTANCE;
        if (helper == null) {
            throw null;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        boolean requested = false;
        if (sdkInt >= 26 && !helper.isWidgetAdded()) {
            try {
                Context context = AppContext.getContext();
                AppWidgetManager instance = AppWidgetManager.getInstance(context);
                boolean isRequestPinAppWidgetSupported = instance.isRequestPinAppWidgetSupported();
                Intrinsics.stringPlus(Strings.decode(""), isRequestPinAppWidgetSupported);
                if (isRequestPinAppWidgetSupported) {
                    boolean requestPinAppWidget = instance.requestPinAppWidget(new ComponentName(context.getPackageName(),
                            ViewWidgetProvider.class.getName()), new Bundle(), null);
                    Intrinsics.stringPlus(Strings.decode(""), requestPinAppWidget);
                    if (requestPinAppWidget) {
                        String str = Build.BRAND;
                        Intrinsics.checkNotNullExpressionValue(str, Strings.decode(""));
                        if (!StringsKt.contains(str, Strings.decode(""), true)) {
                            String str2 = Build.BRAND;
                            Intrinsics.checkNotNullExpressionValue(str2, Strings.decode(""));
                            if (StringsKt.contains(str2, Strings.decode(""), true)) {
                                Analytics.logEventWithParam(Strings.decode(""), Strings.decode(""), Build.BRAND);
                            }
                        } else {
                            Analytics.logEventWithParam(Strings.decode(""), Strings.decode(""), Build.BRAND);
                        }
                    }
                    // This line is reached only when pinning is supported, so requested mirrors
                    // the system's answer.
                    requested = requestPinAppWidget;
                }
            } catch (Throwable th) {
                // Pinning the widget is best effort only
            }
        }
        if (requested) {
            activity.pendingResumeAction = () -> onWidgetRequested(activity);
        } else {
            activity.loadSplashAd(true);
        }
    }

    /**
     * Agree button of the second dialog; it does the same as onGuideAgreeClicked but logs its own
     * event.
     */
    public static final void onAgainAgreeClicked(EnterActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        StartupManager.INSTANCE.start();
        activity.displayDialog(null);
        activity.requestStartupPermissions();
        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * Declining twice closes the screen without calling finishEnter, so the first-launch flag
     * stays true and the guide shows again next launch.
     */
    public static final void onAgainDisagreeClicked(EnterActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        activity.finish();
        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * On consent, StartupManager starts, displayDialog receives null in place of the guide, and
     * the permission step follows.
     */
    public static final void onGuideAgreeClicked(EnterActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        StartupManager.INSTANCE.start();
        activity.displayDialog(null);
        activity.requestStartupPermissions();
        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * Declining the first guide brings up a second non-cancelable dialog from the same layout,
     * with the app name put once into its title and twice into its body.
     */
    public static final void onGuideDisagreeClicked(EnterActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.enter_guide_dialog, null);
        String appName = activity.getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(appName, Strings.decode(""));
        View titleLabel = dialogView.findViewById(R.id.title_label);
        Intrinsics.checkNotNullExpressionValue(titleLabel, Strings.decode(""));
        ((TextView) titleLabel).setText(activity.getString(R.string.enter_guide_again_title, appName));
        View bodyLabel = dialogView.findViewById(R.id.body_label);
        Intrinsics.checkNotNullExpressionValue(bodyLabel, Strings.decode(""));
        ((TextView) bodyLabel).setText(activity.getString(R.string.enter_guide_again_body, appName, appName));
        dialogView.findViewById(R.id.agree_button).setOnClickListener(v -> onAgainAgreeClicked(activity, v));
        dialogView.findViewById(R.id.disagree_button).setOnClickListener(v -> onAgainDisagreeClicked(activity, v));
        builder.setView(dialogView);
        builder.setCancelable(false);
        activity.displayDialog(builder.create());
        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * Clears the first-launch flag before jumping, so later launches skip the guide and load the
     * ad through pendingFocusAction.
     */
    public final void finishEnter() {
        if (EnterPrefs.INSTANCE == null) {
            throw null;
        }
        PrefsStore.Companion.get(EnterPrefs.PREFS_NAME).putBoolean(EnterPrefs.KEY_FIRST_ENTER, false);
        jumpToNext();
    }

    /**
     * On API 23+, for users that OhAds does not report as nature users, asks for two permissions
     * with request code 0 and stores the request time; the flow then continues in
     * onRequestPermissionsResult. Otherwise it goes straight to the splash ad.
     */
    public final void requestStartupPermissions() {
        if (Build.VERSION.SDK_INT >= 23 && !OhAds.INSTANCE.isNatureUser()) {
            requestPermissions(new String[]{Strings.decode(""),
                    Strings.decode("")}, 0);
            EnterPrefs enterPrefs = EnterPrefs.INSTANCE;
            long currentTimeMillis = System.currentTimeMillis();
            if (enterPrefs == null) {
                throw null;
            }
            PrefsStore.Companion.get(EnterPrefs.PREFS_NAME).putLong(EnterPrefs.KEY_PERMISSION_REQUEST_TIME, currentTimeMillis);
            return;
        }
        loadSplashAd(true);
    }

    /**
     * Requests a splash ad into splashAdContainer. If the config lookup returns false, or no
     * loader exists for the placement, it goes straight to finishEnter. Otherwise dismissal and
     * failure both reach finishEnter through onSplashAdClosed, and a received ad reveals
     * bottomContainerView. afterGuide is passed on to onSplashAdClosed, which does not read it.
     */
    public final void loadSplashAd(boolean afterGuide) {
        if (!DataQueryHelper.getBoolean(true, Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""))) {
            finishEnter();
            return;
        }
        // One AdAnalytics per load, shared by the listener callbacks to log the request, display
        // and click.
        AdAnalytics adAnalytics = new AdAnalytics(Strings.decode(""), this.source);
        adAnalytics.logRequest();
        OhSplashAdLoader loader = OhSplashAdManager.INSTANCE.createLoaderWithPlacement(Strings.decode(""));
        this.splashAdLoader = loader;
        if (loader != null) {
            FrameLayout frameLayout = this.splashAdContainer;
            if (frameLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
            loader.load(this, frameLayout, new OhSplashAdLoader.OhSplashAdListener() {
                @Override
                public void onAdClicked(OhSplashAd ohSplashAd) {
                    Intrinsics.checkNotNullParameter(ohSplashAd, Strings.decode(""));
                    Analytics.logEvent(Strings.decode(""), null);
                    adAnalytics.logClick();
                }

                @Override
                public void onAdDismissed(OhSplashAd ohSplashAd) {
                    Intrinsics.checkNotNullParameter(ohSplashAd, Strings.decode(""));
                    EnterActivity.onSplashAdClosed(EnterActivity.this, afterGuide);
                    Analytics.logEvent(Strings.decode(""), null);
                }

                @Override
                public void onAdDisplayed(OhSplashAd ohSplashAd) {
                    Intrinsics.checkNotNullParameter(ohSplashAd, Strings.decode(""));
                    Analytics.logEvent(Strings.decode(""), null);
                    adAnalytics.logDisplay();
                }

                @Override
                public void onAdReceived(OhSplashAd ohSplashAd) {
                    Intrinsics.checkNotNullParameter(ohSplashAd, Strings.decode(""));
                    View bottomViewContainer = EnterActivity.this.bottomContainerView;
                    if (bottomViewContainer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                    // 0 is View.VISIBLE.
                    bottomViewContainer.setVisibility(0);
                }

                @Override
                public void onAdFailed(OhAdError ohAdError) {
                    EnterActivity.onSplashAdClosed(EnterActivity.this, afterGuide);
                }
            });
        } else {
            finishEnter();
        }
        // Logged in both the loader and the no-loader cases, but not when the config lookup
        // returns false.
        Analytics.logEvent(Strings.decode(""), null);
    }

    @Override
    // f.n.h.b.a.BaseActivity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_enter);
        Strings.decode("");
        this.createTime = System.currentTimeMillis();
        Intent requestedIntent = (Intent) getIntent().getParcelableExtra(EXTRA_NEXT_INTENT);
        // A forwarded intent is accepted only when it resolves to an activity in this package;
        // anything else falls back to MainActivity.
        this.nextIntent = isOwnActivityIntent(requestedIntent) ? requestedIntent : null;
        String stringExtra = getIntent().getStringExtra(EXTRA_SOURCE);
        this.source = stringExtra == null ? Strings.decode("") : stringExtra;
        View findViewById = findViewById(R.id.splash_ad_container);
        Intrinsics.checkNotNullExpressionValue(findViewById, 
        Strings.decode(""));
        this.splashAdContainer = (FrameLayout) findViewById;
        View findViewById2 = findViewById(R.id.bottom_container_view);
        Intrinsics.checkNotNullExpressionValue(findViewById2, 
        Strings.decode(""));
        this.bottomContainerView = findViewById2;
        if (findViewById2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        // 4 is View.INVISIBLE, so the view keeps its layout space but stays hidden until
        // onAdReceived.
        findViewById2.setVisibility(4);
        if (EnterPrefs.INSTANCE == null) {
            throw null;
        }
        this.isFirstEnter = PrefsStore.Companion.get(EnterPrefs.PREFS_NAME).getBoolean(EnterPrefs.KEY_FIRST_ENTER, true);
        if (this.isFirstEnter) {
            // A null prejudge means the result is not known yet; otherwise showGuide decides at
            // once from isNatureUserPrejudge.
            if (OhAds.INSTANCE.isNatureChannelPrejudge() == null) {
                // Wait for the prejudge result, but show the guide after 5 s at the latest
                registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        EnterActivity.onPrejudgeReceived(EnterActivity.this);
                        try {
                            EnterActivity.this.unregisterReceiver(this);
                        } catch (Throwable th) {
                            // Already unregistered
                        }
                    }
                }, new IntentFilter(Strings.decode("")));
                new Handler().postDelayed(() -> onPrejudgeTimeout(this), 5000L);
            } else {
                showGuide();
            }
        } else {
            // Returning users skip the guide: StartupManager starts now and the ad load waits for
            // the first window focus.
            StartupManager.INSTANCE.start();
            this.pendingFocusAction = () -> onFocusLoadAd(this);
        }
        Analytics.logEvent(Strings.decode(""), null);
    }

    @Override
    // f.n.h.b.a.BaseActivity
    public void onDestroy() {
        super.onDestroy();
        // Cancels any ad load and removes the pending timeout and jump callbacks, so none of them
        // reach this destroyed activity.
        OhSplashAdLoader loader = this.splashAdLoader;
        if (loader != null) {
            loader.cancel();
        }
        this.splashAdLoader = null;
        this.timeoutHandler.removeCallbacksAndMessages(null);
        this.jumpHandler.removeCallbacksAndMessages(null);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, 
        Strings.decode(""));
        Intrinsics.checkNotNullParameter(applicationContext, 
        Strings.decode(""));
        // The static flag makes this block run once per process, so later destroys do not write
        // the preference again.
        if (!NetworkFlags.registered) {
            NetworkFlags.registered = true;
            if (Constants.instance == null) {
                throw null;
            }
            PrefsStore.Companion.get(Constants.defaultText).putBoolean(Constants.secondaryText, true);
        }
    }

    /**
     * Removes every URI grant flag from the intent itself before resolving it, so launching it
     * later passes on no URI permissions. Returns true only for a non-null intent that resolves to
     * an activity in this app's package; null, no match or another package give false.
     */
    private boolean isOwnActivityIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    /**
     * Shows the consent guide at most once per activity. When OhAds prejudges a nature user, a
     * non-cancelable dialog with linked privacy and terms text waits for the user; otherwise
     * consent is skipped, StartupManager starts and the permission step follows.
     */
    public final void showGuide() {
        if (this.guideShown) {
            return;
        }
        this.guideShown = true;
        if (OhAds.INSTANCE.isNatureUserPrejudge()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.enter_guide_dialog, null);
            View findViewById = inflate.findViewById(R.id.title_label);
            Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
            ((TextView) findViewById).setText(getString(R.string.enter_guide_title, getString(R.string.app_name)));
            View findViewById2 = inflate.findViewById(R.id.body_label);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
            TextView textView = (TextView) findViewById2;
            String string2 = getString(R.string.enter_guide_privacy_policy);
            Intrinsics.checkNotNullExpressionValue(string2, Strings.decode(""));
            String string3 = getString(R.string.enter_guide_terms_of_service);
            Intrinsics.checkNotNullExpressionValue(string3, Strings.decode(""));
            String string4 = getString(R.string.enter_guide_body, string2, string3);
            Intrinsics.checkNotNullExpressionValue(string4, Strings.decode(""));
            SpannableString spannableString = new SpannableString(string4);
            // Underline and link the privacy policy text, leaving out its first and last character
            int privacyStart = StringsKt.indexOf(string4, string2, 0, false);
            // Example: if the privacy text starts at index 10 and is 14 characters long, length is
            // 24, the underline and link cover 11 to 23, and the green colour covers 10 to 24.
            int length = string2.length() + privacyStart;
            // indexOf gives -1 when the text is missing from the body, and the spans are then
            // skipped.
            if (privacyStart >= 0 && length <= string4.length()) {
                UnderlineSpan span = new UnderlineSpan();
                int spanStart = privacyStart + 1;
                int spanEnd = length - 1;
                spannableString.setSpan(span, spanStart, spanEnd, 33);
                spannableString.setSpan(new PrivacySpan(this), spanStart, spanEnd, 33);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_green)), privacyStart, length, 33);
            }
            int termsStart = StringsKt.indexOf(string4, string3, 0, false);
            int length2 = string3.length() + termsStart;
            if (termsStart >= 0 && length2 <= string4.length()) {
                UnderlineSpan span = new UnderlineSpan();
                int spanStart = termsStart + 1;
                int spanEnd = length2 - 1;
                spannableString.setSpan(span, spanStart, spanEnd, 33);
                spannableString.setSpan(new TermsSpan(this), spanStart, spanEnd, 33);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary_green)), termsStart, length2, 33);
            }
            textView.setText(spannableString);
            // Without LinkMovementMethod the clickable spans would not respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            inflate.findViewById(R.id.agree_button).setOnClickListener(v -> onGuideAgreeClicked(this, v));
            inflate.findViewById(R.id.disagree_button).setOnClickListener(v -> onGuideDisagreeClicked(this, v));
            builder.setView(inflate);
            builder.setCancelable(false);
            displayDialog(builder.create());
            Analytics.logEvent(Strings.decode(""), null);
        } else {
            StartupManager.INSTANCE.start();
            requestStartupPermissions();
        }
    }

    /**
     * The no-argument Handlers bind to the Looper of the constructing thread, which is the main
     * thread for an activity.
     */
    public EnterActivity() {
        new LinkedHashMap<>();
        this.source = "";
        this.timeoutHandler = new Handler();
        this.jumpHandler = new Handler();
        this.delayHandler = new Handler();
    }

    /**
     * Runs 5 s after onCreate if the prejudge broadcast has not come; showGuide ignores it when
     * the broadcast came first.
     */
    public static final void onPrejudgeTimeout(EnterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        activity.showGuide();
    }

    /**
     * The returning-user ad load, marked as not following the guide.
     */
    public static final void onFocusLoadAd(EnterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        activity.loadSplashAd(false);
    }

    /**
     * Fires 12 s after a resume with a loader and moves on, unless the timeout was cancelled.
     */
    public static final void onSplashTimeout(EnterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        if (!activity.splashTimeoutCancelled) {
            activity.jumpToNext();
        }
    }

    /**
     * Runs from onResume after an accepted pin request and loads the ad as a post-guide load.
     */
    public static final void onWidgetRequested(EnterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        activity.loadSplashAd(true);
    }

    /**
     * Calls jumpToNext again once the 800 ms minimum has passed.
     */
    public static final void onJumpDelayed(EnterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        activity.jumpToNext();
    }

    public static final void onPrejudgeReceived(EnterActivity activity) {
        activity.showGuide();
    }

    /**
     * Finishes 300 ms after MainActivity was started; the 0 resource ids turn off the exit
     * animation.
     */
    public static final void onFinishDelayed(EnterActivity activity) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Ad dismissal and ad failure both end here; afterGuide is not used.
     */
    public static final void onSplashAdClosed(EnterActivity activity, boolean afterGuide) {
        activity.finishEnter();
    }

    /**
     * Leaves the launch screen for the forwarded intent or MainActivity, but not before 800 ms
     * have passed since onCreate.
     */
    public final void jumpToNext() {
        if (isFinishing()) {
            return;
        }
        // Keep this screen for at least 800 ms after creation
        long remaining = 800L - (System.currentTimeMillis() - this.createTime);
        if (remaining > 0L) {
            this.jumpHandler.removeCallbacksAndMessages(null);
            this.jumpHandler.postDelayed(() -> onJumpDelayed(this), remaining);
            return;
        }
        Intent intent = this.nextIntent;
        // A forwarded intent is started and this activity finishes at once; the MainActivity path
        // instead waits 300 ms before finishing.
        if (intent != null) {
            Intrinsics.checkNotNull(intent);
            ActivityLauncher.start(this, intent);
            finish();
            overridePendingTransition(R.anim.enter_fade_in, R.anim.enter_fade_out);
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra(MainActivity.extraKey, true);
            mainIntent.addFlags(872415232);
            // The extra flag is added only for users that OhAds does not report as nature users.
            if (!OhAds.INSTANCE.isNatureUser()) {
                mainIntent.addFlags(8388608);
            }
            DimensionUtils.tagIntent(mainIntent, Strings.decode(""));
            startActivity(mainIntent);
            overridePendingTransition(R.anim.enter_fade_in, R.anim.enter_fade_out);
            this.delayHandler.postDelayed(() -> onFinishDelayed(this), 300L);
        }
    }

    @Override
    // androidx.fragment.app.FragmentActivity
    public void onPause() {
        super.onPause();
        Strings.decode("");
    }

    @Override
    // androidx.activity.ComponentActivity
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, 
        Strings.decode(""));
        Intrinsics.checkNotNullParameter(grantResults, 
        Strings.decode(""));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Strings.decode("");
        // Posted after every permission result, granted or not, so the widget offer follows the
        // permission step 500 ms later.
        this.delayHandler.postDelayed(() -> requestPinWidget(this), 500L);
        int length = permissions.length;
        int index = 0;
        // Searches for one permission name in order; for example, when it is the second of two
        // entries, index ends at 1, and when it is absent, index becomes -1.
        while (true) {
            if (index >= length) {
                index = -1;
                break;
            }
            int next = index + 1;
            if (Intrinsics.areEqual(permissions[index], Strings.decode(""))) {
                break;
            }
            index = next;
        }
        // The bounds check skips a result array that is shorter than the permission array.
        if (index >= 0 && index < grantResults.length) {
            int result = grantResults[index];
            OhAds ads;
            String event;
            // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED; each picks its own event for
            // deviceActivate, and any other value returns without calling it.
            if (result != -1) {
                if (result != 0) {
                    return;
                }
                ads = OhAds.INSTANCE;
                event = "";
            } else {
                ads = OhAds.INSTANCE;
                event = "";
            }
            ads.deviceActivate(Strings.decode(event));
        }
    }

    @Override
    // androidx.fragment.app.FragmentActivity
    public void onResume() {
        super.onResume();
        Strings.decode("");
        // The pending action runs at most once, because the field is cleared right after.
        Runnable runnable = this.pendingResumeAction;
        if (runnable != null) {
            runnable.run();
        }
        this.pendingResumeAction = null;
        // Each resume that finds a loader posts another 12 s timeout on timeoutHandler.
        if (this.splashAdLoader != null && !isFinishing()) {
            this.timeoutHandler.postDelayed(() -> onSplashTimeout(this), 12000L);
        }
    }

    @Override
    // android.app.Activity
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus runs the pending action; losing focus keeps it for later.
        if (hasFocus) {
            Runnable runnable = this.pendingFocusAction;
            if (runnable != null) {
                runnable.run();
            }
            this.pendingFocusAction = null;
        }
    }
}
