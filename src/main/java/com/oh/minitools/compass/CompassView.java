/*
 * Image view that draws its drawable rotated about the view centre by the angle last passed to
 * setNorthRotation; the caller invalidates after setting it, as CompassActivity's loop does.
 */
package com.oh.minitools.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CompassView extends AppCompatImageView {

    public float rotation = 0f;
    public Drawable drawable = null;
    
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNorthRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The drawable and its bounds are captured on the first draw only; later draws reuse them.
        if (drawable == null) {
            drawable = getDrawable();
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }

        canvas.save();
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

        drawable.draw(canvas);
        canvas.restore();
    }
}
