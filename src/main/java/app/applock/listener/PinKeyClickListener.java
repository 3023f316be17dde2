/*
 * Handles a tap on one PIN key. It reports the key's index to the keyboard's listener, then marks
 * the key view's duration field with 1001 and starts its ripple grow animation.
 */
package app.applock.listener;

import android.view.View;

import com.oh.app.modules.applock.view.PINKeyboardView;

public class PinKeyClickListener implements View.OnClickListener {
    public final PINKeyboardView keyboard;
    public final int index;

    @Override
    public void onClick(View v) {
        // The keyboard listener may be unset, so the index is reported only when one exists.
        if (keyboard.keyboardClickListener != null) {
            keyboard.keyboardClickListener.onKeyClick(index);
        }
        // Only the two ripple view types get the animation; any other view is just reported.
        // PinKeyTouchListener later sets duration back to 1000, and only 1002 starts a release
        // animation there, so a tap never does.
        if (v instanceof PINKeyboardView.RippleTextView) {
            PINKeyboardView.RippleTextView rippleTextView = (PINKeyboardView.RippleTextView) v;
            rippleTextView.duration = 1001;
            rippleTextView.rippleGrowAnimator.start();
        } else if (v instanceof PINKeyboardView.RippleImageView) {
            PINKeyboardView.RippleImageView rippleImageView = (PINKeyboardView.RippleImageView) v;
            rippleImageView.duration = 1001;
            rippleImageView.rippleGrowAnimator.start();
        }
    }

    public PinKeyClickListener(PINKeyboardView keyboard, int index) {
        this.keyboard = keyboard;
        this.index = index;
    }
}
