/*
 * Shows an alert item outside the app. When overlay drawing is allowed, it inflates a bottom alert
 * layout, fills it from the item and adds it to the window manager as a floating view; otherwise
 * it starts ExternalAlertActivity. The constructor prepares one LayoutParams that every added view
 * reuses. The close and jump buttons each remove that same view at once and log an event with the
 * item's title. Close also lowers a CountedAlert's shown count, and jump opens the main screen
 * before removing the view.
 */
package app.alert.window;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.R;
import com.oh.app.modules.externalalert.ExternalAlertActivity;
import com.oh.app.view.CommonGreenButton;

import lib.text.codec.Strings;
import app.notification.action.ActivityLauncher;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import app.main.permission.check.AppStateChecker;
import kotlin.jvm.internal.Intrinsics;

public final class ExternalAlertWindow {
    /**
     * The application context, so views and intents hold no activity.
     */
    public final Context context = AppContext.getContext();
    /**
     * Bound to the main looper and exposed by getHandler for callers posting UI work; nothing in
     * this class posts to it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    public ExternalAlertWindow() {
        Object systemService = AppContext.getContext().getSystemService(Strings.decode(""));
        // A null service makes construction fail with a NullPointerException rather than leave
        // windowManager unset.
        if (systemService != null) {
            this.windowManager = (WindowManager) systemService;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Application overlay window on Android O and later, phone window before.
            layoutParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
            // RGBA_8888 pixel format, orientation taken from the activity behind, and centred
            // gravity.
            layoutParams.format = 1;
            layoutParams.screenOrientation = 3;
            layoutParams.gravity = 17;
            // Not focusable, laid out without screen limits.
            layoutParams.flags = 520;
            this.layoutParams = layoutParams;
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }

    public static final void show(ExternalAlertWindow alertWindow, AlertItem item) {
        Intrinsics.checkNotNullParameter(alertWindow, Strings.decode(""));
        Intrinsics.checkNotNullParameter(item, Strings.decode(""));
        // Checked on each call, so one window switches between overlay and activity as the
        // permission changes.
        boolean overlayAllowed = AppStateChecker.canShowOverlay();
        Strings.decode("");
        if (overlayAllowed) {
            Strings.decode("");
            // A failure in inflating, binding or adding the view is printed and dropped, so the
            // shown event is logged only after addView succeeds.
            try {
                WindowManager windowManager = alertWindow.windowManager;
                View inflate = LayoutInflater.from(alertWindow.context).inflate(R.layout.external_alert_bottom, null);
                Intrinsics.checkNotNullExpressionValue(inflate, "");
                View view = inflate;
                // The listeners set below capture this view, so each click removes exactly the
                // view added here.
                ExternalAlertHelper.bindAlertView(view, item);
                ((AppCompatImageView) view.findViewById(R.id.closeImageView)).setOnClickListener(clicked -> onCloseClicked(item, alertWindow, view, clicked));
                ((CommonGreenButton) view.findViewById(R.id.jumpButton)).setOnClickListener(clicked -> onJumpClicked(view, item, alertWindow, clicked));
                windowManager.addView(inflate, alertWindow.layoutParams);
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), item.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without overlay permission the alert is shown as an activity.
            Strings.decode("");
            Context context = alertWindow.context;
            Intrinsics.checkNotNullExpressionValue(context, Strings.decode(""));
            Intent intent = new Intent(alertWindow.context, ExternalAlertActivity.class);
            // The flags include a new-task flag, since the launch comes from the application
            // context rather than from an activity.
            intent.setFlags(809533440);
            ActivityLauncher.launch(context, intent);
        }
    }

    public final Handler getHandler() {
        return mainHandler;
    }

    /**
     * Instance form of the static show, passing this window.
     */
    public final void show(AlertItem item) {
        show(this, item);
    }

    public static final void onCloseClicked(AlertItem item, ExternalAlertWindow alertWindow, View view, View view2) {
        Intrinsics.checkNotNullParameter(item, Strings.decode(""));
        Intrinsics.checkNotNullParameter(alertWindow, Strings.decode(""));
        // Only CountedAlert items track a shown count; plain AlertItem subclasses such as
        // NamedTimedItem skip this step.
        if (item instanceof CountedAlert) {
            ((CountedAlert) item).decrementShownCount();
        }
        // Detaches the view synchronously before the close event is logged.
        alertWindow.windowManager.removeViewImmediate(view);
        Analytics.logEvent(Strings.decode(""), Strings.decode(""), item.getTitle());
    }

    public static final void onJumpClicked(View view, AlertItem item, ExternalAlertWindow alertWindow, View v) {
        Intrinsics.checkNotNullParameter(item, Strings.decode(""));
        Intrinsics.checkNotNullParameter(alertWindow, Strings.decode(""));
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, Strings.decode(""));
        // Launches with the view's context first; if that throws, the overlay stays up and no
        // event is logged.
        ExternalAlertHelper.launchMainActivity(context, item);
        alertWindow.windowManager.removeViewImmediate(view);
        Analytics.logEvent(Strings.decode(""), Strings.decode(""), item.getTitle());
    }
}
