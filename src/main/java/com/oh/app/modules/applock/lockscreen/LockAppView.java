/*
 * Hosts the app-lock screen: after inflation it looks up its child views, caches them by id, and
 * stores them in public fields, some under two names. The settings button opens a SettingsPopup
 * that can toggle whether the drawn pattern path is hidden and can open
 * SecurityQuestionVerifyActivity. The static handlers onPatternFinished, onPinFinished and
 * onPinKeyPressed take a finished pattern, a finished PIN or a single key press and compare the
 * entry with values read from WifiSecurityPrefs. On a match they set the input view's display mode
 * and, 200 ms later, report unlockKey to the registered UnlockSuccessListener.
 */
package com.oh.app.modules.applock.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.oh.app.R;
import com.oh.app.modules.applock.view.LockPatternView;
import com.oh.app.modules.applock.view.PINIndicatorView;
import com.oh.app.modules.applock.view.PINKeyboardView;
import com.oh.app.view.RobotoMediumTextView;

import app.lock.monitor.WifiSecurityPrefs;
import app.applock.window.LockLayoutChangeListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LockAppView extends RelativeLayout {
    /**
     * Receives the view's unlockKey field when a pattern or PIN entry matches.
     */
    public interface UnlockSuccessListener {
        void onUnlock(String lockKey);
    }

    public View appLockBackground;
    public View unlockArea;
    public View traditionUnlockArea;
    public ViewGroup titleArea;
    public View rightUpperCorner;
    public RelativeLayout lockPanelArea;
    public RelativeLayout lockPanelAdLayer;

    public TextView titleAppName;
    public AppCompatImageView settingsButton;
    public LockPatternView patternView;
    public ImageView lockPanelAppIcon;
    public TextView lockPanelAppName;
    public PINIndicatorView pinIndicator;
    public PINKeyboardView pinKeyboard;
    public int prevLockType;
    public int lastLockType;
    public boolean isInitialized;

    /**
     * Compared with 101 in showSettingsPopup; only that value shows the pattern-visibility item.
     */
    public int lockType;

    // State and names the window controller (LockWindowController) uses.
    public final AtomicBoolean isShowing = new AtomicBoolean(false);
    public String appName = "";
    public int themeColor;
    public boolean viewsInitialized;
    public int currentOrientation = -1;
    public int initialOrientation;
    /**
     * titleView through lockContent are set in onFinishInflate as second references to
     * titleAppName, lockPanelAppName, lockPanelAppIcon, appLockBackground, settingsButton,
     * rightUpperCorner and traditionUnlockArea.
     */
    public TextView titleView;
    public TextView appNameView;
    public ImageView appIconView;
    public View backgroundView;
    public ImageView menuButton;
    public View menuAnchor;
    public View lockContent;
    public PINIndicatorView pinIndicatorView;
    public PINKeyboardView pinKeyboardView;

    public View findCachedViewById(int id) {
        return findCachedView(id);
    }

    /**
     * Maps a view id to the child found for it; filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Returns the cached child when present, otherwise runs findViewById and caches a non-null
     * result. Ids that find nothing are not stored, so each later call for them searches the tree
     * again.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            viewCache.put(id, findViewById);
            view = findViewById;
        }
        return view;
    }

    /**
     * Passes a default style attribute of 0 and registers a LockLayoutChangeListener that receives
     * this view, so it runs on every layout change.
     */
    public LockAppView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        addOnLayoutChangeListener(new LockLayoutChangeListener(this));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        appLockBackground = findCachedView(R.id.app_lock_background);
        // Each cast assumes the inflated layout uses that class for the id and throws
        // ClassCastException otherwise; a missing id yields null, which casts without error.
        unlockArea = (PercentRelativeLayout) findCachedView(R.id.unlock_area);
        traditionUnlockArea = (PercentRelativeLayout) findCachedView(R.id.tradition_unlock_area);
        titleArea = (RelativeLayout) findCachedView(R.id.title_app_area);
        titleAppName = (RobotoMediumTextView) findCachedView(R.id.title_app_name);
        rightUpperCorner = findCachedView(R.id.right_upper_corner);
        AppCompatImageView settingsView = (AppCompatImageView) findCachedView(R.id.right_upper_settings);
        settingsButton = settingsView;
        // Attaches the click handler only if the layout has the settings view; the handler passes
        // the clicked view to showSettingsPopup.
        if (settingsView != null) {
            settingsView.setOnClickListener(v -> showSettingsPopup(this, v));
        }
        lockPanelArea = (RelativeLayout) findCachedView(R.id.lock_panel_area);
        lockPanelAppIcon = (ImageView) findCachedView(R.id.lock_panel_app_icon);
        lockPanelAppName = (TextView) findCachedView(R.id.lock_panel_app_name);
        lockPanelAdLayer = (RelativeLayout) findCachedView(R.id.lock_panel_ad_layer_view);
        // The alias fields take whatever the lookups above returned, including null.
        titleView = titleAppName;
        appNameView = lockPanelAppName;
        appIconView = lockPanelAppIcon;
        backgroundView = appLockBackground;
        menuButton = settingsButton;
        menuAnchor = rightUpperCorner;
        lockContent = traditionUnlockArea;
        // The PIN views are looked up last, and the handlers below null-check them before each
        // use.
        pinIndicator = (PINIndicatorView) findCachedView(R.id.pin_indicator_normal_view);
        pinKeyboard = (PINKeyboardView) findCachedView(R.id.pin_keyboard_normal_view);
    }

    /**
     * Wraps a PopupWindow built from layout_popup_window and remembers the view it should drop
     * down from.
     */
    public final class SettingsPopup {
        public PopupWindow popupWindow;
        public final View anchorView;

        /**
         * Flips the stored visibility flag and applies it to the pattern path. Example: if
         * isNotifyEnabled() is true, the text becomes the invisible-patterns string,
         * setPathHide(false) shows the path, and false is written back.
         */
        public static final void onVisibilityToggle(TextView textView, LockAppView lockAppView, SettingsPopup settingsPopup, View view) {
            boolean isNotifyEnabled = WifiSecurityPrefs.isNotifyEnabled();
            if (isNotifyEnabled) {
                textView.setText(lockAppView.getContext().getString(R.string.app_lock_invisible_patterns));
                LockPatternView patternView = lockAppView.patternView;
                if (patternView != null) {
                    patternView.setPathHide(false);
                }
                isNotifyEnabled = false;
            } else {
                isNotifyEnabled = true;
                textView.setText(lockAppView.getContext().getString(R.string.app_lock_visible_patterns));
                LockPatternView patternView = lockAppView.patternView;
                if (patternView != null) {
                    patternView.setPathHide(true);
                }
            }
            // The new value is written with setAutoScanEnabled and read elsewhere with
            // isNotifyEnabled, so the two must refer to the same preference for the toggle to
            // alternate.
            WifiSecurityPrefs.setAutoScanEnabled(isNotifyEnabled);
            // Dismisses the popup after each toggle, so the user reopens it to see the updated
            // label.
            settingsPopup.popupWindow.dismiss();
        }

        /**
         * Uses the view's own context to start the verification activity, then closes the popup.
         */
        public static final void onForgetPasswordClick(LockAppView lockAppView, SettingsPopup settingsPopup, View view) {
            // NEW_TASK | CLEAR_TOP | SINGLE_TOP
            lockAppView.getContext().startActivity(new Intent(
                    lockAppView.getContext(), SecurityQuestionVerifyActivity.class)
                    .addFlags(872415232));
            settingsPopup.popupWindow.dismiss();
        }

        /**
         * Builds a focusable popup sized to its content in both directions; being focusable, it
         * takes input focus while shown.
         */
        public SettingsPopup(Context context, View view) {
            anchorView = view;
            PopupWindow popupWindow = new PopupWindow(View.inflate(
                    context, R.layout.layout_popup_window, null),
                    -2/*WRAP_CONTENT*/,
                    -2/*WRAP_CONTENT*/,
                    true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            this.popupWindow = popupWindow;
        }
    }

    /**
     * showSettingsPopup does nothing while this is null.
     */
    public SettingsPopup settingsPopup;

    public final AtomicBoolean isUnlocking = new AtomicBoolean(false);

    /**
     * Reconfigures the popup's items each time it is opened, so their visibility and labels follow
     * the current lockType and preferences.
     */
    public static final void showSettingsPopup(LockAppView lockAppView, View view) {
        final TextView visibleTextView;
        final SettingsPopup settingsPopup = lockAppView.settingsPopup;
        if (settingsPopup != null) {
            final View visibleAreaView = settingsPopup.popupWindow.getContentView().findViewById(R.id.popup_window_item_pattern_visible_area);
            visibleTextView = (TextView) settingsPopup.popupWindow.getContentView().findViewById(R.id.popup_window_item_pattern_visible_text_view);
            // The pattern-visibility item is VISIBLE (0) only when lockType is 101 and GONE (8)
            // for any other value; its label shows the current stored flag.
            if (lockAppView.lockType == 101) {
                visibleAreaView.setVisibility(0);
                if (WifiSecurityPrefs.isNotifyEnabled()) {
                    visibleTextView.setText(lockAppView.getContext().getString(R.string.app_lock_visible_patterns));
                } else {
                    visibleTextView.setText(lockAppView.getContext().getString(R.string.app_lock_invisible_patterns));
                }
                // A new listener replaces the one from the previous opening, capturing the current
                // text view and popup.
                visibleAreaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsPopup.onVisibilityToggle(visibleTextView, lockAppView, settingsPopup, v);
                    }
                });
            } else {
                visibleAreaView.setVisibility(8);
            }

            final View forgetPasswordArea = settingsPopup.popupWindow.getContentView().findViewById(R.id.popup_window_item_forget_password_area);
            // The forget-password item is shown only when WifiSecurityPrefs reports stored
            // credentials.
            if (WifiSecurityPrefs.hasCredentials()) {
                forgetPasswordArea.setVisibility(0);
                forgetPasswordArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsPopup.onForgetPasswordClick(lockAppView, settingsPopup, v);
                    }
                });
            } else {
                forgetPasswordArea.setVisibility(8);
            }
            SettingsPopup popup = settingsPopup;
            View anchor = settingsPopup.anchorView;
            // Drops the popup below the anchor, shifted right by the popup_window_layout_width
            // dimension and not shifted vertically.
            popup.popupWindow.showAsDropDown(anchor,
                    lockAppView.getResources().getDimensionPixelSize(R.dimen.popup_window_layout_width), 0);
        }
    }

    public final void setOnUnlockSuccessListener(UnlockSuccessListener unlockSuccessListener) {
        this.unlockSuccessListener = unlockSuccessListener;
    }

    public UnlockSuccessListener unlockSuccessListener;
    public String savedKey = "";
    public String unlockKey = "";
    public int savedTag = -1;

    /**
     * Reports unlockKey to the listener if one is set; no listener means the success is silently
     * ignored.
     */
    public static final void notifyUnlockSuccess(LockAppView lockAppView) {
        UnlockSuccessListener unlockSuccessListener = lockAppView.unlockSuccessListener;
        if (unlockSuccessListener != null) {
            unlockSuccessListener.onUnlock(lockAppView.unlockKey);
        }
    }

    /**
     * Same report as notifyUnlockSuccess, then empties the PIN indicator so the next lock starts
     * with no digits.
     */
    public static final void notifyUnlockAndResetPin(LockAppView lockAppView) {
        UnlockSuccessListener unlockSuccessListener = lockAppView.unlockSuccessListener;
        if (unlockSuccessListener != null) {
            unlockSuccessListener.onUnlock(lockAppView.unlockKey);
        }
        PINIndicatorView pinIndicator = lockAppView.pinIndicator;
        if (pinIndicator != null) {
            pinIndicator.clear();
        }
    }

    // Unlock result reporting hook; intentionally does nothing.
    private void setUnlockFlurry(boolean success) {}

    /**
     * Compares the finished pattern key with the stored pattern password using null-safe equality;
     * count does not affect the result.
     */
    public static final void onPatternFinished(LockAppView lockAppView, int count, String key) {
        boolean isSuccess;
        if (Intrinsics.areEqual(key, WifiSecurityPrefs.getPatternPassword())) {
            LockPatternView patternView = lockAppView.patternView;
            if (patternView != null) {
                // Mode 2 is set on a match and mode 3 on a mismatch, before any listener is
                // notified.
                patternView.setDisplayMode(2);
            }
            // The 200 ms delay lets the match mode be drawn before the listener acts; posting
            // through getHandler() requires the view to be attached.
            lockAppView.getHandler().postDelayed(() -> notifyUnlockSuccess(lockAppView), 200L);
            isSuccess = true;
        } else {
            LockPatternView patternView = lockAppView.patternView;
            if (patternView != null) {
                patternView.setDisplayMode(3);
            }
            isSuccess = false;
        }
        lockAppView.setUnlockFlurry(isSuccess);
    }

    /**
     * Same flow as onPatternFinished, for a completed PIN string.
     */
    public static final void onPinFinished(LockAppView lockAppView, String str) {
        boolean isSuccess;
        // The PIN is compared with the value from getLastConnectedWifi(), using null-safe
        // equality.
        if (Intrinsics.areEqual(str, WifiSecurityPrefs.getLastConnectedWifi())) {
            PINIndicatorView pinIndicator = lockAppView.pinIndicator;
            if (pinIndicator != null) {
                pinIndicator.setDisplayMode(2);
            }
            // On a match, the listener is notified after 200 ms and the indicator is cleared in
            // the same step; on a mismatch the digits stay.
            lockAppView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LockAppView.notifyUnlockAndResetPin(lockAppView);
                }
            }, 200L);
            isSuccess = true;
        } else {
            PINIndicatorView pinIndicator = lockAppView.pinIndicator;
            if (pinIndicator != null) {
                pinIndicator.setDisplayMode(3);
            }
            isSuccess = false;
        }
        lockAppView.setUnlockFlurry(isSuccess);
    }

    /**
     * A key value of 0 or more adds that digit to the indicator; any negative value removes the
     * last digit.
     */
    public static final void onPinKeyPressed(LockAppView lockAppView, int n) {
        PINIndicatorView pinIndicator = lockAppView.pinIndicator;
        if (n >= 0) {
            if (pinIndicator != null) {
                pinIndicator.addDigit(n);
            }
        } else {
            if (pinIndicator != null) {
                pinIndicator.removeDigit();
            }
        }
    }
}
