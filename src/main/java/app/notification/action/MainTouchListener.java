/*
 * A single shared, stateless touch listener that passes every event to MainActivity.consumeTouch
 * and returns true, so the touched view never treats the event as unhandled.
 */
package app.notification.action;

import android.view.MotionEvent;
import android.view.View;

import com.oh.app.main.MainActivity;

/**
 * @see MainActivity#consumeTouch
 */
public final class MainTouchListener implements View.OnTouchListener {
    public static final MainTouchListener INSTANCE = new MainTouchListener();

    private MainTouchListener() {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        MainActivity.consumeTouch(v, event);
        return true;
    }
}
