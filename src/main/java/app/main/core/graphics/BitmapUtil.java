package app.main.core.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

/** Bitmaps from drawables (vector ones too) and colour blending; density/screenWidth are filled lazily by callers (-1 until then). */
public final class BitmapUtil {
    public static float density = -1.0f;
    public static int screenWidth = -1;

    private BitmapUtil() {
    }

    public static Bitmap toBitmap(Drawable drawable, Bitmap.Config config) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.getConfig() == config) {
                return bitmap;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), config);
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    public static Bitmap fromDrawable(Drawable drawable, Bitmap.Config config) {
        return toBitmap(drawable, config);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config) {
        return toBitmap(drawable, config);
    }

    public static Bitmap loadBitmap(Context context, int drawableRes) {
        return toBitmap(AppCompatResources.getDrawable(context, drawableRes), Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getBitmap(Context context, int drawableRes) {
        return loadBitmap(context, drawableRes);
    }

    public static Bitmap fromResource(Context context, int drawableRes) {
        return loadBitmap(context, drawableRes);
    }

    public static Bitmap fromDrawableRes(Context context, int drawableRes) {
        return loadBitmap(context, drawableRes);
    }

    public static Bitmap decodeDrawable(Context context, int drawableRes) {
        return loadBitmap(context, drawableRes);
    }

    /** The overlay colour (with its alpha) laid over the base colour. */
    public static int mixColors(int base, int overlay) {
        return ColorUtils.compositeColors(overlay, base);
    }
}
