/*
 * Runs the app-lock guide step where the user sets a lock secret, either a pattern or a PIN,
 * entering it once and then again to confirm. The state lives in four fields: inputMode chooses
 * pattern (101) or PIN (102), setupStep moves through 1 to 4, password keeps the first entry, and
 * mismatchCount counts failed confirmations. The gesture, keypad, PIN-finished, option and reset
 * listeners change these fields and then call refreshUi to redraw. On a matching confirmation the
 * secret and mode go into LockStateHolder, and 500 ms later finishSetup saves them with the
 * pending packages to WifiSecurityPrefs and opens AppLockHomeActivity.
 */
package com.oh.app.modules.applock.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.oh.app.R;
import com.oh.app.modules.applock.main.AppLockHomeActivity;
import com.oh.app.modules.applock.view.LockPatternView;
import com.oh.app.modules.applock.view.PINIndicatorView;
import com.oh.app.modules.applock.view.PINKeyboardView;
import com.oh.app.view.RobotoMediumTextView;

import lib.text.codec.Strings;
import app.lock.monitor.WifiSecurityPrefs;
import app.applock.activity.LockActivityBase;
import app.applock.state.LockStateHolder;
import app.core.framework.analytics.Analytics;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

public final class GuidePasswordSetActivity extends LockActivityBase {

    public TextView titleText;
    public TextView subtitleText;
    public PINIndicatorView pinIndicatorView;
    public LockPatternView lockPatternView;
    public TextView optionText;
    public TextView resetView;
    public PINKeyboardView pinKeyboardView;

    /**
     * Copied into LockStateHolder.lockType when a confirmation matches, so finishSetup can tell
     * which password setter to call; onOptionClick toggles it between the two values.
     */
    public int inputMode;
    /**
     * 1 means waiting for the first entry, 2 is a passing state that refreshUi turns into 3 at
     * once, 3 means waiting for the confirming entry, and 4 means confirmed, with input blocked
     * until finishSetup runs.
     */
    public int setupStep;
    /**
     * Holds the first entry (a gesture string or a PIN) so the step 3 entry can be compared with
     * it; it is cleared on a mode switch or reset, but not when onMismatch restarts.
     */
    public String password = "";
    /**
     * Counts failed step 3 confirmations. It goes back to 0 after two failures, a mode switch or a
     * reset.
     */
    public int mismatchCount;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper; it only
     * schedules the delayed finishSetup call after a match.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.activity_guide_password_set;
        setContentView(layoutId);
        // Every view lookup in this activity goes through findCachedView, so views found once are
        // served from viewCache afterwards.
        Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.setup();
        statusBarHelper.apply();

        RelativeLayout root = (RelativeLayout) findCachedView(R.id.rootView);
        // Pushes the root content down by the status bar height, so the toolbar is not drawn under
        // the status bar that StatusBarHelper has just set up.
        root.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

        titleText = (RobotoMediumTextView) findCachedView(R.id.guide_password_set_title_text);
        subtitleText = (TextView) findCachedView(R.id.guide_password_set_subtitle_text);
        optionText = (TextView) findCachedView(R.id.guide_password_set_option_text);
        LinearLayout optionArea = (LinearLayout) findCachedView(R.id.guide_password_set_option_area);
        // The listeners below call the static handlers with this activity, so all state changes go
        // through the instance fields.
        optionArea.setOnClickListener(view -> onOptionClick(this, view));

        resetView = (TextView) findCachedView(R.id.guide_password_set_reset_first_set_view);
        if (resetView != null) {
            resetView.setOnClickListener(view -> onResetClick(this, view));
        }

        lockPatternView = (LockPatternView) findCachedView(R.id.guide_password_set_lock_pattern_view);
        if (lockPatternView != null) {
            lockPatternView.setPathHide(false);
        }
        if (lockPatternView != null) {
            lockPatternView.setGestureFinishListener((gestureCount, gesture) -> onGestureFinished(this, gestureCount, gesture));
        }

        pinKeyboardView = (PINKeyboardView) findCachedView(R.id.guide_password_set_pin_unlock_view);
        if (pinKeyboardView != null) {
            pinKeyboardView.setOnKeyboardClickListener(key -> onKeyboardClick(this, key));
        }

        pinIndicatorView = (PINIndicatorView) findCachedView(R.id.guide_password_set_pin_indicator_view);
        if (pinIndicatorView != null) {
            pinIndicatorView.setOnPINFinishedListener(pin -> onPinFinished(this, pin));
        }

        // The screen always opens in pattern mode at step 1 with no stored first entry; the user
        // can switch to PIN mode with the option area.
        password = "";
        setupStep = 1;
        inputMode = 101;
        refreshUi();
    }

    /**
     * Shows only the input widget for the current inputMode and sets the title, subtitle, input
     * enablement and reset-link visibility for setupStep. Step 1 also sets the option text so it
     * offers the other mode. Every handler calls this after changing inputMode or setupStep, so
     * the state fields must already be final when it runs.
     */
    public final void refreshUi() {
        int visibility;
        // 101: pattern input, 102: PIN input
        switch (inputMode) {
            case 101:
                if (lockPatternView != null) {
                    lockPatternView.setVisibility(View.VISIBLE);
                }
                if (pinKeyboardView != null) {
                    pinKeyboardView.setVisibility(View.INVISIBLE);
                }
                if (pinIndicatorView != null) {
                    pinIndicatorView.setVisibility(View.INVISIBLE);
                }

                switch (setupStep) {
                    case 1:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pattern_first));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_first));
                        }
                        if (lockPatternView != null) {
                            lockPatternView.setInputEnabled(true);
                            lockPatternView.setDrawCode(4);
                            lockPatternView.invalidate();
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.INVISIBLE);
                        }
                        if (optionText != null) {
                            optionText.setText(getString(R.string.guide_password_set_change_to_pin));
                        }
                        // Logged each time step 1 is shown in pattern mode, which includes the
                        // first open, a mode switch, a reset and a restart after two mismatches.
                        Analytics.logEvent(Strings.decode(""), null);
                        break;
                    case 2:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pattern_first_completed));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(
                                    getString(R.string.guide_password_set_subtitle_pattern_first_completed,
                                            getString(R.string.guide_password_set_bottom_bar_next))
                            );
                        }
                        // Clears the drawn first pattern so the confirmation starts on an empty
                        // grid.
                        if (lockPatternView != null) {
                            lockPatternView.setInputEnabled(false);
                        }
                        if (lockPatternView != null) {
                            lockPatternView.clearPattern();
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        // Step 2 moves itself to step 3 and redraws right away, so its title and
                        // subtitle are replaced at once. What remains is the cleared input and the
                        // visible reset link; step 3 then turns input back on.
                        setupStep = 3;
                        refreshUi();
                        break;
                    case 3:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pattern_second));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_second));
                        }
                        if (lockPatternView != null) {
                            lockPatternView.setInputEnabled(true);
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pattern_second_completed));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_second_completed));
                        }
                        if (lockPatternView != null) {
                            // Turning input off in step 4 keeps further gestures from reaching
                            // onGestureFinished during the 500 ms before finishSetup runs.
                            lockPatternView.setInputEnabled(false);
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 102:
                if (pinKeyboardView != null) {
                    pinKeyboardView.setVisibility(View.VISIBLE);
                }
                if (pinIndicatorView != null) {
                    pinIndicatorView.setVisibility(View.VISIBLE);
                }
                if (lockPatternView != null) {
                    lockPatternView.setVisibility(View.INVISIBLE);
                }

                switch (setupStep) {
                    case 1:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pin_first));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_first));
                        }
                        if (pinKeyboardView != null) {
                            pinKeyboardView.setTouchable(true);
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.INVISIBLE);
                        }
                        if (optionText != null) {
                            optionText.setText(getString(R.string.guide_password_set_change_to_pattern));
                        }
                        // The PIN-mode counterpart of the step 1 analytics call; it fires on every
                        // redraw into step 1 while in PIN mode.
                        Analytics.logEvent(Strings.decode(""), null);
                        break;
                    case 2:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pin_first_completed));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(
                                    getString(R.string.guide_password_set_subtitle_pin_first_completed,
                                            getString(R.string.guide_password_set_bottom_bar_next))
                            );
                        }
                        // Blocks the keypad while the first PIN is cleared from the indicator;
                        // step 3 makes it touchable again in the same refreshUi pass.
                        if (pinKeyboardView != null) {
                            pinKeyboardView.setTouchable(false);
                        }
                        if (pinIndicatorView != null) {
                            pinIndicatorView.showState(5);
                        }
                        if (pinIndicatorView != null) {
                            pinIndicatorView.clearInput();
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        setupStep = 3;
                        refreshUi();
                        break;
                    case 3:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pin_second));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_second));
                        }
                        if (pinKeyboardView != null) {
                            pinKeyboardView.setTouchable(true);
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pin_second_completed));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_second_completed));
                        }
                        // Keeps more digits from being typed after a matching confirmation while
                        // finishSetup waits on the handler.
                        if (pinKeyboardView != null) {
                            pinKeyboardView.setTouchable(false);
                        }
                        if (pinIndicatorView != null) {
                            pinIndicatorView.showState(5);
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                // no-op
                break;
        }

        // Hides the subtitle when the selected state left it empty and shows it otherwise, so an
        // empty subtitle leaves no gap in the layout.
        if (subtitleText != null) {
            if (TextUtils.isEmpty(subtitleText != null ? subtitleText.getText() : null)) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            subtitleText.setVisibility(visibility);
        }
    }

    /**
     * Called on each failed confirmation. Example: the first wrong confirmation raises the count
     * to 1 and stays in step 3; the second raises it to 2, which resets the count to 0 and goes
     * back to step 1. password is left as it is, but the next step 1 entry overwrites it.
     */
    public final void onMismatch() {
        mismatchCount++;
        if (mismatchCount == 2) {
            mismatchCount = 0;
            setupStep = 1;
            refreshUi();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the guide's previous screen explicitly before the default back handling finishes
        // this one.
        Intent intent = new Intent(this, GuideAppLockActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button goes to GuideAppLockActivity and finishes this screen; super is
        // still called for every item.
        int itemId = MenuHelper.getItemId("", item);
        if (itemId == android.R.id.home) {
            Intent intent = new Intent(this, GuideAppLockActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the guide flow and enters the main Applock home page.
     *
     * @param context guide password set page
     */
    public static final void finishSetup(GuidePasswordSetActivity context) {
        // Reads the mode and secret that a matching confirmation put into LockStateHolder. Mode
        // 101 saves a pattern password and mode 102 saves through setWifiPassword; both also set
        // the preferred level to that mode. Any other value saves no password, but the pending
        // apps are still locked.
        int lockMode = LockStateHolder.lockType;
        if (lockMode != 101) {
            if (lockMode == 102) {
                WifiSecurityPrefs.setPreferredLevel(102);
                WifiSecurityPrefs.setWifiPassword(LockStateHolder.pendingPassword);
            }
        } else {
            WifiSecurityPrefs.setPreferredLevel(101);
            WifiSecurityPrefs.setPatternPassword(LockStateHolder.pendingPassword);
        }
        // The pending package list is passed to addLockedApps and then cleared, so a later run of
        // the guide starts with an empty selection.
        WifiSecurityPrefs.addLockedApps(LockStateHolder.pendingPackages);
        LockStateHolder.pendingPackages.clear();
        Intent intent = new Intent(context, AppLockHomeActivity.class)
                .addFlags(603979776);
        // Finishing this activity after starting the home screen keeps the user from returning to
        // the guide with back.
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Handles a finished pattern. gestureCount is the number of dots in it and gesture is the
     * string that is stored and compared.
     */
    public static final void onGestureFinished(
            GuidePasswordSetActivity context,
            int gestureCount,
            String gesture
    ) {
        // Patterns with fewer than 4 dots are rejected. Example: a 3-dot pattern in step 1 only
        // shows error state 6 and keeps step 1. In step 3 it shows the not-confirmed message and
        // counts as a mismatch, the same as a wrong pattern.
        if (gestureCount < 4) {
            switch (context.setupStep) {
                case 1:
                    if (context.lockPatternView != null) {
                        context.lockPatternView.showState(6);
                    }
                    break;
                case 3:
                    if (context.subtitleText != null) {
                        context.subtitleText.setText(
                                context.getString(R.string.guide_password_set_msg_pattern_not_confirmed)
                        );
                    }
                    if (context.lockPatternView != null) {
                        context.lockPatternView.showState(3);
                    }
                    context.onMismatch();
                    break;
                default:
                    break;
            }
            return;
        }

        switch (context.setupStep) {
            case 1:
                // The first valid pattern is stored and the screen moves through step 2 into step
                // 3 to ask for confirmation.
                context.password = gesture;
                context.setupStep = 2;
                context.refreshUi();
                break;
            case 3:
                // A confirmation matches only if its gesture string equals the stored one exactly.
                if (TextUtils.equals(gesture, context.password)) {
                    context.setupStep = 4;
                    context.refreshUi();

                    String password = context.password;
                    int inputMode = context.inputMode;
                    // Mode and secret are stored in the shared holder before the delayed call,
                    // because finishSetup reads them from there, not from this activity.
                    LockStateHolder.pendingPassword = password;
                    LockStateHolder.lockType = inputMode;

                    // The 500 ms delay leaves the step 4 "confirmed" text on screen before the
                    // home screen opens.
                    context.handler.postDelayed(() ->
                            GuidePasswordSetActivity.finishSetup(context), 500L);
                } else {
                    if (context.subtitleText != null) {
                        context.subtitleText.setText(
                                context.getString(R.string.guide_password_set_msg_pattern_not_confirmed)
                        );
                    }
                    if (context.lockPatternView != null) {
                        context.lockPatternView.showState(3);
                    }
                    context.onMismatch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A key of zero or more is a digit added to the indicator; a negative key deletes the last
     * digit. Only the indicator decides when the PIN is complete, through onPinFinished.
     */
    public static final void onKeyboardClick(GuidePasswordSetActivity context, int key) {
        PINIndicatorView indicatorView = context.pinIndicatorView;
        if (key >= 0) {
            if (indicatorView != null) {
                indicatorView.appendDigit(key);
            }
        } else {
            if (indicatorView != null) {
                indicatorView.deleteDigit();
            }
        }
    }

    /**
     * Called by the indicator when a PIN is complete. It follows the same step logic as
     * onGestureFinished but has no length check, because completion is decided by the indicator.
     */
    public static final void onPinFinished(GuidePasswordSetActivity context, String pin) {
        switch (context.setupStep) {
            case 1:
                context.password = pin;
                context.setupStep = 2;
                context.refreshUi();
                break;
            case 3:
                if (TextUtils.equals(pin, context.password)) {
                    context.setupStep = 4;
                    context.refreshUi();

                    String password = context.password;
                    int inputMode = context.inputMode;
                    LockStateHolder.pendingPassword = password;
                    LockStateHolder.lockType = inputMode;

                    context.handler.postDelayed(() ->
                            GuidePasswordSetActivity.finishSetup(context), 500L);
                } else {
                    if (context.subtitleText != null) {
                        context.subtitleText.setText(
                                context.getString(R.string.guide_password_set_msg_pin_not_confirmed)
                        );
                    }
                    // After a wrong confirming PIN the indicator is cleared, so the user types the
                    // whole confirmation again; two failures in a row send the flow back to step 1
                    // through onMismatch.
                    PINIndicatorView indicatorView = context.pinIndicatorView;
                    if (indicatorView != null) {
                        indicatorView.showState(3);
                    }
                    PINIndicatorView indicatorView2 = context.pinIndicatorView;
                    if (indicatorView2 != null) {
                        indicatorView2.clearInput();
                    }
                    context.onMismatch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between pattern and PIN and restarts from step 1 with no first entry, so a half-set
     * secret never carries over into the other mode. LockStateHolder is left unchanged here.
     */
    public static final void onOptionClick(GuidePasswordSetActivity context, View view) {
        switch (context.inputMode) {
            case 101:
                context.inputMode = 102;
                break;
            case 102:
                context.inputMode = 101;
                break;
            default:
                break;
        }
        // Both widgets are cleared whatever the new mode is, so neither keeps input while hidden.
        context.mismatchCount = 0;
        if (context.pinIndicatorView != null) {
            context.pinIndicatorView.clearInput();
        }
        if (context.lockPatternView != null) {
            context.lockPatternView.clearPattern();
        }
        context.password = "";
        context.setupStep = 1;
        context.refreshUi();
    }

    /**
     * Restarts the current mode from step 1 and also clears LockStateHolder.pendingPassword, which
     * the option click does not.
     */
    public static final void onResetClick(GuidePasswordSetActivity context, View view) {
        context.mismatchCount = 0;
        if (context.pinIndicatorView != null) {
            context.pinIndicatorView.clearInput();
        }
        if (context.lockPatternView != null) {
            context.lockPatternView.clearPattern();
        }
        context.password = "";
        context.setupStep = 1;
        context.refreshUi();
        LockStateHolder.pendingPassword = "";
    }

    /**
     * Maps view ids to views that were already found; insertion order is kept but is not used
     * here.
     */
    public java.util.Map<Integer, View> viewCache = new java.util.LinkedHashMap<Integer, View>();

    /**
     * Returns the cached view or calls findViewById. Only results that are not null are cached, so
     * a missing id is looked up again on every call and returns null each time.
     */
    public View findCachedView(int id) {
        java.util.Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View v = findViewById(id);
            if (v == null) {
                view = null;
            } else {
                map.put(id, v);
                view = v;
            }
        }
        return view;
    }
}
