/*
 * Scales and fades each item of a discrete scroll view according to how far it sits from the
 * centre. Position 0 gives scale 1 and alpha 1.
 */
package app.zalmenia.ui;

import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class ScalePageTransformer implements DiscreteScrollItemTransformer {
    @Override
    public void transformItem(View view, float f2) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        // abs is 1 at the centre and 0 at one item away. For example, f2 = 0.5 gives abs 0.5, a
        // scale of 0.935 and an alpha of 0.575, while f2 = ±1 gives a scale of 0.87 and an alpha
        // of 0.15.
        float abs = 1.0f - Math.abs(f2);
        float f3 = (abs * 0.13f) + 0.87f;
        view.setScaleX(f3);
        view.setScaleY(f3);
        view.setAlpha((abs * 0.85f) + 0.15f);
    }
}
