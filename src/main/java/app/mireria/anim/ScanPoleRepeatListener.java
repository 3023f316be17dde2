/*
 * Animator listener that brings back at most one hidden particle of the pole view, with fresh
 * random values, on each repeat of the pole animation. The start, end and cancel callbacks do
 * nothing.
 */
package app.mireria.anim;

import android.animation.Animator;

import com.oh.app.modules.mireria.view.ScanPoleView;

import kotlin.random.Random;

public final class ScanPoleRepeatListener implements Animator.AnimatorListener {

    public final ScanPoleView poleView;

    public ScanPoleRepeatListener(final ScanPoleView poleView) {
        super();

        this.poleView = poleView;
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
        for (final ScanPoleView.Particle particle : this.poleView.particles) {
            if (!particle.visible) {
                // Restart the first idle particle with a random angle, speed and alpha
                particle.visible = true;
                particle.scale = 1.0F;
                // Whole degrees from 0 to 359 are turned into radians using 3.14; for example 90
                // gives 0.25 * 6.28 = 1.57.
                particle.angle = Random.Default.nextInt(360) / 360.0F * 3.14F * 2.0F;
                particle.speed = Random.Default.nextFloat() * 0.2F + 1.0F;
                // After truncation alpha lies from 77 to 152, and the speed above lies from 1.0 to
                // just under 1.2.
                particle.alpha = (int) (Random.Default.nextFloat() * 76 + 77);
                // Stops the scan so each repeat brings back only one particle; if every particle
                // is already visible, nothing changes.
                break;
            }
        }
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }
}
