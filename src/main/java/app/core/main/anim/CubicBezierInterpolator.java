/*
 * Maps animation progress to eased progress: it finds the curve parameter t whose x equals the
 * input, then returns the curve's y at that t. Inputs of 0 or less give 0, and inputs of 1 or more
 * give 1.
 */
package app.core.main.anim;

import android.view.animation.Interpolator;

/** CSS-style cubic-bezier easing through (0,0), (x1,y1), (x2,y2), (1,1). */
public class CubicBezierInterpolator implements Interpolator {
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        return (float) bezier(solveT(input), y1, y2);
    }

    /**
     * One coordinate of the cubic whose end points 0 and 1 are fixed, so only the two control
     * values are passed; t = 0.5 with p1 = 0.25 and p2 = 0.75 gives 0.5.
     */
    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    /**
     * The derivative of bezier with respect to t, which divides the error in the Newton step.
     */
    private static double slope(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * p1 + 6 * u * t * (p2 - p1) + 3 * t * t * (1 - p2);
    }

    // The curve parameter t whose x equals the given x: Newton steps, then bisection.
    private double solveT(double x) {
        double t = x;
        for (int i = 0; i < 8; i++) {
            double err = bezier(t, x1, x2) - x;
            if (Math.abs(err) < 1e-6) {
                return t;
            }
            double d = slope(t, x1, x2);
            // A flat slope would make the step huge, so Newton gives way to bisection.
            if (Math.abs(d) < 1e-6) {
                break;
            }
            t -= err / d;
        }
        // Bisection on [0, 1] starts again from t = x. x(t) rises steadily over this range when
        // both control x values lie in [0, 1], so fifty halvings close in far below 1e-6.
        double lo = 0;
        double hi = 1;
        t = x;
        for (int i = 0; i < 50; i++) {
            double v = bezier(t, x1, x2);
            if (Math.abs(v - x) < 1e-6) {
                break;
            }
            if (v < x) {
                lo = t;
            } else {
                hi = t;
            }
            t = (lo + hi) / 2;
        }
        return t;
    }
}
