/*
 * Draws a vertical ruler along the right edge, scaled by the screen's vertical dpi, and measures
 * the distance between fingers. onTouchEvent keeps a map from pointer id to the latest touch point
 * and redraws on every event. onDraw paints the background, takes tick marks from ScaleIterator
 * down the height, circles each touch point, and draws lines from the lowest and highest points to
 * the right edge. It then writes their vertical gap in the current unit, which is held by the
 * inner Scale and switched by setUnitType.
 */
package com.oh.minitools.ruler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.oh.minitools.R;

import java.util.Iterator;

import lib.text.codec.Strings;
import base.common.widget.ruler.ScaleIterator;

public class RulerView extends View {
    public float guideTextSize;
    public float graduatedScaleWidth;
    public float graduatedBaseLength;
    public int scaleColor;
    public float labelTextSize;
    public String defaultLabelText;
    public int labelColor;
    public int backgroundColor;
    public int pointerColor;

    public float pointerRadius;
    public float pointerStrokeWidth;

    public Paint scalePaint;
    public Paint labelPaint;
    public Paint backgroundPaint;
    public Paint pointerPaint;

    public DisplayMetrics displayMetrics;
    public Scale scale;
    /**
     * Live touch points keyed by pointer id; entries are added on down, updated in place on move
     * and removed on up or cancel.
     */
    public SparseArray<PointF> pointers;


    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        // Each attribute has a fallback in pixels or ARGB, e.g. tick width 8 and base tick length
        // 100, used when the layout leaves it unset.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.RulerView, 0, 0);
        guideTextSize = styledAttrs.getDimension(R.styleable.RulerView_guideScaleTextSize, 40);
        graduatedScaleWidth = styledAttrs.getDimension(R.styleable.RulerView_graduatedScaleWidth, 8);
        graduatedBaseLength = styledAttrs.getDimension(R.styleable.RulerView_graduatedScaleBaseLength, 100);
        scaleColor = styledAttrs.getColor(R.styleable.RulerView_scaleColor, 0xFF03070A);
        labelTextSize = styledAttrs.getDimension(R.styleable.RulerView_labelTextSize, 60);
        defaultLabelText = styledAttrs.getString(R.styleable.RulerView_defaultLabelText);
        if (defaultLabelText == null) {
            defaultLabelText = Strings.decode("");
        }
        labelColor = styledAttrs.getColor(R.styleable.RulerView_labelColor, 0xFF03070A);
        backgroundColor = styledAttrs.getColor(R.styleable.RulerView_backgroundColor, 0xFFFACC31);
        pointerColor = styledAttrs.getColor(R.styleable.RulerView_pointerColor, 0xFF03070A);
        pointerRadius = styledAttrs.getDimension(R.styleable.RulerView_pointerRadius, 60);
        pointerStrokeWidth = styledAttrs.getDimension(R.styleable.RulerView_pointerStrokeWidth, 8);
        displayMetrics = getResources().getDisplayMetrics();
        // The scale length is ydpi, pixels per inch along the vertical axis, which is the axis the
        // ruler runs along.
        scale = new Scale(displayMetrics.ydpi);
        int unitType = styledAttrs.getInt(R.styleable.RulerView_unit, 0);
        // Values other than 0 and 1 are ignored, which leaves Scale's default of centimeters.
        if (unitType == 0 || unitType == 1) {
            scale.unitType = unitType;
        }
        // Recycled only after every attribute has been read, since the array must not be read
        // after this call.
        styledAttrs.recycle();

        pointers = new SparseArray<>();

        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setStrokeWidth(graduatedScaleWidth);
        scalePaint.setTextSize(guideTextSize);
        scalePaint.setColor(scaleColor);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(labelColor);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(pointerColor);
        pointerPaint.setStrokeWidth(pointerStrokeWidth);
        pointerPaint.setStyle(Paint.Style.STROKE);
    }

    public int getUnitType() {
        return scale.unitType;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw background
        final int width = getWidth();
        final int height = getHeight();
        final int paddingTop = getPaddingTop();
        final int paddingLeft = getPaddingLeft();

        // Fills the whole canvas, padding included.
        canvas.drawPaint(backgroundPaint);

        // Draw scale
        for (Iterator<Scale.Tick> iterator = new ScaleIterator(scale, height - paddingTop); iterator.hasNext(); ) {
            Scale.Tick tick = iterator.next();
            // Ticks grow leftward from the right edge, their length being ratio times the base
            // length; e.g. ratio 0.5 with base 100 gives a 50 px tick from width-50 to width.
            float left = width - tick.ratio * graduatedBaseLength;
            float offsetY = tick.position + paddingTop;
            canvas.drawLine(left, offsetY, width, offsetY, scalePaint);
            // Only whole-number values get a label. The label sits left of the tick, is centered
            // on it by half its measured width, and is rotated 90 degrees so it reads along the
            // ruler.
            if (tick.value % 1 == 0) {
                String valueText = (int) tick.value + "";
                canvas.save();
                canvas.translate(left - guideTextSize, offsetY - scalePaint.measureText(valueText) / 2);
                canvas.rotate(90);
                canvas.drawText(valueText, 0, 0, scalePaint);
                canvas.restore();
            }
        }

        // Draw pointer
        int pointerCount = pointers.size();
        PointF startPoint = null;
        PointF endPoint = null;
        for (int index = 0; index < pointerCount; index++) {
            PointF pointer = pointers.valueAt(index);
            // startPoint ends as the touch point with the largest y (lowest on screen) and
            // endPoint as the one with the smallest y; with one finger both are the same point, so
            // the distance is 0.
            startPoint = (startPoint == null || startPoint.y < pointer.y) ? pointer : startPoint;
            endPoint = (endPoint == null || endPoint.y > pointer.y) ? pointer : endPoint;
            canvas.drawArc(
                    pointer.x - pointerRadius, pointer.y - pointerRadius,
                    pointer.x + pointerRadius, pointer.y + pointerRadius,
                    0,
                    360,
                    false,
                    pointerPaint
            );
        }
        // endPoint is non-null whenever startPoint is, because both are set on the first pass.
        // Each line starts at the circle's right side and runs to the right edge to meet the
        // scale.
        if (startPoint != null) {
            canvas.drawLine(startPoint.x + pointerRadius, startPoint.y, width, startPoint.y, pointerPaint);
            canvas.drawLine(endPoint.x + pointerRadius, endPoint.y, width, endPoint.y, pointerPaint);
        }

        // Draw text
        String labelText = defaultLabelText;
        if (startPoint != null) {
            float distance = Math.abs(startPoint.y - endPoint.y);
            // Pixels divided by pixels per unit; e.g. with ydpi 400 in centimeters one unit is
            // 400/2.54 ≈ 157.5 px, so a 315 px gap reads as about 2.0.
            float lengthInUnit = distance / scale.getLengthInUnit();
            String unitLabel = "";
            // In inches the unit text changes once the value exceeds 1; centimeters always use one
            // text.
            if (scale.unitType == Scale.UnitType.INCH) {
                String encodedUnit = "";
                if (lengthInUnit > 1) {
                    encodedUnit = "";
                }
                unitLabel = Strings.decode(encodedUnit);
            } else if (scale.unitType == Scale.UnitType.CENTIMETER) {
                unitLabel = Strings.decode("");
            }
            labelText = String.format(Strings.decode(""), lengthInUnit, unitLabel);
        }
        // The label baseline sits at the top padding plus the text size plus a fixed 130 px.
        canvas.drawText(labelText, paddingLeft, paddingTop + labelTextSize + 130, labelPaint);
    }

    public void setUnitType(int unitType) {
        // Unlike the constructor, this does not check the value; invalidate redraws the ticks and
        // the label in the new unit.
        scale.unitType = unitType;
        invalidate();
    }

    /**
     * A 200 px minimum in each direction, to which onMeasure adds the padding.
     */
    @Override
    public int getSuggestedMinimumHeight() {
        return 200;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return 200;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the larger of padding plus minimum and the spec size, whatever the spec mode. The
        // view is therefore never smaller than 200 px plus padding, and otherwise takes the full
        // size offered.
        int width = Math.max(
                getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(),
                MeasureSpec.getSize(widthMeasureSpec)
        );
        int height = Math.max(
                getPaddingBottom() + getPaddingTop() + getSuggestedMinimumHeight(),
                MeasureSpec.getSize(heightMeasureSpec)
        );
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action index names the pointer that went down or up; on a move it is not used, and
        // all pointers are updated instead.
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                pointers.put(pointerId, new PointF(event.getX(actionIndex), event.getY(actionIndex)));
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    // Ids with no entry are skipped rather than added.
                    PointF pointer = pointers.get(event.getPointerId(i));
                    if (pointer != null) {
                        pointer.x = event.getX(i);
                        pointer.y = event.getY(i);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                pointers.remove(pointerId);
                break;
        }
        // Every event triggers a redraw, and returning true keeps the view receiving the rest of
        // the gesture.
        invalidate();
        return true;
    }

    /**
     * Holds the unit and the pixels per inch, and converts them to pixels per unit; as an inner
     * class, each instance belongs to a RulerView.
     */
    public class Scale {
        public class UnitType {
            final static public int CENTIMETER = 1;
            final static public int INCH = 0;
        }

        public int unitType = UnitType.CENTIMETER;
        public float length;

        public Scale(float length) {
            this.length = length;
        }

        /**
         * As onDraw uses them: position is pixels from the top of the scale area, ratio scales the
         * tick length, and value is the number in the current unit.
         */
        public class Tick {
            public int position;
            public float ratio;
            public float value;
        }

        /**
         * Returns pixels per unit: for centimeters it divides by 2.54, the number of centimeters
         * in an inch, and any unknown unit gives 0.
         */
        public float getLengthInUnit() {
            switch (unitType) {
                case UnitType.CENTIMETER:
                    return length / 2.54f;
                case UnitType.INCH:
                    return length;
                default:
                    return 0;
            }
        }
    }
}
