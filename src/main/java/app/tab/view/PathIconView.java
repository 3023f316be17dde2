/*
 * A base view that draws an icon as two stacked paths. Subclasses supply the shapes through
 * buildPaths on each size change, and onDraw paints the outline first, then the fill. setFillAlpha
 * and setPositive cross-fade the two layers by changing paint alpha and requesting a redraw.
 */
package app.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

public abstract class PathIconView extends View {
    public final Path fillPath = new Path();
    public final Path outlinePath = new Path();
    public final Paint fillPaint;
    public final Paint outlinePaint;
    public boolean showOutline;
    public int fillAlpha;

    public abstract void buildPaths(Path fillPath, Path outlinePath, int width, int height);

    public PathIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(DimensionUtils.getColor(R.color.primary_green));
        // The fill starts fully transparent, so only the outline shows until an alpha is set.
        fillPaint.setAlpha(0);
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setColor(Color.parseColor(Strings.get("")));
        showOutline = true;
    }

    public final int getFillAlpha() {
        return this.fillAlpha;
    }

    public final void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
        this.fillPaint.setAlpha(alpha);
        // The outline fades from alpha 153 to 0 as the fill becomes opaque.
        this.outlinePaint.setAlpha((int) ((255 - alpha) * 153 / 255.0F));
        this.postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is drawn before the fill so the fill covers it where they overlap.
        if (showOutline) {
            canvas.drawPath(this.outlinePath, this.outlinePaint);
        }

        canvas.drawPath(this.fillPath, this.fillPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change both paths are empty, so nothing is drawn.
        this.buildPaths(this.fillPath, this.outlinePath, w, h);
    }

    /**
     * Jumps straight to the two end states of setFillAlpha without updating the fillAlpha field.
     */
    public final void setPositive(boolean positive) {
        if (positive) {
            fillPaint.setAlpha(255);
            outlinePaint.setAlpha(0);
        } else {
            fillPaint.setAlpha(0);
            outlinePaint.setAlpha(153);
        }

        postInvalidate();
    }
}
