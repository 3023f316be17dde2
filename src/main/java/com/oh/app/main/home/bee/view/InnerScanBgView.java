/*
 * Draws a round scan button background: a filled disc with a white ring, a cog outline, two
 * radial-gradient glow circles and, while scanning is true, a sweep-gradient band turned by a
 * rotation animator. Colors come in no-junk and has-junk pairs. applyJunkState switches the paints
 * straight to one set, while applyColorTransition blends each pair by an animator's fraction and
 * rebuilds the shaders on every frame. Both read the center and gradient radius that onSizeChanged
 * computes, so they need a prior layout. The static helpers take the view as a parameter so they
 * can serve as animator update listeners, and the last four methods are thin aliases over them and
 * scanPaint.
 */
package com.oh.app.main.home.bee.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;

import java.util.LinkedHashMap;

public final class InnerScanBgView extends View {

    /**
     * First of three outer-glow gradient colors for the no-junk state; the three are gathered into
     * noJunkBackgroundColors and each is blended against its has-junk twin in
     * applyColorTransition.
     */
    public final int noJunkBackground0;

    public final int noJunkBackground1;

    public final int noJunkBackground2;

    /**
     * Has-junk counterparts of the three outer-glow colors above, kept in the same order so index
     * i pairs with index i.
     */
    public final int hasJunkBackground0;

    public final int hasJunkBackground1;

    public final int hasJunkBackground2;

    /**
     * Inner glow colors: two translucent whites then a tint; only index 2 differs from
     * hasJunkGradientColors, which is why applyColorTransition blends just that slot.
     */
    public final int[] noJunkGradientColors;

    public final int[] hasJunkGradientColors;

    public final int[] noJunkBackgroundColors;

    public final int[] hasJunkBackgroundColors;

    /**
     * Stop positions 0, one third and 1 shared by every three-color gradient here; each color
     * array must keep this same length or RadialGradient rejects it.
     */
    public final float[] gradientStops;

    /**
     * Opaque end of the sweep shader; the sweep begins at color 0, which is fully transparent, so
     * the band fades in around the circle.
     */
    public final int noJunkScanStartColor;

    public final int hasJunkScanStartColor;

    /**
     * Base disc fill colors, switched or blended with the junk state.
     */
    public final int noGarbageColor;

    public final int hasGarbageColor;

    /**
     * Cog fill colors, switched or blended with the junk state.
     */
    public final int noJunkCogColor;

    public final int hasJunkCogColor;

    public Paint fillPaint;

    /**
     * Paints an 8 px white stroke on the same circle as the filled base disc.
     */
    public Paint ringPaint;

    public Paint cogPaint;

    /**
     * Carries the sweep shader on an 80 px stroke; its alpha is driven through updateScanAlpha and
     * setMScanAlpha.
     */
    public Paint scanPaint;

    public Paint glowPaint;

    public Paint outerGlowPaint;

    /**
     * Holds the cog outline built in the constructor, rescaled in place by onSizeChanged and
     * filled with cogPaint.
     */
    public Path hexagonPath;

    /**
     * Built once, on the first size change, from currentScanColor; applyColorTransition later puts
     * a new shader on scanPaint without touching this field.
     */
    public SweepGradient sweepGradient;

    /**
     * Non-null once first layout or applyJunkState has set glowPaint's shader, which stops
     * onSizeChanged from resetting it to the no-junk colors.
     */
    public RadialGradient whiteGlowGradient;

    /**
     * Same role as whiteGlowGradient, for outerGlowPaint.
     */
    public RadialGradient colorGlowGradient;

    /**
     * Starts as noJunkScanStartColor and is read only when the sweep shader is first built.
     */
    public int currentScanColor;

    /**
     * Degrees from 0 to 360 fed by rotationAnimator and applied to the canvas before the scan band
     * is drawn.
     */
    public float rotationAngle;

    public float ringRadius;

    /**
     * Multiplies only the two glow radii in onDraw; the disc, ring and cog are unaffected.
     */
    public float buttonScale;

    /**
     * When false, onDraw neither rotates the canvas nor draws the scan band.
     */
    public boolean scanning;

    public ValueAnimator rotationAnimator;

    /**
     * Nine tenths of the width; e.g. 360 for a 400 px wide view.
     */
    public float gradientRadius;

    public float centerX;

    /**
     * A tenth of the height, so both glow gradients are centered near the top edge, while every
     * circle is drawn at half the width on both axes.
     */
    public float centerY;

    public float innerGlowRadius;

    public float outerGlowRadius;

    /**
     * Reads every color once from resources, builds the cog path and configures the paints and the
     * animator; shaders that depend on size wait for onSizeChanged.
     */
    public InnerScanBgView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new LinkedHashMap<>();
        this.noJunkBackground0 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_no_junk_background_0);
        this.noJunkBackground1 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_no_junk_background_1);
        this.noJunkBackground2 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_no_junk_background_2);
        this.hasJunkBackground0 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_has_junk_background_0);
        this.hasJunkBackground1 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_has_junk_background_1);
        this.hasJunkBackground2 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_has_junk_background_2);
        this.noJunkGradientColors = new int[]{
                DimensionUtils.getColor(R.color.white_92_transparent),
                DimensionUtils.getColor(R.color.white_95_transparent),
                DimensionUtils.getColor(R.color.main_inner_hexagon_no_junk_background)
        };
        this.hasJunkGradientColors = new int[]{
                DimensionUtils.getColor(R.color.white_92_transparent),
                DimensionUtils.getColor(R.color.white_95_transparent),
                DimensionUtils.getColor(R.color.main_inner_hexagon_has_junk_background)
        };

        this.noJunkBackgroundColors = new int[]{
                noJunkBackground0,
                noJunkBackground1,
                noJunkBackground2
        };

        this.hasJunkBackgroundColors = new int[]{
                hasJunkBackground0,
                hasJunkBackground1,
                hasJunkBackground2
        };

        this.gradientStops = new float[]{0.0f, 0.33333334f, 1.0f};
        this.noJunkScanStartColor = DimensionUtils.getColor(R.color.main_scan_no_junk_start_color);
        this.hasJunkScanStartColor = DimensionUtils.getColor(R.color.main_scan_has_junk_start_color);
        this.noGarbageColor = DimensionUtils.getColor(R.color.main_no_garbage_color_dark);
        this.hasGarbageColor = DimensionUtils.getColor(R.color.main_has_garbage_color_dark);
        // Seeds the sweep color that onSizeChanged uses when it first builds the sweep shader.
        this.currentScanColor = this.noJunkScanStartColor;
        this.noJunkCogColor = DimensionUtils.getColor(R.color.cog_no_junk_color);
        this.hasJunkCogColor = DimensionUtils.getColor(R.color.cog_has_junk_color);
        this.fillPaint = new Paint();
        this.ringPaint = new Paint();
        this.cogPaint = new Paint();
        // Cog outline in a 690 x 690 design space, fitted to the view in onSizeChanged
        Path path = new Path();
        path.moveTo(474.7f, 460.3f);
        path.lineTo(590.1f, 588.5f);
        path.lineTo(558.4f, 617.1f);
        path.lineTo(445.7f, 491.8f);
        path.lineTo(524.6f, 640.2f);
        path.lineTo(486.9f, 660.2f);
        path.lineTo(407.9f, 511.5f);
        path.lineTo(448.6f, 674.7f);
        path.lineTo(407.2f, 685.0f);
        path.lineTo(366.5f, 521.7f);
        path.lineTo(366.5f, 689.9f);
        path.lineTo(323.8f, 689.9f);
        path.lineTo(323.8f, 521.7f);
        path.lineTo(283.1f, 685.0f);
        path.lineTo(241.7f, 674.7f);
        path.lineTo(282.4f, 511.5f);
        path.lineTo(203.4f, 660.2f);
        path.lineTo(165.7f, 640.2f);
        path.lineTo(244.6f, 491.8f);
        path.lineTo(131.6f, 617.1f);
        path.lineTo(99.9f, 588.5f);
        path.lineTo(215.3f, 460.3f);
        path.lineTo(246.3f, 488.2f);
        path.lineTo(246.4f, 487.9f);
        path.lineTo(283.2f, 507.5f);
        path.lineTo(283.2f, 507.4f);
        path.lineTo(323.8f, 517.5f);
        path.lineTo(366.1f, 517.5f);
        path.lineTo(406.7f, 507.4f);
        path.lineTo(406.7f, 507.5f);
        path.lineTo(443.5f, 487.9f);
        path.lineTo(443.6f, 488.2f);
        path.lineTo(474.7f, 460.3f);
        path.close();
        path.moveTo(616.3f, 131.1f);
        path.lineTo(640.8f, 166.1f);
        path.lineTo(502.8f, 262.7f);
        path.lineTo(659.7f, 202.5f);
        path.lineTo(675.0f, 242.4f);
        path.lineTo(517.8f, 302.7f);
        path.lineTo(684.7f, 282.2f);
        path.lineTo(689.9f, 324.6f);
        path.lineTo(523.0f, 345.0f);
        path.lineTo(690.0f, 365.5f);
        path.lineTo(684.8f, 407.9f);
        path.lineTo(517.9f, 387.4f);
        path.lineTo(675.0f, 447.7f);
        path.lineTo(659.7f, 487.6f);
        path.lineTo(502.8f, 427.4f);
        path.lineTo(640.8f, 524.0f);
        path.lineTo(616.3f, 559.0f);
        path.lineTo(475.0f, 460.0f);
        path.lineTo(498.9f, 425.8f);
        path.lineTo(498.7f, 425.7f);
        path.lineTo(513.6f, 386.8f);
        path.lineTo(513.6f, 386.8f);
        path.lineTo(518.7f, 344.9f);
        path.lineTo(513.6f, 303.0f);
        path.lineTo(513.6f, 303.0f);
        path.lineTo(498.7f, 264.1f);
        path.lineTo(498.9f, 264.0f);
        path.lineTo(475.0f, 230.0f);
        path.lineTo(616.3f, 131.1f);
        path.close();
        path.moveTo(73.7f, 131.1f);
        path.lineTo(215.0f, 230.0f);
        path.lineTo(191.1f, 264.2f);
        path.lineTo(191.3f, 264.3f);
        path.lineTo(176.4f, 303.2f);
        path.lineTo(176.4f, 303.2f);
        path.lineTo(171.3f, 345.1f);
        path.lineTo(176.4f, 387.0f);
        path.lineTo(176.4f, 387.0f);
        path.lineTo(191.3f, 425.9f);
        path.lineTo(191.1f, 426.0f);
        path.lineTo(215.0f, 460.0f);
        path.lineTo(73.7f, 558.9f);
        path.lineTo(49.2f, 523.9f);
        path.lineTo(187.2f, 427.3f);
        path.lineTo(30.3f, 487.6f);
        path.lineTo(15.0f, 447.7f);
        path.lineTo(172.2f, 387.4f);
        path.lineTo(5.2f, 407.9f);
        path.lineTo(0.0f, 365.5f);
        path.lineTo(167.0f, 345.0f);
        path.lineTo(0.0f, 324.5f);
        path.lineTo(5.2f, 282.1f);
        path.lineTo(172.1f, 302.6f);
        path.lineTo(15.0f, 242.3f);
        path.lineTo(30.3f, 202.4f);
        path.lineTo(187.2f, 262.6f);
        path.lineTo(49.2f, 166.0f);
        path.lineTo(73.7f, 131.1f);
        path.close();
        path.moveTo(283.2f, 182.6f);
        path.lineTo(283.2f, 182.5f);
        path.lineTo(246.4f, 202.1f);
        path.lineTo(246.3f, 201.8f);
        path.lineTo(215.3f, 229.7f);
        path.lineTo(99.9f, 101.5f);
        path.lineTo(131.6f, 72.9f);
        path.lineTo(244.3f, 198.1f);
        path.lineTo(165.4f, 49.8f);
        path.lineTo(203.1f, 29.8f);
        path.lineTo(282.1f, 178.5f);
        path.lineTo(241.5f, 15.2f);
        path.lineTo(282.9f, 4.9f);
        path.lineTo(323.6f, 168.2f);
        path.lineTo(323.6f, 0.0f);
        path.lineTo(366.3f, 0.0f);
        path.lineTo(366.3f, 168.2f);
        path.lineTo(407.1f, 4.9f);
        path.lineTo(448.5f, 15.2f);
        path.lineTo(407.8f, 178.4f);
        path.lineTo(486.8f, 29.7f);
        path.lineTo(524.5f, 49.7f);
        path.lineTo(445.6f, 198.1f);
        path.lineTo(558.4f, 72.9f);
        path.lineTo(590.1f, 101.5f);
        path.lineTo(474.7f, 229.7f);
        path.lineTo(443.7f, 201.8f);
        path.lineTo(443.6f, 202.1f);
        path.lineTo(406.8f, 182.5f);
        path.lineTo(406.8f, 182.6f);
        path.lineTo(366.2f, 172.5f);
        path.lineTo(323.9f, 172.5f);
        path.lineTo(283.2f, 182.6f);
        path.close();
        this.hexagonPath = path;


        this.scanPaint = new Paint();
        this.glowPaint = new Paint();
        this.outerGlowPaint = new Paint();
        // Draws the glow circles at their full computed radii until setButtonScale changes it.
        this.buttonScale = 1f;
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8f);
        // -1 is 0xFFFFFFFF, opaque white.
        ringPaint.setColor(-1);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(noGarbageColor);

        cogPaint.setAntiAlias(true);
        cogPaint.setColor(noJunkCogColor);

        scanPaint.setAntiAlias(true);
        scanPaint.setStyle(Paint.Style.STROKE);
        // This 80 px width is the same 80 that onSizeChanged subtracts for the glow radii.
        scanPaint.setStrokeWidth(80f);

        // Runs 0 to 360 degrees once every 1200 ms; a repeat count of -1 is
        // ValueAnimator.INFINITE, so it loops until cancelled.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0f, 360f);
        this.rotationAnimator = ofFloat;
        ofFloat.setRepeatCount(-1);
        MenuHelper.prepareAnimator(this.rotationAnimator);
        this.rotationAnimator.setDuration(1200L);
        this.rotationAnimator.addUpdateListener(animation -> updateRotation(this, animation));

        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        glowPaint.setStrokeWidth(1f);
        outerGlowPaint.setAntiAlias(true);
        // Draws the outer glow as an 8 px ring rather than a filled disc, so the inner glow disc
        // sits inside it.
        outerGlowPaint.setStyle(Paint.Style.STROKE);
        outerGlowPaint.setStrokeWidth(8f);
    }

    /**
     * Copies the animated degree value into rotationAngle and requests a redraw; the Float cast
     * matches the ofFloat animator built in the constructor.
     */
    public static final void updateRotation(
            InnerScanBgView justScan,
            ValueAnimator animation
    ) {
        Object animatedValue = animation.getAnimatedValue();
        justScan.rotationAngle = (Float) animatedValue;
        justScan.invalidate();
    }

    /**
     * Blends each no-junk/has-junk pair by the animator's fraction and rebuilds the sweep and both
     * glow shaders from the results. At fraction 0 the cog, fill and glow colors equal those
     * applyJunkState(false) sets, and at fraction 1 those of applyJunkState(true). It reads
     * centerX, centerY and gradientRadius, so it needs a completed onSizeChanged, since
     * RadialGradient rejects a radius of zero.
     */
    public static final void applyColorTransition(
            ArgbEvaluator argbEvaluator,
            InnerScanBgView justScan,
            ValueAnimator animation
    ) {
        Object evaluate = argbEvaluator.evaluate(
                animation.getAnimatedFraction(),
                justScan.noJunkScanStartColor,
                justScan.hasJunkScanStartColor
        );
        int intValue = (Integer) evaluate;
        Paint paint = justScan.scanPaint;
        float getWidth = justScan.getWidth();
        float getWidth2 = justScan.getWidth();
        // Centers the sweep at half the width on both axes, matching the circles onDraw draws;
        // start color 0 is transparent.
        paint.setShader(new SweepGradient(getWidth / 2.0f, getWidth2 / 2.0f, 0, intValue));
        Object evaluate2 = argbEvaluator.evaluate(
                animation.getAnimatedFraction(),
                justScan.noJunkCogColor,
                justScan.hasJunkCogColor
        );
        int intValue2 = (Integer) evaluate2;
        justScan.cogPaint.setColor(intValue2);
        Object evaluate3 = argbEvaluator.evaluate(
                animation.getAnimatedFraction(),
                justScan.noGarbageColor,
                justScan.hasGarbageColor
        );
        int intValue3 = (Integer) evaluate3;
        justScan.fillPaint.setColor(intValue3);
        Object evaluate4 = argbEvaluator.evaluate(
                animation.getAnimatedFraction(),
                justScan.noJunkGradientColors[2],
                justScan.hasJunkGradientColors[2]
        );
        int intValue4 = (Integer) evaluate4;
        // Slots 0 and 1 hold the same two whites in both states, so they are read again unblended
        // and only the tint in slot 2 changes.
        int[] iArr = new int[3];
        iArr[0] = DimensionUtils.getColor(R.color.white_92_transparent);
        iArr[1] = DimensionUtils.getColor(R.color.white_95_transparent);
        iArr[2] = intValue4;

        Paint paint2 = justScan.glowPaint;
        float f = justScan.centerX;
        float f2 = justScan.centerY;
        paint2.setShader(
                new RadialGradient(
                        f,
                        f2,
                        justScan.gradientRadius,
                        iArr,
                        justScan.gradientStops,
                        Shader.TileMode.CLAMP
                )
        );
        Object evaluate5 = argbEvaluator.evaluate(
                animation.getAnimatedFraction(),
                justScan.noJunkBackground0,
                justScan.hasJunkBackground0
        );
        int intValue5 = (Integer) evaluate5;
        Object evaluate6 = argbEvaluator.evaluate(
                animation.getAnimatedFraction(),
                justScan.noJunkBackground1,
                justScan.hasJunkBackground1
        );
        int intValue6 = (Integer) evaluate6;
        Object evaluate7 = argbEvaluator.evaluate(
                animation.getAnimatedFraction(),
                justScan.noJunkBackground2,
                justScan.hasJunkBackground2
        );
        // Outer glow colors, blended slot by slot so they line up with gradientStops.
        int[] iArr2 = new int[3];
        iArr2[0] = intValue5;
        iArr2[1] = intValue6;
        iArr2[2] = (Integer) evaluate7;

        Paint paint3 = justScan.outerGlowPaint;
        float f3 = justScan.centerX;
        float f4 = justScan.centerY;
        paint3.setShader(
                new RadialGradient(
                        f3,
                        f4,
                        justScan.gradientRadius,
                        iArr2,
                        justScan.gradientStops,
                        Shader.TileMode.CLAMP
                )
        );
        // A single redraw after all five paints have been updated.
        justScan.invalidate();
    }


    /**
     * The animator must yield Integer values, such as one from ValueAnimator.ofInt; Paint.setAlpha
     * uses 0 to 255.
     */
    public static final void updateScanAlpha(InnerScanBgView justScan, ValueAnimator animation) {
        Paint paint = justScan.scanPaint;
        Object animatedValue = animation.getAnimatedValue();
        paint.setAlpha((Integer) animatedValue);
    }

    /**
     * Jumps straight to one color set with no animation, rebuilding both glow shaders from the
     * stored arrays. The new gradients are kept in the fields, so a later onSizeChanged leaves
     * them in place instead of restoring the no-junk look. Like applyColorTransition, it needs
     * gradientRadius from a prior onSizeChanged.
     */
    public static final void applyJunkState(InnerScanBgView justScan, boolean z) {
        RadialGradient radialGradient;
        RadialGradient radialGradient2;

        justScan.cogPaint.setColor(z ? justScan.hasJunkCogColor : justScan.noJunkCogColor);

        justScan.fillPaint.setColor(z ? justScan.hasGarbageColor : justScan.noGarbageColor);

        if (z) {
            float f = justScan.centerX;
            float f2 = justScan.centerY;
            radialGradient = new RadialGradient(
                    f,
                    f2,
                    justScan.gradientRadius,
                    justScan.hasJunkGradientColors,
                    justScan.gradientStops,
                    Shader.TileMode.CLAMP
            );
        } else {
            float f3 = justScan.centerX;
            float f4 = justScan.centerY;
            radialGradient = new RadialGradient(
                    f3,
                    f4,
                    justScan.gradientRadius,
                    justScan.noJunkGradientColors,
                    justScan.gradientStops,
                    Shader.TileMode.CLAMP
            );
        }
        // Recording the gradient makes the null check in onSizeChanged skip the no-junk default.
        justScan.whiteGlowGradient = radialGradient;
        justScan.glowPaint.setShader(radialGradient);

        if (z) {
            float f5 = justScan.centerX;
            float f6 = justScan.centerY;
            radialGradient2 = new RadialGradient(
                    f5,
                    f6,
                    justScan.gradientRadius,
                    justScan.hasJunkBackgroundColors,
                    justScan.gradientStops,
                    Shader.TileMode.CLAMP
            );
        } else {
            float f7 = justScan.centerX;
            float f8 = justScan.centerY;
            radialGradient2 = new RadialGradient(
                    f7,
                    f8,
                    justScan.gradientRadius,
                    justScan.noJunkBackgroundColors,
                    justScan.gradientStops,
                    Shader.TileMode.CLAMP
            );
        }
        justScan.colorGlowGradient = radialGradient2;

        justScan.outerGlowPaint.setShader(radialGradient2);
        justScan.invalidate();
    }

    public final float getButtonScale() {
        return this.buttonScale;
    }

    /**
     * Paint order sets the layering: base disc, white ring, cog, outer glow ring, inner glow disc,
     * then the rotating scan band on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.drawCircle(
                    getWidth() / 2.0f,
                    getWidth() / 2.0f,
                    this.ringRadius,
                    this.fillPaint
            );
        }
        if (canvas != null) {
            int width = getWidth();
            int width2 = getWidth();
            canvas.drawCircle(width / 2.0f, width2 / 2.0f, this.ringRadius, this.ringPaint);
        }
        if (canvas != null) {
            canvas.drawPath(this.hexagonPath, this.cogPaint);
        }
        // With width 400 and buttonScale 1 this ring has radius 100 and an 8 px stroke, covering
        // 96 to 104.
        if (canvas != null) {
            canvas.drawCircle(
                    getWidth() / 2.0f,
                    getWidth() / 2.0f,
                    this.outerGlowRadius * this.buttonScale,
                    this.outerGlowPaint
            );
        }
        // FILL_AND_STROKE with a 1 px stroke: radius 96 at width 400, so it fills up to the outer
        // glow ring's inner edge.
        if (canvas != null) {
            canvas.drawCircle(
                    getWidth() / 2.0f,
                    getWidth() / 2.0f,
                    this.innerGlowRadius * this.buttonScale,
                    this.glowPaint
            );
        }
        if (this.scanning) {
            if (canvas != null) {
                // Rotation comes after every other draw call, so only the scan band turns about
                // the center.
                canvas.rotate(this.rotationAngle, getWidth() / 2.0f, getWidth() / 2.0f);
            }
            if (canvas != null) {
                // The radius is ringRadius minus 48: at width 400 that is 196 - 48 = 148, and the
                // 80 px stroke spans 108 to 188, between the glow ring and the white ring.
                float f = this.ringRadius;
                canvas.drawCircle(
                        getWidth() / 2.0f,
                        getWidth() / 2.0f,
                        (((f - 40.0f) - 4.0f) - 4.0f),
                        this.scanPaint
                );
            }
        }
    }


    @Override // android.view.View
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        float f = i;
        this.centerX = f / 2.0f;
        this.centerY = i2 / 10.0f;
        this.gradientRadius = (f * 9) / 10.0f;
        // (400 - 8) / 2 = 196, so the outer edge of the 8 px ring stroke lands at 200, the view's
        // edge.
        this.ringRadius = (f - 8.0f) / 2.0f;

        Matrix matrix = new Matrix();
        RectF rectF = new RectF();
        // The target box is inset 16 px on every side, giving 16..384 on a 400 x 400 view.
        RectF rectF2 = new RectF(16.0f, 16.0f, (f - 8.0f) - 8.0f, ((i2 - 8.0f) - 8.0f));
        // Bounds are measured from the path's current size on each call, so setRectToRect maps it
        // to the new box directly, and CENTER keeps the cog's proportions.
        this.hexagonPath.computeBounds(rectF, true);
        matrix.setRectToRect(rectF, rectF2, Matrix.ScaleToFit.CENTER);
        Path path = this.hexagonPath;
        path.transform(matrix, path);
        // Built only on the first size change; later changes keep this shader.
        if (this.sweepGradient == null) {
            this.sweepGradient = new SweepGradient(
                    this.centerX,
                    this.centerX,
                    0,
                    this.currentScanColor
            );
        }
        this.scanPaint.setShader(this.sweepGradient);

        // 200 - 8 - 80 - 8 = 104 at width 400, giving an inner glow of 96 and an outer glow of
        // 100.
        float f2 = ((this.centerX - 8.0f) - 80.0f) - 8.0f;
        this.innerGlowRadius = f2 - 8.0f;
        this.outerGlowRadius = f2 - 4.0f;
        // Installs no-junk glows only when neither a junk state nor an earlier layout has set one.
        if (this.whiteGlowGradient == null) {
            RadialGradient radialGradient = new RadialGradient(
                    this.centerX,
                    this.centerY,
                    this.gradientRadius,
                    this.noJunkGradientColors,
                    this.gradientStops,
                    Shader.TileMode.CLAMP
            );
            this.whiteGlowGradient = radialGradient;
            this.glowPaint.setShader(radialGradient);
        }
        if (this.colorGlowGradient == null) {
            RadialGradient radialGradient2 = new RadialGradient(
                    this.centerX,
                    this.centerY,
                    this.gradientRadius,
                    this.noJunkBackgroundColors,
                    this.gradientStops,
                    Shader.TileMode.CLAMP
            );
            this.colorGlowGradient = radialGradient2;
            this.outerGlowPaint.setShader(radialGradient2);
        }
        invalidate();
    }

    /**
     * Takes effect at the next draw; e.g. 0.9 at width 400 draws the inner glow at 96 × 0.9 =
     * 86.4.
     */
    public final void setButtonScale(float f) {
        this.buttonScale = f;
    }

    // Names the bee home screen's Kotlin code calls these by.
    public static final void updateBgColor(ArgbEvaluator argbEvaluator, InnerScanBgView justScan, ValueAnimator animation) {
        applyColorTransition(argbEvaluator, justScan, animation);
    }

    /**
     * Instance form of applyJunkState for callers that hold the view.
     */
    public final void updateBackgroundForState(boolean hasJunk) {
        applyJunkState(this, hasJunk);
    }

    /**
     * Exposes scanPaint's alpha, 0 to 255, as a property so an animator can read it.
     */
    public final int getMScanAlpha() {
        return scanPaint.getAlpha();
    }

    /**
     * Paired with getMScanAlpha; the new alpha shows at the next draw of the scan band.
     */
    public final void setMScanAlpha(int alpha) {
        scanPaint.setAlpha(alpha);
    }
}
