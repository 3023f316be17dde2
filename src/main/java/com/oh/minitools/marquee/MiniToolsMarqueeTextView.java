/*
 * A TextView that always reports itself focused, so focus-dependent marquee scrolling runs without
 * real focus.
 */
package com.oh.minitools.marquee;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Fake focused view; for marquee.
 */
public final class MiniToolsMarqueeTextView extends androidx.appcompat.widget.AppCompatTextView {
    public MiniToolsMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
