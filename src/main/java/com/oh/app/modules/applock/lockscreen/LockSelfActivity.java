/*
 * Activity that asks for the stored pattern or PIN and ends with RESULT_OK on a match or
 * RESULT_CANCELED when the user backs out. onStart and onNewIntent call updateLockMode, which uses
 * WifiSecurityPrefs.getPendingStatus to show either the pattern view or the PIN views. The
 * listeners set in onCreate check each entry; on a match they store DeviceInfo.now() in
 * AppLockGuardActivity.verifiedVersionCode before finishing. On a mismatch they shake the title
 * texts, and the end of that animation clears the PIN dots. The options menu toggles pattern-path
 * hiding and opens SecurityQuestionVerifyActivity for a forgotten password.
 */
package com.oh.app.modules.applock.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.oh.app.R;
import com.oh.app.modules.applock.view.LockPatternView;
import com.oh.app.modules.applock.view.PINIndicatorView;
import com.oh.app.modules.applock.view.PINKeyboardView;
import com.oh.app.view.RobotoMediumTextView;

import lib.text.codec.Strings;
import app.lock.monitor.WifiSecurityPrefs;
import app.applock.activity.AppLockGuardActivity;
import app.applock.activity.LockActivityBase;
import lib.common.ui.statusbar.StatusBarHelper;
import shared.app.util.system.device.DeviceInfo;
import common.build.generated.outline.MenuHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LockSelfActivity extends LockActivityBase {
    public TextView titleText;

    public TextView subtitleText;

    public LockPatternView patternView;

    public PINIndicatorView pinIndicator;

    public PINKeyboardView pinKeyboard;

    /**
     * Loaded on the first failure and reused for every later one.
     */
    public Animation shakeAnimation;

    /**
     * Maps a view id to the view found for it; filled by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_lock_self);
        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.prepare();
        statusBarHelper.apply();
        ((RelativeLayout) findCachedView(R.id.rootView)).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView titleText = (RobotoMediumTextView) findCachedView(R.id.lock_self_title_text);
        this.titleText = titleText;
        TextView subtitleText = (TextView) findCachedView(R.id.lock_self_subtitle_text);
        this.subtitleText = subtitleText;
        LockPatternView patternView = (LockPatternView) findCachedView(R.id.lock_self_lock_pattern_view);
        this.patternView = patternView;
        // Receives the number of points drawn and the resulting key string for each finished
        // gesture.
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinish(int i, String str) {
                // A gesture of fewer than 4 points is rejected as wrong without comparing it to
                // the stored pattern.
                if (i < 4) {
                    LockPatternView patternView = LockSelfActivity.this.patternView;
                    if (patternView != null) {
                        patternView.setDisplayMode(3);
                    } else {
                        // When the field is null, this branch throws Kotlin's
                        // UninitializedPropertyAccessException; the same pattern guards each field
                        // access in this class.
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                    LockSelfActivity.this.shakeErrorFeedback();
                } else if (TextUtils.equals(str, WifiSecurityPrefs.getPatternPassword())) {
                    LockPatternView patternView = LockSelfActivity.this.patternView;
                    if (patternView != null) {
                        patternView.setDisplayMode(2);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                    Activity activity = LockSelfActivity.this;
                    // Records the current time for AppLockGuardActivity before finishing, so it
                    // can see that a check just succeeded.
                    AppLockGuardActivity.verifiedVersionCode = DeviceInfo.now();
                    // -1 is RESULT_OK; the transition uses the none animation for both enter and
                    // exit.
                    activity.setResult(-1);
                    activity.overridePendingTransition(R.anim.none, R.anim.none);
                    activity.finish();
                } else {
                    LockPatternView patternView2 = LockSelfActivity.this.patternView;
                    if (patternView2 != null) {
                        patternView2.setDisplayMode(3);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                    LockSelfActivity.this.shakeErrorFeedback();
                }
            }
        });
        PINIndicatorView pinIndicator = (PINIndicatorView) findCachedView(R.id.lock_self_pin_indicator_view);
        this.pinIndicator = pinIndicator;
        // The indicator calls onPinFinished with the entered PIN once entry is complete.
        pinIndicator.setOnPINFinishedListener(pin -> onPinFinished(this, pin));
        PINKeyboardView pinKeyboard = (PINKeyboardView) findCachedView(R.id.lock_self_pin_unlock_view);
        this.pinKeyboard = pinKeyboard;
        // Each keyboard press is forwarded to onPinKeyPressed.
        pinKeyboard.setOnKeyboardClickListener(key -> onPinKeyPressed(this, key));
    }

    /**
     * Compares the PIN with the value from getLastConnectedWifi(); on a match it records the time,
     * returns RESULT_OK and finishes.
     */
    public static final void onPinFinished(LockSelfActivity activity, String str) {
        if (TextUtils.equals(str, WifiSecurityPrefs.getLastConnectedWifi())) {
            PINIndicatorView pinIndicator = activity.pinIndicator;
            if (pinIndicator != null) {
                pinIndicator.setDisplayMode(2);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
            AppLockGuardActivity.verifiedVersionCode = DeviceInfo.now();
            activity.setResult(-1);
            activity.overridePendingTransition(R.anim.none, R.anim.none);
            activity.finish();
            // Clears the dots after finish(); the activity is still alive at this point, so the
            // indicator can still be used.
            pinIndicator = activity.pinIndicator;
            if (pinIndicator != null) {
                pinIndicator.clear();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        } else {
            PINIndicatorView pinIndicator = activity.pinIndicator;
            if (pinIndicator != null) {
                pinIndicator.setDisplayMode(3);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
            // On a mismatch the dots are cleared only when the shake ends, so the wrong entry
            // stays visible for the length of the animation.
            activity.shakeErrorFeedback();
        }
    }

    /**
     * A non-negative key adds that digit; a negative key deletes the last digit.
     */
    public static final void onPinKeyPressed(LockSelfActivity activity, int n) {
        PINIndicatorView pinIndicator = activity.pinIndicator;
        if (n >= 0) {
            if (pinIndicator != null) {
                pinIndicator.addDigit(n);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        } else {
            if (pinIndicator != null) {
                pinIndicator.removeDigit();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        }
    }

    /**
     * Plays the shake on both title and subtitle; the same Animation instance drives both views.
     */
    public final void shakeErrorFeedback() {
        // Loads the animation and attaches its end listener only once, so repeated failures do not
        // stack listeners.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right_shake);

            Animation shakeAnimation = this.shakeAnimation;
            if (shakeAnimation != null) {
                shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clears the PIN dots after every shake, including after a pattern
                        // failure, when the PIN views may be hidden.
                        PINIndicatorView pinView = pinIndicator;
                        if (pinView != null) {
                            pinView.clear();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                            throw null;
                        }
                    }
                });
            }
        }

        TextView titleText = this.titleText;
        if (titleText != null) {
            titleText.startAnimation(shakeAnimation);
            TextView subtitleText = this.subtitleText;
            if (subtitleText != null) {
                subtitleText.startAnimation(shakeAnimation);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }

    // State is intentionally not saved.
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {}

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the lock mode each time the activity becomes visible, so a change made
        // elsewhere takes effect on return.
        updateLockMode();
    }

    /**
     * For 101, shows the pattern view, applies the stored path-hide flag and hides both PIN views.
     * For 102, shows the PIN views with no digits and hides the pattern view. Any other value
     * leaves visibility as it was.
     */
    public final void updateLockMode() {
        LockPatternView patternView;
        View view;
        switch (WifiSecurityPrefs.getPendingStatus()) {
            case 101:
                patternView = this.patternView;
                if (patternView != null) {
                    patternView.setVisibility(View.VISIBLE);
                    patternView = this.patternView;
                    if (patternView != null) {
                        patternView.setPathHide(WifiSecurityPrefs.isNotifyEnabled());
                        view = this.pinKeyboard;
                        if (view != null) {
                            view.setVisibility(View.GONE);
                            view = this.pinIndicator;
                            if (view != null) {
                                view.setVisibility(View.GONE);
                                // Exits the switch here, so the 102 branch below never runs for
                                // 101.
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
            case 102:
                view = this.pinKeyboard;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    view = this.pinIndicator;
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                        PINIndicatorView pinIndicator = this.pinIndicator;
                        if (pinIndicator != null) {
                            // Clears leftover digits so each PIN entry starts empty.
                            pinIndicator.clear();
                            view = this.patternView;
                            if (view != null) {
                                view.setVisibility(View.GONE);
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
        }
    }

    /**
     * Returns a cached view if the id is a key in the cache; otherwise looks it up and caches it
     * only when found, so absent ids are searched again on each call.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = viewCache;
        Integer key = id;
        View view;
        if (cache.containsKey(key)) {
            view = viewCache.get(key);
        } else {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(key, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        // 0 is RESULT_CANCELED, so the caller sees no successful check.
        setResult(0);
        overridePendingTransition(R.anim.none, R.anim.none);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lock_self, menu);
        MenuItem gestureLineHideItem = menu.findItem(R.id.gesture_line_hide);
        // 101 labels the path-visibility item from the stored flag, 102 hides it, and any other
        // status keeps the item visible with its default title.
        switch (WifiSecurityPrefs.getPendingStatus()) {
            case 101:
                boolean isNotifyEnabled = WifiSecurityPrefs.isNotifyEnabled();
                int titleId;
                if (isNotifyEnabled) {
                    titleId = R.string.app_lock_visible_patterns;
                } else {
                    titleId = R.string.app_lock_invisible_patterns;
                }
                gestureLineHideItem.setTitle(titleId);
                break;
            case 102:
                gestureLineHideItem.setVisible(false);
                break;
            default:
                break;
        }
        MenuItem forgetPasswordItem = menu.findItem(R.id.forget_password);
        // The forget-password item stays only when credentials are stored.
        if (!WifiSecurityPrefs.hasCredentials()) {
            forgetPasswordItem.setVisible(false);
        }

        // Hides the settings entry when both of its sub-items are hidden, so an empty submenu is
        // never shown.
        if ((!gestureLineHideItem.isVisible()) && (!forgetPasswordItem.isVisible())) {
            menu.findItem(R.id.setting).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one, then refreshes the
        // lock mode.
        setIntent(intent);
        updateLockMode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isGestureVisible;
        // Resolves the selected item's id through MenuHelper before switching on it.
        int itemId = MenuHelper.itemIdOf("", item);

        switch (itemId) {
            // The up button cancels in the same way as back.
            case android.R.id.home:
                setResult(0);
                overridePendingTransition(R.anim.none, R.anim.none);
                finish();
                break;
            case R.id.gesture_line_hide:
                // Inverts the stored flag, saves it and applies it to the pattern path. Example: a
                // stored true gives false, so setPathHide(false) shows the path and the title
                // becomes the invisible-patterns string.
                isGestureVisible = !WifiSecurityPrefs.isNotifyEnabled();
                WifiSecurityPrefs.setAutoScanEnabled(isGestureVisible);
                if (patternView != null) {
                    patternView.setPathHide(isGestureVisible);
                    // The title is chosen after the write, so it reflects the new value.
                    item.setTitle(WifiSecurityPrefs.isNotifyEnabled() ? R.string.app_lock_visible_patterns : R.string.app_lock_invisible_patterns);
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            case R.id.forget_password:
                // The non-short-circuit OR evaluates both lengths; either one being empty blocks
                // the recovery screen.
                boolean isMissing = WifiSecurityPrefs.getWifiKey().length() == 0
                        | WifiSecurityPrefs.getWifiSsid().length() == 0;

                if (isMissing) {
                    // Shows a long toast instead of starting the recovery screen.
                    Toast.makeText(this, Strings.decode(""), Toast.LENGTH_LONG).show();
                } else {
                    // SINGLE_TOP | CLEAR_TOP
                    startActivity(new Intent(this, SecurityQuestionVerifyActivity.class)
                            .addFlags(603979776));
                }
                break;
            default:
                break;
        }
        // Every branch that does not throw ends here, so the superclass also sees each selection.
        return super.onOptionsItemSelected(item);
    }
}
