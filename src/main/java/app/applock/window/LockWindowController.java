/*
 * Manages a full-screen overlay window that holds a LockAppView and is added to or removed from
 * the WindowManager. The constructor builds the window params, inflates the view and wires its
 * unlock listener to report the package and then hide. show() adds the view when it is not
 * showing, then fills it from LockThemeManager and WifiSecurityPrefs and switches between pattern
 * and PIN input. hide() removes it and dismisses any settings popup. The view's isShowing flag
 * keeps add and remove paired.
 */
package app.applock.window;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.oh.app.R;
import com.oh.app.modules.applock.lockscreen.LockAppView;
import com.oh.app.modules.applock.view.LockPatternView;
import com.oh.app.modules.applock.view.PINIndicatorView;
import com.oh.app.modules.applock.view.PINKeyboardView;

import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import lib.text.codec.Strings;
import app.core.ui.AppInfoCache;
import app.lock.monitor.LockThemeManager;
import app.lock.monitor.WifiSecurityPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class LockWindowController {
    public LockAppView lockAppView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    /**
     * Receives the unlocked package name while the overlay is still attached.
     */
    public final UnlockCallback unlockCallback;

    public LockWindowController(UnlockCallback unlockCallback) {
        // Throws at once for a null callback.
        Intrinsics.checkNotNullParameter(unlockCallback, Strings.get(""));
        this.unlockCallback = unlockCallback;
        // If the service lookup returns null, or the inflation at 294 does, the constructor ends
        // in a NullPointerException.
        Object systemService = AppContext.getContext().getSystemService(Strings.get(""));
        if (systemService != null) {
            this.windowManager = (WindowManager) systemService;
            this.windowParams = new WindowManager.LayoutParams();
            // Overlay window type, TYPE_PHONE before Android O
            this.windowParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
            this.windowParams.format = 1;
            this.windowParams.screenOrientation = 3;
            WindowManager.LayoutParams layoutParams = this.windowParams;
            layoutParams.flags = 218105384;
            // -1 is MATCH_PARENT, so the overlay covers the whole screen.
            layoutParams.width = -1;
            layoutParams.height = -1;
            layoutParams.gravity = 48;
            // The layout root must be a LockAppView, or the cast below fails.
            View inflated = View.inflate(AppContext.getContext(), R.layout.layout_lock_app_view, null);
            if (inflated != null) {
                this.lockAppView = (LockAppView) inflated;
                this.lockAppView.setOnUnlockSuccessListener(new LockAppView.UnlockSuccessListener() {
                    @Override
                    public void onUnlock(String packageName) {
                        Intrinsics.checkNotNullParameter(packageName, Strings.get(""));
                        Strings.get("");
                        Intrinsics.stringPlus(Strings.get(""), packageName);
                        // The callback runs before the window is removed, so the caller can act
                        // while the lock is still on screen.
                        LockWindowController.this.unlockCallback.onUnlocked(packageName);
                        LockWindowController.this.unlockAndHide();
                    }
                });
                return;
            }
            throw new NullPointerException(Strings.get(""));
        }
        throw new NullPointerException(Strings.get(""));
    }

    @MainThread
    public final void unlockAndHide() {
        // The Strings.get calls produce values that are not used; the method's only effect is
        // hide().
        Strings.get("");
        Strings.get("");
        hide();
    }

    public final void show() {
        // The flag prevents a second addView of an already attached view; calling show while
        // showing does nothing.
        if (!this.lockAppView.isShowing.get()) {
            try {
                this.windowManager.addView(this.lockAppView, this.windowParams);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            LockAppView view = this.lockAppView;
            // Set right after a successful add, so hide() knows there is something to remove.
            view.isShowing.set(true);
            view.lockType = WifiSecurityPrefs.getPendingStatus();
            view.appName = LockThemeManager.lockTitle;
            view.unlockKey = LockThemeManager.lockPackage;
            String packageName = LockThemeManager.lockPackage;
            Integer cachedColor = LockThemeManager.colorCache.get(packageName);
            // Uses the cached color for the package if present, otherwise computes it with
            // getBackgroundColor; the computed value is not cached here.
            view.themeColor = cachedColor == null ? LockThemeManager.getBackgroundColor(packageName) : cachedColor;
            TextView titleView = view.titleView;
            if (titleView != null) {
                titleView.setText(view.appName);
            }
            View lockContent = view.lockContent;
            if (lockContent != null) {
                lockContent.setVisibility(View.VISIBLE);
            }
            // Bind the unlock views and their listeners only once
            if (!view.viewsInitialized) {
                view.patternView = (LockPatternView) view.findCachedViewById(R.id.gesture_unlock_pattern_view);
                view.pinIndicatorView = (PINIndicatorView) view.findCachedViewById(R.id.pin_indicator_normal_view);
                view.pinKeyboardView = (PINKeyboardView) view.findCachedViewById(R.id.pin_keyboard_normal_view);
                LockPatternView patternView = view.patternView;
                if (patternView != null) {
                    // Alpha 179 of 255 gives white lines at about 70% opacity.
                    patternView.setLineColor(Color.argb(179, 255, 255, 255));
                }
                LockPatternView gestureView = view.patternView;
                if (gestureView != null) {
                    // The lambdas capture this LockAppView; because binding happens once, they
                    // remain attached across later shows.
                    gestureView.setGestureFinishListener((first, second) -> LockAppView.onPatternFinished(view, first, second));
                }
                PINKeyboardView keyboardView = view.pinKeyboardView;
                if (keyboardView != null) {
                    keyboardView.setOnKeyboardClickListener(key -> LockAppView.onPinKeyPressed(view, key));
                }
                PINIndicatorView indicatorView = view.pinIndicatorView;
                if (indicatorView != null) {
                    indicatorView.setOnPINFinishedListener(pin -> LockAppView.onPinFinished(view, pin));
                }
                view.viewsInitialized = true;
            }
            TextView appNameView = view.appNameView;
            if (appNameView != null) {
                appNameView.setText(view.appName);
            }
            ImageView appIconView = view.appIconView;
            if (appIconView != null) {
                appIconView.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(view.unlockKey));
            }
            // 101: pattern lock, 102: PIN lock
            int lockType = view.lockType;
            // A type other than 101 or 102 leaves the three input views as the previous show left
            // them.
            if (lockType != 101) {
                if (lockType == 102) {
                    LockPatternView patternView = view.patternView;
                    if (patternView != null) {
                        patternView.setVisibility(View.GONE);
                    }
                    PINKeyboardView keyboardView = view.pinKeyboardView;
                    if (keyboardView != null) {
                        keyboardView.setVisibility(View.VISIBLE);
                    }
                    PINIndicatorView indicatorView = view.pinIndicatorView;
                    if (indicatorView != null) {
                        indicatorView.setVisibility(View.VISIBLE);
                    }
                    PINIndicatorView indicatorToReset = view.pinIndicatorView;
                    if (indicatorToReset != null) {
                        // Clears digits entered during an earlier display.
                        indicatorToReset.reset();
                    }
                }
            } else {
                LockPatternView patternView = view.patternView;
                if (patternView != null) {
                    patternView.setVisibility(View.VISIBLE);
                }
                LockPatternView pathView = view.patternView;
                if (pathView != null) {
                    // Whether the drawn pattern path is hidden follows the isNotifyEnabled
                    // preference on every show.
                    pathView.setPathHide(WifiSecurityPrefs.isNotifyEnabled());
                }
                PINKeyboardView keyboardView = view.pinKeyboardView;
                if (keyboardView != null) {
                    keyboardView.setVisibility(View.GONE);
                }
                PINIndicatorView indicatorView = view.pinIndicatorView;
                if (indicatorView != null) {
                    indicatorView.setVisibility(View.GONE);
                }
            }
            View backgroundView = view.backgroundView;
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(view.themeColor);
            }
            // A PIN lock without stored credentials gets no menu. Otherwise the menu is shown and
            // a new SettingsPopup is built on each show, which needs a non-null menuAnchor.
            if (view.lockType == 102 && !WifiSecurityPrefs.hasCredentials()) {
                ImageView menuButton = view.menuButton;
                if (menuButton != null) {
                    menuButton.setVisibility(View.GONE);
                }
            } else {
                ImageView menuButton = view.menuButton;
                if (menuButton != null) {
                    menuButton.setVisibility(View.VISIBLE);
                }
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, Strings.get(""));
                View menuAnchor = view.menuAnchor;
                Intrinsics.checkNotNull(menuAnchor);
                view.settingsPopup = view.new SettingsPopup(context, menuAnchor);
            }
            // Logged once for each show that actually adds the window.
            Analytics.logEvent(Strings.get(""), null);
        }
    }

    @MainThread
    public final void hide() {
        // An early return when hidden keeps removeViewImmediate from running on a detached view.
        if (this.lockAppView.isShowing.get()) {
            try {
                this.windowManager.removeViewImmediate(this.lockAppView);
            } catch (RuntimeException e) {
                // The error is only printed; isShowing is still cleared below, so the view counts
                // as hidden and a later show will try to add it.
                e.printStackTrace();
            }
        } else {
            return;
        }
        LockAppView lockAppView = this.lockAppView;
        lockAppView.isShowing.set(false);
        LockAppView.SettingsPopup settingsPopup = lockAppView.settingsPopup;
        if (settingsPopup != null) {
            // Dismissed so the popup does not stay on screen after its window is gone.
            settingsPopup.popupWindow.dismiss();
        }
    }

    /**
     * Implemented by the caller to learn which package was unlocked.
     */
    public interface UnlockCallback {
        void onUnlocked(String packageName);
    }
}
