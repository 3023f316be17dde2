/*
 * Turns drags on this layout into an unlock gesture that slides its content out upward or to the
 * right, or snaps it back. onTouch sorts each drag into a direction, moves the content with
 * scrollBy, and then decides from fling speed or the distance at release whether to call
 * slideOutUp, slideOutLeft or resetPosition. Those three methods start the shared Scroller, and
 * computeScroll steps it each frame. When a triggered slide-out ends, computeScroll reports
 * onSlideComplete. The fields slideTriggered, direction and the start and last touch points are
 * shared across these calls, and ACTION_DOWN must come first to reset them.
 */
package com.oh.app.modules.smartlocker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import app.core.ui.screen.ScreenUtils;

public final class SlideUnlockLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * 是否已触发滑出。<br></br>
     * 真：已达到滑出条件，滑出动画进行中或已完成；<br></br>
     * 假：尚未触发滑出。
     */
    public boolean slideTriggered;
    /**
     * The same code is passed to onSlideComplete, so 1 reports an upward slide and 2 a slide to
     * the right.
     */
    public int direction; //0-未知，1-垂直，2-水平
    public boolean rightEnabled = true;
    public boolean upEnabled = true;
    public SlideListener slideListener;
    /**
     * Reused for every gesture and cleared on each ACTION_DOWN, so it holds only the current drag.
     */
    public final VelocityTracker velocityTracker;
    public int touchSlop;
    public int lastX;
    public int lastY;
    public int startX;
    public int startY;
    /**
     * All three animations share this one Scroller, so calling startScroll replaces whatever
     * animation is running.
     */
    public Scroller scroller = new Scroller(getContext(), new AccelerateInterpolator(), true);

    public interface SlideListener {

        void onSlideComplete(int position);//1：上滑; 2: 右滑
        void onSlideBack();
        void onTouchDown();
    }

    public SlideUnlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setOnTouchListener(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
            // This fires only on the frame where the scroll finishes. A snap-back also ends here
            // but stays silent, because slideTriggered is false then.
            if (scroller.isFinished()) {
                if (slideTriggered && slideListener != null) {
                    slideListener.onSlideComplete(direction);
                }
            }
        }
    }

    /**
     * 还原
     */
    public final void resetPosition() {
        int left = getScrollX();
        int top  = getScrollY();
        // The duration is 0.18 ms per pixel of the larger offset, so an offset of 500 px takes 90
        // ms.
        int duration = (int)(0.18F * Math.max(Math.abs(left),Math.abs(top)));
        // The deltas are the negated offsets, so the animation always ends at scroll (0, 0).
        scroller.startScroll(getScrollX(), getScrollY(), -left, -top, duration);
        postInvalidate();

        SlideListener listener = slideListener;
        if (listener != null) {
            listener.onSlideBack();
        }
    }

    public final void slideOutUp() {
        // The scroll ends at height - 1. For example, with a height of 1200 and scrollY of 200, h
        // is 1000 and the scroll runs from 200 to 1199.
        int h = 0 - getScrollY() + getHeight();
        int duration = (int)(0.18F * Math.abs(h));
        scroller.startScroll(0, getScrollY(), 0, h - 1, duration);
        postInvalidate();
    }

    public final void slideOutLeft() {
        // The scroll ends at scrollX = -width + 1, which moves the content right until it is
        // almost off screen.
        int w = getScrollX() + getWidth();
        int duration = (int)(0.18F * Math.abs(w));
        scroller.startScroll(getScrollX(), 0, -w + 1, 0, duration);
        postInvalidate();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Once a slide-out starts, every touch is refused until outside code clears
        // slideTriggered.
        if (this.slideTriggered) {
            return false;
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
        // Velocities are in pixels per 1500 ms, which is the unit FLING_VELOCITY is compared in.
        velocityTracker.computeCurrentVelocity(1500);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.direction = 0;
                this.lastX = (int) event.getX();
                this.lastY = (int) event.getY();
                this.startX = lastX;
                this.startY = lastY;
                SlideListener listener = this.slideListener;
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int currX = (int) event.getX();
                int currY = (int) event.getY();
                int dx = this.lastX - currX;
                int dy = this.lastY - currY;

                this.lastX = currX;
                this.lastY = currY;

                // Until the finger leaves the touchSlop box around the start point on either axis,
                // the move is ignored, though lastX and lastY are still updated.
                if (Math.abs(currX - startX) < touchSlop && Math.abs(currY - startY) < touchSlop) {
                    break;
                }
                // 列表自身的触摸处理需要取消
                if (v instanceof AbsListView) {
                    MotionEvent obtain = MotionEvent.obtain(event);
                    // Sends the list a cancel event that keeps the pointer index in the action's
                    // upper bits, so the list drops its own press or scroll once this layout takes
                    // over.
                    obtain.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << 8));
                    v.onTouchEvent(obtain);
                }

                // 向左下方移动时方向仍为未知
                if (this.direction == 0) {
                    // A drag left and down leaves direction at 0, so the next move classifies it
                    // again.
                    if (currX <= startX && currY >= startY) {
                        this.direction = 0;
                    } else {
                        boolean isV;
                        if (currX > startX && currY < startY) {
                            // Up-and-right drags are weighted by axis. For example, 20 px right
                            // and 30 px up gives 100 against about 90, which selects direction 2.
                            isV = (currX - startX) / 0.2F >= (startY - currY) / 0.333F;
                        } else {
                            isV = currX > startX;
                        }
                        this.direction = isV ? 2 : 1;
                    }
                }
                if (direction == 1 && upEnabled) {
                    // An upward fling gives a negative Y velocity, so this triggers on a fast
                    // flick before any distance is reached.
                    if (velocityTracker.getYVelocity() < -FLING_VELOCITY) {
                        slideTriggered = true;
                        slideOutUp();
                    } else {
                        // dy is positive when the finger moves up, and scrollY is kept at or above
                        // 0 so the content cannot be dragged below its rest position.
                        if (getScrollY() + dy >= 0) {
                            scrollBy(0, dy);
                        }
                    }
                } else if (direction == 2 && rightEnabled) {
                    if (velocityTracker.getXVelocity() > FLING_VELOCITY) {
                        slideTriggered = true;
                        slideOutLeft();
                    } else {
                        // dx is negative when the finger moves right, and scrollX is kept at or
                        // below 0 so only a rightward shift is followed.
                        if (getScrollX() + dx <= 0) {
                            scrollBy(dx, 0);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (this.direction == 1) {
                    // On release, the content must be out more than a third of the height, which
                    // is 400 px for a height of 1200.
                    if (getScrollY() > getHeight() * 0.333f) {
                        slideTriggered = true;
                        slideOutUp();
                    }
                } else if (this.direction == 2) {
                    // Horizontally, the threshold is a fifth of the width, so a 1080 px wide
                    // layout needs scrollX below -216.
                    if ((getScrollX() < -getWidth() * 0.2f)) {
                        slideTriggered = true;
                        slideOutLeft();
                    }
                }

                // If user slides & slide is not yet completed -> reset!
                if (!slideTriggered) {
                    resetPosition();
                }
                break;
            // Any other action, such as ACTION_CANCEL, snaps the content back unless a slide-out
            // is already running.
            default:
                if (!this.slideTriggered) {
                    resetPosition();
                }
                break;
        }

        // A scroll view or list still gets the event for its own handling, and its result decides
        // consumption. Any other view always consumes the event.
        if (v instanceof ScrollView || v instanceof AbsListView) {
            if (v.onTouchEvent(event)) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    public final void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    public final void setRightEnabled(boolean enabled) {
        rightEnabled = enabled;
    }

    public final void setUpEnabled(boolean enabled) {
        upEnabled = enabled;
    }

    public static final int FLING_VELOCITY = (int) ScreenUtils.dpToPx(1000.0F);
}
