/*
 * Draws a filled, anti-aliased white circle centred in the view, using a single Paint built in the
 * constructor and exposed through getPaint, so changes to it show on the next onDraw.
 */
package com.oh.app.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class CircleView extends View {

    public final Paint paint;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, 
        Strings.decode(""));
        new LinkedHashMap<>();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and colour -1 is 0xFFFFFFFF, opaque white.
        Paint paint = new Paint(1);
        paint.setColor(-1);
        this.paint = paint;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    @Override
    // android.view.View
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, 
        Strings.decode(""));
        super.onDraw(canvas);
        float width = ((float) getWidth()) / 2.0f;
        float height = ((float) getHeight()) / 2.0f;
        // The radius is half the width, not half the smaller side, so a 100 by 60 view gets a
        // radius of 50 that reaches past the top and bottom edges.
        float width2 = ((float) getWidth()) / 2.0f;
        canvas.drawCircle(width, height, width2, this.paint);
    }
}
