/*
 * Wraps an Animation in a private View that takes its size from the animation and redraws every
 * display frame until progress reaches 1. Callers add renderer.view to a layout. Timing starts at
 * the first onDraw, not at construction, so a view attached late still plays the whole length.
 */
package lib.anim.player.view.core;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

/** Plays a drawn animation once: renderer.view draws each frame of it until its duration is over. */
public final class AnimationPlayer {
    public final Renderer renderer;

    /** A drawn animation of a fixed size (px) and length; progress runs from 0 to 1. */
    public interface Animation {
        int getWidth();

        int getHeight();

        long getDuration();

        void draw(Canvas canvas, float progress);
    }

    public AnimationPlayer(Context context, Animation animation) {
        this.renderer = new Renderer(new FrameView(context, animation));
    }

    public static final class Renderer {
        public final View view;

        Renderer(View view) {
            this.view = view;
        }
    }

    private static final class FrameView extends View {
        private final Animation animation;
        /**
         * -1 means not started yet. It is set on the first drawn frame and never reset, so the
         * animation plays once.
         */
        private long startTime = -1L;

        FrameView(Context context, Animation animation) {
            super(context);
            this.animation = animation;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // resolveSize keeps the animation's size unless the parent's spec forces or caps it.
            // For example, 96 px under AT_MOST 50 gives 50.
            setMeasuredDimension(resolveSize(animation.getWidth(), widthMeasureSpec),
                    resolveSize(animation.getHeight(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            if (startTime < 0) {
                startTime = now;
            }
            long duration = animation.getDuration();
            // Progress is elapsed time over duration, capped at 1: 400 ms into 800 gives 0.5. A
            // zero or negative duration draws the last frame at once.
            float progress = duration <= 0 ? 1f : Math.min(1f, (now - startTime) / (float) duration);
            animation.draw(canvas, progress);
            // Another frame is scheduled only while unfinished, so redraws stop after the frame at
            // progress 1.
            if (progress < 1f) {
                postInvalidateOnAnimation();
            }
        }
    }
}
