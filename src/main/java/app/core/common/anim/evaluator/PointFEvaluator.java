package app.core.common.anim.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/** Moves a point along a quadratic Bezier curve from the start to the end value, bent towards one control point. */
public final class PointFEvaluator implements TypeEvaluator<PointF> {
    private final PointF control;

    public PointFEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1f - t;
        float x = u * u * start.x + 2 * u * t * control.x + t * t * end.x;
        float y = u * u * start.y + 2 * u * t * control.y + t * t * end.y;
        return new PointF(x, y);
    }
}
