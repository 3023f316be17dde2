/*
 * Lets the user draw an unlock pattern on a 3x3 grid of dots. onTouchEvent starts a fresh pattern
 * on down, hit-tests each move through detectAndAdd, and on up passes the dot count and index
 * string to the listener. addDot marks the dot in picked, appends it to pattern, and shrinks its
 * radius from the active size to the rest size. From the second dot on, addDot also starts a short
 * animator that PatternUpdateListener drives, moving the line's end toward the dot's center.
 * onDraw colours the path and dots by displayMode. setDisplayMode schedules clearPattern after
 * wrong or too-short input, and clearPattern is the one reset of all shared state. cellWidth and
 * cellHeight, set in onSizeChanged, feed every position.
 */
package com.oh.app.modules.applock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import app.applock.listener.PatternAnimEndListener;
import app.applock.listener.PatternCenterRunnable;
import app.applock.listener.PatternUpdateListener;

import java.util.ArrayList;

/**
 * A 3x3 grid of dots; a drag joins dots into a pattern, reported on release as the number of dots
 * and the dot indices (row * 3 + column) written one after another, e.g. "0148".
 */
public class LockPatternView extends View {
    // Display modes, shared with PINIndicatorView: 2 correct, 3 wrong, 4 normal, 6 too short.
    // Wrong and too short are cleared after a moment.
    public static final int MODE_CORRECT = 2;
    public static final int MODE_WRONG = 3;
    public static final int MODE_NORMAL = 4;
    public static final int MODE_TOO_SHORT = 6;
    /**
     * Time in ms before setDisplayMode clears a wrong or too-short pattern.
     */
    private static final long CLEAR_DELAY = 600L;

    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#1E88E5");
    private static final int CORRECT_COLOR = Color.parseColor("#2BB673");
    private static final int WRONG_COLOR = Color.parseColor("#E53935");

    public interface GestureFinishListener {
        void onGestureFinish(int count, String pattern);
    }

    public static class PatternDot {
        public final int row;
        public final int column;
        /**
         * Radius drawn for the dot. animateRadius changes it, and clearPattern sets it back to
         * dotSize / 2.
         */
        public float radius;
        // End of the line drawn into this dot while the line animates towards its center.
        public float currentX;
        public float currentY;
        /**
         * Line-end animator. While it is non-null, onDraw ends the incoming line at
         * currentX/currentY instead of the center; clearPattern cancels it and sets it to null.
         */
        public ValueAnimator animator;

        public PatternDot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Diameters in px: 12 dp at rest and 28 dp when just picked. Radii are half of these.
     */
    public float dotSize;
    public float activeDotSize;

    private final PatternDot[][] dots = new PatternDot[3][3];
    /**
     * picked mirrors membership in pattern, so each dot can join at most once per gesture.
     */
    private final boolean[][] picked = new boolean[3][3];
    /**
     * Dots in the order they were joined; this order gives the reported string.
     */
    private final ArrayList<PatternDot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Running radius animators are kept here so clearPattern can cancel them; each removes itself
     * when it ends.
     */
    private final ArrayList<ValueAnimator> radiusAnimators = new ArrayList<>();
    /**
     * One shared instance, so removeCallbacks can find and drop a pending clear.
     */
    private final Runnable clearRunnable = this::clearPattern;
    private GestureFinishListener gestureFinishListener;
    /**
     * Checked together with View.isEnabled(): touches are handled only when both are true.
     */
    private boolean inputEnabled = true;
    /**
     * When true, the path and dot highlights are hidden, except in wrong and too-short modes.
     */
    private boolean pathHide;
    /**
     * True between a down and its up. It allows moves to add dots and draws the trailing line to
     * the finger.
     */
    private boolean inProgress;
    private int displayMode = MODE_NORMAL;
    private int lineColor = DEFAULT_LINE_COLOR;
    private float touchX;
    private float touchY;
    /**
     * Set in onSizeChanged and zero before the first layout, so hitDot matches nothing until then.
     */
    private float cellWidth;
    private float cellHeight;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 12 * density;
        activeDotSize = 28 * density;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dots[row][column] = new PatternDot(row, column);
                dots[row][column].radius = dotSize / 2;
            }
        }
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGestureFinishListener(GestureFinishListener listener) {
        this.gestureFinishListener = listener;
    }

    public void setPathHide(boolean hide) {
        this.pathHide = hide;
        invalidate();
    }

    /**
     * Does not touch a pattern already drawn; it only gates later touch events.
     */
    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    /**
     * Colour for the path in normal mode and for every dot that is not highlighted.
     */
    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }

    // Sets the state drawn, without clearing it later.
    public void setDrawCode(int mode) {
        // A pending clear from an earlier wrong state is dropped, so it cannot wipe the mode set
        // now.
        removeCallbacks(clearRunnable);
        displayMode = mode;
        invalidate();
    }

    public void setDisplayMode(int mode) {
        setDrawCode(mode);
        // Only these two modes clear themselves, after CLEAR_DELAY; correct and normal stay until
        // changed.
        if (mode == MODE_WRONG || mode == MODE_TOO_SHORT) {
            postDelayed(clearRunnable, CLEAR_DELAY);
        }
    }

    public void showState(int mode) {
        setDisplayMode(mode);
    }

    public void clearPattern() {
        removeCallbacks(clearRunnable);
        // A copy is iterated because cancel fires onAnimationEnd, which removes the animator from
        // radiusAnimators during the loop.
        for (ValueAnimator animator : new ArrayList<>(radiusAnimators)) {
            animator.cancel();
        }
        radiusAnimators.clear();
        for (PatternDot dot : pattern) {
            if (dot.animator != null) {
                dot.animator.cancel();
                dot.animator = null;
            }
        }
        // The pattern is emptied only after its line animators are cancelled, since they are
        // reached through its dots.
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                picked[row][column] = false;
                // Every dot goes back to its rest radius, including dots whose shrink animation
                // was cut short.
                dots[row][column].radius = dotSize / 2;
            }
        }
        inProgress = false;
        displayMode = MODE_NORMAL;
        invalidate();
    }

    /**
     * Animates dot.radius from start to end and invalidates on each frame. A cancelled animation
     * still reaches onAnimationEnd, so the cancelled flag keeps endRunnable from running; the
     * animator always removes itself from radiusAnimators. A null interpolator keeps the
     * animator's default.
     */
    public void animateRadius(float start, float end, long duration, Interpolator interpolator, PatternDot dot, Runnable endRunnable) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(animation -> {
            dot.radius = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                radiusAnimators.remove(animator);
                if (!cancelled && endRunnable != null) {
                    endRunnable.run();
                }
            }
        });
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(duration);
        radiusAnimators.add(animator);
        animator.start();
    }

    private float centerX(int column) {
        // Cells split the padded width into thirds, and a dot sits mid-cell: with no padding and
        // 100 px cells, column 1 is at x = 150.
        return getPaddingLeft() + cellWidth * column + cellWidth / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight * row + cellHeight / 2;
    }

    private PatternDot hitDot(float x, float y) {
        // The hit radius is 35% of the smaller cell side. Circles of that radius around centers at
        // least one cell apart never overlap, so at most one dot can match.
        float hitRadius = Math.min(cellWidth, cellHeight) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return dots[row][column];
                }
            }
        }
        return null;
    }

    private void detectAndAdd(float x, float y) {
        PatternDot dot = hitDot(x, y);
        // Touching an unknown spot or a dot already in the pattern adds nothing.
        if (dot == null || picked[dot.row][dot.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // A line passing straight over an unused dot picks it up too.
            PatternDot last = pattern.get(pattern.size() - 1);
            int rowDelta = dot.row - last.row;
            int columnDelta = dot.column - last.column;
            // Each delta is in -2..2. Neither being ±1 means both are 0 or ±2, so the jump passes
            // exactly over a dot. From (0,0), going to (0,2) crosses (0,1) and going to (2,2)
            // crosses (1,1), but going to (1,2) crosses no dot.
            if (Math.abs(rowDelta) != 1 && Math.abs(columnDelta) != 1) {
                // Halving each delta gives 0 or ±1, the step to the middle dot.
                PatternDot middle = dots[last.row + rowDelta / 2][last.column + columnDelta / 2];
                if (!picked[middle.row][middle.column]) {
                    // The middle dot is added before the target, so the string keeps the crossing
                    // order: 0 then 2 gives "012".
                    addDot(middle);
                }
            }
        }
        addDot(dot);
    }

    private void addDot(PatternDot dot) {
        picked[dot.row][dot.column] = true;
        pattern.add(dot);
        // The dot starts at the active size and shrinks to rest over 96 ms; the runnable runs only
        // if that finishes without being cancelled.
        animateRadius(activeDotSize / 2, dotSize / 2, 96, null, dot, new PatternCenterRunnable(this, dot));
        // The first dot has no incoming line, so it gets no line animation.
        if (pattern.size() > 1) {
            float endX = centerX(dot.column);
            float endY = centerY(dot.row);
            // The line end starts at the finger and is given the dot's center as the target for a
            // 100 ms animation.
            dot.currentX = touchX;
            dot.currentY = touchY;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new PatternUpdateListener(this, dot, touchX, endX, touchY, endY));
            animator.addListener(new PatternAnimEndListener(this, dot));
            animator.setDuration(100);
            // Storing the animator switches onDraw to currentX/currentY for this dot and lets
            // clearPattern cancel it.
            dot.animator = animator;
            animator.start();
        }
    }

    private String patternString() {
        StringBuilder builder = new StringBuilder();
        for (PatternDot dot : pattern) {
            // Index row * 3 + column, from 0 to 8: row 2, column 1 gives 7. Each dot adds one
            // character, so the string length equals the count.
            builder.append(dot.row * 3 + dot.column);
        }
        return builder.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed while input is off.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch discards the previous pattern, its shown state and any pending
                // clear.
                clearPattern();
                touchX = event.getX();
                touchY = event.getY();
                inProgress = true;
                detectAndAdd(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move without a gesture in progress is consumed but ignored.
                if (!inProgress) {
                    return true;
                }
                touchX = event.getX();
                touchY = event.getY();
                detectAndAdd(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    invalidate();
                    // A gesture that hit no dot reports nothing. The listener runs last, so it can
                    // set a display mode on the finished pattern.
                    if (!pattern.isEmpty() && gestureFinishListener != null) {
                        gestureFinishListener.onGestureFinish(pattern.size(), patternString());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pattern without reporting it.
                clearPattern();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The minimum is 240 dp; any side that is not EXACTLY fixed shrinks to the smaller one. At
        // density 3, width EXACTLY 400 and height AT_MOST 800 give 400 and 720, so side is 400 and
        // the view measures 400x400.
        int minimum = (int) (240 * getResources().getDisplayMetrics().density);
        int width = resolveSize(minimum, widthMeasureSpec);
        int height = resolveSize(minimum, heightMeasureSpec);
        int side = Math.min(width, height);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = side;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = side;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cells cover the area inside the padding, and the centers are offset by the left and top
        // padding.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / 3f;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This reset also removes a pending clear and cancels every animator, so none touches the
        // detached view.
        clearPattern();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Correct draws green, wrong and too short draw red, and any other mode uses lineColor.
        int stateColor = displayMode == MODE_CORRECT ? CORRECT_COLOR
                : displayMode == MODE_WRONG || displayMode == MODE_TOO_SHORT ? WRONG_COLOR : lineColor;
        boolean showPath = !pathHide || displayMode == MODE_WRONG || displayMode == MODE_TOO_SHORT;
        if (showPath && !pattern.isEmpty()) {
            linePaint.setColor(stateColor);
            for (int i = 1; i < pattern.size(); i++) {
                PatternDot from = pattern.get(i - 1);
                PatternDot to = pattern.get(i);
                // While this dot's line animator runs, its segment ends at the animated point
                // instead of the center.
                float toX = to.animator != null ? to.currentX : centerX(to.column);
                float toY = to.animator != null ? to.currentY : centerY(to.row);
                canvas.drawLine(centerX(from.column), centerY(from.row), toX, toY, linePaint);
            }
            // The trailing line from the last dot to the finger is drawn only during a gesture.
            if (inProgress) {
                PatternDot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                PatternDot dot = dots[row][column];
                boolean highlighted = picked[row][column] && showPath;
                dotPaint.setColor(highlighted ? stateColor : lineColor);
                // A picked dot that is not highlighted is drawn at rest size in lineColor, like
                // the untouched dots, so a hidden path shows nothing of which dots were joined.
                float radius = highlighted || !picked[row][column] ? dot.radius : dotSize / 2;
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }
}
