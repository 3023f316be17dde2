/*
 * Shares one touch listener that hands every touch event to OrganizerBlockedActivity.consumeTouch
 * and always reports the event as handled.
 */
package app.notification.organizer.touch;

import android.view.MotionEvent;
import android.view.View;

import com.oh.app.modules.notificationorganizer.activity.OrganizerBlockedActivity;

public final class OrganizerTouchListener implements View.OnTouchListener {
    public static final OrganizerTouchListener INSTANCE = new OrganizerTouchListener();

    private OrganizerTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        OrganizerBlockedActivity.consumeTouch(view, event);
        // Returning true marks the event consumed, so the view's own onTouchEvent, and with it
        // click handling, does not run.
        return true;
    }
}
