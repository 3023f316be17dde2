/*
 * Guides the user through choosing an app-lock credential, either a pattern (lockType 101) or a
 * PIN (102), which must be entered twice. The input views call back into onPatternFinished or
 * onPinFinished; these advance the shared step field and call updateStepUi, which redraws the
 * texts and shows or hides views for the current lockType and step. A matching second entry is
 * written to WifiSecurityPrefs under the chosen type, and the activity closes 500 ms later. Two
 * mismatches send the flow back to step 1. Switching type or tapping reset clears input and also
 * restarts at step 1.
 */
package com.oh.app.modules.applock.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.oh.app.R;
import com.oh.app.modules.applock.view.LockPatternView;
import com.oh.app.modules.applock.view.PINIndicatorView;
import com.oh.app.modules.applock.view.PINKeyboardView;
import com.oh.app.view.RobotoMediumTextView;

import app.lock.monitor.WifiSecurityPrefs;
import app.applock.activity.LockActivityBase;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PasswordSetActivity extends LockActivityBase {
    /**
     * Filled lazily by findCachedView. A lookup that returns null is not stored, so it is retried
     * on the next call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public TextView titleText;
    public TextView subtitleText;
    public TextView optionText;
    public TextView resetView;
    public LockPatternView patternView;
    public PINKeyboardView keyboardView;
    public PINIndicatorView pinIndicator;

    /**
     * First entry, kept while waiting for the confirmation entry. For a pattern it holds the hash
     * from LockPatternView; for a PIN, the string from PINIndicatorView. The empty string means
     * nothing has been recorded yet.
     */
    public String firstPassword = "";
    /**
     * Set from firstPassword only after the second entry matches; saveAndFinish writes this value.
     */
    public String confirmedPassword = "";
    public int step; // 1=first entry, 2=first entry completed, 3=second entry, 4=second entry completed
    public int lockType; // 101=pattern, 102=PIN
    /**
     * Copied from lockType at the moment of confirmation. saveAndFinish switches on this field,
     * not on lockType.
     */
    public int savedLockType = 101;
    /**
     * Counts failed confirmations in step 3. countMistake resets it at 2, and option or reset
     * clicks also set it to 0.
     */
    public int mistakeCount;

    /**
     * Created with the activity and used only to delay the finish after saving.
     */
    public final Handler handler = new Handler();

    /**
     * Target of the delayed post in saveAndFinish.
     */
    private void finishDelayed() {
        finish();
    }

    /**
     * Listener for LockPatternView. It receives a count, which is compared against a minimum of 4,
     * and the pattern hash. Steps 2 and 4 are not handled, so input arriving then is ignored.
     */
    private void onPatternFinished(final int count, final String hash) {
        // patterns shorter than 4 dots are rejected
        if (count < 4) {
            // A pattern that is too short at step 1 only shows view state 6 and leaves step
            // unchanged. At step 3 it is treated like a mismatch and counts as a mistake.
            switch (step) {
                case 1:
                    if (patternView != null) {
                        patternView.showState(6);
                    }
                    break;
                case 3:
                    if (subtitleText != null) {
                        subtitleText.setText(getString(R.string.guide_password_set_msg_pattern_not_confirmed));
                    }
                    if (patternView != null) {
                        patternView.showState(3);
                    }
                    // For example, a short pattern followed by a wrong full pattern at step 3
                    // makes two mistakes, so the flow restarts at step 1.
                    countMistake();
                    break;
            }
            return;
        }
        switch (step) {
            case 1:
                // Step 2 is set, but updateStepUi moves straight on to step 3, so the view is
                // ready for the confirmation entry.
                firstPassword = hash;
                step = 2;
                updateStepUi();
                break;
            case 3:
                // TextUtils.equals also tolerates null arguments, unlike calling equals on the
                // hash.
                if (TextUtils.equals(hash, firstPassword)) {
                    step = 4;
                    updateStepUi();
                    // Both fields must be set before saveAndFinish, which reads confirmedPassword
                    // and savedLockType to decide what to store.
                    confirmedPassword = firstPassword;
                    savedLockType = lockType;
                    saveAndFinish();
                } else {
                    if (subtitleText != null) {
                        subtitleText.setText(getString(R.string.guide_password_set_msg_pattern_not_confirmed));
                    }
                    if (patternView != null) {
                        patternView.showState(3);
                    }
                    countMistake();
                }
                break;
        }
    }

    /**
     * Keyboard callback: a non-negative value (0 included) is appended as a digit, and any
     * negative value deletes the last digit.
     */
    private void onPinKeyClick(final int i) {
        if (i >= 0) {
            if (pinIndicator != null) {
                pinIndicator.appendDigit(i);
            }
        } else {
            if (pinIndicator != null) {
                pinIndicator.deleteDigit();
            }
        }
    }

    /**
     * Called by PINIndicatorView when it reports a finished PIN. There is no length check here,
     * unlike the four-dot minimum for patterns.
     */
    private void onPinFinished(final String pin) {
        switch (step) {
            case 1:
                firstPassword = pin;
                step = 2;
                updateStepUi();
                break;
            case 3:
                // Same confirmation path as the pattern branch: step 4, copy the value, fix the
                // type, then save.
                if (TextUtils.equals(pin, firstPassword)) {
                    step = 4;
                    updateStepUi();
                    confirmedPassword = firstPassword;
                    savedLockType = lockType;
                    saveAndFinish();
                } else {
                    if (subtitleText != null) {
                        subtitleText.setText(getString(R.string.guide_password_set_msg_pin_not_confirmed));
                    }
                    // On a mismatch the indicator shows state 3 and is cleared, so the user can
                    // retype without deleting digits.
                    if (pinIndicator != null) {
                        pinIndicator.showState(3);
                    }
                    if (pinIndicator != null) {
                        pinIndicator.clearInput();
                    }
                    countMistake();
                }
                break;
        }
    }

    /**
     * Toggles between pattern and PIN; any other lockType value is left unchanged. Both input
     * views are cleared whichever mode was active. Unlike onResetClick, confirmedPassword is not
     * cleared here.
     */
    private void onOptionClick(final View v) {
        switch (lockType) {
            case 101:
                lockType = 102;
                break;
            case 102:
                lockType = 101;
                break;
        }
        // The mistake count and first entry are discarded, so the new mode starts from a clean
        // first step.
        mistakeCount = 0;
        if (pinIndicator != null) {
            pinIndicator.clearInput();
        }
        if (patternView != null) {
            patternView.clearPattern();
        }
        firstPassword = "";
        step = 1;
        updateStepUi();
    }

    /**
     * Restarts entry in the current mode, discarding the first entry and any confirmed value.
     */
    private void onResetClick(final View v) {
        mistakeCount = 0;
        if (pinIndicator != null) {
            pinIndicator.clearInput();
        }
        if (patternView != null) {
            patternView.clearPattern();
        }
        firstPassword = "";
        step = 1;
        updateStepUi();
        confirmedPassword = "";
    }

    /**
     * The mistake count goes 0 to 1 with no other effect; going 1 to 2 resets it to 0 and returns
     * to step 1. firstPassword is not cleared here; the next step 1 entry overwrites it.
     */
    public final void countMistake() {
        mistakeCount++;
        if (mistakeCount == 2) {
            mistakeCount = 0;
            step = 1;
            updateStepUi();
        }
    }

    /**
     * Renders the screen for the current lockType and step. Unused input views are set INVISIBLE
     * rather than GONE, so the layout keeps their space and does not shift when switching mode.
     */
    public final void updateStepUi() {
        switch (lockType) {
            case 101:
                if (patternView != null) {
                    patternView.setVisibility(View.VISIBLE);
                }
                if (keyboardView != null) {
                    keyboardView.setVisibility(View.INVISIBLE);
                }
                if (pinIndicator != null) {
                    pinIndicator.setVisibility(View.INVISIBLE);
                }
                // The pattern texts and input state depend on the step; an unknown step leaves the
                // texts as they were.
                switch (step) {
                    case 1:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pattern_first));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_first));
                        }
                        if (patternView != null) {
                            patternView.setInputEnabled(true);
                        }
                        if (patternView != null) {
                            patternView.setDrawCode(4);
                        }
                        if (patternView != null) {
                            patternView.invalidate();
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.INVISIBLE);
                        }
                        if (optionText != null) {
                            optionText.setText(getString(R.string.guide_password_set_change_to_pin));
                        }
                        break;
                    case 2:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pattern_first_completed));
                        }
                        if (subtitleText != null) {
                            // The placeholder in the subtitle is filled with the text of the
                            // next-button string.
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_first_completed, getString(R.string.guide_password_set_bottom_bar_next)));
                        }
                        if (patternView != null) {
                            // Input is disabled and the drawn pattern cleared before moving to
                            // step 3. Step 3 only re-enables input, so the cleared pattern
                            // remains.
                            patternView.setInputEnabled(false);
                        }
                        if (patternView != null) {
                            patternView.clearPattern();
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        // Step 2 is transient: it sets its UI, then immediately becomes step 3 and
                        // recurses once. Step 3 overwrites the title and subtitle, so the step 2
                        // texts are replaced at once.
                        step = 3;
                        updateStepUi();
                        break;
                    case 3:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pattern_second));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pattern_second));
                        }
                        if (patternView != null) {
                            patternView.setInputEnabled(true);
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
                        // The final step blocks further drawing while the delayed finish from
                        // saveAndFinish is pending.
                        if (patternView != null) {
                            patternView.setInputEnabled(false);
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            case 102:
                if (keyboardView != null) {
                    keyboardView.setVisibility(View.VISIBLE);
                }
                if (pinIndicator != null) {
                    pinIndicator.setVisibility(View.VISIBLE);
                }
                if (patternView != null) {
                    patternView.setVisibility(View.INVISIBLE);
                }
                switch (step) {
                    case 1:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pin_first));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_first));
                        }
                        // The keyboard is made touchable again, because step 2 and step 4 turn
                        // touch off.
                        if (keyboardView != null) {
                            keyboardView.setTouchable(true);
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.INVISIBLE);
                        }
                        if (optionText != null) {
                            optionText.setText(getString(R.string.guide_password_set_change_to_pattern));
                        }
                        break;
                    case 2:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pin_first_completed));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_first_completed, getString(R.string.guide_password_set_bottom_bar_next)));
                        }
                        if (keyboardView != null) {
                            keyboardView.setTouchable(false);
                        }
                        // Indicator state 5 is shown and the typed digits are cleared. This
                        // prepares the indicator for the confirmation entry that step 3
                        // immediately enables.
                        if (pinIndicator != null) {
                            pinIndicator.showState(5);
                        }
                        if (pinIndicator != null) {
                            pinIndicator.clearInput();
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        // Same transient step 2 as the pattern branch: it moves to step 3 and
                        // re-renders.
                        step = 3;
                        updateStepUi();
                        break;
                    case 3:
                        if (titleText != null) {
                            titleText.setText(getString(R.string.guide_password_set_title_pin_second));
                        }
                        if (subtitleText != null) {
                            subtitleText.setText(getString(R.string.guide_password_set_subtitle_pin_second));
                        }
                        if (keyboardView != null) {
                            keyboardView.setTouchable(true);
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
                        if (keyboardView != null) {
                            keyboardView.setTouchable(false);
                        }
                        // The keyboard is disabled and the indicator set to state 5, so no further
                        // digits are taken before the activity closes.
                        if (pinIndicator != null) {
                            pinIndicator.showState(5);
                        }
                        if (resetView != null) {
                            resetView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
        }
        // The subtitle collapses with GONE when it has no text, so no empty line is left. It
        // becomes visible again when a later step sets text.
        if (subtitleText != null) {
            subtitleText.setVisibility(TextUtils.isEmpty(subtitleText == null ? null : subtitleText.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stores the confirmed value under the type captured at confirmation: the pattern setter for
     * 101, setWifiPassword for 102. For any other type nothing is stored, but the finish is still
     * scheduled.
     */
    public final void saveAndFinish() {
        switch (savedLockType) {
            case 101:
                WifiSecurityPrefs.setPreferredLevel(101);
                WifiSecurityPrefs.setPatternPassword(confirmedPassword);
                break;
            case 102:
                WifiSecurityPrefs.setPreferredLevel(102);
                WifiSecurityPrefs.setWifiPassword(confirmedPassword);
                break;
        }
        // The 500 ms delay lets the step 4 "completed" texts stay on screen before the activity
        // closes.
        handler.postDelayed(this::finishDelayed, 500L);
    }

    /**
     * Looks up a view in viewCache first and falls back to findViewById. For example, a second
     * call for R.id.toolbar returns the cached instance without searching the hierarchy.
     */
    public View findCachedView(final int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findCachedView call; otherwise findViewById finds
        // nothing, and no null would be cached.
        setContentView(R.layout.activity_password_set);

        // The toolbar becomes the action bar, and the up arrow is enabled so onOptionsItemSelected
        // receives android.R.id.home.
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        titleText = (RobotoMediumTextView) findCachedView(R.id.password_set_title_text);
        subtitleText = (TextView) findCachedView(R.id.password_set_subtitle_text);
        optionText = (TextView) findCachedView(R.id.password_set_option_text);
        LinearLayout optionArea = (LinearLayout) findCachedView(R.id.password_set_option_area);
        // The option area handles the pattern/PIN switch; its label text comes from optionText,
        // which updateStepUi sets per mode.
        optionArea.setOnClickListener(this::onOptionClick);
        resetView = (TextView) findCachedView(R.id.password_set_reset_first_set_view);
        if (resetView != null) {
            resetView.setOnClickListener(this::onResetClick);
        }
        patternView = (LockPatternView) findCachedView(R.id.password_set_lock_pattern_view);
        if (patternView != null) {
            patternView.setPathHide(false);
        }
        if (patternView != null) {
            // Listeners are attached only to views that were found, so a missing view silently
            // disables that input path.
            patternView.setGestureFinishListener(this::onPatternFinished);
        }
        keyboardView = (PINKeyboardView) findCachedView(R.id.password_set_pin_unlock_view);
        if (keyboardView != null) {
            keyboardView.setOnKeyboardClickListener(this::onPinKeyClick);
        }
        pinIndicator = (PINIndicatorView) findCachedView(R.id.password_set_pin_indicator_view);
        if (pinIndicator != null) {
            pinIndicator.setOnPINFinishedListener(this::onPinFinished);
        }
        // The flow starts in pattern mode at step 1. updateStepUi runs last, after every view
        // field is assigned, because it reads all of them.
        firstPassword = "";
        step = 1;
        lockType = 101;
        updateStepUi();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem mi) {
        // Up navigation closes the activity without saving anything. The item is still passed to
        // super, whose return value is used.
        switch (mi.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(mi);
    }

}
