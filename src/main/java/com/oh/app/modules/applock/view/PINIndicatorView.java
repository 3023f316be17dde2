/*
 * Shows PIN entry progress as four dots and reports the PIN when the fourth digit arrives.
 * addDigit and removeDigit edit the input buffer and redraw. setDisplayMode sets the colour and,
 * for wrong input, posts clear after 500 ms. onDraw fills one dot per entered digit, or all four
 * in completed mode. The extra public methods only forward to addDigit, removeDigit, clear and
 * setDisplayMode.
 */
package com.oh.app.modules.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per PIN digit: empty dots for digits still to come, filled ones for digits
 * entered. The listener gets the PIN once all digits are in.
 */
public class PINIndicatorView extends View {
    public static final int PIN_LENGTH = 4;
    // Display modes, shared with LockPatternView: 2 correct, 3 wrong (cleared after a moment),
    // 5 completed; any other value draws the normal state.
    public static final int MODE_CORRECT = 2;
    public static final int MODE_WRONG = 3;
    public static final int MODE_COMPLETED = 5;
    /**
     * Time in ms before a wrong PIN is cleared.
     */
    private static final long WRONG_CLEAR_DELAY = 500L;

    private static final int NORMAL_COLOR = Color.parseColor("#1E88E5");
    private static final int CORRECT_COLOR = Color.parseColor("#2BB673");
    private static final int WRONG_COLOR = Color.parseColor("#E53935");

    public interface OnPINFinishedListener {
        void onPINFinished(String pin);
    }

    private final StringBuilder input = new StringBuilder();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    /**
     * 0 at first and after clear; it matches no mode constant and draws as normal.
     */
    private int displayMode;
    private OnPINFinishedListener onPINFinishedListener;
    private final Runnable clearRunnable = this::clear;

    public PINIndicatorView(Context context) {
        this(context, null);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotRadius = 6 * density;
        dotGap = 20 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
    }

    public void setOnPINFinishedListener(OnPINFinishedListener listener) {
        this.onPINFinishedListener = listener;
    }

    public String getPin() {
        return input.toString();
    }

    public void addDigit(int digit) {
        // A digit typed while a wrong PIN is still shown first clears it, so the digit starts a
        // new PIN.
        if (displayMode == MODE_WRONG) {
            clear();
        }
        // Digits beyond four are ignored, so the listener fires only once per filled PIN.
        if (input.length() >= PIN_LENGTH) {
            return;
        }
        // append(int) writes the decimal text, so each call adds one character only for values 0
        // to 9.
        input.append(digit);
        invalidate();
        if (input.length() == PIN_LENGTH && onPINFinishedListener != null) {
            onPINFinishedListener.onPINFinished(input.toString());
        }
    }

    public void appendDigit(int digit) {
        addDigit(digit);
    }

    public void removeDigit() {
        // Deleting is blocked while a wrong PIN is shown; the timed clear empties it instead.
        if (input.length() > 0 && displayMode != MODE_WRONG) {
            input.deleteCharAt(input.length() - 1);
            invalidate();
        }
    }

    public void deleteDigit() {
        removeDigit();
    }

    public void clear() {
        removeCallbacks(clearRunnable);
        input.setLength(0);
        displayMode = 0;
        invalidate();
    }

    public void clearInput() {
        clear();
    }

    public void reset() {
        clear();
    }

    public void setDisplayMode(int mode) {
        removeCallbacks(clearRunnable);
        displayMode = mode;
        invalidate();
        if (mode == MODE_WRONG) {
            postDelayed(clearRunnable, WRONG_CLEAR_DELAY);
        }
    }

    public void showState(int mode) {
        setDisplayMode(mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width is four dot diameters plus three gaps. At density 2 that is 4*24 +
        // 3*40 = 216 px plus padding, and the height is 24 + 2*3 = 30 px plus padding.
        int width = (int) (PIN_LENGTH * 2 * dotRadius + (PIN_LENGTH - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * dotRadius + ringPaint.getStrokeWidth() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(clearRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == MODE_CORRECT ? CORRECT_COLOR : displayMode == MODE_WRONG ? WRONG_COLOR : NORMAL_COLOR;
        fillPaint.setColor(color);
        ringPaint.setColor(color);
        float rowWidth = PIN_LENGTH * 2 * dotRadius + (PIN_LENGTH - 1) * dotGap;
        // The row is centred in the view, and the first center is one radius in from the row's
        // left edge.
        float startX = (getWidth() - rowWidth) / 2f + dotRadius;
        float centerY = getHeight() / 2f;
        // Completed mode fills all four dots whatever the buffer holds.
        int filled = displayMode == MODE_COMPLETED ? PIN_LENGTH : input.length();
        for (int i = 0; i < PIN_LENGTH; i++) {
            float centerX = startX + i * (2 * dotRadius + dotGap);
            canvas.drawCircle(centerX, centerY, dotRadius, i < filled ? fillPaint : ringPaint);
        }
    }
}
