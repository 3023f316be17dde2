/*
 * Tracks the pressed flag of PIN key views from raw touches and finishes a long-press animation
 * when the touch ends. It works with the click and long-click listeners through each view's
 * duration field. It returns false for handled touches so that the view still detects clicks and
 * long clicks itself.
 */
package app.applock.listener;

import android.view.MotionEvent;
import android.view.View;

import com.oh.app.modules.applock.view.PINKeyboardView;

public class PinKeyTouchListener implements View.OnTouchListener {
    public final PINKeyboardView keyboard;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true while the keyboard is not touchable consumes every event, so the view
        // never sees it and neither click nor long-click listeners fire.
        if (!keyboard.touchable) return true;
        switch (event.getAction()) {
            // Down only raises the pressed flag; the break keeps it from falling into the release
            // branch.
            case MotionEvent.ACTION_DOWN:
                if (v instanceof PINKeyboardView.RippleTextView) {
                    ((PINKeyboardView.RippleTextView) v).pressed = true;
                } else if (v instanceof PINKeyboardView.RippleImageView) {
                    ((PINKeyboardView.RippleImageView) v).pressed = true;
                }
                break;
            // Up and outside share one branch: both end the press. Any other action, such as move,
            // changes nothing.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // 1002 is the state set by the long-click listener; 1000 resets it
                if (v instanceof PINKeyboardView.RippleTextView) {
                    PINKeyboardView.RippleTextView rippleTextView = (PINKeyboardView.RippleTextView) v;
                    rippleTextView.pressed = false;
                    if (rippleTextView.duration == 1002)
                        rippleTextView.releaseAnimatorSet.start();
                    rippleTextView.duration = 1000;
                } else if (v instanceof PINKeyboardView.RippleImageView) {
                    PINKeyboardView.RippleImageView rippleImageView = (PINKeyboardView.RippleImageView) v;
                    rippleImageView.pressed = false;
                    if (rippleImageView.duration == 1002)
                        rippleImageView.releaseAnimatorSet.start();
                    rippleImageView.duration = 1000;
                }
        }
        // False leaves the event to the view's own touch handling, which is what turns it into
        // click and long-click callbacks.
        return false;
    }

    public PinKeyTouchListener(PINKeyboardView keyboard) {
        this.keyboard = keyboard;
    }
}
