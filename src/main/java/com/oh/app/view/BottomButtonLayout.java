/*
 * Wraps a FlashButton and a shadow view, inflated from common_bottom_button_layout, and switches
 * them between two looks driven by the positive flag. Enabled shows white text on green, clickable
 * and flashing, with the shadow visible. Disabled shows translucent black text on gray, not
 * clickable, with flashing off and the shadow gone. Setting positive re-applies the look at once,
 * and the constructor applies the disabled look because the flag starts false.
 */
package com.oh.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.oh.app.common.R;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class BottomButtonLayout extends FrameLayout {
    public FlashButton flashButton;
    private boolean positive;
    public View buttonShadowView;

    public BottomButtonLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        // With attachToRoot true the layout's views become children of this FrameLayout and
        // inflate returns this view, so both lookups search its subtree.
        View inflate = LayoutInflater.from(context).inflate(R.layout.common_bottom_button_layout, this, true);
        View findViewById = inflate.findViewById(R.id.flash_button);
        Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
        // Both child references must be assigned before updateState runs, because updateState
        // reads them and throws if either is unset.
        setFlashButton((FlashButton) findViewById);
        View findViewById2 = inflate.findViewById(R.id.button_shadow_view);
        Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
        this.buttonShadowView = findViewById2;
        updateState();
    }

    public final void updateState() {
        if (this.positive) {
            getFlashButton().setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
            getFlashButton().setBackgroundResource(R.drawable.primary_button_green);
            getFlashButton().setClickable(true);
            getFlashButton().startFlash();
            View view = this.buttonShadowView;
            if (view != null) {
                // 0 and 8 are View.VISIBLE and View.GONE; GONE also frees the shadow's layout
                // space.
                view.setVisibility(0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        } else {
            getFlashButton().setTextColor(ContextCompat.getColor(getContext(), R.color.black_36_transparent));
            getFlashButton().setBackgroundResource(R.drawable.primary_button_gray);
            getFlashButton().setClickable(false);
            getFlashButton().isFlashing = false;
            View view2 = this.buttonShadowView;
            if (view2 != null) {
                view2.setVisibility(8);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        }
    }

    public final FlashButton getFlashButton() {
        FlashButton flashButton = this.flashButton;
        if (flashButton != null) {
            return flashButton;
        }
        // Reading the button before the constructor has assigned it throws an
        // uninitialized-property exception instead of returning null.
        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
        throw null;
    }

    public final void setFlashButton(FlashButton flashButton) {
        Intrinsics.checkNotNullParameter(flashButton, Strings.decode(""));
        this.flashButton = flashButton;
    }

    // Kotlin callers read and write this as the positive property, so the setter's restyling runs
    public final boolean getPositive() {
        return positive;
    }

    /**
     * Restyles on every call, even when the value is unchanged.
     */
    public final void setPositive(boolean z) {
        this.positive = z;
        updateState();
    }
}
