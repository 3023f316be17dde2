/*
 * Draws a circular bubble level: a fixed rule circle, a limit circle, and a bubble whose offset
 * from the centre follows pitch and roll. updateAngle maps the angles to a point, clamps it inside
 * the limit circle, sets the centred flag and invalidates. onDraw then colours the circles by that
 * flag and vibrates while centred. center is set in onMeasure, so positions computed before the
 * first measure are relative to the origin. Sizes and colours come from the LevelView styled
 * attributes.
 */
package com.oh.minitools.levelmeter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;

import com.oh.minitools.R;

import lib.text.codec.Strings;

public class LevelView extends View {
    /**
     * Null until the first updateAngle, which is why onDraw checks it before drawing the bubble.
     */
    public PointF bubblePosition;
    public float bubbleRadius;
    public float limitCircleWidth;
    public float limitRadius = 0;
    public Paint limitPaint;

    public int horizontalColor;
    public int bubbleColor;

    public float bubbleRuleRadius;
    public float bubbleRuleWidth;
    public int bubbleRuleColor;

    public int limitColor;
    public Paint bubblePaint;
    public PointF center = new PointF();
    public Paint rulePaint;
    /**
     * Last angles passed to updateAngle, kept as given (radians from LevelActivity) and exposed
     * through the getters.
     */
    public double pitchAngle = -90;
    public double rollAngle = -90;
    public boolean atCenter = false;
    public Vibrator vibrator;

    public LevelView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs,  R.styleable.LevelView, 0, 0);
        // Each attribute falls back to the field's current value, which is 0 here, so a missing
        // attribute leaves a colour of 0 (transparent) or a size of 0.
        bubbleRuleColor = a.getColor(R.styleable.LevelView_bubbleRuleColor, bubbleRuleColor);
        bubbleColor = a.getColor(R.styleable.LevelView_bubbleColor, bubbleColor);
        limitColor = a.getColor(R.styleable.LevelView_limitColor, limitColor);
        horizontalColor = a.getColor(R.styleable.LevelView_horizontalColor, horizontalColor);
        limitRadius = a.getDimension(R.styleable.LevelView_limitRadius, limitRadius);
        bubbleRadius = a.getDimension(R.styleable.LevelView_bubbleRadius, bubbleRadius);
        limitCircleWidth = a.getDimension(R.styleable.LevelView_limitCircleWidth, limitCircleWidth);
        bubbleRuleWidth = a.getDimension(R.styleable.LevelView_bubbleRuleWidth, bubbleRuleWidth);
        bubbleRuleRadius = a.getDimension(R.styleable.LevelView_bubbleRuleRadius, bubbleRuleRadius);
        a.recycle();

        bubblePaint = new Paint();
        bubblePaint.setColor(bubbleColor);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setAntiAlias(true);

        limitPaint = new Paint();
        limitPaint.setStyle(Paint.Style.STROKE);
        limitPaint.setColor(limitColor);
        limitPaint.setStrokeWidth(limitCircleWidth);
        limitPaint.setAntiAlias(true);

        rulePaint = new Paint();
        rulePaint.setColor(bubbleRuleColor);
        rulePaint.setStyle(Paint.Style.STROKE);
        rulePaint.setStrokeWidth(bubbleRuleWidth);
        rulePaint.setAntiAlias(true);
        
        vibrator = (Vibrator)getContext().getSystemService(Strings.decode(""));
    }

    /**
     * 由实际角度绘制水平试
     * @param roll z轴
     * @param pitch x
     */
    public void updateAngle(double pitch, double roll){
        //最大角度为90°
        pitchAngle = pitch;
        rollAngle = roll;
        // spare is how far the bubble centre may move while the whole bubble stays inside the
        // limit circle.
        final float spare = limitRadius - bubbleRadius;
        final double fullRoll = Math.toRadians(90);
        // Linear scale: π/2 radians of tilt moves the bubble one limitRadius. Example: limitRadius
        // 200 and roll 0.3 give rollRadius -38.2, so x = center.x + 38.2.
        double rollRadius = -(limitRadius / fullRoll) * roll;
        double pitchRadius = -(limitRadius / fullRoll) * pitch;
        float x = (float) (center.x - rollRadius);
        float y = (float) (center.y - pitchRadius);

        bubblePosition = new PointF(x, y);
        // A point beyond spare is pulled back onto the spare circle in the same direction from the
        // centre. Example: spare 150 and an offset of (200, 0) give angle 0 and a new x of
        // center.x + 150.
        if(isOutsideLimit(bubblePosition, spare)){
            double arc = Math.atan2((bubblePosition.y - center.y), (bubblePosition.x - center.x));
            if(arc < 0){
                arc += 2 * Math.PI;
            }
            float newX = (float) (center.x + spare * Math.cos(arc));
            float newY = (float) (center.y + spare * Math.sin(arc));
            bubblePosition.set(newX, newY);
        }
        // Centred means within 3 pixels of the centre on each axis; with limitRadius 200 that is
        // about 1.35 degrees of tilt.
        atCenter = bubblePosition != null && Math.abs(bubblePosition.x - center.x) < 3 && Math.abs(bubblePosition.y - center.y) < 3;
        invalidate();
    }

    /**
     * 判断是否越过界限
     */
    public final boolean isOutsideLimit(PointF bubblePosition, float spare) {
        // Compares the squared distance with spare squared, so no square root is needed; a point
        // exactly on the circle counts as inside.
        return (bubblePosition.x - center.x) * (bubblePosition.x - center.x)
                + (bubblePosition.y - center.y) * (bubblePosition.y - center.y) - spare * spare > 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vibrates for 10 ms on every redraw while centred, and each updateAngle causes a redraw,
        // so the buzz repeats as long as sensor events arrive.
        if (atCenter) {
            vibrator.vibrate(10);
        }
        // The bubble and the limit circle both switch to horizontalColor while centred; the rule
        // circle keeps its colour.
        bubblePaint.setColor(atCenter ? horizontalColor : bubbleColor);
        limitPaint.setColor(atCenter ? horizontalColor : limitColor);
        canvas.drawCircle(center.x,center.y, bubbleRuleRadius, rulePaint);
        canvas.drawCircle(center.x, center.y, limitRadius, limitPaint);
        if (bubblePosition != null) {
            canvas.drawCircle(bubblePosition.x, bubblePosition.y, bubbleRadius, bubblePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        int heightSize = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.UNSPECIFIED);
        // The same value is used for both axes, so the circles sit in a square anchored at the
        // view's top-left corner.
        int mCenter = Math.min(widthSize, heightSize) / 2;
        center.set(mCenter, mCenter);
    }

    public double getPitchAngle() {
        return pitchAngle;
    }

    public double getRollAngle() {
        return rollAngle;
    }
}
