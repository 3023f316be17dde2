/*
 * Handles a long press on one PIN key. It reports the same index through onKeyClick as a tap does,
 * marks the view with 1002 and starts its press animation set.
 */
package app.applock.listener;

import android.view.View;

import com.oh.app.modules.applock.view.PINKeyboardView;

public class PinKeyLongClickListener implements View.OnLongClickListener {
    public final PINKeyboardView keyboard;
    public final int index;

    @Override
    public boolean onLongClick(View v) {
        if (keyboard.keyboardClickListener != null) {
            keyboard.keyboardClickListener.onKeyClick(index);
        }
        if (v instanceof PINKeyboardView.RippleTextView) {
            PINKeyboardView.RippleTextView rippleTextView = (PINKeyboardView.RippleTextView) v;
            // This 1002 value is what PinKeyTouchListener checks on release to decide whether to
            // start releaseAnimatorSet.
            rippleTextView.duration = 1002;
            rippleTextView.pressAnimatorSet.start();
        } else if (v instanceof PINKeyboardView.RippleImageView) {
            PINKeyboardView.RippleImageView rippleImageView = (PINKeyboardView.RippleImageView) v;
            rippleImageView.duration = 1002;
            rippleImageView.pressAnimatorSet.start();
        }
        // Returning true consumes the long press, so Android does not also fire the key's
        // OnClickListener when the finger lifts.
        return true;
    }

    public PinKeyLongClickListener(PINKeyboardView keyboard, int index) {
        this.keyboard = keyboard;
        this.index = index;
    }
}
