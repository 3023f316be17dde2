/*
 * Animates 40 white hexagon-shaped particles. Each particle is placed along its angle from the
 * view centre at a distance set by its remaining life, and fades and shrinks as it ages. The
 * constructor draws the hexagon once into a 160 by 160 bitmap, creates the particles hidden and
 * starts an endlessly repeating ValueAnimator. Each update ages every particle. While finishing is
 * false and no particle is visible, the animator is cancelled and the FinishListener is called on
 * the UI thread.
 */
package com.oh.app.modules.mireria.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import app.core.main.anim.CubicBezierInterpolator;
import app.mireria.anim.ScanPoleRepeatListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ScanPoleView extends View {

    public final ValueAnimator animator;
    public final CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.2f, 1.0f, 0.4f, 0.0f);
    public final Paint paint;
    public final ArrayList<Particle> particles;
    public Bitmap particleBitmap;
    public FinishListener finishListener;
    /**
     * updateParticles runs its all-hidden check, which can end the animation, only while this is
     * false.
     */
    public boolean finishing;
    /**
     * Half the view diagonal, set in onSizeChanged. onDraw scales it by the interpolated life to
     * get a particle's distance.
     */
    public float maxRadius;
    public float centerY;
    public float centerX;

    public static final class Particle {
        public boolean visible;
        /**
         * Direction in radians. sin gives the x offset and cos the y offset, so 0 points straight
         * down.
         */
        public float angle;
        public float scale = 1.0f;
        /**
         * Remaining life. updateParticles lowers it by 0.04 per update and hides the particle once
         * it reaches 0. onDraw multiplies alpha and scale by it.
         */
        public float life;
        /**
         * Base alpha, multiplied by life when drawn; for example, 200 at life 0.5 draws at 100.
         */
        public int alpha;
        public float speed;
    }

    public final void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public final void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public ScanPoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        // unused view cache
        new LinkedHashMap<>();
        Paint fillPaint = new Paint();
        this.paint = fillPaint;
        this.particles = new ArrayList<>();
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(-1);
        fillPaint.setStyle(Paint.Style.FILL);

        Path pole = new Path();
        pole.moveTo(213.097f, 1.862f);
        pole.lineTo(405.584f, 112.994f);
        pole.cubicTo(409.666f, 115.351f, 412.181f, 119.707f, 412.181f, 124.421f);
        pole.lineTo(412.181f, 346.685f);
        pole.cubicTo(412.181f, 351.399f, 409.666f, 355.755f, 405.584f, 358.112f);
        pole.lineTo(213.097f, 469.244f);
        pole.cubicTo(209.015f, 471.601f, 203.985f, 471.601f, 199.903f, 469.244f);
        pole.lineTo(7.416f, 358.112f);
        pole.cubicTo(3.334f, 355.755f, 0.819f, 351.399f, 0.819f, 346.685f);
        pole.lineTo(0.819f, 124.421f);
        pole.cubicTo(0.819f, 119.707f, 3.334f, 115.351f, 7.416f, 112.994f);
        pole.lineTo(199.903f, 1.862f);
        pole.cubicTo(203.985f, -0.495f, 209.015f, -0.495f, 213.097f, 1.862f);
        pole.close();

        Matrix scaleMatrix = new Matrix();
        // Shrinks the hexagon from about 412 by 472 units to roughly 140 by 160 pixels, so it fits
        // the bitmap.
        scaleMatrix.setScale(0.33970276f, 0.33970276f);
        pole.transform(scaleMatrix);

        Bitmap particleBitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(particleBitmap, Strings.decode(""));
        this.particleBitmap = particleBitmap;
        Bitmap diamondBMP = this.particleBitmap;
        if (diamondBMP != null) {
            Canvas bmpCanvas = new Canvas(diamondBMP);
            bmpCanvas.drawPath(pole, this.paint);
            int count = 0;
            // Adds one hidden particle per pass and stops after the 40th. All particles start
            // hidden with zero life.
            while (true) {
                count++;
                Particle particle = new Particle();
                particle.visible = false;
                this.particles.add(particle);
                if (count >= 40) {
                    break;
                }
            }
            // Repeats forever on a 95 ms cycle. Updates arrive once per frame, so aging follows
            // the frame rate; life 1.0 needs about 25 updates to reach 0.
            this.animator.setRepeatCount(-1);
            this.animator.setDuration(95);
            this.animator.addUpdateListener(animation -> updateParticles(this, animation));
            ValueAnimator valueAnimator = this.animator;
            Intrinsics.checkNotNullExpressionValue(valueAnimator, Strings.decode(""));
            valueAnimator.addListener(new ScanPoleRepeatListener(this));
            this.animator.start();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
        throw null;
    }

    public static final void updateParticles(ScanPoleView view, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Iterator<Particle> iterator = view.particles.iterator();
        while (iterator.hasNext()) {
            Particle next = iterator.next();
            next.life -= 0.04f;
            if (next.life <= 0.0f) {
                next.visible = false;
            }
        }
        if (!view.finishing) {
            Iterator<Particle> iterator2 = view.particles.iterator();
            // Walks the list while particles are hidden. Reaching the end with every particle
            // hidden cancels the animator and posts the listener call. A visible particle ends the
            // walk with no action.
            while (iterator2.hasNext() && !iterator2.next().visible) {
                if (!iterator2.hasNext()) {
                    view.animator.cancel();
                    // Posting makes the listener run on the UI thread after this update, outside
                    // the animator callback.
                    view.post(() -> notifyFinished(view));
                }
            }
        }
        view.postInvalidate();
    }

    public static final void notifyFinished(ScanPoleView view) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        FinishListener listener = view.finishListener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            for (Particle particle : this.particles) {
                if (particle.visible) {
                    // For example, with maxRadius 1000 and an interpolated value of 0.3, the
                    // particle sits 300 px from the centre.
                    float current = ((float) this.maxRadius) * this.interpolator.getInterpolation(particle.life);
                    float x = ((float) Math.sin((double) particle.angle)) * current + this.centerX;
                    float y = ((float) Math.cos((double) particle.angle)) * current + this.centerY;
                    this.paint.setAlpha((int) (((float) particle.alpha) * particle.life));
                    float scale = particle.life * particle.scale;
                    canvas.save();
                    // Scales about the view centre by life times the particle's scale, so
                    // particles shrink as they age. save and restore keep the scaling from
                    // compounding across particles.
                    canvas.scale(scale, scale, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
                    Bitmap bitmap = this.particleBitmap;
                    if (bitmap != null) {
                        // x and y give the bitmap's top-left corner. The centre fields are already
                        // shifted back by half the bitmap size.
                        canvas.drawBitmap(bitmap, x, y, this.paint);
                        canvas.restore();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                }
            }
        }
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Subtracting 80, half the 160-pixel bitmap, centres a particle at distance 0. For
        // example, a 1080 by 1920 view gives a centre of 460, 880 and a maxRadius of about 1101.
        this.centerX = (((float) w) / 2.0f) - 80.0f;
        this.centerY = (((float) h) / 2.0f) - 80.0f;
        this.maxRadius = (float) (Math.sqrt((double) ((w * w) + (h * h))) / 2.0d);
    }

    public interface FinishListener {
        void onFinished();
    }
}
