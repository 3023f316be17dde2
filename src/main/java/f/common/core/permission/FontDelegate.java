package f.common.core.permission;

import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;

/** The guide animation's texts are drawn in the system font. */
public final class FontDelegate extends FontAssetDelegate {
    @Override
    public Typeface fetchFont(String fontFamily) {
        return Typeface.DEFAULT;
    }

    @Override
    public Typeface fetchFont(String fontFamily, String fontStyle, String fontName) {
        return fetchFont(fontFamily);
    }
}
