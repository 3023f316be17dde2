/*
 * Keeps the home-screen memory widgets in step with memory usage and runs the tap-to-boost
 * animation. Class initialisation starts a worker thread, registers preference observers once, and
 * after two seconds records which widgets are placed. Each preference change then calls
 * setEnabled, which registers or drops the broadcast receiver and redraws. Received broadcasts are
 * posted to the main handler, so the static fields are read and written on that thread. A boost
 * tap drains the drawn percent to 0, fades the circle and stops running apps, while
 * animatedPercent holds off normal refreshes until the listener chain resets it.
 */
package app.widget.boost;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;

import com.oh.app.R;
import com.oh.app.main.MainActivity;
import com.oh.app.modules.appwidget.provider.BannerWidgetProvider;
import com.oh.app.modules.appwidget.provider.ViewWidgetProvider;

import app.batterysaver.widget.HomeViewProxy;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;
import app.core.ui.screen.ScreenUtils;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import f.n.h.d.DebugConfig;
import memory.MemoryStats;
import memory.RunningApp;
import memory.RunningAppManager;

import kotlin._Assertions;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BoostWidgetController {
    /**
     * Set only by setEnabled from hasAnyWidget; updateWidgets, showAnimatedPercent and the
     * receiver all do nothing while it is false.
     */
    public static boolean enabled;
    /**
     * Non-null from a boost tap until FeedbackAnimatorListener clears it, so a repeated tap during
     * the animation only logs the event.
     */
    public static ValueAnimator boostAnimator;
    public static final String TAG = Strings.text("");
    // Broadcast action sent when the view widget is tapped.
    public static final String ACTION_BOOST = Strings.text("");
    public static final BoostWidgetController INSTANCE = new BoostWidgetController();
    /**
     * Created without a looper argument, so it runs on the looper of the thread that first
     * initialises this class; broadcasts and preference callbacks are funnelled through it.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Guards the one-time observer registration and delayed sync in the static block.
     */
    public static final AtomicBoolean observersRegistered = new AtomicBoolean(false);
    /**
     * Last percent drawn into the view widgets; the initial -1 makes the first updateWidgets call
     * redraw. It is also written during the animation, so later refreshes compare against what is
     * on screen.
     */
    public static int viewPercent = -1;
    /**
     * Last percent drawn into the banner widgets, -1 until the first draw.
     */
    public static int bannerPercent = -1;
    // -1 while no boost animation is running.
    public static int animatedPercent = -1;
    /**
     * Circle opacity passed to each rendered view bitmap, animated 1 → 0 → 1 on a boost tap.
     */
    public static float circleAlpha = 1.0F;
    public static BroadcastReceiver receiver =
            new BroadcastReceiver() {
                // A tap on the view widget starts the boost animation; other actions refresh the widgets.
                private void handleIntent(Intent intent) {
                    BoostWidgetController boostWidgetController = BoostWidgetController.INSTANCE;
                    if (BoostWidgetController.enabled) {
                        Intrinsics.stringPlus(Strings.text(""), intent.getAction());
                        if (Intrinsics.areEqual(intent.getAction(), BoostWidgetController.ACTION_BOOST)) {
                            if (BoostWidgetController.boostAnimator == null) {
                                // The drain runs from the percent last drawn down to 0, for
                                // example 63 → 0 over 350 ms, and each frame goes through
                                // onPercentUpdate.
                                ValueAnimator animator =
                                        ValueAnimator.ofInt(BoostWidgetController.viewPercent, 0);
                                BoostWidgetController.boostAnimator = animator;
                                Intrinsics.checkNotNull(animator);
                                animator.setDuration(350L);
                                ValueAnimator animator2 = BoostWidgetController.boostAnimator;
                                Intrinsics.checkNotNull(animator2);
                                animator2.addUpdateListener(BoostWidgetController::onPercentUpdate);
                                ValueAnimator animator3 = BoostWidgetController.boostAnimator;
                                Intrinsics.checkNotNull(animator3);
                                animator3.addListener(new BoostAnimatorListener());
                                ValueAnimator animator4 = BoostWidgetController.boostAnimator;
                                Intrinsics.checkNotNull(animator4);
                                // The 200 ms delay equals the length of the circle fade below, so
                                // the bar starts draining once the fade is over.
                                animator4.setStartDelay(200L);
                                ValueAnimator animator5 = BoostWidgetController.boostAnimator;
                                Intrinsics.checkNotNull(animator5);
                                animator5.start();
                                // Set before the drain's first frame so updateWidgets stops
                                // redrawing, and so the fade frames have a percent to draw during
                                // the start delay.
                                BoostWidgetController.animatedPercent = BoostWidgetController.viewPercent;
                                ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f, 0.0f, 1.0f);
                                ofFloat.setDuration(200L);
                                ofFloat.addUpdateListener(BoostWidgetController::onAlphaUpdate);
                                ofFloat.start();
                                // Apps are stopped on a separate thread so the loop over running
                                // apps does not run on the main thread.
                                new Thread(BoostWidgetController::stopRunningApps).start();
                            }
                            Analytics.logEvent(Strings.text(""), null);
                            return;
                        }
                        // Any other registered action refreshes the widgets whose percent has
                        // changed.
                        boostWidgetController.updateWidgets();
                    }
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Null intents are dropped. Other intents move to the main handler because the
                    // receiver runs on workHandler's thread, while the state it touches lives on
                    // the main thread.
                    if (intent != null) {
                        final Intent intent2 = intent;
                        BoostWidgetController.mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                handleIntent(intent2);
                            }
                        });
                    }
                }
            };

    /**
     * Backed by a dedicated HandlerThread and passed to registerReceiver as the thread broadcasts
     * are delivered on.
     */
    public static final Handler workHandler;

    static {
        Strings.text("");
        Strings.text("");
        // In debug builds with Kotlin assertions enabled, initialising this class in a process
        // whose name lacks the expected suffix throws at once.
        if (DebugConfig.isDebug()) {
            String processName = AppContext.getProcessName();
            Intrinsics.checkNotNullExpressionValue(processName, Strings.text(""));
            boolean processMatches = StringsKt.endsWith(processName, Strings.text(""), false);
            if (_Assertions.ENABLED && !processMatches) {
                String message = Strings.text("");
                throw new AssertionError(message);
            }
        }
        HandlerThread handlerThread = new HandlerThread(Strings.text(""));
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // compareAndSet ensures the observers and the delayed sync are set up at most once.
        if (observersRegistered.compareAndSet(false, true)) {
            // A change to either widget flag recomputes enabled from both flags.
            PrefsStore.INSTANCE
                    .registerObserver(
                            WidgetSettings.PREFS_NAME,
                            WidgetSettings.KEY_VIEW_WIDGET,
                            new ContentObserver(mainHandler) {
                                @Override
                                public void onChange(boolean z) {
                                    Strings.text("");
                                    Strings.text("");
                                    BoostWidgetController.setEnabled(
                                            BoostWidgetController.INSTANCE,
                                            WidgetSettings.INSTANCE.hasAnyWidget());
                                }
                            });
            PrefsStore.INSTANCE
                    .registerObserver(
                            WidgetSettings.PREFS_NAME,
                            WidgetSettings.KEY_BANNER_WIDGET,
                            new ContentObserver(mainHandler) {
                                @Override
                                public void onChange(boolean z) {
                                    Strings.text("");
                                    Strings.text("");
                                    BoostWidgetController.setEnabled(
                                            BoostWidgetController.INSTANCE,
                                            WidgetSettings.INSTANCE.hasAnyWidget());
                                }
                            });
            // After 2 s the placed widgets are written to prefs, which fires the observers above
            // and so reaches setEnabled.
            mainHandler.postDelayed(BoostWidgetController::syncInstalledWidgets, 2000L);
        }
    }

    // Stores whether view and banner widgets are currently placed on the home screen.
    public static final void syncInstalledWidgets() {
        Strings.text("");
        Context context = AppContext.getContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] viewWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
                ViewWidgetProvider.class.getName()));
        // A null or empty id array counts as no widget placed.
        WidgetSettings.INSTANCE.setViewWidget(viewWidgetIds != null && !(viewWidgetIds.length == 0));
        int[] bannerWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
                BannerWidgetProvider.class.getName()));
        WidgetSettings.INSTANCE.setBannerWidget(bannerWidgetIds != null && !(bannerWidgetIds.length == 0));
    }

    /**
     * The receiver is registered only on a false → true change and unregistered only on true →
     * false, so repeated equal calls never register twice; the widgets are redrawn in either case.
     */
    public static final void setEnabled(BoostWidgetController controller, boolean hasWidget) {
        Intrinsics.stringPlus(Strings.text(""), hasWidget);
        if (enabled != hasWidget) {
            enabled = hasWidget;
            if (hasWidget) {
                controller.registerReceiver();
            } else {
                controller.unregisterReceiver();
            }
        }
        controller.updateWidgets();
    }

    /**
     * Each widget type is redrawn only when its flag is set and usage differs from what it last
     * drew. For example, with usage 63, viewPercent 63 and bannerPercent -1, the view is skipped
     * and the banner is redrawn.
     */
    public final void updateWidgets() {
        Strings.text("");
        if (!enabled) {
            return;
        }
        // While the boost animation is running it owns the view widget, and live readings would
        // overwrite its frames.
        if (animatedPercent != -1) {
            return;
        }
        int percent = MemoryStats.getMemoryUsagePercent();
        // Each widget type has its own try block, so a failure drawing one still lets the other
        // update.
        try {
            if (viewPercent != percent && WidgetSettings.INSTANCE.hasViewWidget()) {
                // The percent is stored before drawing, so a draw that throws is not retried until
                // usage changes.
                viewPercent = percent;
                updateViewWidgets(percent);
            }
        } catch (Throwable e) {
            Intrinsics.stringPlus(Strings.text(""), e);
        }
        try {
            if (bannerPercent != percent) {
                if (PrefsStore.INSTANCE.getPrefs(WidgetSettings.PREFS_NAME)
                        .getBoolean(WidgetSettings.KEY_BANNER_WIDGET, false)) {
                    bannerPercent = percent;
                    updateBannerWidgets(percent);
                }
            }
        } catch (Throwable e) {
            Intrinsics.stringPlus(Strings.text(""), e);
        }
    }

    /**
     * Rebuilds every banner instance with the percent in its title and on a 0–100 progress bar,
     * plus two tap targets that open MainActivity.
     */
    public final void updateBannerWidgets(int percent) {
        Strings.text("");
        Context context = AppContext.getContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
                BannerWidgetProvider.class.getName()));
        if (appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            Intrinsics.stringPlus(Strings.text(""), appWidgetId);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_home_banner);
            views.setTextViewText(R.id.title_label,
                    context.getString(R.string.app_widget_banner_title, Integer.valueOf(percent)));
            views.setProgressBar(com.oh.ad.sub.app.R.id.progress_bar, 100, percent, false);
            Intent contentIntent = new Intent(AppContext.getContext(), MainActivity.class);
            contentIntent.putExtra(Strings.text(""), Strings.text(""));
            contentIntent.addFlags(872415232);
            DimensionUtils.tagIntent(contentIntent, Strings.text(""));
            // Request codes 201, 202 and 203 keep the three PendingIntents of this class from
            // being matched to one another.
            PendingIntent contentPendingIntent =
                    PendingIntent.getActivity(AppContext.getContext(), 201, contentIntent, 134217728);
            Intrinsics.checkNotNullExpressionValue(contentPendingIntent, Strings.text(""));
            views.setOnClickPendingIntent(R.id.top_content_view, contentPendingIntent);
            Intent boostIntent = new Intent(AppContext.getContext(), MainActivity.class);
            boostIntent.setPackage(AppContext.getContext().getPackageName());
            boostIntent.putExtra(Strings.text(""), Strings.text(""));
            boostIntent.addFlags(872415232);
            DimensionUtils.tagIntent(boostIntent, Strings.text(""));
            PendingIntent boostPendingIntent =
                    PendingIntent.getActivity(AppContext.getContext(), 202, boostIntent, 134217728);
            Intrinsics.checkNotNullExpressionValue(boostPendingIntent, Strings.text(""));
            views.setOnClickPendingIntent(R.id.boost_container, boostPendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Renders the usage gauge into a bitmap and pushes it to every view widget instance, with a
     * tap target that broadcasts ACTION_BOOST back to this class's receiver.
     */
    public final void updateViewWidgets(int percent) {
        Strings.text("");
        Context context = AppContext.getContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
                ViewWidgetProvider.class.getName()));
        if (appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            Intrinsics.stringPlus(Strings.text(""), appWidgetId);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_home_view);
            Intrinsics.checkNotNullExpressionValue(context, Strings.text(""));
            // The fixed 52 × 80 dp canvas is converted to pixels, and the same size is used for
            // both measure and layout.
            int width = (int) ScreenUtils.dpToPx(52.0F);
            int height = (int) ScreenUtils.dpToPx(80.0F);
            // The widget image is rendered off-screen from a regular view.
            HomeViewProxy homeView = new HomeViewProxy(context);
            homeView.setPercent(percent);
            homeView.setCircleAlpha(circleAlpha);
            // With the drawing cache enabled, getDrawingCache produces a bitmap from the laid-out
            // view even though it is never attached to a window.
            homeView.setDrawingCacheEnabled(true);
            homeView.measure(width, height);
            homeView.layout(0, 0, width, height);
            Bitmap drawingCache = homeView.getDrawingCache();
            Intrinsics.checkNotNullExpressionValue(drawingCache, Strings.text(""));
            views.setImageViewBitmap(R.id.content_image_view, drawingCache);
            // This broadcast is the one handled by the receiver's ACTION_BOOST branch.
            Intent intent = new Intent(ACTION_BOOST);
            PendingIntent broadcast = PendingIntent.getBroadcast(AppContext.getContext(), 203, intent, 134217728);
            Intrinsics.checkNotNullExpressionValue(broadcast, Strings.text(""));
            views.setOnClickPendingIntent(R.id.content_image_view, broadcast);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Per-frame callback of the 1 → 0 → 1 fade; it stores the alpha and redraws the view widget at
     * the held percent.
     */
    public static final void onAlphaUpdate(ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();
        if (animatedValue == null) {
            throw new NullPointerException(Strings.text(""));
        }
        circleAlpha = (Float) animatedValue;
        INSTANCE.showAnimatedPercent();
    }

    /**
     * Runs on its own thread after a boost tap and asks RunningAppManager to kill each app it
     * lists.
     */
    public static final void stopRunningApps() {
        for (RunningApp app : (ArrayList<RunningApp>) (ArrayList) RunningAppManager.getRunningApps()) {
            RunningAppManager.killApp(app);
        }
    }

    /**
     * Per-frame callback of the drain; each value, such as 63, 62 … 0, becomes animatedPercent and
     * is drawn at once.
     */
    public static final void onPercentUpdate(ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();
        if (animatedValue == null) {
            throw new NullPointerException(Strings.text(""));
        }
        animatedPercent = (Integer) animatedValue;
        INSTANCE.showAnimatedPercent();
    }

    /**
     * Listens for the filtered actions plus ACTION_BOOST, with one more action on API 24 and
     * later. Only senders that hold the given permission are delivered, and delivery happens on
     * workHandler's thread.
     */
    private final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Strings.text(""));
        filter.addAction(Strings.text(""));
        filter.addAction(Strings.text(""));
        filter.addAction(Strings.text(""));
        filter.addAction(Strings.text(""));
        filter.addAction(Strings.text(""));
        filter.addAction(ACTION_BOOST);
        if (Build.VERSION.SDK_INT >= 24) {
            filter.addAction(Strings.text(""));
        }
        try {
            // A failed registration is printed and otherwise ignored.
            AppContext.getContext().registerReceiver(receiver, filter, "com.oh.app.permission.BOOST", workHandler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors, such as unregistering a receiver that is not registered, are printed and ignored.
     */
    private final void unregisterReceiver() {
        try {
            AppContext.getContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws animatedPercent into the view widgets on every call, without the change check that
     * updateWidgets uses; the banner is not animated.
     */
    public final void showAnimatedPercent() {
        Strings.text("");
        if (!enabled) {
            return;
        }
        int percent = BoostWidgetController.animatedPercent;
        if (percent == -1) {
            return;
        }
        try {
            // Keeping viewPercent in step means the first refresh after the animation redraws only
            // if usage differs from the last animated frame.
            viewPercent = percent;
            updateViewWidgets(percent);
        } catch (Throwable e) {
            Intrinsics.stringPlus(Strings.text(""), e);
        }
    }
}
