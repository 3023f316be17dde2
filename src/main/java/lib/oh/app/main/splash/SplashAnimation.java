/*
 * Implements the player's Animation as an 800 ms clip of the launcher icon inside a 96 dp square.
 * The icon grows from 60% size with an overshoot and fades in over the first half.
 */
package lib.oh.app.main.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;

import com.oh.app.R;

import f.n.h.b.a.AppContext;
import lib.anim.player.view.core.AnimationPlayer;

/** The goodbye splash shown when the user leaves the main screen: the app icon fades in and springs to full size. */
public final class SplashAnimation implements AnimationPlayer.Animation {
    /**
     * Null if the drawable can't be loaded, in which case draw paints nothing.
     */
    private final Drawable icon;
    private final int size;
    private final OvershootInterpolator interpolator = new OvershootInterpolator();

    public SplashAnimation() {
        Context context = AppContext.getContext();
        icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        size = (int) (96 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getWidth() {
        return size;
    }

    @Override
    public int getHeight() {
        return size;
    }

    @Override
    public long getDuration() {
        return 800L;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        if (icon == null) {
            return;
        }
        // The overshoot goes past 1 before settling, so the scale peaks above 1.0 and ends at 1.0.
        // At progress 0 the scale is 0.6.
        float scale = 0.6f + 0.4f * interpolator.getInterpolation(progress);
        // The icon is centred on the canvas, not the declared size, so a larger view still shows
        // it in the middle.
        int half = (int) (size * scale / 2);
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        icon.setBounds(cx - half, cy - half, cx + half, cy + half);
        // Alpha reaches 255 at progress 0.5 (400 ms); progress 0.25 gives 127.
        icon.setAlpha((int) (255 * Math.min(1f, progress * 2)));
        icon.draw(canvas);
    }
}
