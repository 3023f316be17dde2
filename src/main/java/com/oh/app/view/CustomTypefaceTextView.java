/*
 * Draws its text itself, in a typeface named by the typeface_name XML attribute and loaded through
 * PoolRegistry, and sizes itself to the text's tight glyph bounds instead of TextView's line
 * metrics. measureTextBounds fills textBounds from the current text and text size; onMeasure and
 * onDraw both call it first and then work from those bounds.
 */
package com.oh.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.oh.app.common.R;

import lib.text.codec.Strings;
import shared.core.common.typeface.PoolRegistry;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class CustomTypefaceTextView extends AppCompatTextView {
    public Typeface typeface = Typeface.DEFAULT;

    public final Paint textPaint = new Paint();
    public final Rect textBounds = new Rect();

    public CustomTypefaceTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        // Attributes are skipped in the layout editor and when no XML attributes are given,
        // leaving Typeface.DEFAULT; a name PoolRegistry cannot load also keeps the default.
        if (!isInEditMode() && attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.TypefaceTextView);
            String string = obtainStyledAttributes.getString(R.styleable.TypefaceTextView_typeface_name);
            obtainStyledAttributes.recycle();
            if (string != null) {
                PoolRegistry instance = PoolRegistry.instance;
                Typeface load = PoolRegistry.load(Intrinsics.stringPlus(Strings.decode(""), string));
                if (load != null) {
                    this.typeface = load;
                }
            }
        }
    }

    public final String measureTextBounds() {
        String obj = getText().toString();
        int length = obj.length();
        this.textPaint.setTextSize(getTextSize());
        this.textPaint.getTextBounds(obj, 0, length, this.textBounds);
        // For empty text the width is forced to 0, so onMeasure adds only its fixed margin.
        if (length == 0) {
            Rect rect = this.textBounds;
            rect.right = rect.left;
        }
        return obj;
    }

    /**
     * TextView's own drawing is not called; the text is drawn once, with textPaint.
     */
    @Override // android.widget.TextView, android.view.View
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        String measureTextBounds = measureTextBounds();
        // The original bottom is kept before the rect is shifted to the origin, because the
        // baseline comes from the difference. For example, bounds with top -20 and bottom 5 become
        // 0 to 25, so y = 25 - 5 = 20 and the glyph tops land at y = 0, while x works out to 0.
        int i = this.textBounds.bottom;
        Rect rect = this.textBounds;
        rect.offset(-rect.left, -rect.top);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(getCurrentTextColor());
        Paint paint = this.textPaint;
        Typeface typeface2 = this.typeface;
        if (typeface2 != null) {
            paint.setTypeface(typeface2);
            Rect rect2 = this.textBounds;
            canvas.drawText(measureTextBounds, (float) (-rect2.left), (float) (rect2.bottom - i), this.textPaint);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
        throw null;
    }

    @Override // android.widget.TextView, android.view.View
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        measureTextBounds();
        // Sizes in raw pixels: width is the glyph width plus 30, and height is the extent above
        // the baseline plus 8, with nothing added for the part below it. For example, a top of -20
        // gives a height of 28.
        setMeasuredDimension(this.textBounds.width() + 30, (-this.textBounds.top) + 8);
    }
}
