/*
 * Drives the slide-to-unlock layout under Robolectric with made-up vertical touch streams, turning
 * each listener callback into a string in a list so a test compares the whole callback sequence.
 * laidOut builds and sizes a 1080×1920 layout, and swipes go through dispatchTouchEvent one event
 * at a time. finishScroll stands in for the draw passes by idling the main looper and calling
 * computeScroll over and over, so a running scroller settles before the assertions.
 */
package com.oh.app.modules.smartlocker.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Smart locker remnant (JOBS 53): the slide-to-unlock layout. */
@RunWith(RobolectricTestRunner.class)
public class SlideUnlockLayoutTest {

    @Test
    public void aLongSlideUpUnlocksAndAShortOneSpringsBack() {
        List<String> events = new ArrayList<>();
        SlideUnlockLayout layout = laidOut(events);

        // A 100 px drag from 1500 to 1400 ends with only onSlideBack; the 900 px drag that follows
        // on the same layout reaches onSlideComplete with position 1.
        swipeUp(layout, 1500, 1400);
        assertEquals("[back]", events.toString());

        swipeUp(layout, 1500, 600);
        finishScroll(layout);
        assertEquals("[back, complete 1]", events.toString());
    }

    @Test
    public void aQuickFlickUpUnlocksShortOfTheDistance() {
        List<String> events = new ArrayList<>();
        SlideUnlockLayout layout = laidOut(events);
        touch(layout, MotionEvent.ACTION_DOWN, 1500);
        // Idling 10 ms moves the clock on, so the move's timestamp lies just after the down: 50 px
        // in about 10 ms, with no ACTION_UP at all, is enough to complete.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        touch(layout, MotionEvent.ACTION_MOVE, 1450);
        finishScroll(layout);
        assertEquals("[complete 1]", events.toString());
    }

    /**
     * Built with null attributes; the listener appends "complete N" or "back" to the shared list
     * and ignores onTouchDown, and the exact 1080×1920 measure and layout give the view the size
     * it slides against.
     */
    static SlideUnlockLayout laidOut(List<String> events) {
        SlideUnlockLayout layout = new SlideUnlockLayout(RuntimeEnvironment.getApplication(), null);
        layout.setSlideListener(new SlideUnlockLayout.SlideListener() {
            @Override
            public void onSlideComplete(int position) {
                events.add("complete " + position);
            }

            @Override
            public void onSlideBack() {
                events.add("back");
            }

            @Override
            public void onTouchDown() {
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        return layout;
    }

    static void swipeUp(SlideUnlockLayout layout, int fromY, int toY) {
        touch(layout, MotionEvent.ACTION_DOWN, fromY);
        // The midway move adds a second sample, e.g. 1500 to 600 passes through 1050, and the up
        // event repeats the last y.
        touch(layout, MotionEvent.ACTION_MOVE, (fromY + toY) / 2);
        touch(layout, MotionEvent.ACTION_MOVE, toY);
        touch(layout, MotionEvent.ACTION_UP, toY);
        finishScroll(layout);
    }

    static void touch(View view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Each event uses the same time as its downTime and eventTime, with x fixed at 540, the
        // middle of the 1080 px width.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 540, y, 0));
    }

    // what the draw passes do while the scroller runs
    static void finishScroll(SlideUnlockLayout layout) {
        // 20 rounds of 50 ms give the scroller one second of main-looper time.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
    }
}
